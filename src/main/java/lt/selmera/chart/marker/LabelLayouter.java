package lt.selmera.chart.marker;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;

/**
 * This is the interface that defines how labels are rendered on chart.
 *
 */
public interface LabelLayouter {
   
   /** 
    * Renders labels on a chart.
    * 
    * @param chart is a chart for which fields
    * are known.
    * 
    * @param areas is a matrix of areas that are mapped to labels on screen.
    */
   public void layout(Chart chart, MarkerConstraints[][] areas);
   
}
