package lt.selmera.chart.chart3D.series;

/**
 * Shading modes for drawing surfaces.
 */
public enum SurfaceShadingMode {
    /**
     * Discrete shading.
     */
    DISCRETE,
    /**
     * Smooth shading.
     */
    SMOOTH
}
