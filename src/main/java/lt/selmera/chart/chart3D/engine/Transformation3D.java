package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;

import lt.selmera.chart.chart3D.engine.vecmath.Matrix4x4;
import lt.selmera.math.geom.Point3D;

/**
 * A 3D affine transformation of chart space points, given by a 4x4 matrix whose
 * last column holds the shift. Shapes are transformed about an origin of their
 * own (see {@link #transformInplace(Point3D, double, double, double)}).
 */
public class Transformation3D implements Serializable {

	private static final long serialVersionUID = 4402790932585614377L;

	private final Matrix4x4 matrix = new Matrix4x4();

	/**
	 * Creates a transformation from its matrix values.
	 * 
	 * @param matrix
	 *            the 4x4 matrix, rows first; the values are copied.
	 */
	public Transformation3D(double[][] matrix) {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				this.matrix.setValue(row, col, matrix[row][col]);
			}
		}
	}

	/**
	 * Transforms the point about the origin (x, y, z): the point is taken
	 * relative to the origin, transformed and put back.
	 * 
	 * @param p
	 *            the point to transform; it receives the result.
	 * @param x
	 *            x of the origin
	 * @param y
	 *            y of the origin
	 * @param z
	 *            z of the origin
	 */
	public void transformInplace(Point3D p, double x, double y, double z) {
		p.set(p.x - x, p.y - y, p.z - z);
		Matrix4x4.mulInplace(matrix, p);
		p.set(p.x + x, p.y + y, p.z + z);
	}
}
