package lt.selmera.chart.chart3D.engine;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle3D;

/**
 * A sphere (an ellipsoid if its bounds are not a cube) made of triangles, used
 * as the shape of 3D markers.
 */
public class Sphere3D extends Marker3DShape {

	private static final long serialVersionUID = -3181904585346474806L;

	/**
	 * The way the surface of the sphere is divided into triangles.
	 */
	public enum SphereType {
		/**
		 * An icosahedron whose triangles are each split into four, the new
		 * corners pushed out onto the sphere.
		 */
		ICO_SPHERE
	}

	/** Corners of the icosahedron. */
	private static final double T = (1.0 + Math.sqrt(5.0)) / 2.0;

	private static final double[][] ICOSAHEDRON_VERTICES = { { -1, T, 0 }, { 1, T, 0 }, { -1, -T, 0 }, { 1, -T, 0 },
			{ 0, -1, T }, { 0, 1, T }, { 0, -1, -T }, { 0, 1, -T }, { T, 0, -1 }, { T, 0, 1 }, { -T, 0, -1 },
			{ -T, 0, 1 } };

	/** Triangles of the icosahedron, counter-clockwise seen from outside. */
	private static final int[][] ICOSAHEDRON_FACES = { { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 },
			{ 0, 10, 11 }, { 1, 5, 9 }, { 5, 11, 4 }, { 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 }, { 3, 9, 4 },
			{ 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 }, { 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 },
			{ 9, 8, 1 } };

	private final SphereType type;

	public Sphere3D(SphereType type) {
		this.type = type;
	}

	/**
	 * Returns the unit vector in the direction of the point.
	 */
	private static Point3D normalize(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		return new Point3D(x / length, y / length, z / length);
	}

	/**
	 * Returns the triangles of the unit sphere: each face of the icosahedron
	 * split into four.
	 */
	private static List<Point3D[]> createIcoSphere() {
		Point3D[] corners = new Point3D[ICOSAHEDRON_VERTICES.length];
		for (int i = 0; i < corners.length; i++) {
			double[] v = ICOSAHEDRON_VERTICES[i];
			corners[i] = normalize(v[0], v[1], v[2]);
		}

		List<Point3D[]> triangles = new ArrayList<Point3D[]>(ICOSAHEDRON_FACES.length * 4);
		for (int[] face : ICOSAHEDRON_FACES) {
			Point3D a = corners[face[0]];
			Point3D b = corners[face[1]];
			Point3D c = corners[face[2]];
			Point3D ab = normalize(a.x + b.x, a.y + b.y, a.z + b.z);
			Point3D bc = normalize(b.x + c.x, b.y + c.y, b.z + c.z);
			Point3D ca = normalize(c.x + a.x, c.y + a.y, c.z + a.z);
			triangles.add(new Point3D[] { a, ab, ca });
			triangles.add(new Point3D[] { b, bc, ab });
			triangles.add(new Point3D[] { c, ca, bc });
			triangles.add(new Point3D[] { ab, bc, ca });
		}
		return triangles;
	}

	@Override
	protected void initShape() {
		shapeList.clear();

		double centerX = (bounds.x + bounds.x2) / 2;
		double centerY = (bounds.y + bounds.y2) / 2;
		double centerZ = (bounds.z + bounds.z2) / 2;
		double radiusX = Math.abs(bounds.x2 - bounds.x) / 2;
		double radiusY = Math.abs(bounds.y2 - bounds.y) / 2;
		double radiusZ = Math.abs(bounds.z2 - bounds.z) / 2;

		List<Point3D[]> triangles;
		switch (type) {
			case ICO_SPHERE:
			default:
				triangles = createIcoSphere();
				break;
		}

		for (Point3D[] triangle : triangles) {
			Polygon polygon = new Polygon(3);
			for (Point3D p : triangle) {
				polygon.addPoint(new Point3D(centerX + p.x * radiusX, centerY + p.y * radiusY, centerZ + p.z * radiusZ));
			}
			shapeList.add(polygon);
		}
	}

	/**
	 * @see lt.selmera.chart.chart3D.engine.Shape3D#setBounds(double, double, double, double, double,
	 *      double)
	 */
	@Override
	public void setBounds(double x1, double y1, double z1, double x2, double y2, double z2) {
		bounds = new Rectangle3D(x1, y1, z1, x2, y2, z2);
		initShape();
	}
}
