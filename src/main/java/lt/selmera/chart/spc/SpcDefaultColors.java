/*
 * Holds the fixed default styling for the SPC charts as static helpers. Each helper sets colors,
 * fonts, strokes or paint modes on the style of the object passed in and keeps no state of its
 * own. Objects of the same role share one look, such as red for the limit lines and one darker
 * blue for the data and trend lines.
 */
package lt.selmera.chart.spc;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.MarkerLine;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.style.enums.PaintMode;

class SpcDefaultColors {

	/**
	 * Fills bars with a gradient from an opaque blue to the same blue at alpha 200, outlined in a
	 * darker form of that blue.
	 */
	static void setBarColors(BarSeries series) {
		series.getPaintStyle().setPaintMode(PaintMode.GRADIENT_PAINT);
		series.getPaintStyle().getGradientStyle()
				.setColors(new Color(60, 120, 181, 255), new Color(60, 120, 181, 200));
		series.getPaintStyle().setForeground(new Color(60, 120, 181, 255).darker());
	}

	static void setCenterColors(MarkerLine markerLine) {
		markerLine.getPaintStyle().setForeground(Color.GREEN.darker().darker());
		markerLine.getTextStyle().setFont(new Font("Arial", Font.PLAIN, 13));
	}

	/**
	 * The LineSeries overloads set the color through the public style field, while the MarkerLine
	 * forms also set a 13-point Arial font.
	 */
	static void setCenterColors(LineSeries lineSeries) {
		lineSeries.style.setForeground(Color.GREEN.darker().darker());
	}

	static void setCriticalLineColors(MarkerLine criticalLine) {
		criticalLine.getPaintStyle().setForeground(Color.BLACK);
		// Draws a width-1 dashed line with 3-unit dashes and 8-unit gaps.
		criticalLine.getPaintStyle().setStroke(
				new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1,
						new float[] { 3f, 8f }, 0));
		criticalLine.getTextStyle().setFont(new Font("Arial", Font.PLAIN, 13));
	}

	static void setDataColors(LineSeries series) {
		series.getPaintStyle().setForeground(new Color(60, 120, 181, 255).darker());
	}

	/**
	 * Gray grid lines over a light gray background, drawn in fill mode.
	 */
	static void setGridColors(Grid grid) {
		grid.getPaintStyle().setForeground(Color.GRAY);
		grid.getPaintStyle().setBackground(new Color(240, 240, 240));
		grid.setPaintMode(PaintMode.FILL_PAINT);
	}

	static void setLCLColors(LineSeries series) {
		series.style.setForeground(Color.RED);
	}

	static void setLSLColors(MarkerLine markerLine) {
		markerLine.getPaintStyle().setForeground(Color.RED);
		markerLine.getTextStyle().setFont(new Font("Arial", Font.PLAIN, 13));
	}

	static void setLSLColors(LineSeries series) {
		series.style.setForeground(Color.RED);
	}

	static void setLabeledMarkerColors(LabeledMarker labeledMarker) {
		labeledMarker.getPaintStyle().setBackground(null);
		labeledMarker.getPaintStyle().setForeground(null);
		labeledMarker.getTextStyle().setColor(Color.BLACK);
		labeledMarker.getTextStyle().setFont(new Font("tahoma", Font.BOLD, 10));
	}

	static void setLineColors(LineSeries series) {
		series.getPaintStyle().setForeground(new Color(60, 120, 181, 255).darker());
	}

	/**
	 * Fills markers with a see-through orange and outlines them in a darker, opaque form of the
	 * same orange.
	 */
	static void setMakerColors(AbstractMarker marker) {
		marker.getPaintStyle().setBackground(new Color(250, 186, 96, 100));
		marker.getPaintStyle().setForeground(new Color(250, 186, 96).darker());
	}

	/**
	 * The only helper here that checks for null and does nothing then; otherwise it gives a dark
	 * box with white bold 12-point text.
	 */
	static void setTextMarkerColors(TextMarker textMarker) {
		if (textMarker != null) {
			textMarker.getPaintStyle().setBackground(new Color(62, 62, 62));
			textMarker.getTextStyle().setFont(new Font("arial", Font.BOLD, 12));
			textMarker.getTextStyle().setColor(Color.WHITE);
			textMarker.getPaintStyle().setTransparencyValue(225);
		}
	}

	static void setUCLColors(LineSeries series) {
		series.style.setForeground(Color.RED);
	}

	static void setUSLColors(MarkerLine markerLine) {
		markerLine.getPaintStyle().setForeground(Color.RED);
		markerLine.getTextStyle().setFont(new Font("Arial", Font.PLAIN, 13));
	}

	static void setUSLColors(LineSeries series) {
		series.style.setForeground(Color.RED);
	}
}
