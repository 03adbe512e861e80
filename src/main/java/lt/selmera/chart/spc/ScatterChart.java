/*
 * Draws a scatter plot of two value lists from the data model, with a fitted trend line, a
 * correlation-coefficient label and a trend-equation label. Each time a model is set, updateChart
 * pads the data ranges and updates two shared axis mappers. It then rebuilds the grid, trend line,
 * scatter series, both labels and the axes, in that order, each built against those mappers.
 * Objects are created on the first pass and reused afterwards, and their data models are refilled
 * in place. A failing step does not stop the others, and the first exception is shown as a text
 * marker on the chart.
 */
package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.DiamondMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.math.ScatterValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.Statistics;

public class ScatterChart extends SpcChart {

	private static final long serialVersionUID = -3485555370583329376L;
	protected TextMarker correlationCoefficientMarker;
	/**
	 * Reused model that updateScatter clears and refills with the calculator's scatter points; the
	 * scatter series is built on this instance.
	 */
	protected ChartDataModel scatterDataModel;
	protected AbstractMarker scatterMarker;
	protected LineSeries scatterSeries;
	protected TextMarker trendEquationMarker;
	protected ChartDataModel trendLineDataModel;
	protected LineSeries trendLineSeries;
	/**
	 * Created once, then given new ranges on each update, so the grid, series, markers and axes
	 * built with them keep using the same instances.
	 */
	protected MathAxisMapper xMapper;
	protected MathAxisMapper yMapper;

	public ScatterChart(ChartDataModel dataModel) throws DataFormatException {

		super(dataModel);
	}

	public TextMarker getCorrelationCoefficientMarker() {

		return correlationCoefficientMarker;
	}

	public AbstractMarker getScatterMarker() {

		return scatterMarker;
	}

	public LineSeries getScatterSeries() {

		return scatterSeries;
	}

	public TextMarker getTrendEquationMarker() {

		return trendEquationMarker;
	}

	public LineSeries getTrendLineSeries() {

		return trendLineSeries;
	}

	/**
	 * Takes the old marker off an existing series before adding the new one. With no series yet
	 * the marker is only stored, and the updateScatter call that creates the series replaces it
	 * with a diamond marker.
	 */
	public void setScatterMarker(AbstractMarker marker) {

		if (scatterSeries != null && scatterMarker != null) {
			scatterSeries.removeMarker(scatterMarker);
		}
		scatterMarker = marker;
		if (scatterSeries != null)
			scatterSeries.addMarker(scatterMarker);
	}

