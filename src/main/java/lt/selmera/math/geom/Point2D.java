package lt.selmera.math.geom;

import java.io.Serializable;

import lt.selmera.chart.util.DoubleComparator;

/**
 * 2D Point
 * 
 */

public class Point2D implements GeneralPoint, Serializable, Cloneable {

	private static final long serialVersionUID = 6214632907431380522L;

	/**
	 * the x-coordinate.
	 */
	public double x;

	/**
	 * the y-coordinate.
	 */
	public double y;

	/**
	 * Constructs and initializes a point at (0, 0).
	 */
	public Point2D() {
	}

	/**
	 * Constructs and initializes a point at the specified (<i>x</i>,
	 * <i>y</i>) location.
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 */
	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates an instance of <code>Point2D</code> with the same (<i>x</i>,
	 * <i>y</i>) coordinates as that of p.
	 * 
	 * @param p -
	 *            a point
	 */
	public Point2D(Point2D p) {
		this.x = p.x;
		this.y = p.y;
	}

	/**
	 * Creates a copy of this point.
	 */
	@Override
	public Point2D clone() {
		try {
			return (Point2D) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Two points are equal if their x and y coordinates are the same.
	 */
	@Override
	public boolean equals(Object anObject) {
		if (anObject == this)
			return true;
		if (anObject instanceof Point2D) {
			Point2D p = (Point2D) anObject;
			return DoubleComparator.equals(x, p.x)
					&& DoubleComparator.equals(y, p.y);
		}
		return false;
	}

	/**
	 * Returns the x-coordinate of the point.
	 */
	public double getX() {
		return x;
	}

	/**
	 * Returns the y-coordinate of the point.
	 */
	public double getY() {
		return y;
	}

	/**
	 * Returns a hashcode.
	 * 
	 * @return the hashcode.
	 */
	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(this.x);
		bits += Double.doubleToLongBits(this.y) * 37;
		return (((int) bits) ^ ((int) (bits >> 32)));
	}

	/**
	 * Sets the location.
	 * 
	 * @param x
	 *            - the new x coordinate for this point
	 * @param y
	 *            - the new y coordinate for this point
	 * @return this point
	 */
	public Point2D set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/**
	 * Sets this point to have the same location as sourcePt.
	 * 
	 * @param sourcePt -
	 *            a <code>Point2D</code> containing the new x and y
	 *            coordinates for this point.
	 * @return this point
	 */
	public Point2D set(Point2D sourcePt) {
		this.x = sourcePt.x;
		this.y = sourcePt.y;
		return this;
	}

	/**
	 * Sets the x-coordinate of the point.
	 */
	public void setX(double x) {
		this.x = x;
	}

	/**
	 * Sets the y-coordinate of the point.
	 */
	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Returns a String representation of this <code>Point2D</code> object and
	 * its value in the format, &quot;(x, y)&quot;.
	 * 
	 * @return the String representation.
	 */
	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ")";
	}
}
