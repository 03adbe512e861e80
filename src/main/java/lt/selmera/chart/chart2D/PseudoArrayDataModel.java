package lt.selmera.chart.chart2D;

import java.io.Serializable;

import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * A view of a series' data model that fills the gaps: where a value is missing (null or NaN), it supplies a
 * pseudo value, interpolated linearly between the nearest present values before and after it in the same
 * column. The interpolation runs in mapped (axis) space, so it works for any axis: a missing value is weighted
 * by the position of its key between the neighbours' keys, a missing key by its index. A gap at the start or
 * the end of the model has no pseudo value (null).
 * <p>
 * Columns are mapped with the x mapper (KEY, EXTENT) or the y mapper (all others). The view does not own the
 * model: changes go to the model, and disposing the view leaves the model alone.
 */
public class PseudoArrayDataModel implements ArrayDataModel, Serializable {

	private static final long serialVersionUID = -6980186317233342766L;

	protected final ArrayDataModel model;

	protected final AxisMapper xMapper;

	protected final AxisMapper yMapper;

	private PseudoArrayDataModel bottomPseudoModel;

	/**
	 * @param model
	 *            the series' data model.
	 * @param xMapper
	 *            mapper of the keys.
	 * @param yMapper
	 *            mapper of the values.
	 */
	public PseudoArrayDataModel(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper) {
		this.model = model;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
	}

	/**
	 * Returns the pseudo value of the point's missing coordinate: its key if the key is missing, else its
	 * value if the value is missing.
	 * 
	 * @param dataModel
	 *            the model to take the point from.
	 * @param index
	 *            point index.
	 * @return the pseudo value, or null if none is missing or it can't be interpolated.
	 */
	public Object calculateNullPointValue(ArrayDataModel dataModel, int index) {
		if (isMissing(dataModel.getValueAt(DataColumnType.KEY, index))) {
			return interpolate(dataModel, DataColumnType.KEY, index);
		}
		if (isMissing(dataModel.getValueAt(DataColumnType.VALUE, index))) {
			return interpolate(dataModel, DataColumnType.VALUE, index);
		}
		return null;
	}

	/**
	 * @return true if the point's value in the column is missing (null or NaN).
	 */
	public boolean containsNulls(DataColumnType type, int index) {
		return isMissing(model.getValueAt(type, index));
	}

	/**
	 * Returns the pseudo model of the bottom model of a stacked model, for the values a stacked series stands
	 * on.
	 * 
	 * @return the pseudo model, or null if the model is not stacked.
	 */
	public PseudoArrayDataModel getBottomPseudoModel() {
		if (bottomPseudoModel == null && model instanceof StackedDataModel) {
			bottomPseudoModel = new PseudoArrayDataModel(((StackedDataModel) model).getBottomModel(), xMapper, yMapper);
		}
		return bottomPseudoModel;
	}

	/**
	 * Returns the mapper of the column's values.
	 */
	protected AxisMapper getMapper(DataColumnType type) {
		return (type == DataColumnType.KEY || type == DataColumnType.EXTENT) ? xMapper : yMapper;
	}

	/**
	 * Returns the model's value, or the pseudo value where it is missing.
	 */
	@Override
	public Object getValueAt(DataColumnType type, int index) {
		Object value = model.getValueAt(type, index);
		return isMissing(value) ? interpolate(model, type, index) : value;
	}

	/**
	 * Interpolates the missing value of the column at the index.
	 */
	protected Object interpolate(ArrayDataModel dataModel, DataColumnType type, int index) {
		int count = dataModel.getPointCount();
		int before = index - 1;
		while (before >= 0 && isMissing(dataModel.getValueAt(type, before))) {
			before--;
		}
		int after = index + 1;
		while (after < count && isMissing(dataModel.getValueAt(type, after))) {
			after++;
		}
		if (before < 0 || after >= count) {
			return null;
		}

		double weight = (double) (index - before) / (after - before);
		if (type != DataColumnType.KEY) {
			Object keyBefore = dataModel.getValueAt(DataColumnType.KEY, before);
			Object key = dataModel.getValueAt(DataColumnType.KEY, index);
			Object keyAfter = dataModel.getValueAt(DataColumnType.KEY, after);
			if (!isMissing(keyBefore) && !isMissing(key) && !isMissing(keyAfter)) {
				double start = xMapper.map(keyBefore);
				double end = xMapper.map(keyAfter);
				if (end != start) {
					weight = (xMapper.map(key) - start) / (end - start);
				}
			}
		}

		AxisMapper mapper = getMapper(type);
		double from = mapper.map(dataModel.getValueAt(type, before));
		double to = mapper.map(dataModel.getValueAt(type, after));
		return mapper.mapBack(from + (to - from) * weight);
	}

	/**
	 * @return true if neither the key nor the value of the point is present.
	 */
	public boolean isValueNull(int index) {
		return containsNulls(DataColumnType.KEY, index) && containsNulls(DataColumnType.VALUE, index);
	}

	private static boolean isMissing(Object value) {
		return value == null || (value instanceof Number && Double.isNaN(((Number) value).doubleValue()));
	}

	@Override
	public void addColumn(DataColumnType type, DataModelColumn column) {
		model.addColumn(type, column);
	}

	@Override
	public void addListener(ChartDataModelListener l) {
		model.addListener(l);
	}

	@Override
	public ArrayDataModel castToArray() {
		return this;
	}

	@Override
	public MatrixDataModel castToMatrix() {
		return null;
	}

	/**
	 * Does nothing: the model belongs to the series.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void fireDataChanged(DataModelChangeEvent dce) {
		model.fireDataChanged(dce);
	}

	@Override
	public DataModelDimensions getAddressDimensions() {
		return DataModelDimensions.ARRAY;
	}

	@Override
	public int getPointCount() {
		return model.getPointCount();
	}

	@Override
	public int getValuesInPoint() {
		return model.getValuesInPoint();
	}

	@Override
	public boolean hasColumn(DataColumnType type) {
		return model.hasColumn(type);
	}

	@Override
	public void removeListener(ChartDataModelListener l) {
		model.removeListener(l);
	}

	@Override
	public void setValueAt(DataColumnType type, int pointIndex, Object value) {
		model.setValueAt(type, pointIndex, value);
	}
}
