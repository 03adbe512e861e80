/*
 * Holds an Android Paint for text measurement; the getter returns the same instance passed in.
 */
package lt.selmera.chart.android.stubs.java.awt.font;

import android.graphics.Paint;

public class FontRenderContext {
    private Paint paint;

    public FontRenderContext(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
         return paint;
    }
}
