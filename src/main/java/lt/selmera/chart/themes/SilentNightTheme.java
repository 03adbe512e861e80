/*
 * Supplies a chart color theme with a fixed 23-color palette, a white background and one accent
 * color (108, 2, 209) that the axes, grid and legend arrays share. Every getter builds a new array
 * on each call, so a caller may change the returned array without changing the theme.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class SilentNightTheme extends AbstractColorThemes {

    private static final long serialVersionUID = -3026239342489546536L;
    private Color night[] = { new Color(0, 0, 168), new Color(127, 48, 217), new Color(161, 146, 179), new Color(4, 123, 191),
                              new Color(139, 0, 196), new Color(108, 108, 217), new Color(166, 166, 166), new Color(174, 118, 196),
                              new Color(81, 136, 148), new Color(196, 178, 217), new Color(38, 38, 38), new Color(231, 209, 255),
                              new Color(89, 89, 179), new Color(150, 56, 255), new Color(0, 0, 129), new Color(128, 128, 255),
                              new Color(204, 204, 204), new Color(3, 98, 153), new Color(86, 0, 120), new Color(113, 0, 158),
                              new Color(77, 77, 77), new Color(140, 95, 158), new Color(104, 39, 179) };

    public SilentNightTheme() {
        // Equals the length of night, which is the most colors getPalette can return.
        palette_size = 23;
    }

    @Override
    public Color[] getAxesColors() {
        return new Color[] { new Color(108, 2, 209), Color.black, Color.black, Color.black };
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Color[] getGridColors() {
        return new Color[] { Color.WHITE, new Color(108, 2, 209) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { Color.WHITE, Color.BLACK, new Color(108, 2, 209) };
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
    public Color[] getPalette(int count) {
        Color[] ret = new Color[count];
        // count must lie in 0..23: a larger count makes arraycopy throw IndexOutOfBoundsException,
        // and a negative one fails when the array above is created. Only the array is new; the
        // Color objects are shared with night.
        System.arraycopy(night, 0, ret, 0, count);
        return ret;
    }

}
