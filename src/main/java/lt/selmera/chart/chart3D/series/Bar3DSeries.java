package lt.selmera.chart.chart3D.series;

import java.util.Hashtable;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Bar3DSymbol;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.legend.IndexedEntityLegendSymbolFactory;
import lt.selmera.chart.legend.symbols.LegendBarSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;

/**
 * A 3D bar series.
 */
public class Bar3DSeries extends MarkerDecorableSeries3D<SeriesPaintTags, Projector3D> implements
		AbstractBarSeries<Projector3D> {

	private static final long serialVersionUID = 6226789009693653878L;

	/**
	 * These tables are static, so all series share them, keyed by axis mapper. Hashtable rejects
	 * null keys, so a null axis throws NullPointerException here and in the other accessors.
	 */
	protected static final Hashtable<AxisMapper, Float> barSpacings = new Hashtable<AxisMapper, Float>();

	protected static final Hashtable<AxisMapper, Float> seriesSpacings = new Hashtable<AxisMapper, Float>();

	protected double barDepth;

	protected Double barDepthOrg;

	protected double barWidth;

	protected Double barWidthOrg;

	@Deprecated
	transient IndexedClipList clipList;

	protected int seriesCount = 1;

	protected int seriesIndex;

	private IndexedEntityLegendSymbolFactory symbolFactory;

	protected PlaneMapper mapper;

	/**
	 * Creates a new bar series (in a 3D orientation).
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
	public Bar3DSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		this(model, null, xMapper, yMapper, zMapper, new PlaneMapper2D());
	}

	/**
	 * Creates a new bar series (in a 3D orientation).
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
	public Bar3DSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper,
			PlaneMapper planeMapper) {
		this(model, new MetaDataModel(), xMapper, yMapper, zMapper, planeMapper);
	}

	/**
	 * Creates a new bar series (in a 3D orientation).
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
	public Bar3DSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper) {

		this(model, metaModel, xMapper, yMapper, zMapper, new PlaneMapper2D());
	}

	/**
	 * Creates a new bar series (in a 3D orientation).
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
	public Bar3DSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper, PlaneMapper planeMapper) {

		super(model, metaModel, xMapper, yMapper, zMapper);

		// These style defaults are applied after the superclass constructor, so they replace any
		// values it set for these keys.
		style.setTag("bar3D");
		style.setObject("primitive", Shapes.BAR_SHAPE.getShape());
		style.setObject("orientation", Orientation.VERTICAL);
		style.setObject("strategy", Bar3DStrategies.BAR_STRATEGY.getStrategy());

		this.model = model;
		mapper = planeMapper;

		this.xMapper = xMapper;
		this.yMapper = yMapper;

		// Only fills the background when it is unset, so a colour already in the style is kept.
		if (style.getBackground() == null) {
			style.setBackground(getSeriesColor());
		}
		// Must run after the style is set up, because the legend symbol is built from this style.
		initLegendSymbol();
	}

	/**
	 * Returns the spacing between the individual bars for the given axis, in the range 0.0 to 1.0.
	 * 
	 * @return The bar spacing.
	 */

	public static float getBarSpacing(AxisMapper axis) {

		// An axis with no entry gets 0.3.
		Float val = barSpacings.get(axis);

		if (val != null) {
			return val.floatValue();
		} else {
			return 0.3f;
		}
	}

	/**
	 * Returns the series spacing for the given axis.
	 * 
	 * @return The spacing between the series in a series group.
	 */

	public static float getSeriesSpacing(AxisMapper axis) {

		// An axis with no entry gets 0.2.
		Float val = seriesSpacings.get(axis);

		if (val != null) {
			return val.floatValue();
		} else {
			return 0.2f;
		}
	}

	public static void removeBarSpacing(AxisMapper axis) {
		barSpacings.remove(axis);
	}

	public static void removeSeriesSpacing(AxisMapper axis) {
		seriesSpacings.remove(axis);
	}

	/**
	 * Sets the spacing between the bars.
	 * 
	 * @param barSpacing
	 *            the spacing, clamped to the range 0.0 to 1.0.
	 */

	public static void setBarSpacing(AxisMapper axis, float barSpacing) {

		// Clamps out-of-range input: 1.5 is stored as 1.0 and -0.2 as 0.0. NaN fails both tests
		// and is stored unchanged.
		if (barSpacing > 1.0f) {
			barSpacing = 1.0f;
		}

		if (barSpacing < 0.0f) {
			barSpacing = 0.0f;
		}

		barSpacings.put(axis, barSpacing);
	}

	/**
	 * Sets the spacing between the series in a series group.
	 * 
	 * @param seriesSpacing
	 *            the spacing, clamped to the range 0.0 to 1.0.
	 */

	public static void setSeriesSpacing(AxisMapper axis, float seriesSpacing) {

		// Same clamping as setBarSpacing, for example -1 becomes 0.0.
		if (seriesSpacing > 1.0f) {
			seriesSpacing = 1.0f;
		}

		if (seriesSpacing < 0.0f) {
			seriesSpacing = 0.0f;
		}

		seriesSpacings.put(axis, seriesSpacing);
	}

	public LegendSymbol createLegendSymbol(int index) {
		return symbolFactory.createLegendSymbol(index);
	}

	public void dispose() {
		mapper = null;
		super.dispose();
	}

	public void draw(AbstractGraphics g) {
		super.draw(g);

		HotSpotMap hotSpots = getChart().container().getHotSpotMap();

		// A new clip list is made on every draw, so earlier passes leave no entries in it.
		clipList = new IndexedClipList();

		// Both spacings are always looked up by the x mapper, whatever the orientation.
		AxisMapper axis = xMapper;

		AbstractBar3DStrategy strategy = (AbstractBar3DStrategy) style.getObject("strategy");

		// Binds the colour mapper to the axis matching its value type. Any type other than KEY or
		// VALUE falls through to the z mapper.
		if (colorMapper != null) {
			switch (colorMapper.getValueType()) {
			case KEY:
				colorMapper.setMapper(xMapper);
				break;

			case VALUE:
				colorMapper.setMapper(yMapper);
				break;
			default:
				colorMapper.setMapper(zMapper);
			}

		}

		strategy.draw(g, getProjector(), mapper, hotSpots, showNullValues, style, seriesCount, seriesIndex, baseValue,
				Bar3DSeries.getBarSpacing(axis), Bar3DSeries.getSeriesSpacing(axis), this, clipList, colorMapper);

	}

	/**
	 * @return Returns the barDepth.
	 */
	public double getBarDepth() {
		return barDepth;
	}

	/**
	 * Returns the width for rendering each bar in the series.
	 * 
	 * @return The bar width.
	 */
	public double getBarWidth() {
		return barWidth;
	}

	public AxisMapper getGroupKey() {
		// Vertical bars are grouped along the x axis; any other orientation groups along y.
		return (getOrientation() == Orientation.VERTICAL) ? xMapper : yMapper;
	}

	public MarkerConstraints[] getMarkerConstraints() {

		// Returns null rather than an empty array, so callers must test for null.
		return null;
	}

	public Object getMaxValue(DataColumnType type) {

		// The strategy tracks ranges in mapped coordinates, and mapBack turns the extreme back
		// into a data value. The result is null when no tracker exists for the type or it holds no
		// maximum yet.
		MinMaxValues minMaxValues = getStrategy().getMinMaxValues().get(type);

		if (minMaxValues != null) {
			Object maxValue = minMaxValues.getMax();
			if (maxValue != null) {
				double max = ((Number) maxValue).doubleValue();

				switch (type) {
				case KEY:
					return xMapper.mapBack(max);
				case VALUE:
					return yMapper.mapBack(max);
				case EXTENT:
					return zMapper.mapBack(max);
				default:
					throw new IllegalArgumentException("The value type must be KEY, VALUE or EXTENT.");
				}
			}
		}
		return null;
	}

	public Object getMinValue(DataColumnType type) {

		// Same as getMaxValue, for the minimum.
		MinMaxValues minMaxValues = getStrategy().getMinMaxValues().get(type);

		if (minMaxValues != null) {
			Object min = minMaxValues.getMin();
			if (min != null) {
				double val = ((Number) min).doubleValue();
				switch (type) {
				case KEY:
					return xMapper.mapBack(val);
				case VALUE:
					return yMapper.mapBack(val);
				case EXTENT:
					return zMapper.mapBack(val);
				default:
					throw new IllegalArgumentException("The value type must be KEY, VALUE or EXTENT.");
				}
			}
		}
		return null;
	}

	/**
	 * Returns the orientation for the bars (HORIZONTAL or VERTICAL).
	 * 
	 * @return The orientation.
	 */
	public Orientation getOrientation() {
		return (Orientation) style.getProperty("orientation");
	}

	public AbstractBar3DStrategy<Projector3D> getStrategy() {
		return (AbstractBar3DStrategy) style.getObject("strategy");
	}

	/**
	 * Data model changes are deliberately ignored here.
	 */
	protected void handleDataModelChangeEvent(DataModelChangeEvent event) {
	}

	protected void initLegendSymbol() {
		symbol = new LegendBarSymbol(new Bar3DSymbol(), style);
		symbolFactory = new IndexedEntityLegendSymbolFactory() {

			private static final long serialVersionUID = 6670384243007266917L;

			// Reads the series fields when called, not when the factory is created, so later
			// changes to the primitive or style show up in new symbols.
			public LegendSymbol createLegendSymbol(int index) {

				Style chartObjectStyle = SeriesHelper.getChartObjectStyle(Bar3DSeries.this.metaModel,
						Bar3DSeries.this.model, Bar3DSeries.this.style, index);

				return new LegendBarSymbol(StyleUtils.getIntegerString(index),
						(Shape2D) Bar3DSeries.this.style.getObject("primitive"), chartObjectStyle);
			}
		};
	}

	public void invalidate() {
		super.invalidate();
	}

	/**
	 * Stored so that draw can pass this series' position within its group to the strategy.
	 */
	public void layout(int seriesCount, int seriesIndex) {
		this.seriesCount = seriesCount;
		this.seriesIndex = seriesIndex;
	}

	/**
	 * @param barDepth
	 *            The barDepth to set.
	 */
	public void setBarDepth(double barDepth) {
		// Recording the value in barDepthOrg marks it as explicit. For example, after
		// setBarDepth(5), a later setBarDepthInternal(8) leaves the depth at 5.
		this.barDepth = barDepth;
		barDepthOrg = barDepth;
	}

	/**
	 * Sets the bar depth unless it was set explicitly.
	 * 
	 * @param barDepth
	 *            The barDepth to set.
	 */
	public void setBarDepthInternal(double barDepth) {
		// Applies only while no explicit depth has been set.
		if (barDepthOrg == null) {
			this.barDepth = barDepth;
		}
	}

	/**
	 * Same rule as setBarDepth: an explicit width blocks later setBarWidthInternal calls.
	 */
	public void setBarWidth(double barWidth) {
		this.barWidth = barWidth;
		barWidthOrg = barWidth;
	}

	public void setBarWidthInternal(double barWidth) {
		if (barWidthOrg == null) {
			this.barWidth = barWidth;
		}
	}

	/**
	 * Sets the orientation of the bar series.
	 * 
	 * @param orientation
	 *            the orientation.
	 */
	public void setOrientation(Orientation orientation) {

		style.setProperty("orientation", orientation);
	}

	/**
	 * Sets the primitive shape.
	 * 
	 * @param primitive
	 *            the primitive.
	 */
	public void setPrimitive(Shapes primitive) {

		style.setObject("primitive", primitive.getShape());
	}

	/**
	 * Also resets the primitive to the new strategy's default shape, so call setPrimitive
	 * afterwards to keep a custom shape.
	 */
	public void setStrategy(Bar3DStrategies strategies) {
		style.setObject("strategy", strategies.getStrategy());
		style.setObject("primitive", strategies.getStrategy().getDefaultShape());
	}

}
