/*
 * Contract for a cloneable, serializable spline that takes data through setData, returns
 * interpolated y values for an x, and exposes line points.
 */
package lt.selmera.math;

import java.io.Serializable;

import lt.selmera.math.geom.Point2D;

/**
 * A spline that is able to interpolate functions
 * 
 */
public interface AbstractSpline extends Cloneable, Serializable {
	public AbstractSpline clone() throws CloneNotSupportedException;

	public Point2D[] getLines();

	public double[] interpolateYAt(double x);

	public void setData(double[] abData, double[] afData, int sidebufs, int linebuffs);

}
