package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.VerticalMarkerLine;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.spc.math.BinCenter;
import lt.selmera.chart.spc.math.ChartDataInfo;
import lt.selmera.chart.spc.math.HistogramValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

/**
 * Class that represents Histogram chart and derives from the SPC chart class
 * 
 * In this chart you can see combination of histogram series, line series
 * (distribution curve), 3 vertical marker lines series(USL - upper spec limit,
 * LSL - lower spec limit, AVG - average value)
 */
public class HistogramChart extends SpcChart {
	private static final long serialVersionUID = -69211776647177018L;

	/** Data model for histogram series */
	protected ChartDataModel barsDataModel;
	/** Calculator object that does mathematics and Data model conversion */
	protected HistogramValuesCalculator calc;

	/** Bar series - histogram chart bars */
	protected BarSeries histogramBarSeries;
	/** Numeric formatter for the infoMarker */
	protected NumberFormat nf;

	/** Text marker that shows mean and stdDev text label on the chart */
	protected TextMarker infoMarker;
	/** Line series - distribution curve */
	protected LineSeries line;
	/** Data model for normal distribution curve */
	protected ChartDataModel lineDataModel;

	/** Lower spec limit value - LSL marker is shown if != null */
	protected Double lsl;
	/** Vertical marker line for Lower Specification Limit value */
	protected VerticalMarkerLine lslMarkerLine;

	/** Vertical marker line for x=mean */
	protected VerticalMarkerLine meanMarkerLine;

	/** Number of groups histogram bars will be divided onto */
	protected int groupsCount = 8;
	/** Upper spec limit value - USL marker is shown if != null */
	protected Double usl;

	/** Vertical marker line for Upper Specification Limit value */
	protected VerticalMarkerLine uslMarkerLine;

	/** Horizontal (math) axis mapper (plain double values mapper) */
	protected MathAxisMapper xMapper;
	/** Label mapper to show labels on the bottom axis */
	protected LabelAxisMapper xMapperLabel;
	/** (Histogram quantity / Normal curve Y values) */
	protected MathAxisMapper yMapperLeft;
	/** Histogram percentage values side */
	protected MathAxisMapper yMapperRight;

	/**
	 * Constructs Histogram object with the given Data model and number of
	 * groups, in which bars should be divided into the LSL and USL are not
	 * specified (null values)
	 * 
	 * @param model
	 *            Data model that contains values to be shown on the chart
	 * @param groupsCount
	 *            Int value that indicates number of bars on chart (i.e. number
	 *            of groups, in which values of dataModel will be divided
	 *            limits)
	 * @throws DataFormatException
	 *             If anything is wrong with the data
	 */
	public HistogramChart(ChartDataModel model, int groupsCount) throws DataFormatException {
		this(model, groupsCount, null, null); // call the next constructor with
												// LSL and USL = null
	}

	/**
	 * Constructs Histogram object with the given Data model, number of groups,
	 * in which bars should be divided into LSL and USL
	 * 
	 * @param model
	 *            Data model that contains values to be shown on the chart
	 * @param groupsCount
	 *            Int value that indicates number of bars on chart (i.e. number
	 *            of groups, in which values of dataModel will be divided
	 *            limits)
	 * @param lsl
	 *            lowerSpecLimit value
	 * @param usl
	 *            upperSpecLimit value
	 * @throws DataFormatException
	 *             If anything is wrong with the data
	 */
	public HistogramChart(ChartDataModel model, int groupsCount, Double lsl, Double usl) throws DataFormatException {
		// Set the variables and the data model
		setChartData(model, groupsCount, lsl, usl);
	}