	/**
	 * Creates each axis once from its mapper, or takes an existing axis off its side before
	 * passing it to setXAxis or setYAxis again. The first calculator label titles the x axis and
	 * the second the y axis.
	 */
	protected void updateAxes(ScatterValuesCalculator calculator) throws DataFormatException {

		// bottom axis
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
		} else {
			removeXAxis(bottomAxis, Alignment.BOTTOM);
		}
		setXAxis(bottomAxis);
		// left axis
		if (leftAxis == null) {
			leftAxis = new Axis2DY(yMapper);
		} else {
			removeYAxis(leftAxis, Alignment.LEFT);
		}
		setYAxis(leftAxis);
		// axis labels
		String[] labels = calculator.getLabels(dataModel);
		bottomAxis.setTitle(labels[0]);
		leftAxis.setTitle(labels[1]);
	}

	@Override
	protected void updateChart() throws DataFormatException {

		ScatterValuesCalculator calculator = new ScatterValuesCalculator();
		// Only the first failure is kept, so later steps still run and the shown message comes
		// from the earliest error.
		Exception firstException = null;
		// ranges
		double minX = 0, maxX = 1, minY = 0, maxY = 1;
		try {
			// Column 0 of the model holds the x values and column 1 the y values, each as a list.
			minX = Statistics.min((List<Double>) dataModel.getValueAt(DataColumnType.VALUE, 0));
			maxX = Statistics.max((List<Double>) dataModel.getValueAt(DataColumnType.VALUE, 0));
			minY = Statistics.min((List<Double>) dataModel.getValueAt(DataColumnType.VALUE, 1));
			maxY = Statistics.max((List<Double>) dataModel.getValueAt(DataColumnType.VALUE, 1));
			// Padding is taken before the equal-ends check, so a zero-width range gets none of it.
			// Example: x from 2 to 12 gives addX = 1, and the axis runs from 1 to 13.
			double addX = 0.1 * (maxX - minX);
			// A zero-width range is widened instead: x all 5 gives 4.95 to 5.05, and x all 0 gives
			// -10 to 10.
			if (DoubleComparator.equals(minX, maxX)) {
				if (minX != 0) {
					maxX *= 1.01;
					minX *= 0.99;
				} else {
					maxX += 10;
					minX -= 10;
				}
			}
			maxX += addX;
			minX -= addX;
			double addY = 0.1 * (maxY - minY);
			if (DoubleComparator.equals(minY, maxY)) {
				if (minY != 0) {
					maxY *= 1.01;
					minY *= 0.99;
				} else {
					maxY += 10;
					minY -= 10;
				}
			}
			maxY += addY;
			minY -= addY;
		} catch (Exception e) {
			// Any failure reading or measuring the data falls back to 0 to 1 on both axes, so the
			// mappers can still be built.
			firstException = e;
			// fall back to the default ranges
			minX = 0;
			maxX = 1;
			minY = 0;
			maxY = 1;
		}
		// mappers
		updateMappers(minX, minY, maxX, maxY);
		// the grid
		updateGrid();
		// trend line
		try {
			// The mappers and grid come first because every object below is built with xMapper and
			// yMapper. A failed object is set to null, so its slot in the setObjects array is
			// null.
			updateTrendLine(calculator);
		} catch (Exception e) {
			if (firstException == null) {
				firstException = e;
			}
			trendLineSeries = null;
		}
		// scatter
		try {
			updateScatter(calculator);
		} catch (Exception e) {
			if (firstException == null) {
				firstException = e;
			}
			scatterSeries = null;
		}
		// correlation coefficient mark
		try {
			updateCorrelationMarker(calculator, minX, maxX, minY, maxY);
		} catch (Exception e) {
			if (firstException == null) {
				firstException = e;
			}
			correlationCoefficientMarker = null;
		}
		// trend equation
		try {
			updateEquationMarker(calculator, minX, maxX, minY, maxY);
		} catch (Exception e) {
			if (firstException == null) {
				firstException = e;
			}
			trendEquationMarker = null;
		}
		// set objects for the engine
		setObjects(new ChartObject[] {
				grid, scatterSeries, trendLineSeries, correlationCoefficientMarker,
				trendEquationMarker });
		// axes
		try {
			// Axes are updated after setObjects, and a failure here still lets the error marker
			// appear.
			updateAxes(calculator);
		} catch (Exception e) {
			if (firstException == null) {
				firstException = e;
			}
		}
		// error detected; show error
		if (firstException != null) {
			// The message sits on its own line under a fixed heading, at the point the mappers
			// give back for 0.5, and is added on top of the objects set above.
			TextMarker exceptionMarker = new TextMarker("Wrong data"
					+ System.getProperty("line.separator")
					+ firstException.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapper);
			exceptionMarker.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
			addObject(exceptionMarker);
		}
	}

	/**
	 * Formats r to at most three decimals, creates the marker once with right-bottom alignment and
	 * default text colors, and otherwise only replaces its text. It is placed 1% of each padded
	 * range in from the left and top, so for y from 0 to 100 it sits at y = 99.
	 */
	protected void updateCorrelationMarker(ScatterValuesCalculator calculator, double minX,
			double maxX, double minY, double maxY) throws DataFormatException {

		// correlation coefficient
		Double correlationCoefficient = calculator.getR(dataModel);
		String strCorrelationCoefficient = "r(x,y) = " + new DecimalFormat("#.###").format(correlationCoefficient);
		// A NaN coefficient leaves only the label prefix.
		if (correlationCoefficient == null || Double.isNaN(correlationCoefficient)) {
			strCorrelationCoefficient = "r(x,y) = ";
		}
		if (correlationCoefficientMarker == null) {
			correlationCoefficientMarker = new TextMarker(strCorrelationCoefficient,
					new PlaneMapper2D(), xMapper, yMapper);
			correlationCoefficientMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
			SpcDefaultColors.setTextMarkerColors(correlationCoefficientMarker);
		} else {
			correlationCoefficientMarker.setText(strCorrelationCoefficient);
		}
		// set position
		correlationCoefficientMarker.setPosition(minX + (maxX - minX) * 0.01, maxY - (maxY - minY)
				* 0.01);
	}

	/**
	 * Same pattern as the correlation marker but 11% down from the top, so for y from 0 to 100 the
	 * equation sits at y = 89, under the coefficient at 99. An empty equation leaves only the
	 * prefix.
	 */
	protected void updateEquationMarker(ScatterValuesCalculator calculator, double minX,
			double maxX, double minY, double maxY) throws DataFormatException {

		// trend equation marker
		String strTrendEquation = calculator.getTrendEquation(dataModel);
		if (strTrendEquation.length() == 0) {
			strTrendEquation = "y = ";
		}
		if (trendEquationMarker == null) {
			trendEquationMarker = new TextMarker(strTrendEquation, new PlaneMapper2D(), xMapper,
					yMapper);
			trendEquationMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
			SpcDefaultColors.setTextMarkerColors(trendEquationMarker);
		} else {
			trendEquationMarker.setText(strTrendEquation);
		}
		// set the position
		trendEquationMarker.setPosition(minX + (maxX - minX) * 0.01, maxY - (maxY - minY) * 0.11);
	}

	protected void updateGrid() {

		if (grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	/**
	 * Argument order is min, min, max, max, unlike the marker methods. The four-step minimum for x
	 * is set only when that mapper is created.
	 */
	protected void updateMappers(double minX, double minY, double maxX, double maxY) {

		if (yMapper == null) {
			yMapper = new MathAxisMapper(minY, maxY);
		} else {
			yMapper.setRange(minY, maxY);
		}
		if (xMapper == null) {
			xMapper = new MathAxisMapper(minX, maxX);
			xMapper.setMinimumSteps(4);
		} else {
			xMapper.setRange(minX, maxX);
		}
	}

	/**
	 * Refills the reused scatter model from the calculator and, on the first call only, builds the
	 * series with the scatter strategy and a size-5 diamond marker. It then runs the series' model
	 * validator when one exists, so a validation failure surfaces through this method and is
	 * caught in updateChart.
	 */
	protected void updateScatter(ScatterValuesCalculator calculator) throws DataFormatException {

		// scatter plot
		scatterDataModel = resetDataModel(scatterDataModel);
		calculator.getScatterPlot(dataModel, scatterDataModel);
		if (scatterSeries == null) {
			scatterSeries = new LineSeries(scatterDataModel, new PlaneMapper2D(), xMapper, yMapper);
			scatterSeries.setStrategy(LineStrategies.SCATTER_STRATEGY);
			// marker type
			scatterMarker = new DiamondMarker();
			((DiamondMarker) scatterMarker).setMarkerSize(5.0);
			scatterSeries.addMarker(scatterMarker);
			SpcDefaultColors.setMakerColors(scatterMarker);
		}
		if (scatterSeries.getModelValidator() != null) {
			scatterSeries.getModelValidator().validate(scatterSeries.getKeyType());
		}
	}

	/**
	 * Refills the reused trend model and, on the first call only, wraps it in a series drawn with
	 * the direct-line strategy.
	 */
	protected void updateTrendLine(ScatterValuesCalculator calculator) throws DataFormatException {

		trendLineDataModel = resetDataModel(trendLineDataModel);
		calculator.getTrendLine(dataModel, trendLineDataModel);
		if (trendLineSeries == null) {
			trendLineSeries = new LineSeries(trendLineDataModel, new PlaneMapper2D(), xMapper,
					yMapper);
			trendLineSeries.setStrategy(LineStrategies.DIRECT_LINE_STRATEGY);
			SpcDefaultColors.setLineColors(trendLineSeries);
		}
	}
}
