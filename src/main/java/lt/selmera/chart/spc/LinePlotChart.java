package lt.selmera.chart.spc;

import java.util.LinkedList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.BarStrategies;
import lt.selmera.chart.chart2D.series.LinePlotStrategy;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.math.ChartDataInfo;
import lt.selmera.chart.spc.math.LinePlotValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;

/**
 * Class that represents Line Plot chart which derives from the SPC chart class
 * 
 * In this chart you can see combination of bar objects that do not look exactly
 * as bars but just as lines crossing the center of the key values
 */
public class LinePlotChart extends SpcChart {
	private static final long serialVersionUID = -725960418024820721L;

	/** Bar series object that draws Line Plot */
	protected BarSeries bar;

	/** Data model for bar series */
	protected ChartDataModel barsModel;

	/** Calculates new Data model values according to the raw values */
	protected LinePlotValuesCalculator calc;

	/** The scale between the range of X axis and being displayed data range */
	protected double scaleRatio;

	/** The horizontal mapper for the line plot chart */
	protected MathAxisMapper xMapper;

	/** The vertical mapper for the line plot chart */
	protected MathAxisMapper yMapper;

	/**
	 * Constructs LinePlot object with the given Data model and another
	 * parameter that changes visual condition relative distance between bars
	 * 
	 * @param model
	 *            Data model that contains values to be shown on the chart
	 * @param scaleRatio
	 *            Double value that indicates ratio between max and min distance
	 *            on X axis for bars
	 * @throws DataFormatException
	 *             If anything is wrong with the model data
	 */
	public LinePlotChart(ChartDataModel model, double scaleRatio) throws DataFormatException {
		this.setChartData(model, scaleRatio);
	}

	/**
	 * Get the best bounds for the chart (depending on the group values and
	 * bars data model values)
	 * 
	 * @param groups
	 *            Groups whose area values determine the X range
	 * @return ChartBounds object that contains information about bounds
	 */
	protected ChartBounds getBounds(LinkedList<ChartDataInfo> groups) {
		// Size and min, max X values are determined here
		double minX;
		double maxX;

		// minX starts from the first group's area but maxX starts at 0, so the range always
		// reaches 0 or above on the right. With no groups both ends are 0.
		if (groups.size() > 0) {
			minX = groups.get(0).getArea();
		} else {
			minX = 0d;
		}
		maxX = 0;
		for (ChartDataInfo currentGroup : groups) {
			double currentValue = currentGroup.getArea();
			minX = Math.min(minX, currentValue);
			maxX = Math.max(maxX, currentValue);
		}

		// Add 10% indent on the left and on the right
		double realMinX = Double.NEGATIVE_INFINITY;
		double realMaxX = 0;

		// Equal ends, which includes no groups, get a width of 0.1 so the margins and the mapper
		// range are not zero. Example: a single area of 4 gives [3.99; 4.11].
		if (minX >= maxX) {
			// Empty range - widen it
			maxX += 0.1;
		}

		// Using different interval for Y because the data model values are
		// different
		double complexPointsCount = maxX - minX;
		// Example: areas 2 and 5 give a spread of 3 and the X range [1.7; 5.3]. The spread is
		// passed on as diffx.
		realMinX = minX - 0.1d * complexPointsCount;
		realMaxX = maxX + 0.1d * complexPointsCount;
		double realMinY = 0;

		// The top of Y is the tallest bar plus 10%.
		double realMaxY = getMax(barsModel, Double.NEGATIVE_INFINITY);
		double yIndent = 1.1; // 10% up
		realMaxY *= yIndent;

		ChartBounds bounds = new ChartBounds(realMinX, realMaxX, realMinY, realMaxY, complexPointsCount);
		return bounds;
	}

	/**
	 * Get method - gets the {@link BarSeries} object that draws this line plot
	 * diagram
	 * 
	 * @return {@link BarSeries} object
	 */
	public BarSeries getLinePlotSeries() {
		return bar;
	}

	/**
	 * Get method - get the scale ratio that is used to set the distance between
	 * bars on the chart
	 * 
	 * @return Double value - scale ratio used for the bars' X scale
	 */
	public Double getScaleRatio() {
		return scaleRatio;
	}

	/**
	 * Set method - set new chart data
	 * 
	 * @param model
	 *            Data model that contains data for chart
	 * @param scaleRatio
	 *            New double value - ratio between XScale by the bar width
	 */
	public void setChartData(ChartDataModel model, double scaleRatio) throws DataFormatException {
		this.scaleRatio = scaleRatio;

		// Set model at the end - after setting all needed values.
		this.setDataModel(model);
		// setScaleRatio clamps the ratio, hands it to the bar strategy when the series exists, and
		// calls updateChart.
		this.setScaleRatio(this.scaleRatio);
	}

