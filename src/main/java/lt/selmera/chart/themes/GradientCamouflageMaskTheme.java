/*
 * Defines a fixed chart color scheme with a white background, axis, grid and legend colors built
 * around three shared colors, null marker colors and a 24-entry palette. The palette values match
 * GradientCamouflageDustTheme's, but each class owns its own array. palette_size, set to 24 in the
 * constructor, must stay equal to the array length, because getPalette copies up to the requested
 * size from that array.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class GradientCamouflageMaskTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 6198541218596461485L;
	
	private Color[] camouflage = new Color[] {new Color(113, 163, 72), new Color(189, 138, 72), new Color(
			0, 171, 131), new Color(150, 110, 57), new Color(204, 189, 129), new Color(56, 126, 71), new Color(
			115, 0, 0), new Color(112, 82, 43), new Color(72, 163, 92), new Color(139, 201, 89), new Color(
			166, 153, 104), new Color(24, 63, 79), new Color(200, 207, 0), new Color(127, 127, 127),
			new Color(0, 133, 102), new Color(86, 125, 55), new Color(0, 95, 73), new Color(91, 119, 130),
			new Color(0, 168, 0), new Color(129, 102, 0), new Color(0, 207, 0), new Color(153, 0, 0),
			new Color(162, 168, 0), new Color(168, 132, 0)};

	public GradientCamouflageMaskTheme() {
		this.palette_size = 24;
	}

	@Override
	public Color[] getAxesColors() {
		// The first entry is the same color as grid color 1 and legend color 2, and the rest are
		// black.
		return new Color[] {new Color(193, 126, 84), Color.black, Color.black, Color.black};
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public Color[] getGridColors() {
		return new Color[] {new Color(153, 204, 0), new Color(193, 126, 84), new Color(140, 70, 0)};
	}

	@Override
	public Color[] getLegendColors() {
		return new Color[] {new Color(153, 204, 0), Color.BLACK, new Color(193, 126, 84), new Color(140, 70,
				0)};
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
		// For example, size 5 returns entries 0 to 4. Sizes above 24 make System.arraycopy throw
		// IndexOutOfBoundsException.
		Color[] res = new Color[size];
		System.arraycopy(camouflage, 0, res, 0, size);
		return res;
	}
}
