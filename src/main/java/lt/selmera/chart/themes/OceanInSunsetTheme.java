/*
 * Keeps everything from OceanTheme except the grid and legend colors, and gives both of these the
 * same first tint.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Ocean palette on a sunset peach grid and legend.
 */
public class OceanInSunsetTheme extends OceanTheme {

    private static final long serialVersionUID = 4164596580995592642L;

    @Override
    public Color[] getGridColors() {
        // The last entry here and in the legend stays OceanTheme's accent blue.
        return new Color[] { new Color(255, 218, 185), new Color(0, 129, 242) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(255, 218, 185), Color.BLACK, new Color(0, 129, 242) };
    }

}
