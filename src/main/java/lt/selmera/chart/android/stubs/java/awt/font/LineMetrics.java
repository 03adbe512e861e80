/*
 * Reports a font's line metrics read from an Android Paint, converted to positive distances
 * measured from the baseline.
 */
package lt.selmera.chart.android.stubs.java.awt.font;

import android.graphics.Paint;

public class LineMetrics {
    protected Paint paint;
    protected Paint.FontMetrics androidMetrics;

    public LineMetrics(Paint paint) {
        this.paint = paint;
        // The metrics are read once here, so later changes to the paint's text settings are not
        // reflected.
        androidMetrics = paint.getFontMetrics();
    }

    public float getAscent() {
        // Android gives ascent as a negative offset above the baseline, so it is negated; -10
        // becomes 10.
        return -androidMetrics.ascent;
    }

    public float getDescent() {
        return androidMetrics.descent;
    }

    public float getHeight() {
        return getAscent() + getDescent() + getLeading();
    }

    public float getLeading() {
        return androidMetrics.leading;
    }
}
