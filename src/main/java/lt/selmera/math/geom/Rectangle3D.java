package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.util.DoubleComparator;

/**
 * An axis-aligned box given by two opposite corners (x, y, z) and (x2, y2, z2). As a
 * <code>Rectangle2D</code> it is the box's projection onto the XY plane.
 */
public class Rectangle3D extends Rectangle2D implements Primitive3D {

	private static final long serialVersionUID = -2470417599652012627L;

	/**
	 * The Z coordinate of the first corner.
	 */
	public double z;

	/**
	 * The coordinates of the second corner.
	 */
	public double x2, y2, z2;

	private int selectionId = -1;

	/**
	 * Constructs a box from two opposite corners.
	 */
	public Rectangle3D(double x1, double y1, double z1, double x2, double y2, double z2) {
		super(x1, y1, x2 - x1, y2 - y1);
		this.z = z1;
		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
	}

	@Override
	public List<Point3D> get3DPoints() {
		List<Point3D> list = new ArrayList<Point3D>(8);
		list.add(new Point3D(x, y, z));
		list.add(new Point3D(x2, y, z));
		list.add(new Point3D(x2, y2, z));
		list.add(new Point3D(x, y2, z));
		list.add(new Point3D(x, y, z2));
		list.add(new Point3D(x2, y, z2));
		list.add(new Point3D(x2, y2, z2));
		list.add(new Point3D(x, y2, z2));
		return list;
	}

	@Override
	public double[] get3DPointsArray() {
		List<Point3D> points = get3DPoints();
		double[] coords = new double[points.size() * 3];
		int i = 0;
		for (Point3D p : points) {
			coords[i++] = p.x;
			coords[i++] = p.y;
			coords[i++] = p.z;
		}
		return coords;
	}

	@Override
	public int getSelectionId() {
		return selectionId;
	}

	@Override
	public void setSelectionId(int selectionId) {
		this.selectionId = selectionId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Rectangle3D)) {
			return false;
		}
		Rectangle3D r = (Rectangle3D) obj;
		return super.equals(obj) && DoubleComparator.equals(z, r.z) && DoubleComparator.equals(z2, r.z2);
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(z) * 53 + Double.doubleToLongBits(z2) * 59;
		return super.hashCode() ^ ((int) bits) ^ ((int) (bits >> 32));
	}

	@Override
	public String toString() {
		return "Rectangle3D[(" + x + ", " + y + ", " + z + "), (" + x2 + ", " + y2 + ", " + z2 + ")]";
	}
}
