/*
 * Callback that receives each change event a model fires while its listeners are not suspended.
 */
package lt.selmera.chart.models;

import java.io.Serializable;

public interface ChartDataModelListener extends Serializable {

	public abstract void modelChanged(DataModelChangeEvent evt);

}
