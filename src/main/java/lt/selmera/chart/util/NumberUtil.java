package lt.selmera.chart.util;

/**
 * Limits of the number ranges the axes work with.
 */
public final class NumberUtil {

	/**
	 * Differences below this are negligible: a range is never narrower.
	 */
	private static final double SMALLEST_DOUBLE_STEP = 1e-12;

	/**
	 * The narrowest range zooming may reach; below it double precision no longer gives distinct marks.
	 */
	private static final double SMALLEST_ZOOM_STEP = 1e-6;

	private NumberUtil() {
	}

	public static double getSmallestDoubleStep() {
		return SMALLEST_DOUBLE_STEP;
	}

	public static double getSmallestZoomStep() {
		return SMALLEST_ZOOM_STEP;
	}
}
