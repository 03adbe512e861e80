package lt.selmera.chart.style.enums;

/**
 * <p>Title: PieLegendFormat</p>
 * <p>Description: Describes the legend format for pie charts</p>
 */
public enum PieLegendFormat implements StyleObject {
    /**
     * Value label is only shown inside legend
     */
    VALUE_LABELS,
    /**
     * Percent label is only shown inside legend
     */
    PERCENT_LABELS,
    /**
     * Name of slice label is only shown inside legend
     */
    SLICE_NAME_LABELS,
    /**
     * Custom label applied to legend label
     */
    CUSTOM_LABELS
}
