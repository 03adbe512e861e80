/*
 * Draws LineSeries in line, area, scatter and spline form, as a radar on a polar projector and as
 * a percentage line, each into a bitmap through Robolectric's native graphics. Each test then
 * checks pixels at the points where the data should land. A data point's pixel comes from its key
 * and value mapped through the axis mappers and then passed to Rendering.at. The mapper fields are
 * rebuilt for each test, because JUnit creates a new instance for every test method.
 */
package lt.selmera.chart.chart2D.series;

import static lt.selmera.chart.Rendering.assertColorAround;
import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.around;
import static lt.selmera.chart.Rendering.seenBackground;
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
import lt.selmera.chart.chart2D.engine.PolarProjector;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.math.geom.Point2D;

/**
 * Line, area, scatter, spline and radar series drawn through an AndroidChart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineSeriesDrawingTest {

	/**
	 * Must match the value column of data() point by point, because the assertions index it by
	 * point position.
	 */
	private static final double[] VALUES = {1, 4, 2, 3};

	/**
	 * The key range runs half a unit past the keys 0..3, so the points keep a margin from the
	 * edges: key 0 maps to 0.5 / 4 = 0.125 and key 3 to 0.875.
	 */
	private final MathAxisMapper x = new MathAxisMapper(-0.5, 3.5);
	/**
	 * With 0..5 the highest value, 4, maps to 0.8 and stays below the top of the plot.
	 */
	private final MathAxisMapper y = new MathAxisMapper(0, 5);

	/**
	 * The first column holds the keys and the second the values. Each call builds a new model, so
	 * the series never share one.
	 */
	private static ChartDataModel data() {
		return new ChartDataModel(new Object[][] {{0.0, 1.0, 2.0, 3.0}, {1.0, 4.0, 2.0, 3.0}});
	}

	/**
	 * Replaces the chart's objects with the given ones, then shows the chart at 320 by 240 and
	 * draws it under the given name.
	 */
	private static Bitmap draw(Chart2D chart, String name, ChartObject... objects) throws Exception {
		chart.setObjects(objects);
		return Rendering.draw(Rendering.show(chart, 320, 240), name);
	}

	@Test
	public void lineAreaScatterAndSplineGoThroughTheirPoints() throws Exception {
		LineSeries line = new LineSeries(data(), x, y);
		LineSeries area = new LineSeries(data(), x, y);
		area.getStyle().setBackground(Color.orange);
		LineSeries scatter = new LineSeries(data(), x, y);
		scatter.setStrategy(LineStrategies.SCATTER_STRATEGY);
		LineSeries spline = new LineSeries(data(), x, y);
		spline.setStrategy(LineStrategies.SPLINE_STRATEGY);

		for (LineSeries series : new LineSeries[] {line, area, scatter, spline}) {
			Chart2D chart = new Chart2D();
			// The area series uses the same strategy class as the plain line, so it gets a suffix
			// to tell the two apart.
			String name = series.getStrategy().getClass().getSimpleName() + (series == area ? "-area" : "");
			Bitmap b = draw(chart, name, series);
			int color = seenForeground(series.getStyle());
			for (int i = 0; i < VALUES.length; i++) {
				// Each data point must show the series' foreground colour within 2 pixels of its
				// mapped position.
				assertColorAround(name + " point " + i, b, at(chart, x.map(i), y.map(VALUES[i])), 2, color);
			}
			// half way between the first two points: on a straight line, off a curve, nothing for scatter
			Point2D middle = at(chart, x.map(0.5), y.map(2.5));
			int onMiddle = around(b, middle, 1, color);
			if (series == scatter) {
				// Scatter draws only the points, so a wider radius of 6 must still hold no line
				// colour.
				assertEquals(name, 0, around(b, middle, 6, color));
			} else if (series == spline) {
				// The spline bends away from the straight midpoint, but it must pass within 30
				// pixels of it.
				assertEquals(name, 0, onMiddle);
				assertTrue(name, around(b, middle, 30, color) > 0);
			} else {
				assertTrue(name, onMiddle > 0);
			}
			// only the area is filled down to the base line
			int fill = seenBackground(area.getStyle());
			// Point (1, 2) lies between the base line and the value 4 at key 1. The area's
			// background colour must cover more than 20 pixels there for the area series only.
			assertEquals(name, series == area, around(b, at(chart, x.map(1), y.map(2)), 2, fill) > 20);
		}
	}

	@Test
	public void radarJoinsTheValuesOnItsAxes() throws Exception {
		// One radar axis per value, each scaled 0..5.
		RadarMapper radar = new RadarMapper(new MathAxisMapper(0, 5));
		radar.setAxisCount(VALUES.length);
		// A single column of values with no keys; the radar mapper serves as both mappers.
		LineSeries series = new LineSeries(new ChartDataModel(new Object[][] {{1.0, 4.0, 2.0, 3.0}}), radar, radar);
		// The strategy is passed through the style object "strategy", not through setStrategy.
		series.getStyle().setObject("strategy", new RadarStrategy<Projector2D>());
		Chart2D chart = new Chart2D(new PolarProjector());
		Bitmap b = draw(chart, "radar", series);

		int color = seenForeground(series.getStyle());
		for (int i = 0; i < VALUES.length; i++) {
			// Each vertex comes from the value mapped onto its axis and then projected by the
			// chart's polar projector.
			Point2D vertex = (Point2D) chart.getProjector().project(radar.mapAxis(i, VALUES[i]), new Point2D());
			assertColorAround("radar vertex " + i, b, vertex, 2, color);
		}
		// the centre of the radar is inside the polygon, not on its outline
		assertEquals(0, around(b, (Point2D) chart.getProjector().project(radar.mapAxis(0, 0.0), new Point2D()), 3, color));
	}

	@Test
	public void percentageLineOfAPlainModelShowsTheShareOfTheTotal() throws Exception {
		// Shares lie between 0 and 1.
		MathAxisMapper share = new MathAxisMapper(0, 1);
		LineSeries series = new LineSeries(data(), x, share);
		series.setStrategy(LineStrategies.PERCENTAGE_AREA_LINE_STRATEGY);
		Chart2D chart = new Chart2D();
		Bitmap b = draw(chart, "percentage-line", series);
		for (int i = 0; i < VALUES.length; i++) {
			// The values sum to 1 + 4 + 2 + 3 = 10, so each point sits at its value divided by 10;
			// for example, 4 is drawn at 0.4.
			assertColorAround("point " + i, b, at(chart, x.map(i), share.map(VALUES[i] / 10)), 2,
					seenForeground(series.getStyle()));
		}
	}
}
