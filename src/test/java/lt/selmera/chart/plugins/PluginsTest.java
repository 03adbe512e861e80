/*
 * Drives chart plugins through a shown AndroidChart and checks what they change. A BoxZoomer is
 * fed touch events and must narrow the axis view ranges, until it is removed. A ToolTipManager is
 * fed a mouse move and must change the drawn pixels. SimpleHotSpotMap is queried directly.
 * MarkerPainter is judged by how much dark label ink appears with and without it. The shared
 * mappers are rebuilt for each test, because the zoom test changes their view ranges.
 */
package lt.selmera.chart.plugins;

import static lt.selmera.chart.Rendering.at;
import static lt.selmera.chart.Rendering.countDark;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.SimpleChartEntity;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.marker.LabelLayouts;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.marker.SimpleLabelLayouter;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Plugins working from the events of an AndroidChart: zooming with a touch
 * drag, a tool tip over a bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsTest {

	/**
	 * Three labels, so bar B sits in the middle of the axis.
	 */
	private final LabelAxisMapper x = new LabelAxisMapper(new Object[] {"A", "B", "C"});
	/**
	 * Covers the bar values 4, 8 and 6 with room above them.
	 */
	private final MathAxisMapper y = new MathAxisMapper(0, 10);

	/** Three bars, each with a hint. */
	private Chart2D chart() {
		// Named columns add a HINT column next to KEY and VALUE; the tool tip test relies on it.
		ChartDataModel data = new ChartDataModel(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE,
				DataColumnType.HINT}, new Object[][] {{"A", 4.0, "A is 4"}, {"B", 8.0, "B is 8"}, {"C", 6.0, "C is 6"}});
		Chart2D chart = new Chart2D();
		// An empty MetaDataModel leaves every bar with its default style.
		chart.setObjects(new ChartObject[] {new BarSeries(data, new MetaDataModel(), x, y)});
		return chart;
	}

	private static void touch(AndroidChart view, int action, Point2D p) {
		// The down time and the event time are the same. The event is recycled after dispatch, so
		// it must not be touched again.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (float) p.x, (float) p.y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void assertRange(String what, double min, double max, AxisMapperRange range) {
		// Checks both range ends to within 0.01 of the expected value.
		assertEquals(what + " min", min, range.getMinimum().doubleValue(), 0.01);
		assertEquals(what + " max", max, range.getMaximum().doubleValue(), 0.01);
	}

	@Test
	public void boxZoomerZoomsIntoTheBoxDraggedByTouch() throws Exception {
		Chart2D chart = chart();
		// a touch presses only the first button
		chart.getStyle().setFlag(".", "zoomModifiers", 1024);
		BoxZoomer zoomer = new BoxZoomer(x, y);
		chart.addPlugin(zoomer);
		// Adding the plugin is not enough; it only becomes active once the chart is shown.
		assertFalse(zoomer.isActivated());
		AndroidChart view = Rendering.show(chart, 400, 300);
		assertTrue(zoomer.isActivated());
		Rendering.draw(view, "zoom-before");

		// A drag from (0.2, 0.7) to (0.6, 0.3) must produce the x range 0.2..0.6 and the y range
		// 0.3..0.7. The y corners are given top-down, but the range comes out ascending.
		touch(view, MotionEvent.ACTION_DOWN, at(chart, 0.2, 0.7));
		touch(view, MotionEvent.ACTION_MOVE, at(chart, 0.4, 0.5));
		touch(view, MotionEvent.ACTION_MOVE, at(chart, 0.6, 0.3));
		touch(view, MotionEvent.ACTION_UP, at(chart, 0.6, 0.3));

		assertRange("x", 0.2, 0.6, x.getViewRange());
		assertRange("y", 0.3, 0.7, y.getViewRange());
		Rendering.draw(view, "zoom-after");

		// once uninstalled, the zoomer no longer hears the touches
		chart.removePlugin(zoomer);
		assertFalse(zoomer.isActivated());
		touch(view, MotionEvent.ACTION_DOWN, at(chart, 0.1, 0.9));
		touch(view, MotionEvent.ACTION_MOVE, at(chart, 0.9, 0.1));
		touch(view, MotionEvent.ACTION_UP, at(chart, 0.9, 0.1));
		// The range is still the one from the first drag.
		assertRange("x after uninstall", 0.2, 0.6, x.getViewRange());
	}

	@Test
	public void toolTipShowsTheHintOfTheBarUnderTheMouse() throws Exception {
		Chart2D chart = chart();
		ToolTipManager tips = new ToolTipManager();
		// A short delay lets the popup appear within the polling loop below.
		tips.setToolTipPopupDelay(10);
		chart.addPlugin(tips);
		AndroidChart view = Rendering.show(chart, 400, 300);
		// The map is set after show, before the mouse moves over bar B.
		view.setHotSpotMap(new SimpleHotSpotMap());
		Bitmap before = Rendering.draw(view, "tooltip-before");

		// The value 4 lies inside bar B, whose height is 8.
		Point2D bar = at(chart, x.map("B"), y.map(4.0));
		view.getComponent().dispatchEvent(new MouseEvent(view.getComponent(), MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, (int) bar.x, (int) bar.y, 0, false));

		int changed = 0;
		// Redraws up to 40 times at 50 ms intervals, about 2 seconds, and stops once at least 100
		// pixels differ from the first drawing. The count is reset on each pass.
		for (int attempt = 0; attempt < 40 && changed < 100; attempt++) {
			Thread.sleep(50);
			Bitmap after = Rendering.draw(view, "tooltip");
			changed = 0;
			for (int i = 0; i < before.getWidth(); i++) {
				for (int j = 0; j < before.getHeight(); j++) {
					if (before.getPixel(i, j) != after.getPixel(i, j)) {
						changed++;
					}
				}
			}
		}
		assertTrue("the tool tip is drawn (" + changed + " pixels changed)", changed >= 100);
	}

	@Test
	public void hotSpotsInsideARectangleAreFoundAndARectangleHotSpotIsItsShape() {
		SimpleHotSpotMap map = new SimpleHotSpotMap();
		ChartEntity dot = new SimpleChartEntity("dot");
		ChartEntity label = new SimpleChartEntity("label");
		// The ellipse lies within the 40 by 40 query rectangle; the label's rectangle at (50, 50)
		// lies outside it.
		map.mapEntity(dot, new Ellipse2D(10, 10, 5, 5));
		Rectangle2D labelBounds = new Rectangle2D(50, 50, 20, 10);
		map.mapEntity(label, labelBounds);
		assertArrayEquals(new Object[] {dot}, map.findEntitiesInside(new Rectangle2D(0, 0, 40, 40)));
		// A rectangle entity's shape compares equal to the bounds it was mapped with.
		assertEquals(labelBounds, map.getEntityShape(label));
	}

	/** Two line series with the same labelled points; their labels overlap unless a MarkerPainter lays them out. */
	private int labelInk(boolean painted) throws Exception {
		// The LABEL column gives each point the text its LabeledMarker draws.
		ChartDataModel data = new ChartDataModel(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE,
				DataColumnType.LABEL}, new Object[][] {{"A", 4.0, "four"}, {"B", 8.0, "eight"}, {"C", 6.0, "six"}});
		Chart2D chart = new Chart2D();
		LineSeries first = new LineSeries(data, x, y);
		first.addMarker(new LabeledMarker(new MetaDataModel()));
		LineSeries second = new LineSeries(data, x, y);
		// Both series share the data, so their labels start at the same places.
		second.addMarker(new LabeledMarker(new MetaDataModel()));
		chart.setObjects(new ChartObject[] {first, second});
		if (painted) {
			SimpleLabelLayouter layouter = new SimpleLabelLayouter();
			// The painter lays out the labels of the series added to its list below.
			layouter.setLayoutType(LabelLayouts.AUTOMATIC);
			MarkerPainter painter = new MarkerPainter(layouter);
			painter.getMarkerDecorableSeriesList().add(first);
			painter.getMarkerDecorableSeriesList().add(second);
			chart.addPlugin(painter);
		}
		Bitmap b = Rendering.draw(Rendering.show(chart, 400, 300), painted ? "labels-painted" : "labels");
		// The amount of dark ink stands for how much label text stays visible.
		return countDark(b, 0, 0, b.getWidth(), b.getHeight());
	}

	@Test
	public void markerPainterLaysOutTheLabelsOfItsSeries() throws Exception {
		int overlapping = labelInk(false);
		int laidOut = labelInk(true);
		assertTrue(overlapping > 20);
		// The laid-out ink must be more than one and a half times the overlapping ink; with
		// integer division, 40 overlapping pixels require more than 60.
		assertTrue(overlapping + " dark pixels, then " + laidOut, laidOut > overlapping * 3 / 2);
	}
}
