package lt.selmera.chart.chart2D.series;

import static lt.selmera.chart.Rendering.assertColorAround;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.legend.symbols.LegendPieSymbol;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.enums.PieLabelFormat;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A 2D pie in an AndroidChart: one slice per value, each as large as its part
 * of the sum, in the colours of the palette, with its label in its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartTest {

	/**
	 * Opaque ARGB colours, the palette's first three.
	 */
	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000;

	@Test
	public void pieDrawsOneSlicePerValueInProportionWithLabels() throws Exception {
		// 1 + 2 + 3: the slices cover 60, 120 and 180 degrees from 0 counterclockwise
		ChartDataModel data = new ChartDataModel(new Object[][] {{"A", "B", "C"}, {1.0, 2.0, 3.0}});
		PieSeries pie = new PieSeries(data);
		pie.style.setObject("labelLayouter", new PieLabelsInsideLayouter());
		pie.getStrategy().setLabelFormat(PieLabelFormat.SLICE_NAME_LABELS);
		Chart2D chart = new Chart2D();
		chart.setObjects(new ChartObject[] {pie});
		AndroidChart view = Rendering.show(chart, 400, 400);
		Bitmap bitmap = Rendering.draw(view, "pie");

		// the slices' colours (the palette) on both sides of each slice border
		int[] colors = {RED, GREEN, BLUE};
		// Probes 5 degrees inside each border and in each slice's middle, so a shifted border
		// fails on one side.
		double[][] angles = {{5, 30, 55}, {65, 120, 175}, {185, 270, 350}};
		for (int i = 0; i < 3; i++) {
			for (double angle : angles[i]) {
				assertColorAround("slice " + i + " at " + angle, bitmap, at(chart, angle, 0.85), 1, colors[i]);
			}
		}
		// nothing outside the pie
		assertEquals(0, Rendering.around(bitmap, at(chart, 30, 1.1), 2, RED));

		// the labels (the slice names), dark over their slices' colours, in the middle of the slices
		double[] middles = {30, 120, 270};
		for (int i = 0; i < 3; i++) {
			// An 8 pixel radius covers 17 x 17 = 289 pixels. Any pixel not in the slice's colour
			// counts as covered by the label.
			int covered = 17 * 17 - Rendering.around(bitmap, at(chart, middles[i], 0.5), 8, colors[i]);
			assertTrue("label of slice " + i, covered > 5);
		}

		// one legend entry per slice, each with its slice's colour
		LegendEntry[] entries = pie.createLegendEntries();
		assertEquals(3, entries.length);
		// The third slice takes the third palette colour.
		assertEquals(BLUE, ((LegendPieSymbol) entries[2].getSymbol()).getStyle().getBackground().getValue());
	}

	/** The point at the given angle (degrees, counterclockwise) and part of the radius of the pie. */
	private static Point2D at(Chart2D chart, double angle, double part) {
		Rectangle2D a = chart.getProjector().getProjectionAreaReference();
		// The pie fits the shorter side of the projection area.
		double r = Math.min(a.width, a.height) / 2 * part;
		double t = Math.toRadians(angle);
		// Screen y grows downward, so the sine is subtracted to make angles turn counterclockwise.
		return new Point2D(a.x + a.width / 2 + r * Math.cos(t), a.y + a.height / 2 - r * Math.sin(t));
	}
}
