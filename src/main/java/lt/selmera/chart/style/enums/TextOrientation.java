package lt.selmera.chart.style.enums;

/**
 * <p>Title: TextOrientation</p>
 * <p>Description: Text orientation mode</p>
 **/
public enum TextOrientation implements StyleObject {
    /**
     * perpendicular orientation
     */
    PERPENDICULAR,
    /**
     * Parallel orientation
     */
    PARALLEL,
    /**
     * Horizontal orientation
     */
    HORIZONTAL
}
