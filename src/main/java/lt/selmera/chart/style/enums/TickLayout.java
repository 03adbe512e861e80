package lt.selmera.chart.style.enums;

/**
 * TickLayout
 */
public enum TickLayout implements StyleObject {
    /**
     * Ticks are drawn outside the chart plot area
     */
    OUTSIDE,
    /**
     * Ticks are drawn inside the plot area
     */
    INSIDE,
    /**
     * Ticks are not drawn
     */
    INVISIBLE
}
