/*
 * An integer rectangle whose public x, y, width and height feed the double getters of Rectangle2D.
 * The inherited minimum corner, equality and hash therefore work on it as on any other rectangle.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.geom.Rectangle2D;

/**
 * <p>An area in coordinate space enclosed by the top-left point (x,y) and its width and height,
 * in integer precision.</p>
 */
public class Rectangle extends Rectangle2D implements Shape, java.io.Serializable {

	private static final long serialVersionUID = -4345857070255674764L;

	public int x;

	public int y;

	public int width;

	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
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

	@Override
	public boolean equals(Object obj) {
		// Another Rectangle is compared by its int fields. Any other object goes to the getter
		// comparison, so Rectangle2D.Double(1,2,3,4) equals Rectangle(1,2,3,4).
		if (obj instanceof Rectangle) {
			Rectangle r = (Rectangle) obj;
			return ((x == r.x) && (y == r.y) && (width == r.width) && (height == r.height));
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Uses the getter-based hash, so a Rectangle and an equal Rectangle2D.Double also hash
		// alike.
		return super.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
	}
}
