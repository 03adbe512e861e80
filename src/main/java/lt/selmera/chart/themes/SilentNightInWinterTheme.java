/*
 * Keeps SilentNightTheme's palette and its remaining colors, and replaces the grid and legend
 * colors with a shared first tint.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * SilentNight palette on a winter blue grid and legend.
 */
public class SilentNightInWinterTheme extends SilentNightTheme {

    private static final long serialVersionUID = -1996027448979114879L;

    @Override
    public Color[] getGridColors() {
        // The last entry of this array and of the legend array is the same purple accent.
        return new Color[] { new Color(232, 240, 255), new Color(108, 2, 209) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(232, 240, 255), Color.BLACK, new Color(108, 2, 209) };
    }

}
