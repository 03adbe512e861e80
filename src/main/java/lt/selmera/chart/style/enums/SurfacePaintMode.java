package lt.selmera.chart.style.enums;

/**
 * Defines paint mode to be used for creating image
 */
public enum SurfacePaintMode implements StyleObject {
    /**
     * Draw image map using image data from 2D array of z data.
     */
    DRAW_IMAGE_MAP,
    /**
     * Draw polygon map using the same drawing logic as performed in case of surface.
     */
    DRAW_POLYGON_MAP
}
