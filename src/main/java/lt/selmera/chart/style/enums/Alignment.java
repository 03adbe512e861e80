package lt.selmera.chart.style.enums;

/**
 * <p>Title: Alignment.java</p>
 * <p>Description: Defines an alignment state. </p>
 */
public enum Alignment implements StyleObject {
    /**
     * Alignment to left
     */
    LEFT,
    /**
     * Alignment to center
     */
    CENTER,
    /**
     * Alignment to right
     */
    RIGHT,
    /**
     * Alignment to top
     */
    TOP,
    /**
     * Alignment to bottom
     */
    BOTTOM
}
