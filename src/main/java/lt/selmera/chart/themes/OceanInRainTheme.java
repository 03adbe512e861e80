/*
 * Keeps OceanTheme's palette, axes and background, and overrides only the grid and legend colors,
 * which share one first tint.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Ocean palette on a grey rain grid and legend.
 */
public class OceanInRainTheme extends OceanTheme {

    private static final long serialVersionUID = 3723149190595139521L;

    @Override
    public Color[] getGridColors() {
        // The second entry stays OceanTheme's accent blue.
        return new Color[] { new Color(222, 230, 237), new Color(0, 129, 242) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(222, 230, 237), Color.BLACK, new Color(0, 129, 242) };
    }

}
