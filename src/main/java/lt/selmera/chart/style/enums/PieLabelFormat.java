package lt.selmera.chart.style.enums;

/**
 * <p>Title: PieLabelFormat</p>
 * <p>Description: Describes format of labels</p>
 */
public enum PieLabelFormat implements StyleObject {
    /**
     * The label shows only absolute value
     */
    VALUE_LABELS,
    /**
     * The label shows only percentage value
     */
    PERCENT_LABELS,
    /**
     * The label shows only slice name
     */
    SLICE_NAME_LABELS,
    /**
     * The label has custom format applied
     */
    CUSTOM_LABELS
}
