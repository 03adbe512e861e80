/*
 * Draws a 320×240 chart with both axes over 0 to 4 and four markers: a horizontal line at 3, a
 * vertical line at 1, a horizontal range from 0.5 to 1.5 and a vertical range from 2.5 to 3.5. It
 * then checks pixels in the bitmap. Data values become pixels through the axis mappers and the
 * chart's projector. Expected colours come from each marker's own style as seen over white, so
 * changed style defaults do not break the checks.
 */
package lt.selmera.chart.chart2D;

import static lt.selmera.chart.Rendering.around;
import static lt.selmera.chart.Rendering.assertColorAround;
import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.countInk;
import static lt.selmera.chart.Rendering.seenBackground;
import static lt.selmera.chart.Rendering.seenForeground;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Point2D;

/**
 * Marker lines and ranges across the plot, drawn through an AndroidChart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerDrawingTest {

	@Test
	public void linesAndRangesMarkTheirValues() throws Exception {
		MathAxisMapper x = new MathAxisMapper(0, 4);
		MathAxisMapper y = new MathAxisMapper(0, 4);
		Axis2DX xAxis = new Axis2DX(x);
		Axis2DY yAxis = new Axis2DY(y);
		// Horizontal markers are built on the y axis, and vertical ones on a PlaneMapper2D with
		// the x mapper.
		HorizontalMarkerLine atThree = new HorizontalMarkerLine(yAxis);
		atThree.setLevel(3.0);
		VerticalMarkerLine atOne = new VerticalMarkerLine(new PlaneMapper2D(), x);
		atOne.setLevel(1.0);
		atOne.getStyle().setForeground(Color.blue);
		HorizontalMarkerRange low = new HorizontalMarkerRange(yAxis);
		low.setRange(0.5, 1.5);
		low.getStyle().setBackground(Color.green);
		VerticalMarkerRange right = new VerticalMarkerRange(new PlaneMapper2D(), x);
		right.setRange(2.5, 3.5);
		right.getStyle().setBackground(Color.orange);

		Chart2D chart = new Chart2D();
		chart.addXAxis(xAxis, Alignment.BOTTOM);
		chart.addYAxis(yAxis, Alignment.LEFT);
		chart.setObjects(new ChartObject[] {xAxis, yAxis, atThree, atOne, low, right});
		Bitmap b = Rendering.draw(Rendering.show(chart, 320, 240), "markers");

		assertColorAround("horizontal line", b, at(chart, x.map(2.0), y.map(3.0)), 1, seenForeground(atThree.getStyle()));
		assertColorAround("vertical line", b, at(chart, x.map(1.0), y.map(2.0)), 1, seenForeground(atOne.getStyle()));
		// Radius 0 checks the single pixel at the point, since a range's fill must cover the point
		// exactly.
		assertColorAround("horizontal range", b, at(chart, x.map(2.0), y.map(1.0)), 0, seenBackground(low.getStyle()));
		assertColorAround("vertical range", b, at(chart, x.map(3.0), y.map(2.2)), 0, seenBackground(right.getStyle()));
		// the ranges end at their limits: just outside them the plot is white
		Point2D outside = at(chart, x.map(2.2), y.map(2.2));
		// Point (2.2, 2.2) lies left of the vertical range, above the horizontal range and clear
		// of both lines, so a 7×7 square around it must have no ink at all.
		assertEquals(0, countInk(b, outside.x - 3, outside.y - 3, 7, 7));
		// y 1.7 is just above the horizontal range's top at 1.5, so the range colour must not
		// appear there.
		assertEquals(0, around(b, at(chart, x.map(2.0), y.map(1.7)), 1, seenBackground(low.getStyle())));
	}
}
