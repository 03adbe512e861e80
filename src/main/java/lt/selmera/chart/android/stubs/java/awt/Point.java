/*
 * An integer x, y location with public fields, compared by value.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * <p>A location in (x,y) coordinate space, specified in integer precision.</p>
 */
public class Point implements java.io.Serializable {

	private static final long serialVersionUID = -5276940640259749850L;

	public int x;

	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Point) {
			Point pt = (Point) obj;
			return (x == pt.x) && (y == pt.y);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Weighting x by 31 separates swapped coordinates: (1,2) hashes to 33 and (2,1) to 63.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + x + ",y=" + y + "]";
	}
}
