package lt.selmera.chart.chart2D.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The default projector of Chart2D: chart space (y up) onto the view area (y down) and back.
 */
public class SimpleProjector2DTest {

	private static final double EPS = 1e-9;

	@Test
	public void projectsOntoTheViewAreaAndBack() {
		SimpleProjector2D projector = new SimpleProjector2D();
		// The view area is x 10 to 210 and y 20 to 120.
		projector.setProjectionArea(new Rectangle2D(10, 20, 200, 100));

		// the corners of chart space go to the corners of the area, y turned over
		assertPoint(10, 120, (Point2D) projector.project(new Point2D(0, 0)));
		assertPoint(210, 20, (Point2D) projector.project(new Point2D(1, 1)));
		// x = 10 + 0.25·200 = 60, and y = 120 − 0.25·100 = 95.
		assertPoint(60, 95, (Point2D) projector.project(new Point2D(0.25, 0.25)));
		assertPoint(0.25, 0.25, projector.projectBack(new Point2D(60, 95)));

		// a viewable area (a zoom) is stretched over the whole view area
		projector.setViewableArea(new Rectangle2D(0.5, 0.5, 0.25, 0.5));
		assertPoint(10, 120, (Point2D) projector.project(new Point2D(0.5, 0.5)));
		assertPoint(210, 20, (Point2D) projector.project(new Point2D(0.75, 1)));
		Point2D chartPoint = new Point2D(0.6, 0.7);
		Point2D screen = (Point2D) projector.project(chartPoint, new Point2D());
		// x: (0.6 − 0.5)/0.25 = 0.4, giving 10 + 80 = 90. y: (0.7 − 0.5)/0.5 = 0.4, giving 120 −
		// 40 = 80.
		assertPoint(90, 80, screen);
		assertPoint(0.6, 0.7, projector.projectBack(screen, new Point2D()));
	}

	@Test
	public void aCloneChangesItsOwnAreaOnly() {
		// the axes narrow the area of a clone in place (Axis2D.getProjector)
		SimpleProjector2D projector = new SimpleProjector2D();
		projector.setProjectionArea(new Rectangle2D(0, 0, 100, 100));
		SimpleProjector2D clone = (SimpleProjector2D) projector.clone();
		// The clone holds its own rectangle, so editing it through the reference leaves the
		// original's height at 100.
		clone.getProjectionAreaReference().height = 50;

		assertEquals(100, projector.getProjectionAreaReference().height, EPS);
		assertPoint(0, 100, (Point2D) projector.project(new Point2D(0, 0)));
		// With height 50, the clone's chart origin lands at y 50.
		assertPoint(0, 50, (Point2D) clone.project(new Point2D(0, 0)));
	}

	private static void assertPoint(double x, double y, Point2D p) {
		assertEquals("x", x, p.x, EPS);
		assertEquals("y", y, p.y, EPS);
	}
}
