/*
 * Inherits all of SilentNightTheme except the grid and legend colors, which here begin with the
 * same light tint.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * SilentNight palette on a spring green grid and legend.
 */
public class SilentNightInSpringTheme extends SilentNightTheme {

    private static final long serialVersionUID = 3626503560026945939L;

    @Override
    public Color[] getGridColors() {
        // The grid and legend arrays both end with the same purple accent.
        return new Color[] { new Color(224, 245, 214), new Color(108, 2, 209) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(224, 245, 214), Color.BLACK, new Color(108, 2, 209) };
    }

}
