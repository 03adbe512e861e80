package lt.selmera.chart.spc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.math.PValuesCalculator;
import lt.selmera.chart.spc.math.ScatterValuesCalculator;
import lt.selmera.math.geom.Point2D;

/**
 * The SPC charts over data of their own: the control charts of every type,
 * the histogram, Pareto, scatter and line plot charts; the control limits of
 * the X-bar, np and p charts against figures worked out by hand; the points
 * beyond a control limit marked; bad data taking the DataFormatException path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpcChartsTest {

	/** One row per sample: a key and the list of its values. */
	private static ChartDataModel rows(Object[]... rows) {
		ChartDataModel model = new ChartDataModel();
		for (int i = 0; i < rows.length; i++) {
			// Arrays.asList keeps null entries, so a missing value stays in its place.
			model.add(new Object[] {"S" + (i + 1), Arrays.asList(rows[i])});
		}
		return model;
	}

	/** Counts the red pixels (red over whatever is beneath) within r pixels of the point. */
	private static int reddish(Bitmap b, Point2D p, int r) {
		int n = 0;
		for (int i = (int) p.x - r; i <= (int) p.x + r; i++) {
			for (int j = (int) p.y - r; j <= (int) p.y + r; j++) {
				int c = b.getPixel(i, j);
				// Green and blue are measured against red, not fixed limits, so red blended over
				// the background still counts.
				if (Color.red(c) > 120 && Color.green(c) < Color.red(c) / 2 && Color.blue(c) < Color.red(c) / 2) {
					n++;
				}
			}
		}
		return n;
	}

	private static double value(LineSeries line, int row) {
		return ((Number) line.getDataModel().castToArray().getValueAt(DataColumnType.VALUE, row)).doubleValue();
	}

	@Test
	public void everyChartDrawsItsDataInAnAndroidChart() throws Exception {
		ChartDataModel subgroups = rows(new Object[] {10.0, 12.0, 11.0, 13.0}, new Object[] {12.0, 14.0, 13.0, 11.0},
				new Object[] {11.0, 13.0, 12.0, 12.0}, new Object[] {9.0, 12.0, 10.0, 11.0});
		ChartDataModel counts = rows(new Object[] {2.0}, new Object[] {4.0}, new Object[] {3.0}, new Object[] {5.0});
		ChartDataModel samples = rows(new Object[] {100.0, 4.0}, new Object[] {80.0, 6.0}, new Object[] {120.0, 5.0},
				new Object[] {100.0, 5.0});
		for (ControlChartType type : ControlChartType.values()) {
			// P and U take (n, defectives) pairs; C, NP, Individuals and MovingRange take one
			// count per row; the rest take subgroups of 4.
			ChartDataModel data = type == ControlChartType.P || type == ControlChartType.U ? samples
					: type == ControlChartType.C || type == ControlChartType.NP || type == ControlChartType.Individuals
							|| type == ControlChartType.MovingRange ? counts : subgroups;
			// 50 is the sample size, which the np-chart cannot do without.
			ControlChart chart = new ControlChart(data, type, 50, null, null);
			assertNotNull(type + " measurements", chart.getMeasurementsLine());
			assertNotNull(type + " center", chart.getCenterLine());
			assertNotNull(type + " LCL", chart.getLclLine());
			assertNotNull(type + " UCL", chart.getUclLine());
			assertDraws(type.toString(), chart, chart.getMeasurementsLine());
		}

		HistogramChart histogram = new HistogramChart(subgroups, 4);
		int total = 0;
		for (int i = 0; i < 4; i++) {
			total += ((Number) histogram.getHistogramBarSeries().getDataModel().castToArray()
					.getValueAt(DataColumnType.VALUE, i)).intValue();
		}
		// 4 subgroups of 4 values: the histogram's classes hold all 16.
		assertEquals(16, total);
		assertDraws("histogram", histogram, histogram.getDistributionCurveSeries());

		ParetoChart pareto = new ParetoChart(rows(new Object[] {"scratch", "dent", "scratch"},
				new Object[] {"scratch", "crack", "dent"}));
		// "scratch" is the most frequent defect (3, against 2 dents and 1 crack), so it comes
		// first.
		assertEquals("scratch", pareto.getParetoSeries().getDataModel().castToArray().getValueAt(DataColumnType.KEY, 0));
		assertDraws("pareto", pareto, pareto.getCumulativeLineSeries());

		ChartDataModel pairs = new ChartDataModel();
		pairs.add(new Object[] {"Weight", Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0)});
		pairs.add(new Object[] {"Height", Arrays.asList(2.1, 3.9, 6.2, 7.8, 10.1)});
		ScatterChart scatter = new ScatterChart(pairs);
		assertNotNull(scatter.getScatterSeries());
		assertDraws("scatter", scatter, scatter.getTrendLineSeries());

		LinePlotChart linePlot = new LinePlotChart(rows(new Object[] {1.0, 2.0, 2.0}, new Object[] {3.0, 2.0}), 1.0);
		// The values 1, 2, 2, 3, 2 have three distinct values: 1, 2 and 3.
		assertEquals(3, linePlot.getLinePlotSeries().getDataModel().castToArray().getPointCount());
		Bitmap plot = Rendering.draw(Rendering.show(linePlot, 400, 300), "spc-lineplot");
		// one mark per value: three stacked at 2, one at 1
		int marks = linePlot.getLinePlotSeries().getStyle().getForeground().getValue();
		AxisMapper values = linePlot.getLinePlotSeries().getXMapper();
		double at1 = ((Point2D) linePlot.getProjector().project(new Point2D(values.map(1.0), 0), new Point2D())).x;
		double at2 = ((Point2D) linePlot.getProjector().project(new Point2D(values.map(2.0), 0), new Point2D())).x;
		int marks1 = Rendering.count(plot, at1 - 20, 0, 40, 300, marks);
		// The column at 2 holds three marks, so it has more than twice the ink of the single mark
		// at 1.
		assertTrue("line plot marks", marks1 > 10 && Rendering.count(plot, at2 - 20, 0, 40, 300, marks) > 2 * marks1);
	}

	/** Draws the chart and checks the line's colour half way between two points in its middle. */
	private static void assertDraws(String name, Chart2D chart, LineSeries line) throws Exception {
		Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 300), "spc-" + name);
		AxisMapper x = line.getXMapper(), y = line.getYMapper();
		ArrayDataModel data = line.getDataModel().castToArray();
		// i is at least 1, so i - 1 is a valid row; for 4 points it takes the middle pair, 1 and
		// 2.
		int i = Math.max(1, data.getPointCount() / 2);
		double mx = (x.map(data.getValueAt(DataColumnType.KEY, i - 1)) + x.map(data.getValueAt(DataColumnType.KEY, i))) / 2;
		// Halfway between two points in mapped positions lies on the straight segment joining
		// them.
		double my = (y.map(value(line, i - 1)) + y.map(value(line, i))) / 2;
		Point2D p = (Point2D) chart.getProjector().project(new Point2D(mx, my), new Point2D());
		int color = line.getStyle().getForeground().getValue();
		// The line may be drawn in its exact colour or blended at 0.7 over white.
		if (Rendering.around(bitmap, p, 2, color) == 0
				&& Rendering.around(bitmap, p, 2, Rendering.overWhite(color, 0.7f)) == 0) {
			fail(name + ": no line colour at (" + (int) p.x + ", " + (int) p.y + ")");
		}
	}

	@Test
	public void controlLimitsMatchHandWorkedFigures() throws Exception {
		// X-bar, 3 samples of 4: averages 11.5, 12.5, 12; ranges 3, 3, 2; R = 8/3, d2(4) = 2.059
		// center 12, limits 12 -+ 3 * R / (d2 * sqrt(4)) = 12 -+ 1.94269 (A2 * R = 0.729 * 8/3 = 1.944)
		ControlChart xBar = new ControlChart(rows(new Object[] {10.0, 12.0, 11.0, 13.0},
				new Object[] {12.0, 14.0, 13.0, 11.0}, new Object[] {11.0, 13.0, 12.0, 12.0}), ControlChartType.X);
		// The second sample: (12 + 14 + 13 + 11) / 4 = 12.5.
		assertEquals(12.5, value(xBar.getMeasurementsLine(), 1), 1e-9);
		assertEquals(12.0, value(xBar.getCenterLine(), 0), 1e-9);
		// 12 - 1.94269.
		assertEquals(10.05731, value(xBar.getLclLine(), 0), 1e-4);
		assertEquals(13.94269, value(xBar.getUclLine(), 2), 1e-4);

		// X-bar, unequal samples of 3, 4 and 2: ranges 2, 4, 1; center (11 + 11.25 + 11.5) / 3 = 11.25,
		// sigma = (e(3) * 2 + e(4) * 4 + e(2) * 1) / (f(3) + f(4) + f(2)) = 16.483 / 10.858 = 1.518051,
		// UCL(n = 3) = 11.25 + 3 * sigma / sqrt(3) = 13.879342, UCL(n = 4) = 13.527077
		ControlChart unequal = new ControlChart(rows(new Object[] {10.0, 11.0, 12.0},
				new Object[] {9.0, 13.0, 11.0, 12.0}, new Object[] {11.0, 12.0}), ControlChartType.X);
		assertEquals(13.879342, value(unequal.getUclLine(), 0), 1e-5);
		assertEquals(13.527077, value(unequal.getUclLine(), 1), 1e-5);

		// np, n = 50, defectives 2, 4, 3, 5, 1: p = 15 / 250 = 0.06, center n * p = 3,
		// 3 * sqrt(50 * 0.06 * 0.94) = 5.03786: UCL 8.03786, LCL 3 - 5.04 < 0 so 0
		ControlChart np = new ControlChart(rows(new Object[] {2.0}, new Object[] {4.0}, new Object[] {3.0},
				new Object[] {5.0}, new Object[] {1.0}), ControlChartType.NP, 50);
		assertEquals(3.0, value(np.getCenterLine(), 0), 1e-9);
		assertEquals(8.03786, value(np.getUclLine(), 0), 1e-4);
		// The negative lower limit is clamped to exactly 0.
		assertEquals(0.0, value(np.getLclLine(), 0), 0);

		// p, (n, d) = (100, 4), (80, 6), (120, 5), (100, 5): p = 20 / 400 = 0.05,
		// UCL(n = 100) = 0.05 + 3 * sqrt(0.05 * 0.95 / 100) = 0.115384, UCL(n = 80) = 0.123101, LCL = 0
		ControlChart p = new ControlChart(rows(new Object[] {100.0, 4.0}, new Object[] {80.0, 6.0},
				new Object[] {120.0, 5.0}, new Object[] {100.0, 5.0}), ControlChartType.P);
		// Row 2: 6 / 80 = 0.075.
		assertEquals(0.075, value(p.getMeasurementsLine(), 1), 1e-9);
		assertEquals(0.05, value(p.getCenterLine(), 0), 1e-9);
		assertEquals(0.115384, value(p.getUclLine(), 0), 1e-5);
		assertEquals(0.123101, value(p.getUclLine(), 1), 1e-5);
		// 0.05 - 3 * sqrt(0.05 * 0.95 / 80) is about -0.023, so 0.
		assertEquals(0.0, value(p.getLclLine(), 1), 0);
	}

	@Test
	public void sigmaChartOfUnequalSamplesPoolsTheirDeviations() throws Exception {
		// s = 1, 1.707825, 0.707107 for n = 3, 4, 2; sigma = (g(3) s1 + g(4) s2 + g(2) s3) / (h(3) + h(4) + h(2))
		// = (4.13 + 6.094 * 1.707825 + 2.196 * 0.707107) / (3.66 + 5.615 + 1.752) = 1.459172,
		// center c4(3) * sigma = 1.293158, UCL = center + 3 * center / c4(3) * sqrt(1 - c4(3)^2) = 3.321048
		ControlChart sigma = new ControlChart(rows(new Object[] {10.0, 11.0, 12.0},
				new Object[] {9.0, 13.0, 11.0, 12.0}, new Object[] {11.0, 12.0}), ControlChartType.Sigma);
		assertEquals(1.293158, value(sigma.getCenterLine(), 0), 1e-5);
		assertEquals(3.321048, value(sigma.getUclLine(), 0), 1e-5);
	}

	@Test
	public void scatterPairsXAndYOfTheSameRowOnly() throws Exception {
		// the second row has no weight: the pairs are (1, 2), (3, 6), (4, 8), (5, 10), on y = 2x
		ChartDataModel pairs = new ChartDataModel();
		pairs.add(new Object[] {"Weight", Arrays.asList(1.0, null, 3.0, 4.0, 5.0)});
		pairs.add(new Object[] {"Height", Arrays.asList(2.0, 4.0, 6.0, 8.0, 10.0)});
		ScatterValuesCalculator calculator = new ScatterValuesCalculator();
		// r is exactly 1 only if the Height 4.0 is dropped along with the missing weight;
		// otherwise the pairs would shift.
		assertEquals(1.0, calculator.getR(pairs), 1e-9);
		assertEquals("y = 2x + 0", calculator.getTrendEquation(pairs));
	}

	@Test
	public void pointsBeyondAControlLimitAreMarked() throws Exception {
		// c-chart: average 34 / 8 = 4.25, UCL = 4.25 + 3 * sqrt(4.25) = 10.43; the count 15 of S7 is beyond it
		ChartDataModel counts = rows(new Object[] {2.0}, new Object[] {3.0}, new Object[] {2.0}, new Object[] {4.0},
				new Object[] {3.0}, new Object[] {2.0}, new Object[] {15.0}, new Object[] {3.0});
		ControlChart chart = new ControlChart(counts, ControlChartType.C);
		Bitmap marked = Rendering.draw(Rendering.show(chart, 400, 300), "spc-exceed");
		// on the line from S6 to S7, above the UCL, and on the line from S1 to S2, within the limits
		Point2D beyond = point(chart, "S6", "S7", 0.85, 2.0, 15.0);
		Point2D within = point(chart, "S1", "S2", 0.5, 2.0, 3.0);
		// A radius of 2 checks a 5 x 5 window.
		assertTrue("marked beyond the UCL", reddish(marked, beyond, 2) > 0);
		assertEquals("unmarked within the limits", 0, reddish(marked, within, 2));

		chart.setShowCLExceedLines(false);
		// Shown and drawn again, so the switched-off mark is checked at the same point.
		Bitmap unmarked = Rendering.draw(Rendering.show(chart, 400, 300), "spc-exceed-off");
		assertEquals("no mark without the exceed lines", 0, reddish(unmarked, beyond, 2));
	}

	private static Point2D point(ControlChart chart, String from, String to, double t, double v0, double v1) {
		AxisMapper x = chart.getMeasurementsLine().getXMapper(), y = chart.getMeasurementsLine().getYMapper();
		double mx = x.map(from) + t * (x.map(to) - x.map(from));
		return (Point2D) chart.getProjector().project(new Point2D(mx, y.map(v0 + t * (v1 - v0))), new Point2D());
	}

	@Test
	public void badDataTakesTheDataFormatExceptionPath() throws Exception {
		ChartDataModel counts = rows(new Object[] {2.0}, new Object[] {4.0});
		try {
			// This np-chart is given no sample size.
			new ControlChart(counts, ControlChartType.NP);
			fail("np-chart without a sample size");
		} catch (DataFormatException e) {
			// the message shown instead of the chart, as the text of an empty pie
			ControlChart chart = new ControlChart(counts, ControlChartType.C);
			chart.setNoData(e);
			Bitmap bitmap = Rendering.draw(Rendering.show(chart, 400, 300), "spc-nodata");
			// The band x 100 to 300, y 130 to 170 is the middle of the 400 x 300 chart, where the
			// message is looked for.
			assertTrue("message", Rendering.count(bitmap, 100, 130, 200, 40, 0xFF000000) > 20);
		}

		// more defectives than units: the p-chart calculator rejects it
		try {
			// The second row, 1 of 10, is valid; the first claims 12 defectives of 10.
			new PValuesCalculator().getUCL(rows(new Object[] {10.0, 12.0}, new Object[] {10.0, 1.0}));
			fail("p-chart with 12 defectives out of 10");
		} catch (DataFormatException expected) {
		}
		// a negative count: the chart catches the calculator's exception and shows no lines
		ControlChart c = new ControlChart(rows(new Object[] {2.0}, new Object[] {-1.0}), ControlChartType.C);
		assertNull(c.getMeasurementsLine());
		assertNull(c.getUclLine());
	}
}
