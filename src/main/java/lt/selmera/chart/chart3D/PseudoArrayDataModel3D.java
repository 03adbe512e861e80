package lt.selmera.chart.chart3D;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

/**
 * The pseudo model of a 3D series: as {@link PseudoArrayDataModel}, but the
 * EXTENT column is the depth of the points and is interpolated in the space of
 * the z mapper.
 */
public class PseudoArrayDataModel3D extends PseudoArrayDataModel {

	private static final long serialVersionUID = 2718540263187457071L;

	protected final AxisMapper zMapper;

	private PseudoArrayDataModel3D bottomPseudoModel;

	/**
	 * @param model
	 *            the series' data model.
	 * @param xMapper
	 *            mapper of the keys.
	 * @param yMapper
	 *            mapper of the values.
	 * @param zMapper
	 *            mapper of the extents (the depth).
	 */
	public PseudoArrayDataModel3D(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		super(model, xMapper, yMapper);
		this.zMapper = zMapper;
	}

	/**
	 * Returns the 3D pseudo model of the bottom model of a stacked model.
	 * 
	 * @return the pseudo model, or null if the model is not stacked.
	 */
	@Override
	public PseudoArrayDataModel getBottomPseudoModel() {
		if (bottomPseudoModel == null && model instanceof StackedDataModel) {
			bottomPseudoModel = new PseudoArrayDataModel3D(((StackedDataModel) model).getBottomModel(), xMapper,
					yMapper, zMapper);
		}
		return bottomPseudoModel;
	}

	/**
	 * Returns the mapper of the column's values: the z mapper for the EXTENT
	 * column.
	 */
	@Override
	protected AxisMapper getMapper(DataColumnType type) {
		if (type == DataColumnType.EXTENT) {
			return zMapper;
		}
		return type == DataColumnType.KEY ? xMapper : yMapper;
	}

	/**
	 * @return true if none of the key, the value and the extent of the point
	 *         is present.
	 */
	@Override
	public boolean isValueNull(int index) {
		return super.isValueNull(index) && containsNulls(DataColumnType.EXTENT, index);
	}
}
