package lt.selmera.chart.style;

/**
 * The aspect ratio kept by a series for its plot area (e.g. contour series).
 */
public enum AspectRatio {
	/**
	 * The plot area is not adjusted.
	 */
	NONE,
	/**
	 * The plot area is adjusted to a 4:3 ratio.
	 */
	AUTO,
	/**
	 * The plot area is adjusted to the golden ratio (width to height).
	 */
	INVERSE_GOLD
}