	/**
	 * Set method - set the new scale ratio to the bar series that is used to
	 * calculate value X
	 * 
	 * @param scaleRatio
	 *            Double value, not greater than 1 - visually will affect
	 *            (coefficient) XScale
	 * @throws DataFormatException
	 */
	public void setScaleRatio(Double scaleRatio) throws DataFormatException {
		this.scaleRatio = scaleRatio;
		// NaN, infinity and values above 1 become 1. There is no lower bound. A null argument
		// fails here on unboxing.
		if (Double.isNaN(this.scaleRatio) || Double.isInfinite(this.scaleRatio)) {
			this.scaleRatio = 1d;
		} else if (scaleRatio > 1d) {
			this.scaleRatio = 1d;
		}
		if (bar != null) {
			((LinePlotStrategy) bar.getStrategy()).setXScale(this.scaleRatio);
		}
		this.updateChart();
	}

	/**
	 * Update axes objects for this line plot chart. In line plot there is no y
	 * axes as there is no values range on y line
	 */
	protected void updateAxes() {
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
			addXAxis(bottomAxis, Alignment.BOTTOM);

			// The bottom axis is the only axis. It gets arrows at both ends, 8 by 4 in size.
			bottomAxis.getArrowSettings().setDrawArrow(true);
			bottomAxis.getArrowSettings().setArrowTwoway(true);

			Dimension size = new Dimension(8, 4);
			bottomAxis.getArrowSettings().setArrowDimensions(size);
		}
	}

	/**
	 * Update the chart where it needed. Mainly the calculations and chart
	 * objects setup is done here. Call this function when you want to
	 * update the chart - after properties of this object was changed
	 * etc.
	 * 
	 * @throws DataFormatException
	 *             If anything is wrong with the data, like null
	 */
	@Override
	protected void updateChart() throws DataFormatException {
		Exception errorCause = null;
		// The bar model is reused and cleared. Its listeners are suspended while the calculator
		// fills it and resumed only after the bounds and mappers are set.
		if (barsModel == null) {
			barsModel = new ChartDataModel();
		}
		barsModel.removeAll();

		if (calc == null) {
			calc = new LinePlotValuesCalculator();
		}
		barsModel.suspendListeners();

		LinkedList<ChartDataInfo> groups = new LinkedList<ChartDataInfo>();
		try {
			// On failure the model is dropped, the bounds use whatever groups were filled, and the
			// next update builds a new model.
			calc.getModels(barsModel, dataModel, groups);
		} catch (Exception ex) {
			// No bars model - default axes values will be used
			barsModel = null;

			errorCause = ex;
		}

		ChartBounds bounds = getBounds(groups);

		updateMappers(bounds);

		if (barsModel != null) {
			barsModel.resumeListeners();
		}
		updateAxes();
		updateLinePlotSeries();

		setObjects(new ChartObject[] { bottomAxis, bar });

		if (errorCause != null) {
			TextMarker warningMarker;
			warningMarker = new TextMarker("Wrong data" + System.getProperty("line.separator")
					+ errorCause.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapper);
			// The warning text is placed at the point that mapBack(0.5d) gives on each mapper.
			warningMarker.setPosition(xMapper.mapBack(0.5d), yMapper.mapBack(0.5d));
			addObject(warningMarker);
		}
	}

	/**
	 * Update line plot series - where the bars are updated
	 */
	protected void updateLinePlotSeries() {
		// The series is created only when it is missing, so it stays bound to the current model.
		// When the model was dropped the series goes too, and it is rebuilt on the new model next
		// time.
		if (bar == null && barsModel != null) {
			bar = new BarSeries(barsModel, xMapper, yMapper);
			SpcDefaultColors.setBarColors(bar);
			bar.setStrategy(BarStrategies.LINEPLOT_STRATEGY);
		} else if (barsModel == null) {
			bar = null;
		}
	}

	/**
	 * Update horizontal (xMapper) and vertical (yMapper) mapper
	 * 
	 * @param bounds
	 *            Chart bounds object that contains information about bounds
	 */
	protected void updateMappers(ChartBounds bounds) {
		if (xMapper == null) {
			xMapper = new MathAxisMapper(bounds.getMinx(), bounds.getMaxx());
		} else {
			xMapper.setRange(bounds.getMinx(), bounds.getMaxx());
		}

		if (yMapper == null) {
			yMapper = new MathAxisMapper(bounds.getMiny(), bounds.getMaxy());
		} else {
			yMapper.setRange(bounds.getMiny(), bounds.getMaxy());
		}
	}
}
