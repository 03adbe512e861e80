package lt.selmera.chart.style.enums;

import lt.selmera.chart.text.LabelTextPainter;
import lt.selmera.chart.text.LadderTextPainter;
import lt.selmera.chart.text.RotatedLabelPainter;

/**
 * <p>Title: TextPaintMode </p>
 * <p>Description: Defines text paint modes </p>
 */
public enum TextPaintMode implements StyleObject {
    /**
     * <p>Normal text paint mode</p>
     */
    NORMAL_PAINT,
    /**
     * <p>Ladder paint mode</p>
     */
    LADDER_PAINT,
    /**
     * Image paint mode, painted as normal text
     */
    IMAGE_PAINT;

    /**
     * A new painter is created on every call. IMAGE_PAINT and any constant without its own case
     * get the same painter as NORMAL_PAINT.
     */
    public RotatedLabelPainter getPainter() {
        RotatedLabelPainter painter;
        switch (this) {
            case LADDER_PAINT:
                painter = new LadderTextPainter();
                break;
            case IMAGE_PAINT:
            case NORMAL_PAINT:
            default:
                painter = new LabelTextPainter();
        }
        return painter;
    }
}
