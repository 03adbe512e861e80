/*
 * Defines a fixed chart color scheme with a white background, four axis colors, three grid colors,
 * four legend colors, no marker colors and a 21-color palette that callers take a prefix of. The
 * constructor stores the palette length in the inherited palette_size, and getPalette reads the
 * same array, so the two must change together.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class GradientBrightPastelRhubarbTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -1412543400673131756L;
	
	private Color[] pastel = new Color[] {new Color(255, 232, 170), new Color(225, 248, 218), new Color(
			255, 219, 241), new Color(221, 238, 249), new Color(224, 173, 255), new Color(255, 251, 180),
			new Color(255, 230, 209), new Color(172, 255, 255), new Color(250, 243, 222), new Color(174, 255,
					128), new Color(230, 166, 230), new Color(140, 250, 152), new Color(147, 214, 253),
			new Color(255, 214, 209), new Color(205, 163, 255), new Color(187, 219, 192), new Color(254, 251,
					210), new Color(255, 215, 154), new Color(211, 234, 167), new Color(195, 208, 238),
			new Color(255, 241, 0)};
	
	public GradientBrightPastelRhubarbTheme() {
		this.palette_size = 21;
	}

	@Override
	public Color[] getAxesColors() {
		return new Color[] {new Color(200, 245, 255), Color.black, Color.black, Color.black};
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color[] getGridColors() {
		return new Color[] {new Color(252, 188, 252), new Color(200, 245, 255), new Color(184, 255, 184)};
	}

	@Override
	public Color[] getLegendColors() {
		// Positions 0, 2 and 3 repeat grid colors 0, 1 and 2, with black inserted at position 1.
		return new Color[] {new Color(252, 188, 252), Color.BLACK, new Color(200, 245, 255), new Color(184, 255,
				184)};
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
		// Copies the first size colors into a new array. A size of 0 gives an empty array, and a
		// size above 21 makes System.arraycopy throw.
		Color[] res = new Color[size];
		System.arraycopy(pastel, 0, res, 0, size);
		return res;
	}
}
