package lt.selmera.chart.style.enums;

/**
 * <p>Title: AxisLabelPaint</p>
 * <p>Description: Paint mode of axis labels
 **/
public enum AxisLabelPaint implements StyleObject {
    /**
     * Horizontal text paint
     */
    HORIZONTAL_TEXT,
    /**
     * Vertical text paint
     */
    VERTICAL_TEXT
}
