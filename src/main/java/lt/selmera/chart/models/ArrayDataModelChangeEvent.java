/*
 * Change event for array-shaped models that carries the range of point indexes it concerns.
 * ChartDataModel passes the same index twice for one point and 0..count-1 from removeAll, and
 * attaches old values on changes and deletes.
 */
package lt.selmera.chart.models;

public class ArrayDataModelChangeEvent extends DataModelChangeEvent {

	protected int firstIndex;

	protected int lastIndex;

	public ArrayDataModelChangeEvent(DataModel source, DataModelEvent eventType,
			int firstIndex, int lastIndex) {
		super(source, eventType);
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
	}

	public ArrayDataModelChangeEvent(DataModel source, DataModelEvent eventType,
			int firstIndex, int lastIndex, Object[] newValues) {
		super(source, eventType, newValues);
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getLastIndex() {
		return lastIndex;
	}

}