	/**
	 * Get the best bounds for the chart (depending on lowerSpecLimit,
	 * upperSpecLimit and data model values)
	 * 
	 * @param mean
	 *            Mean value for data model values
	 * @param stdDev
	 *            Standard deviation value for data model values
	 * @param bins
	 *            Ordered list of bins (group centers)
	 * @param binWidth
	 *            Width of histogram bins
	 * @return ChartBounds object that contains information about bounds
	 */
	protected ChartBounds getBounds(double mean, double stdDev, List<BinCenter> bins, double binWidth) {
		// If more than one bin is present, use the distance between the first
		// two bins as the bin width
		if (bins.size() > 1) {
			// Bins are taken as evenly spaced, so the gap between the first two centers replaces
			// the width from the calculator. With a single bin the passed width is kept.
			binWidth = bins.get(1).getCenter() - bins.get(0).getCenter();
		}

		// Example: mean 10, stdDev 2 and an LSL of 0 give the span [0; 18], diff 18, and with 10%
		// added on each side [-1.8; 19.8].
		double minXonNormalCurve = mean - 4 * stdDev;
		double maxXonNormalCurve = mean + 4 * stdDev;
		// A spec limit outside mean ± 4 stdDev widens the span so its marker line stays on the
		// chart. Each limit is checked on both sides because an LSL can lie above the span or a
		// USL below it.
		if (lsl != null) {
			if (lsl < minXonNormalCurve) {
				minXonNormalCurve = lsl;
			}
			if (lsl > maxXonNormalCurve) {
				maxXonNormalCurve = lsl;
			}
		}
		if (usl != null) {
			if (usl > maxXonNormalCurve) {
				maxXonNormalCurve = usl;
			}
			if (usl < minXonNormalCurve) {
				minXonNormalCurve = usl;
			}
		}
		double diff = maxXonNormalCurve - minXonNormalCurve;
		// 10% indent down, 10% indent up
		double indent = 0.1d;
		minXonNormalCurve = minXonNormalCurve - indent * diff;
		maxXonNormalCurve = maxXonNormalCurve + indent * diff;

		// The bin width must be positive before the padding loops below run, or they would never
		// end. A mean or deviation that could not be computed (positive infinity) makes the upper
		// bound infinite and is rejected here as well.
		if (!(binWidth > 0) || Double.isInfinite(minXonNormalCurve) || Double.isInfinite(maxXonNormalCurve)) {
			throw new IllegalArgumentException("Histogram bounds can not be calculated for this data");
		}

		// Add more bins to the left if needed
		double minKey = bins.get(0).getCenter();
		// Pads the bin list on the left, one bin width at a time, until a center reaches the lower
		// bound. Needs at least one bin. The list passed in is changed, and the caller later uses
		// it for the bottom labels and the bar width.
		while (minKey > minXonNormalCurve) {
			minKey -= binWidth;
			BinCenter currentBinCenter = new BinCenter();
			currentBinCenter.setCenter(minKey); // bins.add needs bin value
												// center
			bins.add(0, currentBinCenter);
		}
		// Set the real (pretty) left edge
		minKey -= binWidth / 2.0;
		// Maybe add some more bins to the right so the LSL and USL will become
		// visible
		double maxKey = bins.get(bins.size() - 1).getCenter();
		// Same padding on the right. After each loop the edge is moved half a bin past the
		// outermost center, so the outer bars are drawn whole. Example: centers 0, 1, 2 with width
		// 1 give the edges -0.5 and 2.5.
		while (maxKey < maxXonNormalCurve) {
			maxKey += binWidth;
			BinCenter currentBinCenter = new BinCenter();
			currentBinCenter.setCenter(maxKey); // bins.add needs bin value
												// center
			bins.add(currentBinCenter);
		}
		// Set the real (pretty) right edge
		maxKey += binWidth / 2.0;

		double axisMaxValueIndent = 1.1d; // 10% up
		// Using different interval for Y because the data model values are
		// different
		double minX = minKey;
		double maxX = maxKey;
		double minY = 0;
		// Here the data is taken from the BARS data model, not from the line
		// data model
		double maxY = getMax(barsDataModel, Double.NEGATIVE_INFINITY);
		// The top of Y is the tallest bar count plus 10%. Example: a tallest bar of 10 gives 11.
		maxY *= axisMaxValueIndent;

		// diff is the span before the 10% margins and the bin padding, not maxX - minX. The curve
		// step and the info marker position are scaled by it.
		ChartBounds bounds = new ChartBounds(minX, maxX, minY, maxY, diff);
		return bounds;
	}

	/**
	 * Get method - get the series that draws distribution curve
	 * 
	 * @return LineSeries object that draws distribution curve (f(x)=...)
	 */
	public LineSeries getDistributionCurveSeries() {
		return line;
	}

