/*
 * Declares getters and setters for a point's x and y coordinates.
 */
package lt.selmera.math.geom;

public interface GeneralPoint {

	double getX();

	double getY();

	void setX(double x);

	void setY(double y);

}
