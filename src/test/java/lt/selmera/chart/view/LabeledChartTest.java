/*
 * Lays out a LabeledChart that wraps a three-bar chart with the title "Sales" at 320 by 240 and
 * renders it to a bitmap. It then checks the title band and the chart area from their bounds, and
 * the bar and title text from pixels.
 */
package lt.selmera.chart.view;

import static lt.selmera.chart.Rendering.assertColorAround;
import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.countDark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A chart with its title: the LabeledChart draws the title above the chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabeledChartTest {

	@Test
	public void titleIsDrawnAboveTheChart() throws Exception {
		Object[] keys = {"A", "B", "C"};
		LabelAxisMapper x = new LabelAxisMapper(keys);
		MathAxisMapper y = new MathAxisMapper(0, 5);
		// The first row of the model holds the keys and the second holds the values. The 0 to 5
		// axis range fits the tallest bar, whose value is 4.
		BarSeries bars = new BarSeries(new ChartDataModel(new Object[][] {keys, {2.0, 4.0, 3.0}}), x, y);
		bars.getStyle().setBackground(Color.blue);
		Chart2D chart = new Chart2D();
		chart.setObjects(new ChartObject[] {bars});
		LabeledChart<LabeledChartPaintTags> labeled = new LabeledChart<LabeledChartPaintTags>(chart, "Sales");

		// The title and chart bounds read below come from the layout done by this call.
		Bitmap b = Rendering.draw(Rendering.show(labeled, 320, 240), "labeled-chart");

		// the title has the top band, the chart the rest below it
		Rectangle2D title = labeled.getTitleView().getBounds();
		Rectangle2D plot = chart.getBounds();
		// The title must be more than 10 pixels tall, and its bottom may reach 1 pixel past the
		// chart's top to allow for rounding.
		assertTrue("title above the chart", title.height > 10 && title.y + title.height <= plot.y + 1);
		assertTrue("chart below the title", plot.y + plot.height > 200);
		// Bar B has value 4, so y 2 is halfway up it and inside the bar.
		assertColorAround("bar", b, at(chart, x.map("B"), y.map(2)), 0, Color.blue.getValue());

		// the title's text: dark pixels in the middle of its band, none towards the band's ends
		double top = title.y + 2, height = plot.y - top - 1;
		// The strip from 110 to 210 straddles the centre at 160. The strips at 8 to 88 and 232 to
		// 312 lie toward the edges.
		assertTrue("title text", countDark(b, 110, top, 100, height) > 30);
		assertEquals("left of the title", 0, countDark(b, 8, top, 80, height));
		assertEquals("right of the title", 0, countDark(b, 232, top, 80, height));
	}
}
