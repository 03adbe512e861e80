package lt.selmera.chart.chart3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.series.Bar3DSeries;
import lt.selmera.chart.chart3D.series.Bar3DStrategies;
import lt.selmera.chart.chart3D.series.Line3DSeries;
import lt.selmera.chart.chart3D.series.Surface3DSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.marker.DotMarker3D;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * 3D charts in an AndroidChart: the scene is projected by the chart's projector
 * and rendered by the 3D engine into the chart's place on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Chart3DDrawingTest {

	@Test
	public void barChartDrawsBoxesAsHighAsTheirValues() throws Exception {
		ChartDataModel data = new ChartDataModel(new Object[][] {{"A", "B", "C"}, {1.0, 3.0, 2.0}});
		LabelAxisMapper x = new LabelAxisMapper(new Object[] {"A", "B", "C"});
		Bar3DSeries bars = new Bar3DSeries(data, x, new MathAxisMapper(0, 4), new MathAxisMapper(0, 1));
		bars.style.setBackground(Color.red);
		Chart3D chart = new Chart3D();
		chart.setObjects(new ChartObject[] {bars});
		Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 400), "bar3D");

		// seen from the front each bar is a red box from 0 up to its value, at its key
		double[] values = {1, 3, 2};
		for (int i = 0; i < 3; i++) {
			double key = x.map(data.getValueAt(DataColumnType.KEY, i));
			int top = topOfRed(bitmap, at(chart, key, 0, 0.5));
			assertEquals("top of bar " + i, at(chart, key, values[i] / 4, 0.5).y, top, 3);
		}
		// nothing red between the bars
		Point2D between = at(chart, (x.map("A") + x.map("B")) / 2, 0.1, 0.5);
		assertEquals(0, reddish(bitmap, between));

		// floating bars start at their extent: a bar of 1 floating at 2 covers 2..3 only
		ChartDataModel floating = new ChartDataModel(new Object[][] {{"A"}, {1.0}, {2.0}});
		Bar3DSeries floats = new Bar3DSeries(floating, new LabelAxisMapper(new Object[] {"A"}),
				new MathAxisMapper(0, 4), new MathAxisMapper(0, 1));
		floats.setStrategy(Bar3DStrategies.FLOATING_BAR_STRATEGY);
		floats.style.setBackground(Color.red);
		Chart3D floatChart = new Chart3D();
		floatChart.setObjects(new ChartObject[] {floats});
		bitmap = Rendering.draw(Rendering.show(floatChart, 400, 400), "floatingBar3D");
		assertEquals(0, reddish(bitmap, at(floatChart, 0.5, 0.4, 0.5)));
		assertTrue(reddish(bitmap, at(floatChart, 0.5, 0.6, 0.5)) > 0);
		assertEquals(at(floatChart, 0.5, 0.75, 0.5).y, topOfRed(bitmap, at(floatChart, 0.5, 0.6, 0.5)), 3);
	}

	@Test
	public void lineChartJoinsItsPointsInDepth() throws Exception {
		// three points rising along x and going back along z
		ChartDataModel data = new ChartDataModel(new Object[][] {{0.0, 1.0, 2.0}, {0.0, 2.0, 4.0}, {0.0, 1.0, 2.0}});
		MathAxisMapper x = new MathAxisMapper(0, 2), y = new MathAxisMapper(0, 4), z = new MathAxisMapper(0, 2);
		Line3DSeries line = new Line3DSeries(data, x, y, z);
		line.style.setForeground(Color.blue);
		line.style.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		DotMarker3D marker = new DotMarker3D();
		marker.getPaintStyle().setBackground(Color.green);
		line.addMarker(marker);
		Chart3D chart = new Chart3D();
		chart.getProjector().setRotationAngle(0.6);
		chart.getProjector().setElevationAngle(0.4);
		chart.getProjector().setViewScaling(0.5, 0.5, 0.5);
		chart.setObjects(new ChartObject[] {line});
		Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 400), "line3D");

		// the line passes between the projections of its points
		for (double t : new double[] {0.1, 0.25, 0.4, 0.6, 0.75, 0.9}) {
			assertTrue("line at " + t, dominantAround(bitmap, at(chart, t, t, t), 2, 2) > 0);
		}
		// and nowhere else: not where the middle point would be without depth
		assertEquals(0, dominantAround(bitmap, at(chart, 0.5, 0.5, 0), 2, 2));
		// each point marked by a green sphere
		for (double t : new double[] {0, 0.5, 1}) {
			assertTrue("marker at " + t, dominantAround(bitmap, at(chart, t, t, t), 4, 1) > 10);
		}
		assertEquals(0, dominantAround(bitmap, at(chart, 0.25, 0.25, 0.25), 2, 1));
	}

	@Test
	public void surfaceIsColouredByHeightAndLeavesOutCellsWithoutValue() throws Exception {
		// heights rising along x, one cell without value
		Object[][] rows = {{0.0, 0.0, 0.0}, {1.0, 1.0, null}, {2.0, 2.0, 2.0}};
		ChartDataModel data = new ChartDataModel(new Object[][] {rows});
		Surface3DSeries surface = new Surface3DSeries(data, new MathAxisMapper(0, 2), new MathAxisMapper(0, 2),
				new MathAxisMapper(0, 2));
		Color[] palette = {Color.blue, Color.red};
		surface.setColorPalette(palette);
		Chart3D chart = new Chart3D();
		chart.getProjector().setElevationAngle(Math.PI / 2); // from above
		chart.setObjects(new ChartObject[] {surface});
		Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 400), "surface3D");

		// cells are coloured by their height: the low cell blue, the high cell red (seen off their diagonals)
		assertTrue(dominant(bitmap, at(chart, 0.3, 0.25, 0.15), 2));
		assertTrue(dominant(bitmap, at(chart, 0.8, 0.75, 0.15), 0));
		// the cells at the missing value are not painted
		for (double x : new double[] {0.3, 0.8}) {
			Point2D p = at(chart, x, 0.5, 0.65);
			assertEquals(0xFFFFFFFF, bitmap.getPixel((int) p.x, (int) p.y));
		}
	}

	@Test
	public void surfaceLegendRangesStartAtTheLowestValue() {
		// heights from 10 to 20 in two colours: 10..15 and 15..20
		Object[][] rows = {{10.0, 12.0}, {15.0, 20.0}};
		Surface3DSeries surface = new Surface3DSeries(new ChartDataModel(new Object[][] {rows}), new MathAxisMapper(0, 1),
				new MathAxisMapper(0, 20), new MathAxisMapper(0, 1));
		surface.setColorPalette(new Color[] {Color.blue, Color.red});
		Chart3D chart = new Chart3D();
		chart.setObjects(new ChartObject[] {surface});
		LegendEntry[] entries = surface.createLegendEntries("0");
		assertEquals("10", entries[1].getLabel());
		assertEquals("15", entries[1].getEndLabel());
		assertEquals("15", entries[2].getLabel());
		assertEquals("20", entries[2].getEndLabel());
		// and follow the heights when the highest drops: 10..15
		surface.getDataModel().castToMatrix().setValueAt(DataColumnType.KEY, 1, 1, 14.0);
		assertEquals("15", surface.createLegendEntries("0")[2].getEndLabel());
	}

	/** Where the chart draws the chart point (x, y, z), all from 0 to 1. */
	private static Point2D at(Chart3D chart, double x, double y, double z) {
		Point3D p = (Point3D) chart.getProjector().project(new Point3D(x, y, z), new Point3D());
		return new Point2D(p.x + chart.getX(), p.y + chart.getY());
	}

	/** Whether the pixel is mostly red. */
	private static boolean isRed(int pixel) {
		return android.graphics.Color.red(pixel) > 120 && android.graphics.Color.green(pixel) < 80
				&& android.graphics.Color.blue(pixel) < 80;
	}

	/** Counts the mostly red pixels within 2 pixels of the point. */
	private static int reddish(Bitmap b, Point2D p) {
		int n = 0;
		for (int i = (int) p.x - 2; i <= (int) p.x + 2; i++) {
			for (int j = (int) p.y - 2; j <= (int) p.y + 2; j++) {
				n += isRed(b.getPixel(i, j)) ? 1 : 0;
			}
		}
		return n;
	}

	/** The row of the topmost red pixel of the red run that goes up from the point. */
	private static int topOfRed(Bitmap b, Point2D from) {
		int x = (int) from.x;
		int y = (int) from.y - 2;
		while (y > 0 && isRed(b.getPixel(x, y - 1))) {
			y--;
		}
		return y;
	}

	/** Whether the channel (0 red, 1 green, 2 blue) is the strongest of the pixel at the point. */
	private static boolean dominant(Bitmap b, Point2D p, int channel) {
		return dominant(b.getPixel((int) p.x, (int) p.y), channel);
	}

	private static boolean dominant(int pixel, int channel) {
		int[] c = {android.graphics.Color.red(pixel), android.graphics.Color.green(pixel), android.graphics.Color.blue(pixel)};
		return c[channel] > c[(channel + 1) % 3] + 40 && c[channel] > c[(channel + 2) % 3] + 40;
	}

	/** Counts the pixels within r pixels of the point whose strongest channel is the given one. */
	private static int dominantAround(Bitmap b, Point2D p, int r, int channel) {
		int n = 0;
		for (int i = (int) p.x - r; i <= (int) p.x + r; i++) {
			for (int j = (int) p.y - r; j <= (int) p.y + r; j++) {
				n += dominant(b.getPixel(i, j), channel) ? 1 : 0;
			}
		}
		return n;
	}
}
