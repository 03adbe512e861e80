package lt.selmera.math.geom;

/**
 * The radius is stored in x and the angle in y, while the constructor takes the angle first.
 */
public class PolarPoint extends Point2D {

	private static final long serialVersionUID = 2816805705358485698L;

	public PolarPoint() {
	}

	public PolarPoint(double angle, double radius) {
		this.x = radius;
		this.y = angle;
	}

	public PolarPoint(PolarPoint source) {
		this.x = source.getRadius();
		this.y = source.getAngle();
	}

	/**
	 * Returns the angle.
	 * 
	 * @return the angle.
	 */
	public double getAngle() {
		return this.getY();
	}

	/**
	 * Returns the radius.
	 * 
	 * @return the radius.
	 */
	public double getRadius() {
		return this.getX();
	}
}
