/*
 * Gives charts a fixed color set on a white background: one accent leads the axes and ends the
 * grid and legend arrays, both of which start with white, plus a 24-color series palette. The
 * marker getters return null instead of an array.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class DeepPastelTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 2137149227389351730L;

	private Color[] deep = new Color[] { 
		new Color(173, 116, 140), 
		new Color(79, 135, 179), 
		new Color(97, 128, 53), 
		new Color(102, 102, 204), 
		new Color(163, 139, 31), 
		new Color(193, 126, 84), 
		new Color(135, 36, 110), 
		new Color(0, 128, 128), 
		new Color(217, 122, 28), 
		new Color(113, 27, 179), 
		new Color(115, 39, 128), 
		new Color(127, 128, 0), 
		new Color(56, 177, 177), 
		new Color(89, 21, 140), 
		new Color(153, 0, 0), 
		new Color(106, 136, 177), 
		new Color(50, 109, 111), 
		new Color(166, 111, 166), 
		new Color(56, 126, 2), 
		new Color(96, 26, 79), 
		new Color(0, 86, 141), 
		new Color(128, 86, 128), 
		new Color(104, 111, 126), 
		new Color(135, 91, 140) };

	/**
	 * Matches the inherited palette_size to the 24 entries of deep.
	 */
	public DeepPastelTheme() {

		palette_size = 24;
	}

	public Color[] getAxesColors() {
		
		return new Color[] { 
				new Color(127, 127, 127), 
				Color.black, Color.black, Color.black
		};
	}

	public Color getBackgroundColor() {

		return Color.WHITE;
	}

	public Color[] getGridColors() {

		return new Color[] { 
				Color.WHITE, 
				new Color(127, 127, 127) };
	}

	public Color[] getLegendColors() {

		return new Color[] { 
				Color.WHITE, 
				Color.BLACK, 
				new Color(127, 127, 127) };
	}

	public Color[] getMarkerColors() {

		return null;
	}

	public Color[] getMarkerLineColors() {

		return null;
	}

	public Color[] getPalette(int palette_size) {

		Color[] palette = new Color[palette_size];
		// For example, getPalette(3) returns (173, 116, 140), (79, 135, 179) and (97, 128, 53);
		// sizes over 24 make arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(deep, 0, palette, 0, palette_size);

		return palette;
	}

}
