/*
 * Gives charts a fixed color set: a white background, axes led by red, grid and legend arrays that
 * open with the same color and end in red, and a 25-color series palette. Each array getter other
 * than the marker ones builds a new array per call.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class FireInPurpleTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 91501289815516621L;

	private Color[] fire = new Color[] { 
		new Color(246, 22, 196), 
		new Color(217, 0, 98), 
		new Color(198, 22, 196), 
		new Color(255, 0, 0), 
		new Color(255, 195, 166), 
		new Color(245, 120, 176), 
		new Color(255, 0, 249), 
		new Color(255, 102, 120), 
		new Color(217, 0, 0), 
		new Color(255, 219, 241), 
		new Color(179, 0, 176), 
		new Color(161, 18, 158), 
		new Color(245, 128, 15), 
		new Color(245, 200, 0), 
		new Color(170, 0, 217), 
		new Color(255, 156, 107), 
		new Color(122, 13, 121), 
		new Color(255, 117, 156), 
		new Color(198, 0, 255), 
		new Color(255, 0, 113),
		new Color(179, 0, 80), 
		new Color(200, 40, 0), 
		new Color(217, 0, 213), 
		new Color(168, 15, 135), 
		new Color(207, 19, 166) };

	/**
	 * Sets the inherited palette_size to 25 to match fire.
	 */
	public FireInPurpleTheme() {

		palette_size = 25;
	}

	public Color[] getAxesColors() {
		
		return new Color[] {
				Color.red, 
				Color.black, Color.black, Color.black
		};
	}

	public Color getBackgroundColor() {

		return Color.WHITE;
	}

	public Color[] getGridColors() {

		return new Color[] { 
				new Color(221, 194, 255),
				Color.RED };
	}

	public Color[] getLegendColors() {

		return new Color[] { 
				new Color(221, 194, 255),
				Color.BLACK, 
				Color.RED };
	}

	public Color[] getMarkerColors() {

		return null;
	}

	public Color[] getMarkerLineColors() {

		return null;
	}

	public Color[] getPalette(int palette_size) {

		Color[] palette = new Color[palette_size];
		// Copies the first palette_size references from fire; 0 gives an empty array and more than
		// 25 throws IndexOutOfBoundsException.
		System.arraycopy(fire, 0, palette, 0, palette_size);

		return palette;
	}

}
