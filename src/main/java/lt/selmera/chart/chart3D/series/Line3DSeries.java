package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.legend.symbols.LegendLineSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * A 3D line series: the points of the data model (KEY along x, VALUE along y,
 * EXTENT along z) joined by the line its strategy draws.
 */
public class Line3DSeries extends MarkerDecorableSeries3D<SeriesPaintTags, Projector3D> {

	private static final long serialVersionUID = -4120628542963574893L;

	protected PlaneMapper3D mapper;

	/**
	 * Creates a new line series (in a 3D orientation).
	 * 
	 * @param model
	 *            the data model.
	 * @param xMapper
	 *            the x-mapper (maps data value to screen coordinate along the x-axis).
	 * @param yMapper
	 *            the y-mapper (maps data value to screen coordinate along the y-axis).
	 * @param zMapper
	 *            the z-mapper (maps data value to screen coordinate along the z-axis).
	 */
	public Line3DSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		this(model, new MetaDataModel(), xMapper, yMapper, zMapper, new PlaneMapper3D());
	}

	/**
	 * Creates a new line series (in a 3D orientation).
	 * 
	 * @param model
	 *            the data model.
	 * @param xMapper
	 *            the x-mapper (maps data value to screen coordinate along the x-axis).
	 * @param yMapper
	 *            the y-mapper (maps data value to screen coordinate along the y-axis).
	 * @param zMapper
	 *            the z-mapper (maps data value to screen coordinate along the z-axis).
	 * @param planeMapper
	 *            the plane mapper.
	 */
	public Line3DSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper,
			PlaneMapper3D planeMapper) {
		this(model, new MetaDataModel(), xMapper, yMapper, zMapper, planeMapper);
	}

	/**
	 * Creates a new line series (in a 3D orientation).
	 * 
	 * @param model
	 *            the data model.
	 * @param metaModel
	 *            the meta data model.
	 * @param xMapper
	 *            the x-mapper (maps data value to screen coordinate along the x-axis).
	 * @param yMapper
	 *            the y-mapper (maps data value to screen coordinate along the y-axis).
	 * @param zMapper
	 *            the z-mapper (maps data value to screen coordinate along the z-axis).
	 */
	public Line3DSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper) {
		this(model, metaModel, xMapper, yMapper, zMapper, new PlaneMapper3D());
	}

	/**
	 * Creates a new line series (in a 3D orientation).
	 * 
	 * @param model
	 *            the data model.
	 * @param metaModel
	 *            the meta data model.
	 * @param xMapper
	 *            the x-mapper (maps data value to screen coordinate along the x-axis).
	 * @param yMapper
	 *            the y-mapper (maps data value to screen coordinate along the y-axis).
	 * @param zMapper
	 *            the z-mapper (maps data value to screen coordinate along the z-axis).
	 * @param planeMapper
	 *            the plane mapper.
	 */
	public Line3DSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper, PlaneMapper3D planeMapper) {

		super(model, metaModel, xMapper, yMapper, zMapper);

		style.setTag("line3D");
		style.setObject("strategy", Line3DStrategies.DIRECT_LINE_STRATEGY.getStrategy());

		mapper = planeMapper;

		if (style.getForeground() == null) {
			style.setForeground(getSeriesColor());
		}
		symbol = new LegendLineSymbol(style);
	}

	public void dispose() {
		mapper = null;
		super.dispose();
	}

	public void draw(AbstractGraphics g) {
		super.draw(g);

		AbstractLine3DStrategy strategy = getStrategy();
		if (symbol instanceof LegendLineSymbol) {
			((LegendLineSymbol) symbol).setConnected(strategy.isConnected);
		}

		HotSpotMap hotSpots = getChart().container().getHotSpotMap();
		strategy.draw(g, getProjector(), mapper, hotSpots, showNullValues, style, baseValue, this);
	}

	public MarkerConstraints[] getMarkerConstraints() {
		return null;
	}

	public Object getMaxValue(DataColumnType type) {
		MinMaxValues minMaxValues = getStrategy().getMinMaxValues().get(type);
		if (minMaxValues != null && minMaxValues.getMax() != null) {
			return mapBack(type, ((Number) minMaxValues.getMax()).doubleValue());
		}
		return null;
	}

	public Object getMinValue(DataColumnType type) {
		MinMaxValues minMaxValues = getStrategy().getMinMaxValues().get(type);
		if (minMaxValues != null && minMaxValues.getMin() != null) {
			return mapBack(type, ((Number) minMaxValues.getMin()).doubleValue());
		}
		return null;
	}

	/**
	 * Returns the strategy by which this series draws its line.
	 */
	public AbstractLine3DStrategy getStrategy() {
		return (AbstractLine3DStrategy) style.getObject("strategy");
	}

	private Object mapBack(DataColumnType type, double value) {
		switch (type) {
		case KEY:
			return xMapper.mapBack(value);
		case VALUE:
			return yMapper.mapBack(value);
		case EXTENT:
			return zMapper.mapBack(value);
		default:
			throw new IllegalArgumentException("The value type must be KEY, VALUE or EXTENT.");
		}
	}

	public void setStrategy(Line3DStrategies strategy) {
		style.setObject("strategy", strategy.getStrategy());
	}
}
