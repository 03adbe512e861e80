/*
 * Checks Vector2D orientation and perpendiculars, then containment and intersection for
 * RoundRectangle2D, Rectangle3D and Ellipse2D, using points chosen on either side of edges and
 * curved corners.
 */
package lt.selmera.math.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void vectorSideTellsTheSideOfTheLineAndThePerpendicularIsAUnitNormal() {
		Point2D a = new Point2D(0, 0);
		Point2D b = new Point2D(10, 0);

		// Along a to b, the point with positive y is on the positive side and the point with
		// negative y is on the negative side.
		assertTrue(Vector2D.side(a, b, new Point2D(5, 3)) > 0);
		assertTrue(Vector2D.side(a, b, new Point2D(5, -3)) < 0);
		// A point on the line's extension beyond b gives exactly 0.
		assertEquals(0.0, Vector2D.side(a, b, new Point2D(20, 0)), 0.0);
		// reversing the line swaps the sides
		assertTrue(Vector2D.side(b, a, new Point2D(5, 3)) < 0);

		Point2D v = new Point2D(3, 4);
		// For (3, 4) the result must have length 1 and a zero dot product with v.
		Point2D p = Vector2D.getPerpendicular(v);
		assertEquals(1.0, Math.hypot(p.x, p.y), 1e-12);
		assertEquals(0.0, p.x * v.x + p.y * v.y, 1e-12);
		// the perpendicular points to the positive side
		assertTrue(Vector2D.side(new Point2D(0, 0), v, p) > 0);
	}

	@Test
	public void roundRectangleExcludesItsCornersButNotItsEdges() {
		// The corners are given in reverse order, yet the rectangle comes out with x 0 and width
		// 40.
		RoundRectangle2D r = new RoundRectangle2D(new Point2D(40, 20), new Point2D(0, 0), 10, 10);

		assertEquals(0.0, r.x, 0.0);
		assertEquals(40.0, r.width, 0.0);
		assertTrue(r.contains(new Point2D(20, 10)));
		assertTrue(r.contains(new Point2D(20, 0.5)));
		assertTrue(r.contains(new Point2D(0.5, 10)));
		// With corner arcs 10 wide, a corner circle has centre (5, 5) and radius 5. (0.5, 0.5) is
		// 6.36 from that centre, outside, while (2, 2) is 4.24 away, inside.
		assertFalse(r.contains(new Point2D(0.5, 0.5)));
		assertFalse(r.contains(new Point2D(39.5, 19.5)));
		assertTrue(r.contains(new Point2D(2, 2)));

		// This square reaches only (1, 1), which is 5.66 from (5, 5) and so in the cut corner. The
		// next square reaches (5, 5) and overlaps.
		assertFalse(r.intersects(new Rectangle2D(-5, -5, 6, 6)));
		assertTrue(r.intersects(new Rectangle2D(-5, -5, 10, 10)));
		assertFalse(r.intersects(new Rectangle2D(50, 0, 5, 5)));
		// A 10 by 10 square at the origin includes a cut corner, so it is not contained.
		assertFalse(r.contains(new Rectangle2D(0, 0, 10, 10)));
		assertTrue(r.contains(new Rectangle2D(5, 5, 30, 10)));
	}

	@Test
	public void rectangle3DIsABoxBetweenTwoCornersAndItsXYFootprint() {
		// The arguments are two opposite corners, (1, 2, 3) and (4, 6, 8). Width is 4 - 1 = 3 and
		// height is 6 - 2 = 4, and x = 5 lies past the box.
		Rectangle3D box = new Rectangle3D(1, 2, 3, 4, 6, 8);

		assertEquals(3.0, box.getWidth(), 0.0);
		assertEquals(4.0, box.getHeight(), 0.0);
		assertTrue(box.contains(new Point2D(2, 3)));
		assertFalse(box.contains(new Point2D(5, 3)));

		List<Point3D> corners = box.get3DPoints();
		assertEquals(8, corners.size());
		assertTrue(corners.contains(new Point3D(1, 2, 3)));
		assertTrue(corners.contains(new Point3D(4, 6, 8)));
		assertTrue(corners.contains(new Point3D(4, 2, 8)));
		double[] coords = box.get3DPointsArray();
		assertEquals(24, coords.length);
		// The array holds 8 corners as x, y, z triples, 24 numbers in all. Index 20 is the z of
		// the seventh corner, and that z is 8.
		assertEquals(8.0, coords[20], 0.0);
	}

	@Test
	public void ellipseContainsOnlyPointsInsideIt() {
		Ellipse2D e = new Ellipse2D(0, 0, 10, 10);

		assertTrue(e.contains(new Point2D(5, 5)));
		assertFalse(e.contains(new Point2D(20, 20)));
		assertFalse(e.contains(new Point2D(0.5, 0.5))); // inside the frame, outside the ellipse
	}
}
