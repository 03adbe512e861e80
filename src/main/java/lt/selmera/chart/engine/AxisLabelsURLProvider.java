package lt.selmera.chart.engine;

import java.net.URL;

/**
 * Interface for creating URL source for each axis label
 *
 */
public interface AxisLabelsURLProvider {

    /**
     * Method that creates and returns URL for given axis label
     * @param axisLabel axis label
     * @return url or null
     */
    public URL getURLForLabel(String axisLabel);
}
