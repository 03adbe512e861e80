/*
 * Defines a fixed chart color scheme with a white background, gray and black axes, and grid and
 * legend arrays built from yellow, gray and one shared third color. The marker getters return
 * null, and the palette has 17 entries. The constructor stores 17 in the inherited palette_size,
 * the length of the array getPalette copies a prefix from.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class GradientNatureAutumnTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 2885692683834982276L;
	
	private Color[] nature = new Color[] {new Color(0, 214, 0), new Color(216, 255, 166), new Color(0, 217,
			159), new Color(111, 166, 0), new Color(168, 252, 0), new Color(0, 255, 186), new Color(0, 252, 0),
			new Color(0, 90, 0), new Color(220, 255, 0), new Color(188, 217, 0), new Color(0, 128, 0),
			new Color(163, 255, 166), new Color(166, 212, 150), new Color(255, 255, 0), new Color(0, 179,
					131), new Color(220, 255, 217), new Color(50, 125, 91)};

	public GradientNatureAutumnTheme() {
		this.palette_size = 17;
	}

	@Override
	public Color[] getAxesColors() {
		return new Color[] {Color.GRAY, Color.black, Color.black, Color.black};
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color[] getGridColors() {
		return new Color[] {Color.YELLOW, Color.GRAY, new Color(133, 84, 5)};
	}

	@Override
	public Color[] getLegendColors() {
		// Positions 0, 2 and 3 equal grid colors 0, 1 and 2, and black is placed at position 1.
		return new Color[] {Color.YELLOW, Color.BLACK, Color.GRAY, new Color(133, 84, 5)};
	}
	
	@Override
	public Color[] getMarkerColors() {
		return null;
	}

	@Override
	public Color[] getMarkerLineColors() {
		return null;
	}

	@Override
	public Color[] getPalette(int size) {
		Color[] res = new Color[size];
		// For example, size 4 returns the first four colors in a new array. Sizes above 17 make
		// the copy throw.
		System.arraycopy(nature, 0, res, 0, size);
		return res;
	}
}
