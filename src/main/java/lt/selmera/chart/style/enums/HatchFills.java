/*
 * Hatch fill styles: getPaint switches on the constant and calls the matching HatchFillPalette
 * factory, so each call draws a new small texture tile from the colours given. Tile sizes differ
 * by style, from 2 by 2 for dots to 10 by 10 for triangles.
 */
package lt.selmera.chart.style.enums;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.TexturePaint;

/**
 * @h1 Hatch fills
 * @style fontSize: 26px
 * @p
 * The hatch fill styles used to fill shapes.
 */
public enum HatchFills implements StyleObject {
    LINE45_PAINT,
    NCLINE45_PAINT,
    LINE75_PAINT,
    NCLINE75_PAINT,
    BREAK_LINE_PAINT,
    CIRCLE_PAINT,
    CROSSED45_PAINT,
    CROSSED90_PAINT,
    DIAMOND_PAINT,
    DOT_PAINT,
    SUN_PAINT,
    TRIANGLE_PAINT,
    TRIPPLE75_PAINT,;

    /**
     * Returns the texture paint of this hatch fill, {@link #DOT_PAINT} by default
     *
     * @param background The background paint color
     * @param foreground The foreground paint color
     * @return The texture paint
     */
    public Paint getPaint(Color background, Color foreground) {
        TexturePaint tp;
        switch (this) {
            case LINE45_PAINT:
                tp = HatchFillPalette.create45LinePaint(background, foreground);
                break;
            case NCLINE45_PAINT:
                tp = HatchFillPalette.create45NCLinePaint(background, foreground);
                break;
            case LINE75_PAINT:
                tp = HatchFillPalette.create75LinePaint(background, foreground);
                break;
            case NCLINE75_PAINT:
                tp = HatchFillPalette.create75NCLinePaint(background, foreground);
                break;
            case BREAK_LINE_PAINT:
                tp = HatchFillPalette.createBreakLinePaint(background, foreground);
                break;
            case CIRCLE_PAINT:
                tp = HatchFillPalette.createCirclePaint(background, foreground);
                break;
            case CROSSED45_PAINT:
                tp = HatchFillPalette.createCrossed45LinePaint(background, foreground);
                break;
            case CROSSED90_PAINT:
                tp = HatchFillPalette.createCrossed90LinePaint(background, foreground);
                break;
            case DIAMOND_PAINT:
                tp = HatchFillPalette.createDiamondPaint(background, foreground);
                break;
            // Dot paint takes a single colour: background becomes the dot in the tile's
            // bottom-right pixel, the other three pixels are fixed opaque white, and foreground is
            // not used.
            case DOT_PAINT:
                tp = HatchFillPalette.createDotPaint(background);
                break;
            case SUN_PAINT:
                tp = HatchFillPalette.createSunPaint(background, foreground);
                break;
            case TRIANGLE_PAINT:
                // The triangle tile is filled as a Polygon2D through JavaGraphics instead of being
                // drawn with lines.
                tp = HatchFillPalette.createTrianglePaint(background, foreground);
                break;
            case TRIPPLE75_PAINT:
                tp = HatchFillPalette.createTriple75LinePaint(background, foreground);
                break;
            // This branch is not reached for the thirteen declared constants. It lets the compiler
            // see tp assigned on every path, and it falls back to the dot texture built from
            // background.
            default:
                tp = HatchFillPalette.createDotPaint(background);
                break;
        }
        return tp;
    }
}
