package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.legend.symbols.LegendLineSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperInverter;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

/**
 * Represents 2D line. This is number of points connected via strait lines,
 * cubic splines or without visible lines at all. These points are defined by
 * their data model.
 */
public class LineSeries extends AbstractLineSeries<Projector2D> {

    private static final long serialVersionUID = -3465963519814183986L;
    protected ArrayDataModel model;
    protected PlaneMapper mapper;
    private boolean cachingEnabled = false;

    /**
     * Constructs line series with a new {@linkplain PlaneMapper2D
     * PlaneMapper2D} as plane mapper.
     * 
     * @param aDataModel
     * @param xAxisMapper
     *            {@linkplain lt.selmera.chart.mapper.AxisMapper AxisMapper} for
     *            the X axis.
     * @param yAxisMapper
     *            {@linkplain lt.selmera.chart.mapper.AxisMapper AxisMapper} for
     *            the y axis. Must not be <code>null</code>.
     */
    public LineSeries(final ArrayDataModel aDataModel,
	    final AxisMapper xAxisMapper, final AxisMapper yAxisMapper) {
	// Delegates with no metadata model and a fresh PlaneMapper2D.
	this(aDataModel, null, new PlaneMapper2D(), xAxisMapper, yAxisMapper);
    }

    public LineSeries(final ArrayDataModel aDataModel,
	    PlaneMapper aPlaneMapper, final AxisMapper xAxisMapper,
	    final AxisMapper yAxisMapper) {
	this(aDataModel, null, aPlaneMapper, xAxisMapper, yAxisMapper);
    }

    public LineSeries(final ArrayDataModel aDataModel,
	    MetaDataModel aMetaDataModel, final AxisMapper xAxisMapper,
	    final AxisMapper yAxisMapper) {
	this(aDataModel, aMetaDataModel, new PlaneMapper2D(), xAxisMapper,
		yAxisMapper);
    }

    public LineSeries(final ArrayDataModel aDataModel,
	    final MetaDataModel aMetaDataModel, PlaneMapper aPlaneMapper,
	    final AxisMapper xAxisMapper, final AxisMapper yAxisMapper) {
	super(aDataModel, aMetaDataModel, xAxisMapper, yAxisMapper);
	style.setTag("line2D");
	// The active strategy lives in the style under "strategy". draw, getStrategy and setStrategy
	// all read or replace that entry.
	style.setObject("strategy",
		LineStrategies.DIRECT_LINE_STRATEGY.getStrategy());

	this.model = aDataModel;
	this.mapper = aPlaneMapper;

	style.setForeground("label", null);
	// The series colour is used only when the style does not already define a foreground.
	if (style.getForeground() == null) {
	    style.setForeground(getSeriesColor());
	}

	initLegendSymbol();
	// Runs after super, which supplies yMapper.
	initBaseValue();
    }

    private void initBaseValue() {
	AxisMapper m = super.yMapper;
	// Unwrap any inverting mappers
	while (m instanceof AxisMapperInverter) {
	    m = ((AxisMapperInverter) m).getMapper();
	}
	if (m instanceof MathAxisMapper) {
	    baseValue = 0;
	} else {
	    // Other mappers take the value that maps back from position 0.
	    baseValue = m.mapBack(0);
	}
    }

