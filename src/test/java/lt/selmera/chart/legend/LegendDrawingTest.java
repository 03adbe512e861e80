/*
 * Puts a Legend or a ColorScaleLegend to the right of a chart in a DecoratedView, renders it, and
 * reads the legend's bounds after drawing. The first case counts pixels only inside those bounds,
 * so the series' own bars and line on the chart are not counted. The second case checks that a
 * colour scale legend with nothing to show is laid out with zero width.
 */
package lt.selmera.chart.legend;

import static lt.selmera.chart.Rendering.count;
import static lt.selmera.chart.Rendering.countDark;
import static lt.selmera.chart.Rendering.seenForeground;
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
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A legend beside a chart lists its series with their symbols and names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegendDrawingTest {

	@Test
	public void legendShowsTheSymbolsOfTheSeriesThatAskForIt() throws Exception {
		Object[] keys = {"A", "B"};
		LabelAxisMapper x = new LabelAxisMapper(keys);
		MathAxisMapper y = new MathAxisMapper(0, 4);
		ChartDataModel data = new ChartDataModel(new Object[][] {keys, {1.0, 2.0}});
		BarSeries shown = new BarSeries(data, x, y);
		shown.setName("Shown bars");
		shown.getStyle().setBackground(Color.red);
		BarSeries hidden = new BarSeries(data, x, y);
		hidden.setName("Hidden bars");
		hidden.getStyle().setBackground(Color.green);
		// Its bars are still drawn on the chart in green, so the zero green count below only holds
		// within the legend's bounds.
		hidden.showLegend(false);
		LineSeries line = new LineSeries(data, x, y);
		line.setName("Line");
		line.getStyle().setForeground(Color.magenta);

		Chart2D chart = new Chart2D();
		chart.setObjects(new ChartObject[] {shown, hidden, line});
		// The legend is built from the chart whose series it lists.
		Legend legend = new Legend(chart);
		DecoratedView root = new DecoratedView(chart);
		root.setRightView(legend);
		Bitmap b = Rendering.draw(Rendering.show(root, 480, 240), "legend");

		Rectangle2D area = legend.getBounds();
		// The legend's left edge lies right of the chart's right edge, allowing one pixel of
		// rounding.
		assertTrue(area.x > chart.getBounds().x + chart.getBounds().width - 1);
		assertTrue("bar symbol", count(b, area.x, area.y, area.width, area.height, Color.red.getValue()) > 20);
		// The line symbol is thin, so only a few pixels of its colour are required, against 20 for
		// the filled bar symbol.
		assertTrue("line symbol", count(b, area.x, area.y, area.width, area.height, seenForeground(line.getStyle())) > 3);
		assertEquals("hidden series", 0, count(b, area.x, area.y, area.width, area.height, Color.green.getValue()));
		// Dark pixels inside the legend stand for the names' text.
		assertTrue("names", countDark(b, area.x, area.y, area.width, area.height) > 30);
	}

	@Test
	public void colourScaleLegendWithoutEntriesTakesNoRoom() throws Exception {
		// The chart holds no objects and the ColorScaleLegend is created without any reference to
		// it; after drawing, the legend's width must be exactly 0.
		Chart2D chart = new Chart2D();
		ColorScaleLegend legend = new ColorScaleLegend();
		DecoratedView root = new DecoratedView(chart);
		root.setRightView(legend);
		Rendering.draw(Rendering.show(root, 300, 200), "emptyColorScaleLegend");
		assertEquals(0, legend.getBounds().width, 0);
	}
}
