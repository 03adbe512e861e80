package lt.selmera.chart.style.enums;

/**
 * <p>Title: AxisNumberFormat</p>
 * <p>Description: Number format used for axis numbers</p>
 **/
public enum AxisNumberFormat implements StyleObject {
    /**
     * Numbers are displayed in exponential format
     */
    EXPONENTIAL,
    /**
     * Numbers are displayed in decimal format
     */
    DECIMAL
}
