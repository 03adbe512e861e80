/*
 * Keeps every color of VividTheme except the grid and legend arrays, which both replace the white
 * first entry with (196, 180, 204) and keep the (156, 0, 255) accent.
 */
package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Vivid palette on a dark pastel grid and legend.
 */
public class VividInDarkPastelTheme extends VividTheme {

    private static final long serialVersionUID = 3744594290865233336L;

    @Override
    public Color[] getGridColors() {
        return new Color[] { new Color(196, 180, 204), new Color(156, 0, 255) };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { new Color(196, 180, 204), Color.BLACK, new Color(156, 0, 255) };
    }

}
