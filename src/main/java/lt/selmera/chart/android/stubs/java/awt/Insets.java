/*
 * Holds the four border widths of a container as public int fields, compared side by side, with a
 * hash built from nested pairings so equal insets hash alike.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * <p>The borders of a container: the space it leaves at each of its sides.</p>
 */
public class Insets implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = -2272572637695466749L;

	public int top;

	public int left;

	public int bottom;

	public int right;

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Insets) {
			Insets insets = (Insets) obj;
			return ((top == insets.top) && (left == insets.left) &&
					(bottom == insets.bottom) && (right == insets.right));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Pairs left with bottom and right with top by the Cantor formula, then pairs the two
		// results: insets all 1 give val1 = 4, val2 = 4 and 8*9/2+4 = 40.
		int sum1 = left + bottom;
		int sum2 = right + top;
		int val1 = sum1 * (sum1 + 1) / 2 + left;
		int val2 = sum2 * (sum2 + 1) / 2 + top;
		int sum3 = val1 + val2;
		return sum3 * (sum3 + 1) / 2 + val2;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
	}
}
