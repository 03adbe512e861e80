package lt.selmera.chart.chart2D.series;

import java.util.Date;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.IndexedEntityLegendSymbolFactory;
import lt.selmera.chart.legend.symbols.LegendBarSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class represents a single bar series.
 */
public class BarSeries extends MarkerDecorableSeries<SeriesPaintTags, Projector2D> implements AbstractBarSeries<Projector2D> {

    private static final long serialVersionUID = 6226789009693653878L;
    @Deprecated
    transient IndexedClipList clipList;
    private IndexedEntityLegendSymbolFactory symbolFactory;
    protected int seriesCount = 1;
    protected int seriesIndex = 0;
    protected double barWidth = 0;
    protected ArrayDataModel model;
    protected PlaneMapper mapper;

    public BarSeries(final ArrayDataModel model, final AxisMapper xMapper, final AxisMapper yMapper) {
        this(model, null, xMapper, yMapper, new PlaneMapper2D());
    }

    /**
     * @param model
     * @param xMapper
     * @param yMapper
     * @param mapper
     */
    public BarSeries(final ArrayDataModel model, final AxisMapper xMapper, final AxisMapper yMapper,
                     final PlaneMapper mapper) {
        this(model, new MetaDataModel(), xMapper, yMapper, mapper);
    }

    public BarSeries(final ArrayDataModel model, final MetaDataModel metaModel, final AxisMapper xMapper, final AxisMapper yMapper) {
        this(model, metaModel, xMapper, yMapper, new PlaneMapper2D());
    }

    @SuppressWarnings("deprecation")
	public BarSeries(final ArrayDataModel model, final MetaDataModel metaModel, final AxisMapper xMapper, final AxisMapper yMapper, final PlaneMapper mapper) {
        super(model, metaModel, xMapper, yMapper);

        style.setTag("bar2D");
        style.setObject("primitive", Shapes.BAR_SHAPE.getShape());
        style.setObject("strategy", new BarStrategy());

        this.model = model;
        this.mapper = mapper;
        this.xMapper = xMapper;
        this.yMapper = yMapper;

        if (xMapper instanceof CountableAxisMapper) {
            setOrientation(Orientation.VERTICAL);
        } else if (yMapper instanceof CountableAxisMapper) {
            setOrientation(Orientation.HORIZONTAL);
        }

        if (style.getBackground() == null) {
            style.setBackground(getSeriesColor());
        }

        initLegendSymbol();
        initBaseValue();
    }

    /**
     * Returns the spacing between bars of the same series.
     *
     * @param mapper        The mapper to get the spacing from.
     * @return The spacing between bars of the same series
     * @see #setBarSpacing(AxisMapper, float)
     */
    public static float getBarSpacing(final AxisMapper mapper) {
    	return mapper.getBarSpacing();
    }

    /**
     * Returns the spacing between series of the same kind.
     *
     * @param mapper        The mapper to get the spacing from.
     * @return Gets the spacing between series of the same kind.
     * @see #setSeriesSpacing(AxisMapper, float)
     */
    public static float getSeriesSpacing(final AxisMapper mapper) {
    	return mapper.getSeriesSpacing();
    }
    
    private boolean hasMoreBarSeries() {
    	if (getChart() instanceof MultiSeriesChartBase) {
    		int count = 0;
    		for (ChartObject co : ((MultiSeriesChartBase<?, ?>)getChart()).getObjects()) {
    			if (co instanceof BarSeries) count++;
    		}
    		return count > 1;
    	}
    	return false;
	}

	private void initBaseValue() {
        // init baseValue
        final Orientation orientation = getOrientation();
        final AxisMapper archMapper;
        switch (orientation) {
            case VERTICAL:
                archMapper = yMapper;
                break;
            default:
                archMapper = xMapper;
                break;
        }
        if (archMapper instanceof MathAxisMapper) {
            baseValue = 0.0d;
        } else {
            baseValue = archMapper.mapBack(0);
        }
    }

    /**
     * Resets the bar spacing to default value.
     *
     * @param mapper
     * @see #setBarSpacing(AxisMapper, float)
     */
    public static void removeBarSpacing(AxisMapper mapper) {
        mapper.setDefaultBarSpacing();
    }

    /**
     * Resets the series spacing to default value.
     *
     * @param mapper
     * @see #setSeriesSpacing(AxisMapper, float)
     */
    public static void removeSeriesSpacing(AxisMapper mapper) {
    	mapper.setDefaultSeriesSpacing();
    }