    /*
     * (non-Javadoc) Draws the series using its current strategy.
     * 
     * @see lt.selmera.chart.engine.ChartObject#draw(lt.selmera.chart.engine.
     * AbstractGraphics)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void draw(final AbstractGraphics g) {
	super.draw(g);

    	// The style entry must hold an AbstractLineStrategy, otherwise this cast fails.
    	AbstractLineStrategy<Projector2D> strategy = (AbstractLineStrategy<Projector2D>) style.getObject("strategy");
    	if (symbol instanceof LegendLineSymbol) {
    	    LegendLineSymbol legendSymbol = (LegendLineSymbol) symbol;
    	    // Keeps the legend line drawn or hidden in step with whether the strategy connects its
    	    // points.
    	    legendSymbol.setConnected(strategy.isConnected);
    	}
	final HotSpotMap hsm = getChart().container().getHotSpotMap();
	strategy.draw(g, getProjector(), mapper, hsm, showNullValues, style,
		baseValue, this);
    }

    @Override
    public Object getMaxValue(final DataColumnType columnType) {
	// baseValue holds the series' own extremes and minMaxValues holds the strategy's. If the
	// strategy has none, the superclass result is used. Otherwise the larger of the two is taken:
	// strategy 120 and series 100 give 120, which is then passed through mapMinMaxValue.
	final MinMaxValues baseValue = minMaxValues.get(columnType);
	final MinMaxValues minMaxValues = getStrategy().getMinMaxValues().get(
		columnType);

	Object maxValue = null;

	if (minMaxValues == null || minMaxValues.getMax() == null) {
	    maxValue = super.getMaxValue(columnType);
	} else {
	    maxValue = minMaxValues.getMax();
	    if (maxValue != null) {
		Double d = Double.valueOf(((Number) maxValue).doubleValue());
		/* Create max value in order of calculated value and current max */
		maxValue = baseValue == null
			|| baseValue.getMax() == null ? d : Double
			.valueOf(Math
				.max(d, ((Number) baseValue.getMax())
					.doubleValue()));
	    }

	    maxValue = mapMinMaxValue(columnType, maxValue);
	}
	return maxValue;
    }

    @Override
    public Object getMinValue(final DataColumnType columnType) {
	// Mirrors getMaxValue with the smaller of the two: strategy -5 and series 0 give -5.
	final MinMaxValues baseValue = minMaxValues.get(columnType);
	final MinMaxValues minMaxValues = getStrategy().getMinMaxValues().get(
		columnType);

	Object minValue = null;

	if (minMaxValues == null || minMaxValues.getMin() == null) {
	    minValue = super.getMinValue(columnType);
	} else {
	    minValue = minMaxValues.getMin();
	    if (minValue != null) {
		Double d = Double.valueOf(((Number) minValue).doubleValue());
		/* Create min value in order of calculated value and current min */
		minValue = baseValue == null
			|| baseValue.getMin() == null ? d : Double
			.valueOf(Math
				.min(d, ((Number) baseValue.getMin())
					.doubleValue()));
	    }

	    minValue = mapMinMaxValue(columnType, minValue);
	}
	return minValue;
    }

    /**
     * Constrains row to be on originating line point
     */
    @Override
    protected GeneralPoint getPointForConstraint(ArrayDataModel model, int row) {
	Object aKey = model.getValueAt(DataColumnType.KEY, row);
	Object aValue = model.getValueAt(DataColumnType.VALUE, row);
	// A null key or value is replaced by calculateNullValue. Both coordinates go through the axis
	// mappers and then the plane mapper into plot coordinates.
	Double xValue = Double.valueOf(this.xMapper.map(aKey == null ? this
		.calculateNullValue(this, row) : aKey));
	Double yValue = Double.valueOf(this.yMapper.map(aValue == null ? this
		.calculateNullValue(this, row) : aValue));
	Point2D plotPoint = new Point2D();
	mapper.map(xValue, yValue, plotPoint);
	return plotPoint;
    }

    /**
     * Returns the strategy by which this series draw data.
     * 
     * @return {@link AbstractLineStrategy}
     */
    public AbstractLineStrategy<Projector2D> getStrategy() {
	return (AbstractLineStrategy<Projector2D>) style
		.getObject("strategy");
    }

    protected void initLegendSymbol() {
	symbol = new LegendLineSymbol(style);
    }

    /**
     * @return <code>true</code> if caching enabled
     */
    @Override
    public boolean isCachingEnabled() {
	return cachingEnabled;
    }

    /**
     * Enables or disables caching.
     * 
     * @param yes
     */
    public void setCachingEnabled(boolean yes) {
	cachingEnabled = yes;
    }

    /**
     * Assigns the strategy by which the series will draw it's data. Defaults to
     * {@link LineStrategy}.
     * 
     * @param strategy
     */
    public void setStrategy(final LineStrategies strategy) {
	@SuppressWarnings("unchecked")
	AbstractLineStrategy<Projector2D> result = strategy.getStrategy();
	style.setObject("strategy", result);
    }

}
