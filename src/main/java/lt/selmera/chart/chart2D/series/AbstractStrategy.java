package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.models.ArrayDataModel;

/**
 * A strategy by which a series draws its data.
 */
public interface AbstractStrategy {

	/**
	 * Returns the data model the strategy draws (it may differ from the
	 * series' model, e.g. when the strategy converts values into percents).
	 * 
	 * @return the drawn model, or <code>null</code> if not supported
	 */
	ArrayDataModel getModel();

}
