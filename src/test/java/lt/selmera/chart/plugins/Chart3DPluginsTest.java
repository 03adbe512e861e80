package lt.selmera.chart.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.Rendering;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.axis.Axis3DX;
import lt.selmera.chart.chart3D.axis.Axis3DY;
import lt.selmera.chart.chart3D.axis.Axis3DZ;
import lt.selmera.chart.chart3D.series.Bar3DSeries;
import lt.selmera.chart.chart3D.series.Line3DSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * The 3D plugins on an AndroidChart: one finger dragging turns the view
 * (ChartRotator), two fingers moving apart zoom it (ChartZoomer), and
 * Value3DPainter writes a point of a 3D line as its values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Chart3DPluginsTest {

	@Test
	public void rotatorTurnsTheViewWithTheDraggingFinger() throws Exception {
		Chart3D chart = barChart();
		AndroidChart view = Rendering.show(chart, 400, 400);
		chart.addPlugin(new ChartRotator());
		Bitmap before = Rendering.draw(view, "rotator-before");

		// 100 px to the right and 50 px down turn the view by 0.4 and raise it by 0.2 (radians)
		touch(view, MotionEvent.ACTION_DOWN, 200, 200);
		touch(view, MotionEvent.ACTION_MOVE, 300, 250);
		// Lifting the finger where it last moved adds no further turn.
		touch(view, MotionEvent.ACTION_UP, 300, 250);
		// The angles are asserted as absolute values, so the front view starts at 0 rotation and 0
		// elevation. 100 px give 0.4, which is 0.004 radian per pixel.
		assertEquals(0.4, chart.getProjector().getRotationAngle(), 1e-9);
		assertEquals(0.2, chart.getProjector().getElevationAngle(), 1e-9);

		// now a side of the bar is seen: red where the front view had nothing
		Bitmap after = Rendering.draw(view, "rotator-after");
		// x 0.25 lies left of the bar's centre at 0.5, where the single label maps. y 0.375 is
		// half of the bar's top at 3/4. The two points differ only in depth.
		Point2D back = at(chart, 0.25, 0.375, 0.3), front = at(chart, 0.25, 0.375, 0.7);
		// The point drawn further left lies on the side face that the turn brings into view.
		Point2D side = back.x < front.x ? back : front;
		assertTrue(isRed(after.getPixel((int) side.x, (int) side.y)));
		assertFalse(isRed(before.getPixel((int) side.x, (int) side.y)));
	}

	@Test
	public void zoomerScalesTheViewWithTwoFingersMovingApart() throws Exception {
		Chart3D chart = barChart();
		AndroidChart view = Rendering.show(chart, 400, 400);
		chart.addPlugin(new ChartZoomer());
		Bitmap before = Rendering.draw(view, "zoomer-before");
		// This is the top centre of the bar: the middle of the one label slot, at 3 of 4, at half
		// depth.
		Point2D barTop = at(chart, 0.5, 0.75, 0.5);

		// the fingers 100 px apart move to 200 px apart: the view grows by half
		touch(view, MotionEvent.ACTION_DOWN, 150, 200);
		// The second finger has pointer index 1, so the index is shifted into the action. Without
		// it, the event would name the first finger.
		touch2(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250);
		touch2(view, MotionEvent.ACTION_MOVE, 150, 350);
		touch2(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 350);
		// Per the expected value, the scale starts at 0.75, so half again gives 1.125.
		assertEquals(0.75 * 1.5, chart.getProjector().getViewScaleX(), 1e-9);

		// the bar is drawn higher: its top moved up from where it was
		Bitmap after = Rendering.draw(view, "zoomer-after");
		Point2D newTop = at(chart, 0.5, 0.75, 0.5);
		// The 20 px margin keeps a small shift from passing as a zoom.
		assertTrue(newTop.y < barTop.y - 20);
		// 3 px below the new top is inside the bar now. Before the zoom it was more than 20 px
		// above the old top, so it was not red.
		assertTrue(isRed(after.getPixel((int) newTop.x, (int) newTop.y + 3)));
		assertFalse(isRed(before.getPixel((int) newTop.x, (int) newTop.y + 3)));
	}

	@Test
	public void value3DPainterWritesThePointsValues() throws Exception {
		// The columns are x, y and z: two points, (0, 0, 0) and (2, 4, 2), at the far ends of the
		// three axes.
		ChartDataModel data = new ChartDataModel(new Object[][] {{0.0, 2.0}, {0.0, 4.0}, {0.0, 2.0}});
		MathAxisMapper x = new MathAxisMapper(0, 2), y = new MathAxisMapper(0, 4), z = new MathAxisMapper(0, 2);
		Line3DSeries line = new Line3DSeries(data, x, y, z);
		Chart3D chart = new Chart3D();
		chart.setObjects(new ChartObject[] {line, new Axis3DX(x), new Axis3DY(y), new Axis3DZ(z)});
		AndroidChart view = Rendering.show(chart, 400, 400);
		var painter = new Value3DPainter(line, new Axis3DX(x), new Axis3DY(y), new Axis3DZ(z)) {
			private static final long serialVersionUID = 1L;

			// Mapping back turns axis positions (0 to 1) into the axes' own values before
			// formatting.
			String text(Point3D p) {
				return assemblePointText(x.mapBack(p.x), y.mapBack(p.y), z.mapBack(p.z));
			}
		};
		chart.addPlugin(painter);
		Rendering.draw(view, "value3D");

		// the point of the line under a place of the xz plane, in the axes' values, to two digits
		painter.setLocale(Locale.US);
		// At position 0.25 the line is at 0.25 on every axis: x 0.25 * 2 = 0.5, y 0.25 * 4 = 1, z
		// 0.5. Trailing zeros are dropped, so "1", not "1.00".
		assertEquals("(0.5, 1, 0.5)", painter.text(line.getStrategy().getLinePoint(0.25, 0.25)));
		painter.setNumbersPrecision(0);
		// At the far end the values are 2, 4 and 2, written with no decimals.
		assertEquals("(2, 4, 2)", painter.text(line.getStrategy().getLinePoint(1, 1)));
	}

	/** A chart with one red bar of 3 on an axis up to 4, seen from the front. */
	private static Chart3D barChart() {
		ChartDataModel data = new ChartDataModel(new Object[][] {{"A"}, {3.0}});
		// With one label, the bar stands in the middle of the x axis; 3 on an axis up to 4 puts
		// its top at 0.75.
		Bar3DSeries bars = new Bar3DSeries(data, new LabelAxisMapper(new Object[] {"A"}), new MathAxisMapper(0, 4),
				new MathAxisMapper(0, 1));
		bars.style.setBackground(Color.red);
		Chart3D chart = new Chart3D();
		chart.setObjects(new ChartObject[] {bars});
		return chart;
	}

	/** Where the chart draws the chart point (x, y, z), all from 0 to 1. */
	private static Point2D at(Chart3D chart, double x, double y, double z) {
		Point3D p = (Point3D) chart.getProjector().project(new Point3D(x, y, z), new Point3D());
		// The projection is in the chart's own coordinates, so the chart's offset turns it into
		// view pixels.
		return new Point2D(p.x + chart.getX(), p.y + chart.getY());
	}

	private static boolean isRed(int pixel) {
		// Loose thresholds let shaded or blended red still count.
		return android.graphics.Color.red(pixel) > 120 && android.graphics.Color.green(pixel) < 80
				&& android.graphics.Color.blue(pixel) < 80;
	}

	/** One finger touching the view at (x, y). */
	private static void touch(AndroidChart view, int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		// The down and event times are the same instant; the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Two fingers touching the view: the first at (x1, 200), the second at (x2, 200). */
	private static void touch2(AndroidChart view, int action, float x1, float x2) {
		long now = android.os.SystemClock.uptimeMillis();
		PointerProperties[] properties = new PointerProperties[2];
		PointerCoords[] coords = new PointerCoords[2];
		float[] xs = {x1, x2};
		for (int i = 0; i < 2; i++) {
			properties[i] = new PointerProperties();
			// Pointer ids match the indexes 0 and 1 used in the pointer actions.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
		}
		// Two pointers; the rest is meta and button state 0, precision 1 in x and y, and device,
		// edge flags, source and flags 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
