package lt.selmera.chart.plugins;

/**
 * Thrown when a colour theme has fewer colours than the chart has series (or
 * slices) to paint.
 */
public class PaletteSizeException extends RuntimeException {

	private static final long serialVersionUID = 2979380236106297754L;

	/**
	 * @param paletteSize
	 *            the number of colours of the theme's palette
	 */
	public PaletteSizeException(int paletteSize) {
		super("The palette of the theme has only " + paletteSize + " colors");
	}
}
