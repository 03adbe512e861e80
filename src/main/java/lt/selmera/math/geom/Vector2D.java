package lt.selmera.math.geom;

/**
 * Static operations on 2D vectors held in <code>Point2D</code>s.
 */
public class Vector2D {

	private Vector2D() {
	}

	/**
	 * Tells on which side of the directed line from <code>a</code> to <code>b</code> the point
	 * <code>p</code> lies: the z component of the cross product (b - a) x (p - a). It is positive on
	 * one side, negative on the other and 0 on the line; its size is twice the area of the triangle
	 * a, b, p.
	 */
	public static double side(Point2D a, Point2D b, Point2D p) {
		return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
	}

	/**
	 * Returns the unit vector perpendicular to <code>v</code>, turned a quarter from it;
	 * (0, 0) for a zero vector.
	 */
	public static Point2D getPerpendicular(Point2D v) {
		double length = Math.sqrt(v.x * v.x + v.y * v.y);
		if (length == 0.0) {
			return new Point2D(0.0, 0.0);
		}
		return new Point2D(-v.y / length, v.x / length);
	}
}
