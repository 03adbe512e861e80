/*
 * Stores one ArrayList per DataColumnType, indexed by the type's ordinal, where one point is the
 * same index across the lists. Constructors fill these lists column by column or point by point,
 * and then determineDimensions picks ARRAY or MATRIX by checking whether the first element of
 * column 0 is an array or a collection. ARRAY access reads and writes one value per point. MATRIX
 * access adds a series index into that nested element. add, remove, removeAll and setValueAt fire
 * events with the affected index range, and an entry in columns takes over getValueAt and the
 * array-shaped setValueAt for its type.
 */
package lt.selmera.chart.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.models.DataModelChangeEvent.DataModelEvent;

public class ChartDataModel extends AbstractDataModel {

	private static final long serialVersionUID = 5734688049398536401L;

	public ChartDataModel() {
		// Every column type gets a list that starts empty and non-null, so data.length equals the
		// number of column types.
		int n = DataColumnType.values().length;
		this.data = new ArrayList[n];
		for (int i = 0; i < n; i++)
			this.data[i] = new ArrayList<Object>();
	}

	@Deprecated
	public ChartDataModel(int initialCapacity) {
		// The capacity argument is ignored.
		this();
	}

	/**
	 * Each element of values is a collection or array with the data of one
	 * column, in column order.
	 */
	public ChartDataModel(Collection<?> values) {
		this();
		// values may hold at most one element per column type, otherwise construction fails.
		validate(values.size());

		Object[] val = values.toArray();
		for (int i = 0; i < val.length; i++)
			addValues(i, val[i]);

		determineDimensions();
	}

	/**
	 * Each row of values holds the data of one column.
	 */
	public ChartDataModel(Object[][] values) {
		this();
		validate(values.length);

		// validate already caps values.length at data.length, so the array keeps its size, and
		// columns after the last given row keep their empty lists.
		this.data = Arrays.copyOf(this.data, Math.max(this.data.length, values.length));
		for (int i = 0; i < values.length; i++) {
			this.data[i] = new ArrayList<Object>();
			Collections.addAll(this.data[i], values[i]);
		}

		determineDimensions();
	}

	/**
	 * Each element of values is a collection with the data of one column.
	 */
	public ChartDataModel(Collection<?>[] values) {
		this();

		// No count check runs here, so data grows to values.length when that exceeds the number of
		// column types.
		this.data = Arrays.copyOf(this.data, Math.max(this.data.length, values.length));
		for (int i = 0; i < values.length; i++) {
			this.data[i] = new ArrayList<Object>();
			this.data[i].addAll(values[i]);
		}

		determineDimensions();
	}

	/**
	 * Each element of values is a collection or array with the data of the
	 * column given by the same position in valType.
	 */
	public ChartDataModel(DataColumnType[] valType, Collection<?> values) {
		this();
		// Only valType's length is checked; values must still hold at least valType.length
		// elements for the loop below.
		validate(valType, values.size());

		Object[] val = values.toArray();
		for (int i = 0; i < valType.length; i++)
			addValues(valType[i].ordinal(), val[i]);

		determineDimensions();
	}

	/**
	 * Each row of values is added as one point with the columns given by
	 * valType.
	 */
	public ChartDataModel(DataColumnType[] valType, Object[][] values) {
		this();
		validate(valType, values.length);

		for (Object[] val : values)
			add(valType, val);

		determineDimensions();
	}

	/**
	 * Values in array must correspond to valType values and each element in
	 * values should be a collection of Objects.
	 */
	public ChartDataModel(DataColumnType[] valType, Collection<?>[] values) {
		this();
		validate(valType, values.length);

		for (int i = 0; i < valType.length; i++) {
			this.data[valType[i].ordinal()] = new ArrayList<Object>();
			this.data[valType[i].ordinal()].addAll(values[i]);
		}

		determineDimensions();
	}

