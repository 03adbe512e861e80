/*
 * Holds an integer width and height as public fields. The getters read them back as doubles, and
 * setting from doubles rounds them up. Two sizes compare by value, and equal sizes hash alike.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * <p>The width and height of a component, in integer precision.</p>
 */
public class Dimension implements java.io.Serializable {

	private static final long serialVersionUID = 4723952579491349524L;

	public int width;

	public int height;

	public Dimension() {
		this(0, 0);
	}

	public Dimension(Dimension d) {
		this(d.width, d.height);
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Each side is rounded up, so 10.2 becomes 11 and -0.5 becomes 0.
	 */
	public void setSize(double width, double height) {
		this.width = (int) Math.ceil(width);
		this.height = (int) Math.ceil(height);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Dimension) {
			Dimension d = (Dimension) obj;
			return (width == d.width) && (height == d.height);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Cantor pairing of width and height: width 2 and height 3 give 5*6/2+2 = 17, while 3 by 2
		// gives 18.
		int sum = width + height;
		return sum * (sum + 1) / 2 + width;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height + "]";
	}
}
