/*
 * Keeps SilentNightTheme's palette and its other colors, and overrides only the grid and legend
 * colors, which share one first tint.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * SilentNight palette on a ash grey grid and legend.
 */
public class SilentNightInAshesTheme extends SilentNightTheme {

    private static final long serialVersionUID = -1177387675028518829L;

    @Override
    public Color[] getGridColors() {
        // Both arrays end with the same purple accent.
        return new Color[] { new Color(222, 222, 222), new Color(108, 2, 209) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(222, 222, 222), Color.BLACK, new Color(108, 2, 209) };
    }

}