	/**
	 * val[i] is appended to the column with ordinal i. The reported index comes from column 0: if
	 * it held 3 entries, the event covers index 3.
	 */
	public void add(Object[] val) {
		int n = val.length;
		for (int i = 0; i < n; i++) {
			this.data[i].add(val[i]);
		}

		int indexAdded = this.data[0].size() - 1;

		determineDimensions();
		switch (dimensions) {
		case ARRAY:
			fireDataChanged(new ArrayDataModelChangeEvent(this,
					DataModelEvent.ADDED, indexAdded, indexAdded));
			break;
		case MATRIX:
			fireDataChanged(new MatrixDataModelChangeEvent(this,
					DataModelEvent.ADDED, indexAdded, indexAdded));
		}
	}

	public void add(DataColumnType[] valType, Object[] val) {
		int n = val.length;
		// When KEY is the only type and the first value is an array, every element of val is
		// appended to the KEY column as a separate entry, but the event reports only the last
		// index.
		if (valType.length == 1 && valType[0] == DataColumnType.KEY && n > 0
				&& val[0] instanceof Object[]) {
			int index = valType[0].ordinal();
			for (Object o : val)
				data[index].add(o);
		} else {
			for (int i = 0; i < n; i++)
				data[valType[i].ordinal()].add(val[i]);

		}

		// The reported index always comes from column 0, whatever types were given.
		int indexAdded = this.data[0].size() - 1;

		determineDimensions();
		switch (dimensions) {
		case ARRAY:
			fireDataChanged(new ArrayDataModelChangeEvent(this,
					DataModelEvent.ADDED, indexAdded, indexAdded));
			break;
		case MATRIX:
			fireDataChanged(new MatrixDataModelChangeEvent(this,
					DataModelEvent.ADDED, indexAdded, indexAdded));
		}
	}

