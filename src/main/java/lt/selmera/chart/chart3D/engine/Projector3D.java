package lt.selmera.chart.chart3D.engine;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * Projector with rotation and elevation angles, a 2D translation, view scaling and a separate
 * chart scaling per axis.
 */
public interface Projector3D extends Projector {

	public void setRotationAngle(double angle);

	public double getRotationAngle();

	public void setElevationAngle(double angle);

	public double getElevationAngle();
	
	public void set2DTranslation(double x, double y);

	public Point2D get2DTranslation();
	
	public void setViewScaling(double xScale, double yScale, double zScale);

	public double getViewScaleX();

	public double getViewScaleY();

	public double getViewScaleZ();

	public void setChartXScaling(double scale);

	public double getChartScaleX();

	public void setChartYScaling(double scale);

	public double getChartScaleY();

	public void setChartZScaling(double scale);

	public double getChartScaleZ();
	
	public void setRotateAndFlip(boolean enable);
	
	/**
	 * Counterpart of project; the overload below takes an object to fill.
	 */
	public Point3D projectBack(Point3D point);
	
	/**
	 * Projects a projected 3D point back into the transformation space.
	 * @param point The point to transform back
	 * @param result An object to place the result of the calculation in
	 * @return the point with the back-projected coordinates
	 */
	public Point3D projectBack(Point3D point, Point3D result);
}
