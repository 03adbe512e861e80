/*
 * Supplies a blue theme with a fixed 20-color palette and a white background. Its grid, legend and
 * axes colors share one accent blue, and it defines no marker colors. The shown subclasses change
 * only the grid and legend colors.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class OceanTheme extends AbstractColorThemes {

    private static final long serialVersionUID = 2671521945691753783L;
    /**
     * The palette order is as listed, and getPalette hands out a prefix of it.
     */
    private Color ocean[] = { new Color(0, 191, 255), new Color(200, 245, 255), new Color(0, 217, 217), new Color(0, 129, 242),
                              new Color(162, 214, 255), new Color(0, 163, 217), new Color(0, 255, 255), new Color(153, 182, 255),
                              new Color(163, 255, 166), new Color(0, 179, 179), new Color(0, 0, 217), new Color(0, 255, 186),
                              new Color(130, 155, 217), new Color(216, 255, 166), new Color(173, 178, 217), new Color(0, 179, 131),
                              new Color(204, 209, 255), new Color(0, 0, 179), new Color(0, 0, 255), new Color(107, 127, 179) };

    public OceanTheme() {
        // Matches the 20 entries of the ocean array.
        palette_size = 20;
    }

    @Override
    public Color[] getAxesColors() {
        return new Color[] { new Color(0, 129, 242), Color.black, Color.black, Color.black };
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Color[] getGridColors() {
        return new Color[] { Color.WHITE, new Color(0, 129, 242) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { Color.WHITE, Color.BLACK, new Color(0, 129, 242) };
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
        // Copies the first count colors. A count above 20 makes arraycopy throw
        // IndexOutOfBoundsException, and a negative count fails earlier, when the array is
        // allocated.
        System.arraycopy(ocean, 0, ret, 0, count);
        return ret;
    }

}
