package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Predefined theme: the green series of BlueGreenTheme on an orange grid.
 */
public class OrangeGreenTheme extends BlueGreenTheme {

    private static final long serialVersionUID = 5530813287791028471L;

    public OrangeGreenTheme() {
        gridBg = new Color(255, 204, 153);
        gridFg = new Color(255, 153, 51);
    }

    @Override
    public String getName() {
        return "Orange Green";
    }

}
