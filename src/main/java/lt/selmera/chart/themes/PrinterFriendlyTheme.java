package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Black and white theme for printing: ColorThemesPlugin paints its series with hatch fills,
 * black lines and dots (the palette's second colour) on white (its first), one fill for each
 * of its 13 hatch kinds and 13 more with the colours swapped.
 */
public class PrinterFriendlyTheme extends AbstractColorThemes {

    private static final long serialVersionUID = 2368150923776021559L;

    public PrinterFriendlyTheme() {
        palette_size = 26;
    }

    @Override
    public Color[] getAxesColors() {
        return new Color[] { Color.black, Color.black, Color.black, Color.black };
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Color[] getGridColors() {
        return new Color[] { Color.WHITE, Color.BLACK };
    }

    @Override
    public Color[] getLegendColors() {
        return new Color[] { Color.WHITE, Color.BLACK, Color.BLACK };
    }

    @Override
    public Color[] getMarkerColors() {
        return null;
    }

    @Override
    public Color[] getMarkerLineColors() {
        return new Color[] { Color.BLACK, Color.WHITE, Color.BLACK };
    }

    @Override
    public Color[] getPalette(int count) {
        Color[] ret = new Color[Math.max(count, 2)];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = i % 2 == 0 ? Color.WHITE : Color.BLACK;
        }
        return ret;
    }

}
