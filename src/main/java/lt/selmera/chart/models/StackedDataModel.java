package lt.selmera.chart.models;

/**
 * A layer of a stack of data models, as drawn by stacked bar, area and line series.
 * <p>
 * Each layer wraps a {@link ChartDataModel} and lies on the layer below it ({@link #getBottomModel()}).
 * The stacked column (the {@link DataColumnType#VALUE VALUE} column, or the {@link DataColumnType#KEY KEY}
 * column when the key type is VALUE, as for horizontal bars) of a layer holds its own value plus the
 * stacked value of the layer below, so it is the top of the layer; {@link #getBottomValueAt(DataColumnType, int)}
 * is its bottom. Other columns are those of the wrapped model.
 * <p>
 * Layers are stacked point by point, or, when stacked by value, on the point of the lower layer with the
 * same key. A point whose value is {@code null} stays {@code null} and leaves the layers above it on the
 * next layer down; where all layers below are {@code null} the bottom is 0.
 * <pre>
 * StackedDataModel bottom = new StackedDataModel(firstModel);
 * StackedDataModel top = bottom.setStackedModel(secondModel);
 * </pre>
 */
public class StackedDataModel extends AbstractDataModel {

	private static final long serialVersionUID = 3021587493466245718L;

	private final ChartDataModel model;

	private final DataColumnType keyType;

	private StackedDataModel bottomModel;

	private StackedDataModel topModel;

	private boolean stackedByValue;

	/**
	 * Passes the changes of the wrapped model on to the listeners of this layer.
	 */
	private final ChartDataModelListener modelListener = new ChartDataModelListener() {

		private static final long serialVersionUID = -5722180935812306624L;

		@Override
		public void modelChanged(DataModelChangeEvent evt) {
			fireDataChanged(evt);
		}
	};

	/**
	 * Creates the bottom layer of a stack keyed by the {@link DataColumnType#KEY KEY} column.
	 * 
	 * @param model the data of the layer
	 */
	public StackedDataModel(ChartDataModel model) {
		this(model, DataColumnType.KEY);
	}

	/**
	 * Creates the bottom layer of a stack.
	 * 
	 * @param model the data of the layer
	 * @param keyType the key column; with {@link DataColumnType#VALUE VALUE} the KEY column is stacked
	 */
	public StackedDataModel(ChartDataModel model, DataColumnType keyType) {
		this.model = model;
		this.keyType = keyType;
		model.addListener(modelListener);
	}

	/**
	 * Puts a new layer on this one.
	 * 
	 * @param model the data of the new layer
	 * @return the new layer
	 */
	public StackedDataModel setStackedModel(ChartDataModel model) {
		StackedDataModel stacked = new StackedDataModel(model, keyType);
		stacked.bottomModel = this;
		topModel = stacked;
		return stacked;
	}

	/**
	 * @return the layer below this one, {@code null} for the bottom layer
	 */
	public StackedDataModel getBottomModel() {
		return bottomModel;
	}

	/**
	 * @return the layer on this one, {@code null} for the top layer
	 */
	public StackedDataModel getTopModel() {
		return topModel;
	}

	/**
	 * @return the wrapped data of this layer
	 */
	public ChartDataModel getModel() {
		return model;
	}

	/**
	 * @return the key column of the stack
	 */
	public DataColumnType getKeyType() {
		return keyType;
	}

	/**
	 * @return {@code true} if this layer lies on the points of the lower layers with the same key,
	 *         {@code false} if on the points with the same index
	 */
	public boolean isStackedByValue() {
		return stackedByValue;
	}

	public void setStackedByValue(boolean stackedByValue) {
		this.stackedByValue = stackedByValue;
	}

	private DataColumnType getStackedType() {
		return keyType == DataColumnType.VALUE ? DataColumnType.KEY : DataColumnType.VALUE;
	}

	private int indexOfKey(Object key) {
		if (key != null) {
			for (int i = 0, n = model.getPointCount(); i < n; i++) {
				Object k = model.getValueAt(keyType, i);
				if (key.equals(k) || (key instanceof Number && k instanceof Number
						&& ((Number) key).doubleValue() == ((Number) k).doubleValue())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the stacked value of the lower layers at a point: the value of the first
	 * lower layer that has one there.
	 * 
	 * @param type the column
	 * @param index the point index in this layer
	 * @return the bottom of the point, 0 if no lower layer has a value there,
	 *         {@code null} for the bottom layer
	 */
	public Object getBottomValueAt(DataColumnType type, int index) {
		if (bottomModel == null) {
			return null;
		}
		Object key = stackedByValue ? model.getValueAt(keyType, index) : null;
		for (StackedDataModel layer = bottomModel; layer != null; layer = layer.bottomModel) {
			int i = stackedByValue ? layer.indexOfKey(key) : index;
			Object value = i < 0 ? null : layer.getValueAt(type, i);
			if (value != null) {
				return value;
			}
		}
		return 0d;
	}

	@Override
	public Object getValueAt(DataColumnType type, int index) {
		Object value = model.getValueAt(type, index);
		if (bottomModel == null || type != getStackedType() || value == null) {
			return value;
		}
		return ((Number) value).doubleValue() + ((Number) getBottomValueAt(type, index)).doubleValue();
	}

	@Override
	public Object getValueAt(DataColumnType type, int row, int col) {
		Object value = model.getValueAt(type, row, col);
		if (bottomModel == null || type != getStackedType() || value == null) {
			return value;
		}
		double bottom = 0;
		for (StackedDataModel layer = bottomModel; layer != null; layer = layer.bottomModel) {
			Object v = layer.getValueAt(type, row, col);
			if (v != null) {
				bottom = ((Number) v).doubleValue();
				break;
			}
		}
		return ((Number) value).doubleValue() + bottom;
	}

	/**
	 * Sets a value of the wrapped model.
	 */
	@Override
	public void setValueAt(DataColumnType type, int pointIndex, Object value) {
		model.setValueAt(type, pointIndex, value);
	}

	/**
	 * Sets a value of the wrapped model.
	 */
	@Override
	public void setValueAt(DataColumnType type, int row, int col, Object value) {
		model.setValueAt(type, row, col, value);
	}

	@Override
	public int getPointCount() {
		return model.getPointCount();
	}

	@Override
	public int getPointCount(MatrixDimensions dimension) {
		return model.getPointCount(dimension);
	}

	/**
	 * Adds the column to the wrapped model.
	 */
	@Override
	public void addColumn(DataColumnType type, DataModelColumn column) {
		model.addColumn(type, column);
	}

	@Override
	public boolean hasColumn(DataColumnType type) {
		return model.hasColumn(type);
	}

	@Override
	public int getValuesInPoint() {
		return model.getValuesInPoint();
	}

	@Override
	public DataModelDimensions getAddressDimensions() {
		return model.getAddressDimensions();
	}

	@Override
	public ArrayDataModel castToArray() {
		return getAddressDimensions() != DataModelDimensions.ARRAY ? null : this;
	}

	@Override
	public MatrixDataModel castToMatrix() {
		return getAddressDimensions() != DataModelDimensions.MATRIX ? null : this;
	}

	/**
	 * Drops the listeners of this layer and detaches it from the wrapped model, which is kept.
	 */
	@Override
	public void dispose() {
		dataListeners.removeAllListeners();
		model.removeListener(modelListener);
	}
}
