/*
 * Draws bubble, box-whisker, contour, surface and vector series, each in a fresh Chart2D, into 320
 * by 240 bitmaps and compares pixels at chosen chart points. Bubble, contour and surface checks
 * compare raw pixel colours with each other and with white, within a tolerance. Box-whisker and
 * vector checks count dark or inked pixels in small strips and squares where a stroke must or must
 * not pass.
 */
package lt.selmera.chart.chart2D.series;

import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.countDark;
import static lt.selmera.chart.Rendering.countInk;
import static lt.selmera.chart.Rendering.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.math.geom.Point2D;

/**
 * Bubble, box-whisker, contour, surface and vector series drawn through an
 * AndroidChart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherSeriesDrawingTest {

	private static final int WHITE = 0xFFFFFFFF;

	private static Bitmap draw(Chart2D chart, String name, ChartObject... objects) throws Exception {
		chart.setObjects(objects);
		return Rendering.draw(Rendering.show(chart, 320, 240), name);
	}

	/**
	 * Truncates the point to whole pixels without a bounds check, so the point must lie inside the
	 * bitmap.
	 */
	private static int pixel(Bitmap b, Point2D p) {
		return b.getPixel((int) p.x, (int) p.y);
	}

	/** A 3 x 3 matrix whose values grow along each row. */
	private static ChartDataModel growing() {
		// One column holding a 3 by 3 matrix in which every inner array is 0, 5, 10, so values
		// change along one direction of the matrix and stay equal along the other.
		return new ChartDataModel(new Object[][] {{new Object[] {0.0, 5.0, 10.0}, new Object[] {0.0, 5.0, 10.0},
				new Object[] {0.0, 5.0, 10.0}}});
	}

	/** The first two pixels have the same colour, the third another, none is white. */
	private static void assertColoured(int low, int sameLow, int high) {
		assertFalse(near(low, WHITE, 10));
		assertFalse(near(high, WHITE, 10));
		assertEquals(low, sameLow);
		assertFalse(near(low, high, 30));
	}

	@Test
	public void bubblesWhiskersContourSurfaceAndVectorsAreDrawn() throws Exception {
		MathAxisMapper x = new MathAxisMapper(0, 4);
		MathAxisMapper y = new MathAxisMapper(0, 4);

		// bubbles: a disc of the series' colour around each point, bigger for bigger extents
		Chart2D chart = new Chart2D();
		// Columns are x, y and extent, so the point (1, 1) gets extent 1 and (3, 3) gets extent 3.
		BubbleSeries bubbles = new BubbleSeries(new ChartDataModel(new Object[][] {{1.0, 3.0}, {1.0, 3.0}, {1.0, 3.0}}), x, y);
		Bitmap b = draw(chart, "bubbles", bubbles);
		int bubble = pixel(b, at(chart, x.map(1.0), y.map(1.0)));
		assertFalse(near(bubble, WHITE, 10));
		assertEquals(bubble, pixel(b, at(chart, x.map(3.0), y.map(3.0))));
		// 0.3 to the right of its point the small bubble has ended, while at the same offset the
		// large one still covers the pixel, which tells the two sizes apart.
		assertTrue(near(pixel(b, at(chart, x.map(1.3), y.map(1.0))), WHITE, 10));
		assertEquals(bubble, pixel(b, at(chart, x.map(3.3), y.map(3.0))));

		// whiskers: a line from each point's value to its extent
		LabelAxisMapper keys = new LabelAxisMapper(new Object[] {"A", "B"});
		// The top model holds A's whisker from 2.5 to 3.5 and B's from 3.0 to 3.8. The bottom one
		// holds A's from 1.5 to 0.5 and B's from 2.0 to 0.2. Every whisker therefore crosses y = 3
		// or y = 1.
		ChartDataModel boxes = new ChartDataModel(new Object[][] {{"A", "B"}, {1.5, 2.0}, {1.0, 1.0}});
		ChartDataModel top = new ChartDataModel(new Object[][] {{"A", "B"}, {2.5, 3.0}, {3.5, 3.8}});
		ChartDataModel bottom = new ChartDataModel(new Object[][] {{"A", "B"}, {1.5, 2.0}, {0.5, 0.2}});
		chart = new Chart2D();
		b = draw(chart, "box-whisker", new BoxWhiskerSeries(boxes, top, bottom, keys, y));
		for (String key : new String[] {"A", "B"}) {
			// A strip 5 pixels wide and 1 high, centred on the key, on the row of y = 3; the
			// second at call only supplies that row.
			assertTrue(key, countDark(b, at(chart, keys.map(key), y.map(3.0)).x - 2, at(chart, 0, y.map(3.0)).y, 5, 1) > 0);
			assertTrue(key, countDark(b, at(chart, keys.map(key), y.map(1.0)).x - 2, at(chart, 0, y.map(1.0)).y, 5, 1) > 0);
		}
		// A strip at the raw chart coordinates 0.5, 0.5 must hold no dark pixel.
		assertEquals(0, countDark(b, at(chart, 0.5, 0.5).x - 2, at(chart, 0.5, 0.5).y, 5, 1));

		// contour and surface: coloured by the values, which grow along the matrix' columns (contour: up, surface: right)
		Chart2D chart1 = new Chart2D();
		Bitmap contour = draw(chart1, "contour", new ContourSeries(growing(), new MathAxisMapper(0, 1),
				new MathAxisMapper(0, 1)));
		assertColoured(pixel(contour, at(chart1, 0.2, 0.1)), pixel(contour, at(chart1, 0.8, 0.1)),
				pixel(contour, at(chart1, 0.2, 0.9)));
		SurfaceSeries surfaceSeries = new SurfaceSeries(growing(), new PlaneMapper2D());
		// The surface takes its axes through setAxis after construction with a PlaneMapper2D. Its
		// samples are the contour's turned a quarter: equal colours run up a column, and the
		// change runs to the right.
		surfaceSeries.setAxis(new MathAxisMapper(0, 1), new MathAxisMapper(0, 1));
		Chart2D chart2 = new Chart2D();
		Bitmap surface = draw(chart2, "surface", surfaceSeries);
		assertColoured(pixel(surface, at(chart2, 0.1, 0.2)), pixel(surface, at(chart2, 0.1, 0.8)),
				pixel(surface, at(chart2, 0.9, 0.2)));

		// vectors: a line from (KEY, VALUE) to (EXTENT, EXTRA)
		chart = new Chart2D();
		// Columns are key, value, extent and extra, so the one vector runs from (1, 1) to (3, 3).
		b = draw(chart, "vectors", new VectorSeries(new ChartDataModel(new Object[][] {{1.0}, {1.0}, {3.0}, {3.0}}), x, y));
		Point2D middle = at(chart, x.map(2.0), y.map(2.0));
		Point2D aside = at(chart, x.map(3.0), y.map(1.0));
		// A 5 by 5 square around (2, 2), the vector's midpoint, must hold ink, while the one
		// around (3, 1), off the line, holds none.
		assertTrue(countInk(b, middle.x - 2, middle.y - 2, 5, 5) > 0);
		assertEquals(0, countInk(b, aside.x - 2, aside.y - 2, 5, 5));
	}
}
