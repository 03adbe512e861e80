package lt.selmera.chart.themes;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Abstract theme class.
 *
 */
public abstract class AbstractColorThemes implements Serializable {
	
	/**
	 * Length of a fixed-table theme's color table; getPalette of those themes accepts at most this
	 * many. The two-color themes leave it at 0.
	 */
	public int palette_size;
	
	private static final long serialVersionUID = 9170532463570471255L;

	/**
	 * Gets theme name.
	 * @return Theme name
	 */
	public String getName() {
		// Works on the fully qualified name and removes every case-sensitive "Theme". For example,
		// lt.selmera.chart.themes.BlueGreenTheme becomes lt.selmera.chart.themes.BlueGreen.
		return getClass().getName().replace("Theme", "");
	}
	
	/**
	 * Gets entity colors.
	 * @param paletteSize Entity counts
	 * @return Entity colors
	 */
	public abstract Color[] getPalette(int paletteSize);
	
	/**
	 * Gets axes colors.
	 * @return Color array
	 * @see AbstractColorThemes#getPalette(int) getPalette(int)
	 */
	public abstract Color[] getAxesColors();
	
	/**
	 * Gets plot background color.
	 * @return Background color
	 * @see AbstractColorThemes#getPalette(int) getPalette(int)
	 */
	public abstract Color getBackgroundColor();
	
	/**
	 * <p>Colors for plot background grid.</p>
	 * <p> &nbsp;&nbsp;&nbsp;[0] - main color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[1] - sub color</p>
	 * @return Grid colors.
	 * @see AbstractColorThemes#getPalette(int) getPalette(int)
	 */
	public abstract Color[] getGridColors();
	
	/**
	 * <p>Legend colors.</p>
	 * <p> &nbsp;&nbsp;&nbsp;[0] - background</p>
	 * <p> &nbsp;&nbsp;&nbsp;[1] - text</p>
	 * <p> &nbsp;&nbsp;&nbsp;[2] - borders</p>
	 * @return Legend colors
	 * @see AbstractColorThemes#getPalette(int) getPalette(int)
	 */
	public abstract Color[] getLegendColors();
	
	/**
	 * <p>Marker trend line colors.</p>
	 * <p> &nbsp;&nbsp;&nbsp;[0] - line color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[1] - filler color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[2] - marker outline color or border</p>
	 * @return Marker line colors
	 * @see AbstractColorThemes#getPalette(int) getPalette(int)
	 */
	public abstract Color[] getMarkerLineColors();
	
	/**
	 * <p>Marker line point colors.</p>
	 * <p> &nbsp;&nbsp;&nbsp;[0] - point color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[1] - point internal fill color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[2] - point outline color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[3] - point label color</p>
	 * <p> &nbsp;&nbsp;&nbsp;[4] - label background color</p>
	 * @return Marker line point colors
	 * @see AbstractColorThemes#getPalette(int) getPalette(int)
	 */
	public abstract Color[] getMarkerColors();
	
}
