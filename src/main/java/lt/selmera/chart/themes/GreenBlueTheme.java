/*
 * Configures a two-colour theme by filling fields from Abstract2ColorsThemes: green grid colours,
 * a base blue of (141,181,255), a lower and upper limit for each channel, the channel widths and
 * their sum, and three empty centre lists. The getters then build arrays from gridBg, gridFg and
 * fixed black, white and red constants.
 */
package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

public class GreenBlueTheme extends Abstract2ColorsThemes {

    private static final long serialVersionUID = -8840084292057362834L;

    public GreenBlueTheme() {
        gridBg = new Color(129, 219, 0);
        gridFg = new Color(83, 143, 0);

        red = 141;
        green = 181;
        blue = 255;

        parentColor = new Color(red, green, blue);

        redLeftLimit = 100;
        redRightLimit = 237;
        // 237 - 100 = 137. The green width below is 230 - 100 = 130, and the blue width is 255 -
        // 190 = 65.
        redRange = redRightLimit - redLeftLimit;
        greenLeftLimit = 100;
        greenRightLimit = 230;
        greenRange = greenRightLimit - greenLeftLimit;
        blueLeftLimit = 190;
        blueRightLimit = 255;
        blueRange = blueRightLimit - blueLeftLimit;

        // 137 + 130 + 65 = 332. This sum has to come after the three widths are assigned, or it
        // would add values that are not yet set.
        range = redRange + greenRange + blueRange;
        // Each new theme starts with three empty centre lists.
        redCenters = new ArrayList<Integer>();
        greenCenters = new ArrayList<Integer>();
        blueCenters = new ArrayList<Integer>();
    }

    @Override
    public Color[] getAxesColors() {
        return new Color[] { Color.black, Color.black, Color.black, Color.black };
    }

    @Override
    public Color getBackgroundColor() {
        return Color.white;
    }

    @Override
    public Color[] getGridColors() {
        return new Color[] { gridBg, gridFg };
    }

    /**
     * Entry 0 is the same gridBg as the first grid colour, followed by two blacks.
     */
    @Override
    public Color[] getLegendColors() {
        return new Color[] { gridBg, Color.BLACK, Color.BLACK };
    }

    @Override
    public Color[] getMarkerColors() {
        return null;
    }

    /**
     * gridBg sits at index 1, between Color.RED and Color.BLACK.
     */
    @Override
    public Color[] getMarkerLineColors() {
        return new Color[] { Color.RED, gridBg, Color.BLACK };
    }

    @Override
    public String getName() {
        return "Green Blue";
    }

}
