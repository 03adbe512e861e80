/*
 * Turns plane coordinates into 3D points, passing x, y and z through unchanged and using z = 0 for
 * the two-argument forms. The overloads taking a GeneralPoint fill that point in place and return
 * it rather than allocating one. They cast it to Point3D, so any other point type throws
 * ClassCastException.
 */
package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;

import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point3D;

public class PlaneMapper3D implements PlaneMapper, Serializable {

	private static final long serialVersionUID = 9143595264474342291L;

	@Override
	public GeneralPoint map(double x, double y) {
		return new Point3D(x, y, 0);
	}

	public GeneralPoint map(double x, double y, double z) {
		return new Point3D(x, y, z);
	}
	
	public GeneralPoint map(double x, double y, double z, GeneralPoint gp) {
		Point3D p3 = (Point3D)gp;
		p3.x = x;
		p3.y = y;
		p3.z = z;
		return p3;
	}
	
	@Override
	public GeneralPoint map(double x, double y, GeneralPoint gp) {
		Point3D p3 = (Point3D)gp;
		p3.x = x;
		p3.y = y;
		p3.z = 0;
		return p3;
	}
}
