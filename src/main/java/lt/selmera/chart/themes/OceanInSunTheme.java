/*
 * Inherits OceanTheme's palette, axes and background, and replaces just the grid and legend
 * colors, which start with the same tint.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Ocean palette on a sunlit yellow grid and legend.
 */
public class OceanInSunTheme extends OceanTheme {

    private static final long serialVersionUID = -1108611763305260494L;

    @Override
    public Color[] getGridColors() {
        // The second entry keeps OceanTheme's accent blue.
        return new Color[] { new Color(255, 250, 205), new Color(0, 129, 242) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(255, 250, 205), Color.BLACK, new Color(0, 129, 242) };
    }

}
