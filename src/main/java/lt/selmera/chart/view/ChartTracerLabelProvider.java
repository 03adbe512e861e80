/*
 * Supplies the tracer label text for a chart element index.
 */
package lt.selmera.chart.view;

public interface ChartTracerLabelProvider {

	public String getTracerLabelAt(int index);

}
