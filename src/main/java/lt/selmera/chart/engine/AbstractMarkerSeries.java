/*
 * Declares a single operation that draws markers onto an AbstractGraphics.
 */
package lt.selmera.chart.engine;

public interface AbstractMarkerSeries {

    void drawMarkers(AbstractGraphics graphics2D);

}
