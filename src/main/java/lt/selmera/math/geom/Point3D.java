package lt.selmera.math.geom;

import lt.selmera.chart.util.DoubleComparator;

/**
 * 3D Point
 * 
 */

public class Point3D extends Point2D {

	private static final long serialVersionUID = -6327805661269324394L;

	/**
	 * add and mul return new points and leave their inputs unchanged. Example: mul of (1,2,3) by 2
	 * gives (2,4,6).
	 */
	public static Point3D add(Point3D p1, Point3D p2) {
		return new Point3D(p1.x + p2.x, p1.y + p2.y, p1.z + p2.z);
	}

	public static Point3D mul(Point3D p, double x) {
		return new Point3D(p.x * x, p.y * x, p.z * x);
	}

	/**
	 * the z-coordinate.
	 */
	public double z;

	/**
	 * Constructs and initializes a point at (0, 0, 0).
	 */
	public Point3D() {
	}

	/**
	 * Constructs and initializes a point at the specified (<i>x</i>,
	 * <i>y</i>, <i>z</i>) location in 3D space.
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param z
	 *            the z coordinate
	 */
	public Point3D(double x, double y, double z) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Creates an instance of <code>Point3D</code> with the same (<i>x</i>,
	 * <i>y</i>, <i>z</i>) coordinates as that of p.
	 * 
	 * @param p -
	 *            a point
	 */
	public Point3D(Point3D p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}

	/**
	 * Two points are equal if the z coordinates are the same as well as the x
	 * and y coordinates
	 */
	@Override
	public boolean equals(Object anObject) {
		if (anObject == this)
			return true;
		// Only another Point3D can be equal, and each coordinate is compared through
		// DoubleComparator.
		if (anObject instanceof Point3D) {
			Point3D p = (Point3D) anObject;
			return DoubleComparator.equals(x, p.x)
					&& DoubleComparator.equals(y, p.y)
					&& DoubleComparator.equals(z, p.z);
		}
		return false;
	}

	/**
	 * Returns the z-coordinate of the point.
	 */
	public double getZ() {
		return z;
	}

	/**
	 * Returns a hashcode.
	 * 
	 * @return the hashcode.
	 */
	@Override
	public int hashCode() {
		// Mixes the raw bits of all three coordinates with multipliers 37 and 43, then folds the
		// 64-bit sum into 32 bits by XOR of its two halves.
		long bits = Double.doubleToLongBits(this.x);
		bits += Double.doubleToLongBits(this.y) * 37;
		bits += Double.doubleToLongBits(this.z) * 43;
		return (((int) bits) ^ ((int) (bits >> 32)));
	}

	/**
	 * Sets the location.
	 * 
	 * @param x
	 *            - the new x coordinate for this point
	 * @param y
	 *            - the new y coordinate for this point
	 * @param z
	 *            - the new z coordinate for this point
	 */
	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Sets this point to have the same location as sourcePt.
	 * 
	 * @param sourcePt -
	 *            a <code>Point3D</code> containing the new x,y, and z
	 *            coordinates for this point.
	 */
	public void set(Point3D sourcePt) {
		this.x = sourcePt.x;
		this.y = sourcePt.y;
		this.z = sourcePt.z;
	}

	/**
	 * Sets the z-coordinate of the point.
	 */
	public void setZ(double z) {
		this.z = z;
	}

	/**
	 * Returns a String representation of this <code>Point3D</code> object and
	 * its value in the format, &quot;(x, y, z)&quot;.
	 * 
	 * @return the String representation.
	 */
	@Override
	public String toString() {
		return "(" + this.x + ", " + this.y + ", " + this.z + ")";
	}
}
