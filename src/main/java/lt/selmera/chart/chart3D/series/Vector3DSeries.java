/*
 * Draws a 3D vector series by handing the work to a strategy object kept in the series style under
 * "strategy". Every constructor chains into the one that takes a meta model and a plane mapper.
 * That constructor tags the style, installs a fresh vector strategy, keeps the plane mapper, sets
 * a default foreground colour and builds the legend symbol. The min and max queries read the
 * strategy's ranges, which are in mapped coordinates, and turn them back into data values through
 * the axis mapper that matches the column type.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.Legend3DVectorSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * @category Class for displaying 3D vector series.
 */
public class Vector3DSeries extends MarkerDecorableSeries3D<AbstractPaintTags, Projector3D> {

	private static final long serialVersionUID = -6573054698598983777L;

	/**
	 * Plane mapper passed to the drawing strategy.
	 */
	protected PlaneMapper3D mapper;

	/**
	 * Vector3DSeries constructor, applies <code>Vector3DStrategies.VECTOR_STRATEGY</code>.
	 */
	public Vector3DSeries(ArrayDataModel model, PlaneMapper3D mapper, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper) {
		// The meta model is passed on as null.
		this(model, null, mapper, xMapper, yMapper, zMapper);
	}

	/**
	 * Vector3DSeries constructor, applies <code>Vector3DStrategies.VECTOR_STRATEGY</code> and
	 * a default <code>PlaneMapper3D</code>.
	 */
	public Vector3DSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper) {
		// A new default plane mapper is created for each series built through this constructor.
		this(model, null, new PlaneMapper3D(), xMapper, yMapper, zMapper);
	}

	/**
	 * Vector3DSeries constructor, applies <code>Vector3DStrategies.VECTOR_STRATEGY</code>.
	 */
	public Vector3DSeries(ArrayDataModel model, MetaDataModel metaModel, PlaneMapper3D mapper,
			AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		super(model, metaModel, xMapper, yMapper, zMapper);
		style.setTag("vector3d");
		// Vector3DStrategies.getStrategy() creates a new instance on every call, so each series
		// owns its own strategy and the min-max ranges it keeps.
		style.setObject("strategy", Vector3DStrategies.VECTOR_STRATEGY.getStrategy());
		this.mapper = mapper;

		// The series colour is used only when the style has no foreground yet, so a colour that is
		// already configured is kept.
		if (getPaintStyle().getForeground() == null) {
			getPaintStyle().setForeground(getSeriesColor());
		}
		// This runs last, so the style handed to the symbol already carries the tag, the strategy
		// and the foreground.
		initLegendSymbol();
	}

	/**
	 * Vector3DSeries constructor, applies <code>Vector3DStrategies.VECTOR_STRATEGY</code> and
	 * a default <code>PlaneMapper3D</code>.
	 */
	public Vector3DSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper) {
		this(model, metaModel, new PlaneMapper3D(), xMapper, yMapper, zMapper);
	}

	/** {@inheritDoc} */
	@Override
	public void draw(AbstractGraphics g) {
		// The hot spot map is fetched from the chart container on each draw. It is passed to the
		// strategy along with the projector, the plane mapper, the style and the base value.
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		((AbstractVector3DStrategy)style.getObject("strategy")).draw(g,
				getProjector(), mapper, hotSpotMap, showNullValues, style,
				baseValue, this);
	}

	/** {@inheritDoc} */
	@Override
	public MarkerConstraints[] getMarkerConstraints() {
		// The series supplies no marker constraints.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Object getMaxValue(DataColumnType dataColumnType) {
		Object r = null;

		// The result is null when the strategy keeps no range for this column type, or when that
		// range has no maximum.
		MinMaxValues mm = getStrategy().getMinMaxValues().get(dataColumnType);
		if (mm != null) {
			r = mm.getMax();

			// Mapping results from those mappers which were used in chart
			// drawing
			if (r != null) {
				double dr = ((Number)r).doubleValue();
				// The raw maximum is in mapped space. For example, a KEY maximum of 0.5 is
				// returned as xMapper.mapBack(0.5). Any column type other than KEY, VALUE or
				// EXTENT throws, but only when the map holds a non-null range for that type.
				switch (dataColumnType) {
					case KEY:
						r = xMapper.mapBack(dr);
						break;
					case VALUE:
						r = yMapper.mapBack(dr);
						break;
					case EXTENT:
						r = zMapper.mapBack(dr);
						break;
					default:
						throw new IllegalArgumentException(
								"The value type must be KEY, VALUE or EXTENT.");
				}
			}
		}
		return r;
	}

	/** {@inheritDoc} */
	@Override
	public Object getMinValue(DataColumnType dataColumnType) {
		Object r = null;

		// This mirrors getMaxValue, but it reads the minimum of the range.
		MinMaxValues mm = getStrategy().getMinMaxValues().get(dataColumnType);
		if (mm != null) {
			r = mm.getMin();

			// Mapping results from those mappers which were used in chart
			// drawing
			if (r != null) {
				double dr = ((Number)r).doubleValue();
				// A VALUE minimum goes back through yMapper and an EXTENT minimum through zMapper.
				// Other column types throw, just as in getMaxValue.
				switch (dataColumnType) {
					case KEY:
						r = xMapper.mapBack(dr);
						break;
					case VALUE:
						r = yMapper.mapBack(dr);
						break;
					case EXTENT:
						r = zMapper.mapBack(dr);
						break;
					default:
						throw new IllegalArgumentException(
								"The value type must be KEY, VALUE or EXTENT.");
				}
			}
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	public AbstractVector3DStrategy<Projector> getStrategy() {
		// The unchecked cast requires whatever is stored under "strategy" to be an
		// AbstractVector3DStrategy; any other object makes this call throw a ClassCastException.
		return (AbstractVector3DStrategy<Projector>)style.getObject("strategy");
	}

	/**
	 * Creates the legend symbol for this series.
	 */
	protected void initLegendSymbol() {
		// The legend symbol is built from the same style object the series draws with.
		symbol = new Legend3DVectorSymbol(style);
	}
}
