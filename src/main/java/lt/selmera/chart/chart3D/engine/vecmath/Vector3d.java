/*
 * Mutable three-component double vector used by the 3D engine for differences, cross products and
 * surface normals. The static add, sub, scale and crossProduct methods build a new vector and
 * leave their arguments unchanged. The normalize, reverse and set methods change the receiver, and
 * the first two return it so calls can be chained. equals compares through DoubleComparator, while
 * equalsPreciselly compares exact doubles.
 */
package lt.selmera.chart.chart3D.engine.vecmath;

import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Point3D;

public class Vector3d {

	/**
	 * The fields are public and mutable, so changing this constant's fields changes the value seen
	 * by every user of it.
	 */
	public static final Vector3d Z_VECTOR = new Vector3d(0, 0, 1);

	public double x = 0, y = 0, z = 0;

	public Vector3d() {
		super();
	}

	public Vector3d(double x, double y, double z) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3d(Point3D p) {
		super();
		this.x = p.getX();
		this.y = p.getY();
		this.z = p.getZ();
	}

	public static Vector3d add(Vector3d v1, Vector3d v2) {
		return new Vector3d(v1.x + v2.x, v1.y + v2.y, v1.z + v2.z);
	}

	@Deprecated
	public static double angle(Vector3d v1, Vector3d v2) {
		// Both arguments are normalized in place, so the caller's vectors change. The result is
		// the cosine of the angle between them, for example 0 for perpendicular vectors.
		v1.normalize();
		v2.normalize();
		return Vector3d.dot(v1, v2);
	}

	public static Vector3d crossProduct(Vector3d v1, Vector3d v2) {
		// Example: (1,0,0) x (0,1,0) gives (0*0-1*0, 0*0-0*1, 1*1-0*0) = (0,0,1).
		return new Vector3d(v1.y * v2.z - v2.y * v1.z,
				(v1.z * v2.x - v2.z * v1.x),
				(v1.x * v2.y - v2.x * v1.y)
				);
	}

	public static double dot(Vector3d v1, Vector3d v2) {
		return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
	}

	public static Vector3d getNormal(Vector3d v1, Vector3d v2, Vector3d v3) {
		// Normal of triangle v1,v2,v3, taken from the cross product of its two edges out of v1.
		// For example, (0,0,0), (1,0,0), (0,1,0) gives (0,0,1).
		return Vector3d.crossProduct(Vector3d.sub(v2, v1), Vector3d.sub(v3, v1)).normalize();
	}

	public static Vector3d getNormal(Vector3d v1, Vector3d v2, Vector3d v3, Vector3d toExisting) {

		// Same result as the three-argument getNormal, but written into toExisting so no vectors
		// are allocated.
		double x1 = v2.x - v1.x, y1 = v2.y - v1.y, z1 = v2.z - v1.z;
		double x2 = v3.x - v1.x, y2 = v3.y - v1.y, z2 = v3.z - v1.z;

		toExisting.x = y1 * z2 - y2 * z1;
		toExisting.y = z1 * x2 - z2 * x1;
		toExisting.z = x1 * y2 - y1 * x2;
		toExisting.normalize();
		return toExisting;

	}

	public static Vector3d scale(double scale, Vector3d v) {
		return new Vector3d(v.x * scale, v.y * scale, v.z * scale);
	}

	public static Vector3d sub(Vector3d v1, Vector3d v2) {
		return new Vector3d(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
	}

	@Deprecated
	public static Vector3d vectorProduct(Vector3d v1, Vector3d v2) {
		return Vector3d.crossProduct(v1, v2);
	}

	public Vector3d crossProduct(Vector3d v) {
		return Vector3d.crossProduct(this, v);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Vector3d))
			return false;
		return equals((Vector3d) o);
	}

	public boolean equals(Vector3d v) {
		return (v == this) || (DoubleComparator.equals(x, v.x) && DoubleComparator.equals(y, v.y) && DoubleComparator
				.equals(z, v.z));
	}

	/**
	 * A simple precise equals check. Use this preferably only with copies
	 * because otherwise rounding and calculation precision can cause this to be
	 * false even though the values of vectors should be equal.
	 */
	public boolean equalsPreciselly(Vector3d v) {
		return (x == v.x && y == v.y && z == v.z);
	}

	public Vector3d getCopy() {
		return new Vector3d(x, y, z);
	}

	@Override
	public int hashCode() {
		// Mixes the bit patterns of the three doubles, then folds the 64-bit sum into an int by
		// XORing its high and low halves.
		long bits = (Double.doubleToLongBits(x)) + (Double.doubleToLongBits(y)) * 37 + (Double.doubleToLongBits(z)) * 43;
		return ((int) (bits >> 32)) ^ ((int) bits);
	}

	public double length() {
		return Math.sqrt(lengthSq());
	}

	public double lengthSq() {
		return Vector3d.dot(this, this);
	}

	public Vector3d normalize() {
		double mag;

		mag = length();
		// a zero vector or an already unit vector is left as it is
		if (mag == 0 || mag == 1)
			return this;
		// Multiplies by the reciprocal; for example, (3,0,4) has length 5 and becomes (0.6,0,0.8).
		mag = 1 / mag;
		x *= mag;
		y *= mag;
		z *= mag;
		return this;
	}

	public Vector3d reverse() {
		x = -x;
		y = -y;
		z = -z;
		return this;
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + " " + y + " " + z + ")";
	}

}