    /**
     * Sets the spacing between bars of the same series. The
     * argument, value, must be a float between 0 and 1. Negative values
     * will be mapped to 0 and values greater than 1 will be mapped to one.
     *
     * @param mapper
     * @param value
     */
    public static void setBarSpacing(AxisMapper mapper, float value) {
    	value = (value > 1) ? 1 : value;
    	value = (value < 0) ? 0 : value;
    	mapper.setBarSpacing(value);
    }

    /**
     * Sets the spacing between series of the same kind.
     *
     * @param mapper
     * @param value The spacing to set.
     */
    public static void setSeriesSpacing(AxisMapper mapper, float value) {
    	mapper.setSeriesSpacing(value);
    }

    public LegendSymbol createLegendSymbol(int index) {
        return this.symbolFactory.createLegendSymbol(index);
    }

    public void dispose() {
        mapper = null;
        super.dispose();
    }

    public void draw(final AbstractGraphics context) {
        // draw background and embellishments
        super.draw(context);

        // set primitive property
        ((LegendBarSymbol) symbol).setShape((Shape2D) style.getObject("primitive"));

        // get hotspot map
        final HotSpotMap hotSpotMap = this.getChart().container().getHotSpotMap();

        // init new Indexed clip list
        this.clipList = new IndexedClipList();

        // get the strategy to use for drawing
        final Orientation orientation = (Orientation) style.getProperty("orientation");
        final AxisMapper archMapper;
        switch (orientation) {
            case VERTICAL:
                archMapper = xMapper;
                break;
            default:
                archMapper = yMapper;
                break;
        }
        final AbstractBarStrategy strategy = (AbstractBarStrategy) style.getObject("strategy");

        // assign colors from Val depending on orientation
        if (colorMapper != null) {
            switch (colorMapper.getValueType()) {
                case KEY:
                    colorMapper.setMapper(xMapper);
                    break;
                default:
                    colorMapper.setMapper(yMapper);
                    break;
            }
        }

        // Single non-stacked bar fills the whole space -> barSpacing = 0 makes bar width ==1
        // but if some other series (e.g. line) extends to the plot edges and bar series with that line
        // is drawn after the bar - the bar will be drawn over the line unless bar width is decreased.
        // So if there's more bar series - use default barSpacing value from the AxisMapper.
        float bSpacing = (model.getPointCount() == 1 && !hasMoreBarSeries()) ? 0f : archMapper.getBarSpacing();

        // draw using the selected strategy
        strategy.draw(context, getProjector(), this.mapper, hotSpotMap, showNullValues, //
        		this.style, this.seriesCount, this.seriesIndex, //
        		this.baseValue, bSpacing, archMapper.getSeriesSpacing(), //
        		this, this.clipList, this.colorMapper);
    }

    public AxisMapper getGroupKey() {
        return getOrientation() == Orientation.VERTICAL ? xMapper : yMapper;
    }

    public Object getMaxValue(DataColumnType dt) {
        final MinMaxValues trackerValues = minMaxValues.get(dt);
        final MinMaxValues strategyValues = getStrategy().getMinMaxValues().get(dt);

        if (strategyValues == null || strategyValues.getMax() == null) {
            return super.getMaxValue(dt);
        }

        final Object strategyValue = strategyValues.getMax();
        if (strategyValue != null) {
            final double d = ((Number) strategyValue).doubleValue();
            return mapMinMaxValue(dt, (trackerValues == null || trackerValues.getMax() == null) ? d : Math.max(d, ((Number) trackerValues.getMax()).doubleValue()));
        }

        return mapMinMaxValue(dt, strategyValue);
    }

    public Object getMinValue(DataColumnType dt) {
        final MinMaxValues trackerValues = minMaxValues.get(dt);
        final MinMaxValues strategyValues = getStrategy().getMinMaxValues().get(dt);

        if (strategyValues == null || strategyValues.getMin() == null) {
            return super.getMinValue(dt);
        }

        final Object strategyValue = strategyValues.getMin();
        if (strategyValue != null) {
            final double d = ((Number) strategyValue).doubleValue();
            return mapMinMaxValue(dt, (trackerValues == null || trackerValues.getMin() == null) ? d : Math.min(d, ((Number) trackerValues.getMin()).doubleValue()));
        }

        return mapMinMaxValue(dt, strategyValue);
    }

    public Orientation getOrientation() {
        return (Orientation) style.getProperty("orientation");
    }

