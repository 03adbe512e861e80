package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>Line2D</code> represents a line segment in {@code (x,y)} coordinate
 * space. The y-axis values increase downward and x-axis values increase to
 * the right. This class uses double-precision floating-point numbers to
 * represent the coordinates of the line segment.
 */
public class Line2D implements Primitive2D {

	private static final long serialVersionUID = -7420172045617060056L;

	/**
	 * The X coordinate of the start point of the <code>Line2D</code>.
	 * 
	 * @see #setLine(double, double, double, double)
	 */
	public double x1;

	/**
	 * The Y coordinate of the start point of the <code>Line2D</code>.
	 * 
	 * @see #setLine(double, double, double, double)
	 */
	public double y1;

	/**
	 * The X coordinate of the end point of the <code>Line2D</code>.
	 * 
	 * @see #setLine(double, double, double, double)
	 */
	public double x2;

	/**
	 * The Y coordinate of the end point of the <code>Line2D</code>.
	 * 
	 * @see #setLine(double, double, double, double)
	 */
	public double y2;

	/**
	 * Constructs and initializes a <code>Line2D</code> with both end points
	 * at (0,0).
	 */
	public Line2D() {
		// (0,0) -> (0,0)
	}

	/**
	 * Constructs and initializes a <code>Line2D</code> from the coordinates of
	 * the specified start and end point parameters.
	 * 
	 * @param x1
	 *            the X coordinate of the start {@code Point} of the line
	 *            segment.
	 * @param y1
	 *            the Y coordinate of the start {@code Point} of the line
	 *            segment.
	 * @param x2
	 *            the X coordinate of the end {@code Point} of the line segment.
	 * @param y2
	 *            the Y coordinate of the end {@code Point} of the line segment.
	 */
	public Line2D(double x1, double y1, double x2, double y2) {
		this.setLine(x1, y1, x2, y2);
	}

