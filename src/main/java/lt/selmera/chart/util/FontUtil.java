package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;

/**
 * Measures single characters of a font, as the text painters lay out text character by character.
 */
public class FontUtil {

	/**
	 * @param c the character
	 * @param fm the metrics of the font
	 * @return the width of the character in pixels
	 */
	public int getCharWidth(char c, FontMetrics fm) {
		return fm.charWidth(c);
	}
}
