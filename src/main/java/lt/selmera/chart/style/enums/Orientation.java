package lt.selmera.chart.style.enums;

/**
 * <p>Title: Orientation</p>
 * <p>Description: Defines an orientation.</p>
 */
public enum Orientation implements StyleObject {
    /**
     * Horizontal orientation
     */
    HORIZONTAL,
    /**
     * Vertical orientation
     */
    VERTICAL
}