    protected GeneralPoint getPointForConstraint(final ArrayDataModel model, final int i) {
        final Rectangle2D topBarRect = getStrategy().getBarBoundaries(i, this.baseValue);
        if (topBarRect == null) {
            return null;
        } else {
            return getOrientation().equals(Orientation.VERTICAL) ? new Point2D(topBarRect.x + (topBarRect.width / 2.0), topBarRect.y + topBarRect.height) : new Point2D(topBarRect.x + topBarRect.width,
                    topBarRect.y + (topBarRect.height / 2.0));
        }
    }

    public AbstractBarStrategy getStrategy() {
        return (AbstractBarStrategy) style.getObject("strategy");
    }

    protected void handleDataModelChangeEvent(final DataModelChangeEvent e) {
        repaint();
    }

    @SuppressWarnings("serial")
	protected void initLegendSymbol() {
        symbol = new LegendBarSymbol((Shape2D) style.getObject("primitive"), this.style);
        symbolFactory = new IndexedEntityLegendSymbolFactory() {
            public LegendSymbol createLegendSymbol(int index) {
                return new LegendBarSymbol(StyleUtils.getIntegerString(index), (Shape2D) BarSeries.this.style.getObject("primitive"), BarSeries.this.style);
            }
        };
    }

    public void invalidate() {
        super.invalidate();
    }

    public void layout(final int seriesCount, final int seriesIndex) {
        this.seriesCount = seriesCount;
        this.seriesIndex = seriesIndex;
    }

    /**
     * Sets the highest value on the baseline of a bar from which it will be
     * drawn.
     * <p/>
     * For example for a MathAxisMapper based BarSeries call:
     * <code>setBaseValue(-0d)</code>
     * <p/>
     * for a LogAxisMapper based BarSeries call:
     * <code>setBaseValue(1d)</code>
     * <p/>
     * for a DateAxisMapper based BarSeries call:
     * <code>setBaseValue(Calendar.getInstance().getTime())</code>
     * <p/>
     * You may notice this method is a bit uncomfortable in usage for
     * MathAxisMapper and LogAxisMapper. Unfortunately it happens so because
     * it works uniformly for all mappers.
     *
     * @param value The highest value of a bar on it's baseline
     */
    public void setBaseValue(Object value) {
        // init baseValue
        final Orientation orientation = getOrientation();
        final AxisMapper archMapper;
        switch (orientation) {
            case VERTICAL:
                archMapper = yMapper;
                break;
            default:
                archMapper = xMapper;
                break;
        }
        if (value == null) {
            throw new IllegalArgumentException("Base value can't be null.");
        } else if (archMapper instanceof MathAxisMapper) {
            if (!(value instanceof Number)) {
                throw new IllegalArgumentException("Incorrect base value for the mapper");
            } else if (Double.isInfinite(((Number) value).doubleValue()) || Double.isNaN(((Number) value).doubleValue())
                    || Math.abs(((Number) value).doubleValue()) == Double.MAX_VALUE) {
                throw new IllegalArgumentException("Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
            } else {
                baseValue = value;
            }
        } else if (archMapper instanceof DateListAxisMapper || archMapper instanceof DateAxisMapper) {
            if (!(value instanceof Date)) {
                throw new IllegalArgumentException("Incorrect base value for the mapper");
            }
            baseValue = value;
        } else if (archMapper instanceof LogAxisMapper) {
            if (!(value instanceof Number)) {
                throw new IllegalArgumentException("Incorrect base value for the mapper");
            } else if (Double.isInfinite(((Number) value).doubleValue()) || Double.isNaN(((Number) value).doubleValue())
                    || Math.abs(((Number) value).doubleValue()) == Double.MAX_VALUE
                    || ((Number) value).doubleValue() <= 0.0d) {
                throw new IllegalArgumentException("Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
            } else {
                baseValue = value;
            }
        } else {
            baseValue = value;
        }
    }

    /**
     * @param orientation
     */
    public void setOrientation(final Orientation orientation) {
        style.setProperty("orientation", orientation);
        initBaseValue();
    }

    /**
     * Sets the primitive used to draw this bar series.
     * 
     * @param shape the shape @see {@link Shapes}
     */
    public void setPrimitive(final Shapes shape) {
        style.setObject("primitive", shape.getShape());
    }

    /**
     * @param barStrategy
     */
    public void setStrategy(final BarStrategies barStrategy) {
        style.setObject("strategy", barStrategy.getStrategy());
        style.setObject("primitive", barStrategy.getStrategy().getDefaultShape());
    }
}
