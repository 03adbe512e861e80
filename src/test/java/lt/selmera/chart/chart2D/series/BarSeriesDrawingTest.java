/*
 * Renders bar series into 320 by 240 bitmaps through Rendering and checks pixel colours at points
 * mapped from data values to chart coordinates. Keys A, B and C use one label mapper for X, and
 * values use a 0 to 5 mapper for Y. Probes sit inside a bar's expected extent for its colour, and
 * just past its end for white or for no red. Further tests cover removing the X axis, the
 * percentage strategy and the independence of the two spacing settings.
 */
package lt.selmera.chart.chart2D.series;

import static lt.selmera.chart.Rendering.assertColorAround;
import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.around;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

/**
 * Bar series, side by side, stacked and horizontal, drawn through an
 * AndroidChart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarSeriesDrawingTest {

	private static final Object[] KEYS = {"A", "B", "C"};

	/**
	 * Shared by every series of a test so keys and values map the same way; the spacing test sets
	 * its spacing too.
	 */
	private final LabelAxisMapper x = new LabelAxisMapper(KEYS);
	private final MathAxisMapper y = new MathAxisMapper(0, 5);

	private static ChartDataModel data(double... values) {
		// Row 0 holds the keys and row 1 the values; only the first three values are used.
		return new ChartDataModel(new Object[][] {KEYS, {values[0], values[1], values[2]}});
	}

	private static BarSeries bars(BarSeries series, Color color) {
		series.getStyle().setBackground(color);
		return series;
	}

	private static Bitmap draw(Chart2D chart, String name, ChartObject... objects) throws Exception {
		chart.setObjects(objects);
		return Rendering.draw(Rendering.show(chart, 320, 240), name);
	}

	@Test
	public void barsReachTheirValuesSideBySideStackedAndHorizontal() throws Exception {
		double[] low = {1, 2, 1};
		double[] high = {2, 1, 3};
		// White is expected in the empty chart area above each bar.
		int red = Color.red.getValue(), blue = Color.blue.getValue(), white = 0xFFFFFFFF;

		// two series side by side: each key holds a red bar left of its centre and a blue one right of it
		Chart2D chart = new Chart2D();
		Bitmap b = draw(chart, "bars", bars(new BarSeries(data(low), x, y), Color.red),
				bars(new BarSeries(data(high), x, y), Color.blue));
		// A fifth of the distance between neighbouring keys: probes this far left and right of a
		// key land on the red and blue bars.
		double quarter = (x.map("B") - x.map("A")) / 5;
		for (int i = 0; i < KEYS.length; i++) {
			double k = x.map(KEYS[i]);
			// Radius 0 checks the single pixel; key B's red bar, value 2, is probed at 1.0 and
			// should be white at 2.2.
			assertColorAround("red " + i, b, at(chart, k - quarter, y.map(low[i] / 2)), 0, red);
			assertColorAround("blue " + i, b, at(chart, k + quarter, y.map(high[i] / 2)), 0, blue);
			assertColorAround("above red " + i, b, at(chart, k - quarter, y.map(low[i] + 0.2)), 0, white);
			assertColorAround("above blue " + i, b, at(chart, k + quarter, y.map(high[i] + 0.2)), 0, white);
		}

		// stacked: the blue bars stand on the red ones, centred on their keys
		StackedDataModel bottom = new StackedDataModel(data(low));
		// The returned model stacks the high values on the low ones.
		StackedDataModel top = bottom.setStackedModel(data(high));
		chart = new Chart2D();
		b = draw(chart, "stacked-bars", bars(new BarSeries(bottom, x, y), Color.red),
				bars(new BarSeries(top, x, y), Color.blue));
		for (int i = 0; i < KEYS.length; i++) {
			double k = x.map(KEYS[i]);
			assertColorAround("stacked red " + i, b, at(chart, k, y.map(low[i] / 2)), 0, red);
			// For key B, red spans 0 to 2 and blue 2 to 3, so blue is probed at 2.5 and white at
			// 3.2.
			assertColorAround("stacked blue " + i, b, at(chart, k, y.map(low[i] + high[i] / 2)), 0, blue);
			assertColorAround("above stack " + i, b, at(chart, k, y.map(low[i] + high[i] + 0.2)), 0, white);
		}

		// horizontal: keys on the Y axis, values along X
		LabelAxisMapper keys = new LabelAxisMapper(KEYS);
		MathAxisMapper values = new MathAxisMapper(0, 5);
		// Values in row 0 and keys in row 1, with the value mapper passed as X, make the series
		// horizontal.
		BarSeries horizontal = bars(new BarSeries(new ChartDataModel(new Object[][] {{1.0, 4.0, 2.0}, KEYS}), values, keys),
				Color.red);
		assertEquals(Orientation.HORIZONTAL, horizontal.getOrientation());
		chart = new Chart2D();
		b = draw(chart, "horizontal-bars", horizontal);
		double[] lengths = {1, 4, 2};
		for (int i = 0; i < KEYS.length; i++) {
			double k = keys.map(KEYS[i]);
			assertColorAround("horizontal " + i, b, at(chart, values.map(lengths[i] - 0.2), k), 0, red);
			// around must find no red 0.2 past the bar's end.
			assertEquals("right of horizontal " + i, 0, around(b, at(chart, values.map(lengths[i] + 0.2), k), 0, red));
		}
	}

	@Test
	public void barsAreDrawnAfterTheXAxisIsRemoved() throws Exception {
		Axis2DX xAxis = new Axis2DX(x);
		Chart2D chart = new Chart2D();
		chart.addXAxis(xAxis, Alignment.BOTTOM);
		// The axis is removed both as a chart object and as the bottom X axis before drawing.
		chart.removeObject(xAxis);
		chart.removeXAxis(xAxis, Alignment.BOTTOM);
		Bitmap b = draw(chart, "bars-axis-removed", bars(new BarSeries(data(1, 2, 3), x, y), Color.red));
		// Bar B has value 2, so 1.0 lies halfway up it.
		assertColorAround("bar B", b, at(chart, x.map("B"), y.map(1.0)), 0, Color.red.getValue());
	}

	@Test
	public void percentageBarsOfAPlainModelShowTheirShareOfTheTotal() throws Exception {
		MathAxisMapper share = new MathAxisMapper(0, 1);
		BarSeries series = bars(new BarSeries(data(1, 2, 1), x, share), Color.red);
		series.setStrategy(BarStrategies.PERCENTAGE_AREA_BAR_STRATEGY);
		Chart2D chart = new Chart2D();
		Bitmap b = draw(chart, "percentage-bars", series);
		// B holds 2 of the total 4, a share of 0.5, so 0.4 is inside the bar and 0.6 above it.
		assertColorAround("bar B", b, at(chart, x.map("B"), share.map(0.4)), 0, Color.red.getValue());
		assertColorAround("above bar B", b, at(chart, x.map("B"), share.map(0.6)), 0, 0xFFFFFFFF);
	}

	@Test
	public void spacingResetsRestoreTheirOwnSpacingOnly() {
		BarSeries.setBarSpacing(x, 0.8f);
		BarSeries.setSeriesSpacing(x, 0.5f);
		// Removing bar spacing must restore only it to the AxisMapper default and leave series
		// spacing at 0.5; the reverse is checked next.
		BarSeries.removeBarSpacing(x);
		assertEquals(AxisMapper.DEFAULT_BAR_SPACING, BarSeries.getBarSpacing(x), 0);
		assertEquals(0.5f, BarSeries.getSeriesSpacing(x), 0);
		BarSeries.setBarSpacing(x, 0.8f);
		BarSeries.removeSeriesSpacing(x);
		assertEquals(AxisMapper.DEFAULT_SERIES_SPACING, BarSeries.getSeriesSpacing(x), 0);
		assertEquals(0.8f, BarSeries.getBarSpacing(x), 0);
	}
}
