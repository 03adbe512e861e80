package lt.selmera.chart.style.enums;

/**
 * <p>Title: ImagePaintMode
 * <p>Description: Describes the ways of drawing images over the plot area
 */
public enum ImagePaintMode implements StyleObject {
    /**
     * Draw the image near the right side of plot area
     */
    SIMPLE_EAST,
    /**
     * Draw the image near the bottom side of plot area
     */
    SIMPLE_SOUTH,
    /**
     * Draw the image near the left side of plot area
     */
    SIMPLE_WEST,
    /**
     * Draw the image near the top side of plot area
     */
    SIMPLE_NORTH,
    /**
     * Draw the image in tile mode
     */
    TILE,
    /**
     * Draw the image stretched in X axis to match it to the width of plot area
     */
    TILE_STRETCH_X,
    /**
     * Draw the image stretched in Y axis to match it to the height of plot area
     */
    TILE_STRETCH_Y,
    /**
     * Draw the image stretched in both XY axis to match it to the plot area
     */
    TILE_STRETCH_XY,
    /**
     * The image is drawn stretched
     */
    STRETCH
}
