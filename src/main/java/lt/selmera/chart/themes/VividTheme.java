/*
 * Provides a chart color theme with a 23-color palette on white and one accent color (156, 0, 255)
 * for the axes, grid and legend. The two pastel subclasses reuse it and replace only the grid and
 * legend arrays. Each getter returns a fresh array on every call.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class VividTheme extends AbstractColorThemes {

    private static final long serialVersionUID = -3470532647126757975L;
    private Color vivid[] = { new Color(255, 0, 255), new Color(0, 255, 0), new Color(255, 255, 0), new Color(0, 255, 249),
                              new Color(255, 123, 0), new Color(156, 0, 255), new Color(205, 255, 0), new Color(22, 196, 246),
                              new Color(255, 208, 0), new Color(0, 168, 0), new Color(255, 85, 0), new Color(153, 0, 162),
                              new Color(0, 208, 200), new Color(236, 16, 170), new Color(0, 0, 255), new Color(0, 207, 0),
                              new Color(153, 0, 0), new Color(198, 228, 44), new Color(128, 128, 255), new Color(255, 102, 255),
                              new Color(0, 255, 154), new Color(227, 102, 0), new Color(255, 234, 36) };

    public VividTheme() {
        // Equals the length of vivid, which is the upper limit for the count passed to getPalette.
        palette_size = 23;
    }

    @Override
    public Color[] getAxesColors() {
        return new Color[] { new Color(156, 0, 255), Color.black, Color.black, Color.black };
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Color[] getGridColors() {
        return new Color[] { Color.WHITE, new Color(156, 0, 255) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { Color.WHITE, Color.BLACK, new Color(156, 0, 255) };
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
        // Copies the first count colors in order, so count 3 gives the first three entries; a
        // count above 23 makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(vivid, 0, ret, 0, count);
        return ret;
    }

}