	public void addKeyValues(Object key, Object[] values) {
		// The values are wrapped in a new ArrayList so that setValueAt with a series index can
		// change them in place through the List branch.
		add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE },
				new Object[] { key, new ArrayList<Object>(Arrays.asList(values)) });
	}

	/**
	 * Replaces the whole column list. Only arrays and collections are accepted.
	 */
	private void addValues(int index, Object obj) {
		data[index] = new ArrayList<Object>();
		Object[] val;
		if (obj instanceof Object[]) {
			val = (Object[]) obj;
		} else if (obj instanceof Collection) {
			val = ((Collection) obj).toArray();
		} else {
			throw new IllegalArgumentException(
					"The data type iside the data column colllection wasn't recognized. Use either collection or array.");
		}
		int n = val.length;
		for (int i = 0; i < n; i++) {
			Object val1 = val[i];
			data[index].add(val1);
		}

	}

	public boolean containsKey(Object key) {
		// Searches column 0 with equals.
		return data.length != 0 ? data[0].contains(key) : false;
	}

	private void determineDimensions() {
		// An empty model, or one whose first entry in column 0 is a scalar, counts as ARRAY. Only
		// add and the constructors recompute this, so remove and removeAll keep the previous
		// shape.
		dimensions = data == null || data.length <= 0 || data[0].isEmpty()
				|| !(data[0].get(0) instanceof Object[]
						|| data[0].get(0) instanceof Collection) ? DataModelDimensions.ARRAY
				: DataModelDimensions.MATRIX;
	}

	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	public int getPointCount() {
		int n = 0;

		// Matrix models must call getPointCount(MatrixDimensions) instead; the count is the size
		// of column 0.
		if (dimensions != DataModelDimensions.ARRAY)
			throw new IllegalArgumentException(
					"Wrong data model dimensions, this is not array data model, it is used only for array data models.");

		return data != null && data.length > 0 && data[0] != null ? data[0]
				.size() : n;
	}

	/**
	 * ROWS works for either shape. COLUMNS needs MATRIX and reads the size of the first entry of
	 * column 0. For [[a,b,c],[d,e,f]], ROWS gives 2 and COLUMNS gives 3.
	 */
	public int getPointCount(MatrixDimensions matrixDim) {
		int n = 0;

		if (matrixDim == MatrixDimensions.COLUMNS
				&& dimensions != DataModelDimensions.MATRIX)
			throw new IllegalArgumentException(
					"Your data model is not a matrix. This is used only for matrix data models.");

		if (data == null || data.length == 0 || data[0] == null)
			return n;

		// get size of row
		if (matrixDim == MatrixDimensions.ROWS)
			n = data[0].size();
		else if (matrixDim == MatrixDimensions.COLUMNS) {
			// get the size of column.... get the first element of row data to
			// check this point
			Object val = data[0].get(0);
			if (val instanceof Collection) {
				n = ((Collection) val).size();
			} else if (val instanceof Object[]) {
				n = ((Object[]) val).length;
			} else {
				throw new IllegalArgumentException(
						"Can't access matrix columns. Wrong type, it should be array or collection.");
			}
		}

		return n;
	}

	public Object getValueAt(DataColumnType valType, int pointIndex) {
		if (dimensions == DataModelDimensions.MATRIX)
			throw new IllegalArgumentException(
					"Wrong data model dimensions, this is a matrix model, you can't acces it as an array.");

		// if there is column for special type of data, return data from
		// callbacks
		DataModelColumn col = columns.get(valType);
		// An override wins even when the stored list has a value at that index.
		if (col != null) {
			return col.getValue(pointIndex, this);
		}

		int index = valType.ordinal();
		Object val = null;
		// An unknown type or an out-of-range point gives null instead of an exception.
		if (data.length > index) {

			List<Object> data_list_val = data[index];

			if (pointIndex >= 0 && pointIndex < data_list_val.size()) {
				val = data_list_val.get(pointIndex);
			}
		}
		return val;
	}

	public Object getValueAt(DataColumnType valType, int pointIndex,
			int seriesIndex) {
		if (dimensions == DataModelDimensions.ARRAY)
			throw new IllegalArgumentException(
					"Wrong data model dimensions, this is an array model, you can't acces it as a matrix.");

		// if there is column for special type of data, return data from
		// callbacks
		DataModelColumn col = columns.get(valType);
		if (col != null) {
			return col.getValue(pointIndex, seriesIndex, this);
		}

		int index = valType.ordinal();
		Object val = null;
		if (data.length > index) {
			ArrayList<Object> valValues = data[index];
			// An empty column gives null, but an out-of-range pointIndex or seriesIndex throws.
			// Non-List collections are copied to an array on each call, so their iteration order
			// sets the series index.
			if (valValues.size() > 0) {
				Object objVal = valValues.get(pointIndex);
				if (objVal instanceof Object[]) {
					val = ((Object[]) objVal)[seriesIndex];
				} else if (objVal instanceof List) {
					val = ((List) objVal).get(seriesIndex);
				} else if (objVal instanceof Collection) {
					Collection col1 = (Collection) objVal;
					val = col1.toArray()[seriesIndex];
				} else {
					throw new IllegalArgumentException(
							"The data type iside the data column colllection wasn't recognized. Use either collection or array.");
				}
			}
		}
		return val;
	}

	public boolean hasColumn(DataColumnType valType) {
		int index = valType.ordinal();
		// True when the stored list has values; otherwise true only if an override is registered.
		return (data.length <= index || data[index] == null || data[index]
				.isEmpty()) ? columns.containsKey(valType) : true;
	}

	public void remove(int pointIndex) {
		// Removed values are gathered by column position; columns too short for pointIndex leave a
		// null slot in the event.
		Object[] val = new Object[getValuesInPoint()];
		int i = 0;
		for (ArrayList<Object> l : data) {
			if (l != null && l.size() > pointIndex)
				val[i] = l.remove(pointIndex);
			++i;
		}
		switch (dimensions) {
		case ARRAY:
			fireDataChanged(new ArrayDataModelChangeEvent(this,
					DataModelEvent.DELETED, pointIndex, pointIndex, val));
			break;
		case MATRIX:
			fireDataChanged(new MatrixDataModelChangeEvent(this,
					DataModelEvent.DELETED, pointIndex, pointIndex, val));
		}
	}

	public void removeAll() {
		// The count is taken before clearing, so the event range is 0..count-1: 5 points give
		// 0..4, and an empty model gives 0..-1.
		int lastIndex = getPointCount(MatrixDimensions.ROWS);
		for (ArrayList<Object> l : data) {
			l.clear();
		}

		switch (dimensions) {
		case ARRAY:
			fireDataChanged(new ArrayDataModelChangeEvent(this,
					DataModelEvent.DELETED, 0, --lastIndex));
			break;
		case MATRIX:
			fireDataChanged(new MatrixDataModelChangeEvent(this,
					DataModelEvent.DELETED, 0, --lastIndex));
		}
	}

	public void setValueAt(DataColumnType valType, int pointIndex,
			int seriesIndex, Object val) {
		if (dimensions == DataModelDimensions.ARRAY)
			throw new IllegalArgumentException(
					"Wrong data model dimensions, this is an array model, you can't acces it as a matrix.");

		int valTypeIndex = valType.ordinal();

		// Arrays and lists change in place, so anyone holding the same object sees the new value.
		// Other collections are replaced by an ArrayList copy. Overrides in columns are not
		// consulted here.
		Object objVal = data[valTypeIndex].get(pointIndex);
		if (objVal instanceof Object[]) {
			((Object[]) objVal)[seriesIndex] = val;
		} else if (objVal instanceof List) {
			((List) objVal).set(seriesIndex, val);
		} else if (objVal instanceof Collection) {
			Collection col = (Collection) objVal;
			ArrayList list = new ArrayList();
			list.addAll(col);
			list.set(seriesIndex, val);

			data[valTypeIndex].set(pointIndex, list);
		} else {
			throw new IllegalArgumentException(
					"The data type iside the data column colllection wasn't recognized. Use either collection or array.");
		}

		fireDataChanged(new MatrixDataModelChangeEvent(this,
				DataModelEvent.CHANGED, pointIndex, pointIndex, seriesIndex));
	}

	public void setValueAt(DataColumnType valType, int pointIndex, Object val) {
		if (dimensions == DataModelDimensions.MATRIX)
			throw new IllegalArgumentException(
					"Wrong data model dimensions, this is a matrix model, you can't acces it as an array.");

		// When an override handles the write, no event is fired.
		int origPointCount = 0;

		// if there is column for special type of data, set data in callbacks
		DataModelColumn col = columns.get(valType);
		if (col != null) {
			col.setValue(pointIndex, val);
		} else {

			// create copy of old values before doing any changes
			Object[] oldValues = new Object[getValuesInPoint()];
			for (int i = 0; i < data.length; i++) {
				if (data[i].size() > pointIndex) {
					oldValues[i] = data[i].get(pointIndex);
				}
			}
			// end - create copy of old values before doing any changes

			int index = valType.ordinal();
			if (data[index] == null) {
				data[index] = new ArrayList<Object>();
			}
			ArrayList<Object> valValues = data[index];

			// A short column is padded with nulls: with size 2 and pointIndex 4, nulls are added
			// at 2, 3 and 4 before index 4 is set. The event still reports only pointIndex.
			if (pointIndex >= valValues.size()) {
				origPointCount = valValues.size();
				for (int i = origPointCount; i <= pointIndex; i++)
					valValues.add(null);
			}

			valValues.set(pointIndex, val);

			fireDataChanged(new ArrayDataModelChangeEvent(this,
					DataModelEvent.CHANGED, pointIndex, pointIndex, oldValues));
		}
	}

	/**
	 * Checks that data for the given number of columns fits the model.
	 */
	private void validate(int columnCount) {
		// The limit is data.length, which is the number of column types after the default
		// constructor.
		if (columnCount > data.length)
			throw new IllegalArgumentException("A data model holds at most "
					+ data.length + " columns, but " + columnCount + " were given.");
	}

	/**
	 * Checks that the given column types fit the model. The count of the data
	 * given with them (columns or points) is not limited.
	 */
	private void validate(DataColumnType[] valType, int count) {
		// count takes no part in the check.
		validate(valType.length);
	}

}