	/**
	 * Constructs and initializes a <code>Line2D</code> from the coordinates of
	 * the specified start and end points.
	 * 
	 * @param p1
	 *            the start {@code Point} of this {@code Line2D}.
	 * @param p2
	 *            the end {@code Point} of this {@code Line2D}.
	 */
	public Line2D(Point2D p1, Point2D p2) {
		// Only the coordinates are taken, so moving the points later does not move this line.
		this(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * Returns the bounding box Rectangle2D of an array of line segments. An
	 * empty Rectangle2D is returned for a null or empty array.
	 * 
	 * @param lines
	 *            an array of {@code Line2D} that will be bounded.
	 * 
	 * @return the bounding box {@code Rectangle2D} of the specified lines.
	 */
	public static Rectangle2D getBounds(Line2D[] lines) {
		Rectangle2D rect;
		if (lines == null || lines.length == 0) {
			rect = new Rectangle2D();
		} else {
			Line2D line = lines[0];

			// The first line seeds the extremes, so the box does not need to include the origin.
			double x1 = Math.min(line.x1, line.x2);
			double y1 = Math.min(line.y1, line.y2);
			double x2 = Math.max(line.x1, line.x2);
			double y2 = Math.max(line.y1, line.y2);

			int pointCount = lines.length;
			for (int i = 1; i < pointCount; i++) {
				line = lines[i];
				x1 = Math.min(x1, Math.min(line.x1, line.x2));
				y1 = Math.min(y1, Math.min(line.y1, line.y2));
				x2 = Math.max(x2, Math.max(line.x1, line.x2));
				y2 = Math.max(y2, Math.max(line.y1, line.y2));
			}

			rect = new Rectangle2D(x1, y1, x2 - x1, y2 - y1);
		}
		return rect;
	}

	/**
	 * Returns the distance from a point to the infinite line passing through
	 * the specified points.
	 * 
	 * @param x1
	 *            the X coordinate of the first point on the line
	 * @param y1
	 *            the Y coordinate of the first point on the line
	 * @param x2
	 *            the X coordinate of the second point on the line
	 * @param y2
	 *            the Y coordinate of the second point on the line
	 * @param px
	 *            the X coordinate of the specified point being measured against
	 *            the line
	 * @param py
	 *            the Y coordinate of the specified point being measured against
	 *            the line
	 * @return a double value that is the distance from the specified point to
	 *         the specified line.
	 */
	public static double getPointDistanceToLine(double x1, double y1,
			double x2, double y2, double px, double py) {
		return Math.sqrt(getPointDistanceToLineSq(x1, y1, x2, y2, px, py));
	}

	/**
	 * Returns the square of the distance from a point to the infinite line
	 * passing through the specified points.
	 * 
	 * @param x1
	 *            the X coordinate of the first point on the line
	 * @param y1
	 *            the Y coordinate of the first point on the line
	 * @param x2
	 *            the X coordinate of the second point on the line
	 * @param y2
	 *            the Y coordinate of the second point on the line
	 * @param px
	 *            the X coordinate of the specified point being measured against
	 *            the line
	 * @param py
	 *            the Y coordinate of the specified point being measured against
	 *            the line
	 * @return a double value that is the square of the distance from the
	 *         specified point to the specified line.
	 */
	public static double getPointDistanceToLineSq(double x1, double y1,
			double x2, double y2, double px, double py) {
		// Adjust vectors relative to x1,y1
		// x2,y2 becomes relative vector from x1,y1 to the second point
		x2 -= x1;
		y2 -= y1;
		// px,py becomes relative vector from x1,y1 to test point
		px -= x1;
		py -= y1;
		// Example: line (0,0)-(4,0) and point (1,3) give dotprod 4, projlenSq 16/16 = 1 and lenSq
		// 10 - 1 = 9, so the distance is 3.
		double dotprod = px * x2 + py * y2;
		// dotprod is the length of the px,py vector projected on the
		// x1,y1=>x2,y2 vector times the length of the x1,y1=>x2,y2 vector
		double projlenSq = dotprod * dotprod / (x2 * x2 + y2 * y2);
		// Distance to line is now the length of the relative point
		// vector minus the length of its projection onto the line
		double lenSq = px * px + py * py - projlenSq;
		// Rounding in the subtraction can leave a tiny negative value. Clamping it to zero keeps
		// the square root in getPointDistanceToLine from returning NaN.
		if (lenSq < 0) {
			lenSq = 0;
		}
		return lenSq;
	}

	/**
	 * Tests if a specified point lies within a small tolerance band around
	 * this {@code Line2D}.
	 * 
	 * @param p
	 *            the specified {@code Point} to test
	 * @return {@code true} if the point lies inside the bounding polygon of
	 *         this line.
	 */
	@Override
	public boolean contains(Point2D p) {
		boolean b = false;
		// Cheap rejection first. The bounding polygon stays within 2 units of the end point
		// coordinates, so a point more than 3 units beyond both ends on any axis cannot be inside,
		// and the polygon is never built for it.
		if ((p.x < x1 - 3 && p.x < x2 - 3) || (p.x > x1 + 3 && p.x > x2 + 3)
				|| (p.y < y1 - 3 && p.y < y2 - 3)
				|| (p.y > y1 + 3 && p.y > y2 + 3)) {
			b = false;
		} else {
			Polygon2D polygon = this.getBoundingPolygon();
			b = polygon.contains(p);
		}
		return b;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Rectangle2D r) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Point2D> get2DPoints() {
		List<Point2D> list = new ArrayList<Point2D>();
		list.add(new Point2D(x1, y1));
		list.add(new Point2D(x2, y2));
		return list;
	}

	/**
	 * Builds a four-point band reaching 2 units to each side of the line, stretched along its
	 * dominant axis. Example: (0,0)-(10,0) gives (-2,-2), (2,2), (12,2), (8,-2). The offset sign
	 * follows the line's direction, so the band extends past both ends whichever way the line
	 * runs.
	 */
	public Polygon2D getBoundingPolygon() {
		Polygon2D r = new Polygon2D();
		// Ties, including a zero-length line, take the vertical branch.
		if (Math.abs(this.x2 - this.x1) > Math.abs(this.y2 - this.y1)) {
			double offset = this.x2 > this.x1 ? 2 : -2;
			r.addPoint(this.x1 - offset, this.y1 - 2);
			r.addPoint(this.x1 + offset, this.y1 + 2);
			r.addPoint(this.x2 + offset, this.y2 + 2);
			r.addPoint(this.x2 - offset, this.y2 - 2);
		} else {
			double offset = this.y2 > this.y1 ? 2 : -2;
			r.addPoint(this.x1 - 2, this.y1 - offset);
			r.addPoint(this.x1 + 2, this.y1 - offset);
			r.addPoint(this.x2 + 2, this.y2 + offset);
			r.addPoint(this.x2 - 2, this.y2 + offset);
		}
		r.close();
		return r;
	}

	/**
	 * Returns the Rectangle2D that is the high-precision bounding box of the
	 * line.
	 * 
	 * @return a {@link Rectangle2D} that precisely bounds the line.
	 */
	@Override
	public Rectangle2D getBounds2D() {
		double x, y, w, h;
		// Width and height are never negative; equal coordinates give zero.
		if (x1 < x2) {
			x = x1;
			w = x2 - x1;
		} else {
			x = x2;
			w = x1 - x2;
		}
		if (y1 < y2) {
			y = y1;
			h = y2 - y1;
		} else {
			y = y2;
			h = y1 - y2;
		}
		return new Rectangle2D(x, y, w, h);
	}

	/**
	 * Returns the distance from a point to the infinite line through this
	 * line's end points.
	 * 
	 * @param p
	 *            the specified point being measured against the current line
	 * @return a double value that is the distance from the specified point to
	 *         the current line.
	 */
	public double getDistanceTo(Point2D p) {
		// Measures to the infinite line, not to the segment, so a point beyond an end point can
		// still report a small distance.
		return getPointDistanceToLine(x1, y1, x2, y2, p.x, p.y);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return r.intersectsLine(x1, y1, x2, y2);
	}

	/**
	 * Sets the location of the end points of this <code>Line2D</code> to the
	 * specified double coordinates.
	 * 
	 * @param x1
	 *            the X coordinate of the start point of the line segment
	 * @param y1
	 *            the Y coordinate of the start point of the line segment
	 * @param x2
	 *            the X coordinate of the end point of the line segment
	 * @param y2
	 *            the Y coordinate of the end point of the line segment
	 */
	public void setLine(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Sets the location of the end points of this <code>Line2D</code> to the
	 * specified {@link Point2D} coordinates.
	 * 
	 * @param p1
	 *            the start point of the specified line segment
	 * @param p2
	 *            the end point of the specified line segment
	 */
	public void setLine(Point2D p1, Point2D p2) {
		this.x1 = p1.x;
		this.y1 = p1.y;
		this.x2 = p2.x;
		this.y2 = p2.y;
	}
}
