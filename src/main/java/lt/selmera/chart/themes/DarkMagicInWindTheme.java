/*
 * Gives charts a fixed color set: a white background, black axes behind one leading color, grid
 * and legend arrays that share their first and last colors, and a 20-color series palette. Each
 * array getter other than the marker ones builds a new array per call.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class DarkMagicInWindTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 2255510148754310476L;

	private Color[] magic = new Color[] { 
		new Color(170, 0, 217), 
		new Color(158, 30, 111), 
		new Color(164, 151, 207), 
		new Color(119, 0, 145), 
		new Color(247, 0, 247), 
		new Color(201, 26, 76), 
		new Color(242, 75, 187), 
		new Color(204, 145, 204), 
		new Color(196, 37, 138), 
		new Color(120, 23, 84), 
		new Color(103, 95, 130), 
		new Color(240, 31, 90), 
		new Color(87, 0, 107), 
		new Color(207, 119, 95), 
		new Color(166, 118, 166), 
		new Color(168, 97, 77), 
		new Color(161, 18, 158), 
		new Color(133, 123, 168),
		new Color(130, 75, 60), 
		new Color(209, 0, 209) };

	public DarkMagicInWindTheme() {

		palette_size = 20;
	}

	/**
	 * The leading color here, (147, 214, 253), differs from the (152, 224, 255) that ends the grid
	 * and legend arrays.
	 */
	public Color[] getAxesColors() {
		
		return new Color[] {
				new Color(147, 214, 253), 
				Color.black, Color.black, Color.black
		};
	}

	public Color getBackgroundColor() {

		return Color.WHITE;
	}

	public Color[] getGridColors() {

		return new Color[] { 
				new Color(212, 229, 230),
				new Color(152, 224, 255) };
	}

	public Color[] getLegendColors() {

		return new Color[] { 
				new Color(212, 229, 230),
				Color.BLACK, 
				new Color(152, 224, 255) };
	}

	public Color[] getMarkerColors() {

		return null;
	}

	public Color[] getMarkerLineColors() {

		return null;
	}

	public Color[] getPalette(int palette_size) {

		Color[] palette = new Color[palette_size];
		// Copies the first palette_size references from magic; 0 gives an empty array and more
		// than 20 throws IndexOutOfBoundsException.
		System.arraycopy(magic, 0, palette, 0, palette_size);

		return palette;
	}

}
