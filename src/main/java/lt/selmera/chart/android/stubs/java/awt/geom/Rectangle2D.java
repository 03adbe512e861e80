/*
 * Defines a rectangle by four abstract double getters and leaves the storage to subclasses such as
 * Double. The minimum corner, equality and hash are all computed from those getters, so rectangles
 * of different subclasses with the same bounds are equal and hash alike.
 */
package lt.selmera.chart.android.stubs.java.awt.geom;

/**
 * <p>A rectangle defined by a location (x,y) and dimension (w x h). The storage is left to the subclasses.</p>
 */
public abstract class Rectangle2D {

	/**
	 * A rectangle specified in double coordinates.
	 */
	public static class Double extends Rectangle2D implements java.io.Serializable {

		private static final long serialVersionUID = 7771313791441850493L;

		public double x;

		public double y;

		public double width;

		public double height;

		public Double(double x, double y, double w, double h) {
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		@Override
		public double getWidth() {
			return width;
		}

		@Override
		public double getHeight() {
			return height;
		}
	}

	/**
	 * Protected, so only subclasses can be created.
	 */
	protected Rectangle2D() {
	}

	public abstract double getX();

	public abstract double getY();

	public abstract double getWidth();

	public abstract double getHeight();

	/**
	 * Takes the smaller of the edge and the far edge, so a negative width still gives the left
	 * side: x 10 and width -4 give 6.
	 */
	public double getMinX() {
		return Math.min(getX(), getX() + getWidth());
	}

	public double getMinY() {
		return Math.min(getY(), getY() + getHeight());
	}

	@Override
	public boolean equals(Object obj) {
		// Identity shortcut before comparing the four getters by exact double equality.
		if (obj == this) {
			return true;
		}
		if (obj instanceof Rectangle2D) {
			Rectangle2D r2d = (Rectangle2D) obj;
			return ((getX() == r2d.getX()) &&
					(getY() == r2d.getY()) &&
					(getWidth() == r2d.getWidth()) &&
					(getHeight() == r2d.getHeight()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Weights the raw bits of y, width and height by 37, 43 and 47 and adds them to those of
		// x. The long wraps on overflow, and the last step folds its high 32 bits into the low 32
		// by XOR.
		long bits = java.lang.Double.doubleToLongBits(getX());
		bits += java.lang.Double.doubleToLongBits(getY()) * 37;
		bits += java.lang.Double.doubleToLongBits(getWidth()) * 43;
		bits += java.lang.Double.doubleToLongBits(getHeight()) * 47;
		return (((int) bits) ^ ((int) (bits >> 32)));
	}
}
