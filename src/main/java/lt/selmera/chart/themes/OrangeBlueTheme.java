package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Predefined theme: the blue series of GreenBlueTheme on an orange grid.
 */
public class OrangeBlueTheme extends GreenBlueTheme {

    private static final long serialVersionUID = -3149012755407816261L;

    public OrangeBlueTheme() {
        gridBg = new Color(255, 204, 153);
        gridFg = new Color(255, 153, 51);
    }

    @Override
    public String getName() {
        return "Orange Blue";
    }

}
