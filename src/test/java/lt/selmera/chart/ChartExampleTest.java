package lt.selmera.chart;

import static lt.selmera.chart.Rendering.assertColorAround;
import static lt.selmera.chart.Rendering.count;
import static lt.selmera.chart.Rendering.countDark;
import static lt.selmera.chart.Rendering.overWhite;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.legend.Legend;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The library's example (README): a bar and a line series over two axes and a
 * grid, with a legend beside the chart, shown in an AndroidChart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartExampleTest {

	@Test
	public void exampleDrawsBarsLineAxesAndLegend() throws Exception {
		Context context = RuntimeEnvironment.getApplication();

		// the README's lines
		Object[] months = {"Jan", "Feb", "Mar", "Apr"};
		ChartDataModel sales = new ChartDataModel(new Object[][] {months, {3.0, 5.0, 2.0, 4.0}});
		ChartDataModel target = new ChartDataModel(new Object[][] {months, {4.0, 5.5, 3.0, 5.0}});
		LabelAxisMapper x = new LabelAxisMapper(months);
		MathAxisMapper y = new MathAxisMapper(0, 6);
		Axis2DX xAxis = new Axis2DX(x);
		Axis2DY yAxis = new Axis2DY(y);
		BarSeries bars = new BarSeries(sales, x, y);
		bars.setName("Sales");
		LineSeries line = new LineSeries(target, x, y);
		line.setName("Target");
		Chart2D chart = new Chart2D();
		chart.addXAxis(xAxis, Alignment.BOTTOM);
		chart.addYAxis(yAxis, Alignment.LEFT);
		chart.setObjects(new ChartObject[] {new Grid(x, y), xAxis, yAxis, bars, line});
		DecoratedView root = new DecoratedView(chart);
		root.setRightView(new Legend(chart));
		AndroidChart view = new AndroidChart(root, context);

		// Measuring exactly and then laying out fixes the size at 640×400. Rendering.draw sizes
		// its bitmap from getWidth and getHeight.
		view.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		view.layout(0, 0, 640, 400);
		Bitmap bitmap = Rendering.draw(view, "example");

		// Pixel checks are placed relative to the plot area the projector used, not to the whole
		// view.
		Rectangle2D plot = chart.getProjector().getProjectionAreaReference();
		int barColor = bars.getStyle().getBackground().getValue();
		// the line is drawn translucent: its colour is seen over the white background
		int lineColor = overWhite(line.getStyle().getForeground().getValue(),
				((AlphaComposite) line.getStyle().getComposite()).getAlpha());

		// the bars' colour in the middle of each bar but the last (the trial mark may cover it)
		double[] barValues = {3.0, 5.0, 2.0};
		for (int i = 0; i < barValues.length; i++) {
			// Sampling at half the bar's value stays well inside the bar. For example, Jan is 3.0,
			// so the check is at 1.5, within a bar that runs from 0 to 3.
			assertColorAround("bar " + months[i], bitmap, screen(chart, x.map(months[i]), y.map(barValues[i] / 2)), 1,
					barColor);
		}
		// the line's pixels where the data puts them: at each point and half way between Jan and Feb
		double[] lineValues = {4.0, 5.5, 3.0, 5.0};
		for (int i = 0; i < lineValues.length; i++) {
			assertColorAround("line at " + months[i], bitmap, screen(chart, x.map(months[i]), y.map(lineValues[i])), 2,
					lineColor);
		}
		// Half way between Jan (4.0) and Feb (5.5) a straight line is at 4.75.
		assertColorAround("line between Jan and Feb", bitmap,
				screen(chart, (x.map("Jan") + x.map("Feb")) / 2, y.map(4.75)), 2, lineColor);

		// the axes: a dark line along the bottom and the left of the plot area, labels beside them
		assertTrue("x axis", countDark(bitmap, plot.x + 5, plot.y + plot.height - 2, plot.width / 2, 5) > plot.width / 4);
		assertTrue("y axis", countDark(bitmap, plot.x - 3, plot.y + 5, 5, plot.height / 2) > plot.height / 4);
		// Labels are looked for in a 30 px band starting 4 px below the plot. The y labels are
		// looked for in a 36 px band ending 4 px left of the plot.
		assertTrue("x labels", countDark(bitmap, plot.x, plot.y + plot.height + 4, plot.width / 2, 30) > 10);
		assertTrue("y labels", countDark(bitmap, plot.x - 40, plot.y, 36, plot.height) > 10);

		// the legend beside the chart shows the bars' colour
		assertTrue("legend", count(bitmap, plot.x + plot.width + 1, 0, 640, 400, barColor) > 10);
	}

	/**
	 * Maps a chart-space point to bitmap pixels, filling the new point that is passed in.
	 */
	private static Point2D screen(Chart2D chart, double x, double y) {
		return (Point2D) chart.getProjector().project(new Point2D(x, y), new Point2D());
	}
}