	/**
	 * Get method - get the number of bars that is used to represent the
	 * histogram
	 * 
	 * @return Int value - number of bars
	 */
	public int getGroupsCount() {
		return groupsCount;
	}

	/**
	 * Get method - gets access to the {@link BarSeries} object that draws the
	 * histogram
	 * 
	 * @return {@link BarSeries} object
	 */
	public BarSeries getHistogramBarSeries() {
		return histogramBarSeries;
	}

	/**
	 * Get method - get the object of the text marker that shows mean and StdDev
	 * values of data
	 * 
	 * @return TextMarker object that shows mean and StdDev values
	 */
	public TextMarker getInfoMarker() {
		return infoMarker;
	}

	/**
	 * Get String for the infoMarker
	 * 
	 * @param mean
	 *            Mean value for data model values
	 * @param stdDev
	 *            Standard deviation value for data model values
	 * @return String containing mean and StdDev values
	 */
	protected String getInfoMarkerText(double mean, double stdDev) throws DataFormatException {
		// nf is created in updateChart, so this needs at least one update to have run.
		String textValue = "Mean = " + nf.format(mean) + "\n";
		textValue += "StdDev = " + nf.format(stdDev);
		return textValue;
	}

	/**
	 * Get Double value of lower spec limit - limit that corresponds value of
	 * lslMarkerLine
	 * 
	 * @return Double value of lsl, or null if no LSL is defined
	 */
	public Double getLsl() {
		return lsl;
	}

	/**
	 * Get method - get the marker line that determines the lower spec limit
	 * 
	 * @return VerticalMarkerLine object - lower spec limit marker line
	 */
	public VerticalMarkerLine getLslMarkerLine() {
		return lslMarkerLine;
	}

	/**
	 * Get method - get the object of mean marker line
	 * 
	 * @return VerticalMarkerLine for mean marker value
	 */
	public VerticalMarkerLine getMeanMarkerLine() {
		return meanMarkerLine;
	}

	/**
	 * Get Double value of upper spec limit - limit that corresponds value of
	 * uslMarkerLine
	 * 
	 * @return Double value of usl, or null if no USL is defined
	 */
	public Double getUsl() {
		return usl;
	}

	/**
	 * Get method - get the marker line that determines the upper spec limit
	 * 
	 * @return VerticalMarkerLine object - upper spec limit marker line
	 */
	public VerticalMarkerLine getUslMarkerLine() {
		return uslMarkerLine;
	}

	/**
	 * Set method - set new chart data
	 * 
	 * @param model
	 *            Data model that contains data for chart
	 * @param groupsCount
	 *            Int value of number of groups (bars)
	 * @param lsl
	 *            Double value of lower spec limit marker line
	 * @param usl
	 *            Double value of upper spec limit marker line
	 * @throws DataFormatException
	 */
	public void setChartData(ChartDataModel model, int groupsCount, Double lsl, Double usl) throws DataFormatException {
		this.usl = usl;
		this.lsl = lsl;
		this.groupsCount = groupsCount;

		// null = the limit line is not shown
		if (lsl != null) {
			// NaN or infinite limits are stored as null, so the marker line is hidden instead of
			// being placed at that value.
			if (Double.isNaN(this.lsl) || Double.isInfinite(this.lsl)) {
				this.lsl = null;
			}
		}
		if (usl != null) {
			if (Double.isNaN(this.usl) || Double.isInfinite(this.usl)) {
				this.usl = null;
			}
		}
		if (groupsCount < 1) {
			throw new DataFormatException("Groups count can not be less than 1");
		}

		// Set model at the end - after base checks for all variables
		// and after setting all needed values
		setDataModel(model);
	}

	/**
	 * Set method - set the new number of groups that all values in current data
	 * model will be divided into
	 * 
	 * @param groupsCount
	 *            Int value, greater than 0 - number of groups
	 * @throws DataFormatException
	 */
	public void setGroupsCount(int groupsCount) throws DataFormatException {
		// Checked before assigning, so a rejected count leaves the chart as it was.
		if (groupsCount < 1) {
			throw new DataFormatException("Groups count can not be less than 1");
		}

		this.groupsCount = groupsCount;
		updateChart();
	}

