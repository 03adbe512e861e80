package lt.selmera.chart.util;

import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;

/**
 * Compares doubles allowing for rounding errors of the order of the machine epsilon.
 */
public final class DoubleComparator {

	private DoubleComparator() {
	}

	/**
	 * Tells whether two values are equal up to rounding error.
	 */
	public static boolean equals(double val1, double val2) {
		return GeomMath.aboutEqual(val1, val2);
	}

	/**
	 * Tells whether <code>val1</code> is greater than <code>val2</code> by more than rounding error.
	 */
	public static boolean greaterThan(double val1, double val2) {
		return val1 > val2 && !equals(val1, val2);
	}
}
