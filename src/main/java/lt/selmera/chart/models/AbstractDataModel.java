/*
 * Base for data models that keep one list per column in data, a map of DataModelColumn overrides
 * by column type, and listeners notified through fireDataChanged. suspendListeners and
 * resumeListeners switch notification off and on, and events fired while suspended are dropped
 * rather than queued. dimensions starts as ARRAY, and the two cast methods return this only when
 * it matches the requested shape.
 */
package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.util.listener.DefaultListenerList;

public abstract class AbstractDataModel implements ArrayDataModel,
		MatrixDataModel, Serializable {

	private static final long serialVersionUID = -7572171651621104564L;

	protected ArrayList<Object>[] data;

	/**
	 * Entries here let a column type be served by a DataModelColumn instead of the stored list, as
	 * ChartDataModel does.
	 */
	protected Map<DataColumnType, DataModelColumn> columns = new EnumMap<DataColumnType, DataModelColumn>(
			DataColumnType.class);;

	protected boolean suspended = false;

	protected final DefaultListenerList<ChartDataModelListener> dataListeners = new DefaultListenerList<ChartDataModelListener>(
			new ChartDataModelListener[0]);

	protected DataModelDimensions dimensions;
	
	{
		dimensions = DataModelDimensions.ARRAY;
	}

	public void addColumn(DataColumnType type, DataModelColumn column) {
		columns.put(type, column);
	}

	public void addListener(ChartDataModelListener listener) {
		if (listener != null)
			this.dataListeners.addListener(listener);
	}

	public ArrayDataModel castToArray() {
		// Returns null for a matrix-shaped model, so callers must check before use.
		return this.dimensions != DataModelDimensions.ARRAY ? null : this;
	}

	public MatrixDataModel castToMatrix() {
		return this.dimensions != DataModelDimensions.MATRIX ? null : this;
	}

	/**
	 * Requires data to be set. Afterwards each slot is null, so any access to the lists fails.
	 */
	public void dispose() {
		dataListeners.removeAllListeners();
		for (int i = 0; i < data.length; i++) {
			data[i].clear();
			data[i] = null;
		}
	}

	public void fireDataChanged(DataModelChangeEvent e) {
		// Listeners are copied to an array before the loop, and each one gets the same event
		// object.
		if (!suspended) {
			ChartDataModelListener[] l = dataListeners.getListeners();
			for (ChartDataModelListener i : l) {
				i.modelChanged(e);
			}
		}
	}

	public DataModelDimensions getAddressDimensions() {
		return dimensions;
	}

	public Map<DataColumnType, DataModelColumn> getColumns() {
		return columns;
	}

	/**
	 * Counts column slots, including empty ones. getValuesInPointEx counts only non-null,
	 * non-empty lists: with 5 slots of which 2 hold values, these return 5 and 2.
	 */
	public int getValuesInPoint() {
		return data != null ? data.length : 0;
	}

	int getValuesInPointEx() {
		int valuesInPoint = 0;

		if (data != null) {
			for (ArrayList<Object> column : data) {
				if (column != null) {
					if (column.size() > 0) {
						valuesInPoint++;
					}
				}
			}
		}

		return valuesInPoint;
	}

	public void removeListener(ChartDataModelListener listener) {
		if (listener != null)
			this.dataListeners.removeListener(listener);
	}

	public void resumeListeners() {
		suspended = false;
	}

	public void setColumns(Map<DataColumnType, DataModelColumn> columns) {
		this.columns = columns;
	}
	
	public void suspendListeners() {
		suspended = true;
	}

}