	/**
	 * Set method - set the lower spec limit marker line to the given value
	 * 
	 * @param lsl
	 *            Double value of LSL
	 * @throws DataFormatException
	 */
	public void setLsl(Double lsl) throws DataFormatException {
		// null is allowed and hides the LSL line. NaN and infinity are treated the same way.
		this.lsl = lsl;
		// null = no LSL should be shown:
		if (this.lsl != null && (Double.isNaN(this.lsl) || Double.isInfinite(this.lsl))) {
			this.lsl = null;
		}

		updateChart();
	}

	/**
	 * Set method - set the the upper spec limit marker line to the given value
	 * 
	 * @param usl
	 *            Double value of USL
	 * @throws DataFormatException
	 */
	public void setUsl(Double usl) throws DataFormatException {
		// null, NaN and infinity all hide the USL line.
		this.usl = usl;
		// null = no USL should be shown:
		if (this.usl != null && (Double.isNaN(this.usl) || Double.isInfinite(this.usl))) {
			this.usl = null;
		}

		updateChart();
	}

	/**
	 * Updates axes: bottom, left and right
	 * 
	 * Here all axes are only created if they do not exist yet
	 */
	protected void updateAxes() {
		// Axes are created once and keep their mapper objects; later updates only change the
		// ranges and keys of those mappers. The bottom axis shows text labels for the bin centers,
		// not xMapper's numbers.
		if (leftAxis == null) {
			leftAxis = new Axis2DY(yMapperLeft);
			addYAxis(leftAxis, Alignment.LEFT);
		}
		if (rightAxis == null) {
			rightAxis = new Axis2DY(yMapperRight);
			addYAxis(rightAxis, Alignment.RIGHT);
		}
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapperLabel);
			addXAxis(bottomAxis, Alignment.BOTTOM);
		}
	}

	/**
	 * Update the chart where it needed. Mainly the calculations and chart
	 * objects setup is done here. Call this function when you want to
	 * update the chart - after properties of this object was changed
	 * etc.
	 * 
	 * @throws DataFormatException
	 *             If anything is wrong with the data, (null value)
	 */
	@Override
	protected void updateChart() throws DataFormatException {
		trim(dataModel);
		// A new calculator and formatter on every update. nf keeps at most four decimals, e.g.
		// 3.14159 as "3.1416", and is used by the markers and the bottom labels.
		calc = new HistogramValuesCalculator();
		nf = new DecimalFormat("#.####");
		Exception thrown = null;

		// Positive infinity marks a mean or deviation that could not be computed. Later steps
		// check for it to drop the curve and the mean line. Only the first exception is kept for
		// the error marker.
		double mean = Double.POSITIVE_INFINITY;
		try {
			mean = calc.getMean(dataModel);
		} catch (Exception mex) {
			thrown = mex; // will be shown at the end by the text
							// marker
		}

		double stdDev = Double.POSITIVE_INFINITY;
		try {
			stdDev = calc.getStdDev(dataModel);
		} catch (Exception sdex) {
			if (thrown == null) {
				thrown = sdex; // will be shown at the end by the
								// text marker
			}
		}

		// Fill the other model that will be used for histogram chart (bars)
		ArrayList<BinCenter> bins = new ArrayList<BinCenter>();

		// The bar model is built once with its hint column and afterwards only cleared, so the bar
		// series created on it keeps seeing the new rows.
		if (barsDataModel == null) {
			barsDataModel = new ChartDataModel();
			barsDataModel.addColumn(DataColumnType.HINT, new DataModelColumn() {
				private static final long serialVersionUID = 4061464657131242923L;
				DecimalFormat nf1 = new DecimalFormat("#.###");
				DecimalFormat nf2 = new DecimalFormat("#.##");

				@Override
				public Object getValue(int index, ArrayDataModel source) {
					Object key = source.getValueAt(DataColumnType.KEY, index);
					Object modelValue = source.getValueAt(DataColumnType.VALUE, index);
					// The hint expects the calculator to put the row's BinCenter in EXTRA3.
					// Example text: "Midpoint : 2.5", "Count: 4", "Range: [2; 3)". Only the last
					// bin's range is closed.
					BinCenter group = (BinCenter) source.getValueAt(DataColumnType.EXTRA3, index);

					String result;
					result = "Midpoint : " + nf1.format(key); // Center of
																// group:
					result += "\nCount: " + modelValue;
					result += "\nRange: [" + nf2.format(group.getFrom()) + "; " + nf2.format(group.getTo()); // Range
																												// of
																												// points
																												// of
																												// the
																												// group
					if (index == source.getPointCount() - 1) {
						result += "]"; // Closed interval for points in last group
					} else {
						result += ")"; // Half-open interval for points in group
					}
					return result;
				}
			});
		} else {
			barsDataModel.removeAll();
		}

		ChartDataInfo counter;
		try {
			counter = calc.getDataModel(dataModel, bins, groupsCount, barsDataModel);
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			// Zeros stand in for a failed grouping. A zero bin width makes getBounds throw unless
			// bins already holds two centers.
			counter = new ChartDataInfo();
			counter.setArea(0);
			counter.setBinWidth(0);
			counter.setDataCount(0);
		}
		ChartBounds bounds;
		try {
			bounds = getBounds(mean, stdDev, bins, counter.getBinWidth());
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}

			// Unit bounds let the mappers, axes and error marker still be laid out when no real
			// bounds can be found.
			bounds = new ChartBounds(0, 1, 0, 1, 1);
		}
		
		// Mappers must exist before the axes, grid, series and markers, which are created bound to
		// them.
		updateMappers(bounds, bins, counter.getDataCount());
		updateAxes();
		updateGrid();

		// Each part is built on its own: a failure drops only that part (set to null) and keeps
		// the first error for the marker below.
		try {
			updateLineSeries(bounds, mean, stdDev, counter.getArea());
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			line = null;
		} 
		
		try {
			updateHistogramSeries(bins);
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			histogramBarSeries = null;
		} 
		
		try {
			updateLslMarkerLine();
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			lslMarkerLine = null;
		} 
		
		try {
			updateUslMarkerLine();
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			uslMarkerLine = null;
		} 
		
		try {
			updateMeanMarkerLine(mean);
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			meanMarkerLine = null;
		} 
		
		try {
			updateInfoMarker(bounds.getMinx(), bounds.getMaxy(), bounds.getDiffx(), mean, stdDev);
		} catch (Exception ex) {
			if (thrown == null) {
				thrown = ex; // will be shown at the end by the
								// text marker
			}
			infoMarker = null;
		} 

		setObjects(new ChartObject[] { grid, bottomAxis, leftAxis, rightAxis, histogramBarSeries, line, uslMarkerLine, lslMarkerLine, meanMarkerLine, infoMarker });

		if (thrown != null) {
			TextMarker wrongDataMarker = new TextMarker("Wrong data" + System.getProperty("line.separator")
					+ thrown.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapperLeft);
			// The error text is placed at the point that mapBack(0.5d) gives on each mapper.
			wrongDataMarker.setPosition(xMapper.mapBack(0.5d), yMapperLeft.mapBack(0.5d));
			addObject(wrongDataMarker);
		}
	}

	/**
	 * Updates the grid
	 * 
	 * Main controlling axis - left axis for y values
	 */
	protected void updateGrid() {
		// Created once. It follows later range changes because xMapper and yMapperLeft are updated
		// in place.
		if (grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapperLeft);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	/**
	 * Updates the series that draws the histogram (bar series)
	 * 
	 * @param bins
	 *            Groups that determine histogram bars' keys (X centers, from
	 *            X.from to X.to)
	 */
	protected void updateHistogramSeries(List<BinCenter> bins) {
		if (histogramBarSeries == null) {
			histogramBarSeries = new BarSeries(barsDataModel, xMapper, yMapperLeft);
			SpcDefaultColors.setBarColors(histogramBarSeries);
		}
		if (bins.size() >= 2) {
			double mapperDiffX = xMapper.getRange().getMaximum().doubleValue()
					- xMapper.getRange().getMinimum().doubleValue();
			// Bar width is relative to the X mapper range
			double keysDiff = bins.get(1).getCenter() - bins.get(0).getCenter(); // 1st
																					// bin
																					// width
																					// is
																					// the
																					// key
																					// difference
																					// -
																					// regular
																					// grid:
			double areaCoefficient = mapperDiffX;
			// Bar width is the bin spacing as a fraction of the X range. Example: spacing 1 on a
			// range of -0.5..9.5 gives 0.1. With fewer than two bins no width column is added.
			double barWidth = keysDiff / areaCoefficient;
			barsDataModel.addColumn(DataColumnType.BAR_WIDTH, new DataModelColumn(Double.valueOf(barWidth)));
		}

		if (histogramBarSeries != null && histogramBarSeries.getModelValidator() != null) {
			histogramBarSeries.getModelValidator().validate(histogramBarSeries.getKeyType());
		}
	}

	/**
	 * Updates the infoMarker object - recalculate position and change textValue
	 * 
	 * @param minx
	 *            Double value that determines position of the marker
	 * @param maxy
	 *            Double value that determines position of the marker
	 * @param diffx
	 *            Double value that determines position of the marker
	 * @param mean
	 *            Mean value
	 * @param stdDev
	 *            Standard deviation value
	 */
	protected void updateInfoMarker(double minx, double maxy, double diffx, double mean, double stdDev)
			throws DataFormatException {
		if (infoMarker == null) {
			// leftAxis must already exist here, so updateAxes has to run before this method.
			infoMarker = new TextMarker("", new PlaneMapper2D(), xMapper, leftAxis.getMapper());
			infoMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
			SpcDefaultColors.setTextMarkerColors(infoMarker);
		}
		String infoTxt = getInfoMarkerText(mean, stdDev);
		infoMarker.setText(infoTxt);

		double scalePercentX = 0.05d;
		double scalePercentY = 0.85d;
		// Example: minx -1.8, diffx 18 and maxy 11 place the marker at (-0.9; 9.35).
		double markerX = minx + scalePercentX * diffx;
		double markerY = scalePercentY * maxy;
		infoMarker.setPosition(markerX, markerY);
	}

	/**
	 * Updates line series (that draws the normal distribution curve)
	 * 
	 * @param bounds
	 *            ChartBounds object with minimum needed XY intervals (horizontal
	 *            and vertical)
	 * @param mean
	 *            Mean value of all values - needed to build this curve around
	 * @param stdDev
	 *            Standard deviation value
	 * @param areaCoefficient
	 *            Double coefficient value for Y values
	 */
	protected void updateLineSeries(ChartBounds bounds, double mean, double stdDev, double areaCoefficient) {
		// An infinite mean or deviation means the calculator failed, and the curve is then
		// dropped.
		if (!(Double.isInfinite(mean) || Double.isInfinite(stdDev))) {
			if (lineDataModel == null) {
				lineDataModel = new ChartDataModel();
				lineDataModel.addColumn(DataColumnType.HINT, new DataModelColumn() {
					private static final long serialVersionUID = -3637446225734951585L;
					private DecimalFormat nf = new DecimalFormat("#.####");

					@Override
					public Object getValue(int index, ArrayDataModel source) {
						Object key = source.getValueAt(DataColumnType.KEY, index);
						Object value = source.getValueAt(DataColumnType.VALUE, index);
						String result = "Average : " + nf.format(key);
						result += "\nCount: " + value;
						return result;
					}
				});
			} else {
				lineDataModel.removeAll();
			}

			int samplePointCount = 100;
			// The step is one hundredth of diffx. Example: diffx 18 gives a step of 0.18.
			double step = bounds.getDiffx() / samplePointCount;
			calc.getNormalDistributionModel(bounds.getMinx(), bounds.getMaxx(), step, mean, stdDev, areaCoefficient,
					lineDataModel);

			if (line == null) {
				line = new LineSeries(lineDataModel, xMapper, yMapperLeft);
				line.setStrategy(LineStrategies.SPLINE_STRATEGY);
				SpcDefaultColors.setLineColors(line);
			}
			if (line != null && line.getModelValidator() != null) {
				line.getModelValidator().validate(line.getKeyType());
			}
		} else {
			// Mean or standard deviation is not available - no distribution
			// curve is shown
			line = null;
		}
	}

	/**
	 * Update XY coordinates and text of lsl marker line
	 */
	protected void updateLslMarkerLine() {
		// The line is created even without an LSL and only hidden, so a later setLsl reuses it.
		if (lslMarkerLine == null) {
			lslMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			lslMarkerLine.setLabelPosition(1, Alignment.RIGHT, Orientation.VERTICAL);
			SpcDefaultColors.setLSLColors(lslMarkerLine);
		}

		if (lsl != null) {
			lslMarkerLine.setLabel("LSL = " + nf.format(lsl));
			lslMarkerLine.setLevel(lsl.doubleValue());
		}
		lslMarkerLine.setVisible(lsl != null);
	}

	/**
	 * Updates xMapper, all yMappers and xMapperLabel (bottomMapper).
	 * 
	 * @param bounds
	 *            ChartBounds object with new interval values
	 * @param bins
	 *            Bins list (with keys(center values for groups))
	 * @param totalPointsCount
	 *            Total points count
	 */
	protected void updateMappers(ChartBounds bounds, List<BinCenter> bins, int totalPointsCount) {
		if (xMapper == null) {
			xMapper = new MathAxisMapper(bounds.getMinx(), bounds.getMaxx());
		} else {
			xMapper.setRange(bounds.getMinx(), bounds.getMaxx());
		}

		if (yMapperLeft == null) {
			yMapperLeft = new MathAxisMapper(bounds.getMiny(), bounds.getMaxy());
		} else {
			yMapperLeft.setRange(bounds.getMiny(), bounds.getMaxy());
		}

		// Set up the extra Y axis - it shows percentages of area for the bars
		// So the right has to show max possible area coefficient
		try {
			// The right axis reads the left one as a share of all points: its top is maxY divided
			// by the point count. Example: a top of 11 with 50 points gives 0.22, shown as "22%".
			double rightRangeValue = bounds.getMaxy() / totalPointsCount;
			double axisMaxValueIndent = 1.0d; // bounds max Y already has the 10% indent
			rightRangeValue /= axisMaxValueIndent;
			if (yMapperRight == null) {
				yMapperRight = new MathAxisMapper(0d, rightRangeValue);
				yMapperRight.setNumberFormat(new DecimalFormat("##0.##%"));
			} else {
				yMapperRight.setRange(0d, rightRangeValue);
			}
		} catch (Exception ex1) {
			yMapperRight = new MathAxisMapper(0d, 1d);
			yMapperRight.setNumberFormat(new DecimalFormat("##0.##%"));
		}

		// One label per bin, padding bins included, in bin order.
		String[] bottomLabels = new String[bins.size()];
		for (int i = 0; i < bottomLabels.length; i++) {
			bottomLabels[i] = nf.format(bins.get(i).getCenter());
		}
		if (xMapperLabel == null) {
			xMapperLabel = new LabelAxisMapper(bottomLabels);
		} else {
			// A copy of the registered keys is passed, so the argument is a separate array from
			// the one the mapper holds.
			xMapperLabel.unregisterKeys(xMapperLabel.getRegisteredKeys().clone());
			xMapperLabel.registerKeys(bottomLabels);
		}
	}

	/**
	 * Update XY coordinates and text of mean marker line
	 * 
	 * @param mean
	 *            Mean value of all values
	 */
	protected void updateMeanMarkerLine(double mean) {
		// Do not create it if the mean is not available:
		if (meanMarkerLine == null && !Double.isInfinite(mean)) {
			meanMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			meanMarkerLine.setLabelPosition(1, Alignment.RIGHT, Orientation.VERTICAL);
			SpcDefaultColors.setCenterColors(meanMarkerLine);
		} else if (Double.isInfinite(mean)) {
			// An unavailable mean removes the line; a later update with a finite mean creates it
			// again.
			meanMarkerLine = null;
		}

		if (meanMarkerLine != null) {
			meanMarkerLine.setLabel("mean = " + nf.format(mean));
			meanMarkerLine.setLevel(mean);
		}
	}

	/**
	 * Update XY coordinates and text of usl marker line
	 */
	protected void updateUslMarkerLine() {
		// As with the LSL line, it is always created and hidden while usl is null.
		if (uslMarkerLine == null) {
			uslMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			uslMarkerLine.setLabelPosition(1, Alignment.RIGHT, Orientation.VERTICAL);
			SpcDefaultColors.setUSLColors(uslMarkerLine);
		}

		if (usl != null) {
			uslMarkerLine.setLabel("USL = " + nf.format(usl));
			uslMarkerLine.setLevel(usl.doubleValue());
		}
		uslMarkerLine.setVisible(usl != null);
	}
}
