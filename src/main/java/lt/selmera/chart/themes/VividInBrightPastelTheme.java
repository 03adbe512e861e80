/*
 * Keeps every color of VividTheme except the grid and legend arrays, which both replace the white
 * first entry with (255, 232, 248) and keep the (156, 0, 255) accent.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Vivid palette on a bright pastel grid and legend.
 */
public class VividInBrightPastelTheme extends VividTheme {

    private static final long serialVersionUID = 2696175628477073204L;

    @Override
    public Color[] getGridColors() {
        return new Color[] { new Color(255, 232, 248), new Color(156, 0, 255) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(255, 232, 248), Color.BLACK, new Color(156, 0, 255) };
    }

}
