package lt.selmera.chart.style.enums;

/**
 * <p>Title: Pie3DLabelAlignment</p>
 * <p>Description: Describes the way labels are aligned within Pie 3D plot</p>
 */
public enum Pie3DLabelAlignment implements StyleObject {
    /**
     * The labels are aligned near horizontally
     */
    HORIZONTAL,
    /**
     * The labels are aligned rotated according each slice position
     */
    ROTATED,
    /**
     * The labels are aligned circularly around plot
     */
    CIRCULAR,
    /**
     * The labels are aligned to left and right sides of plot, each label is aligned depending on the quadrant to the side to which the
     * label line leads
     */
    LEFT_RIGHT
}
