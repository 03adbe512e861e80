/*
 * Builds a Pareto chart from the data model: updateChart clears and refills a bar model and a line
 * model through ParetoValuesCalculator, resizes the mappers, and then creates, where they are
 * missing, the axes, grid, bar series, cumulative line and critical level line before passing them
 * to setObjects. Chart objects are created once and reused, so later updates change only the
 * models and the mapper ranges and keys. Bars use the left mapper, scaled to the calculated
 * maximum. The line and the critical level use the right mapper with a fixed 0 to 1.05 range.
 */
package lt.selmera.chart.spc;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SquareMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.math.ParetoValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

/**
 *	Pareto Chart represents a set of common problems, faults, defects, etc.
 *   as bars with a cumulative line
 */
public class ParetoChart extends SpcChart {

	private static final long serialVersionUID = 2735784924537937497L;

	protected BarSeries bar;
	protected ChartDataModel barsModel;

	protected ParetoValuesCalculator calc;
	protected HorizontalMarkerLine hMarkerLine;
	protected LineSeries line;
	protected AbstractMarker lineMarker;
	protected ChartDataModel lineModel;

	protected LabelAxisMapper xMapper;
	protected MathAxisMapper yMapper1;
	protected MathAxisMapper yMapper2;

	protected ParetoChart() {
		super();
	}

	/**
	 *	Creates a Pareto Chart from the given data model.
	 */
	public ParetoChart(ChartDataModel dataModel) throws DataFormatException {
		super(dataModel);
	}

	/**
	 * 	Returns critical marker line object
	 */
	public HorizontalMarkerLine getCriticalMarkerLine() {
		return this.hMarkerLine;
	}

	/**
	 * 	Returns the cumulative line series
	 */
	public LineSeries getCumulativeLineSeries() {
		return this.line;
	}

	/**
	 * 	Returns the line marker
	 */
	public AbstractMarker getLineMarker() {
		return this.lineMarker;
	}

	/**
	 * 	Returns the main Pareto bar chart
	 */
	public BarSeries getParetoSeries() {
		return this.bar;
	}

	/**
	 * 	Sets line marker
	 */
	public void setLineMarker(AbstractMarker newMarker) {
		// If the line does not exist yet, the new marker is only stored here.
		if (this.line != null && this.lineMarker != null) {
			this.line.removeMarker(this.lineMarker);
		}
		this.lineMarker = newMarker;
		if (this.line != null) {
			this.line.addMarker(this.lineMarker);
		}
	}

	/**
	 * Runs after updateMappers because each axis is built around a mapper, which must already
	 * exist.
	 */
	protected void updateAxes() {
		if (this.bottomAxis == null) {
			this.bottomAxis = new Axis2DX(this.xMapper);
			addXAxis(this.bottomAxis, Alignment.BOTTOM);
		}
		if (this.leftAxis == null) {
			this.leftAxis = new Axis2DY(this.yMapper1);
			addYAxis(this.leftAxis, Alignment.LEFT);
		}
		if (this.rightAxis == null) {
			this.rightAxis = new Axis2DY(this.yMapper2);
			addYAxis(this.rightAxis, Alignment.RIGHT);
		}
	}

	@Override
	protected void updateChart() throws DataFormatException {
		Exception e = null;

		List<String> keysX = new ArrayList<String>();
		// Starts at 1 so the left range stays non-empty if the calculation never returns.
		int maxY = 1;

		if (this.lineModel == null) {
			this.lineModel = new ChartDataModel();
		}
		if (this.barsModel == null) {
			this.barsModel = new ChartDataModel();
		}
		this.lineModel.removeAll();
		this.barsModel.removeAll();

		if (this.calc == null) {
			this.calc = new ParetoValuesCalculator();
		}
		// Listeners stay suspended while both models are refilled and the mappers are changed, and
		// they resume only afterwards.
		this.barsModel.suspendListeners();
		this.lineModel.suspendListeners();
		try {
			maxY = this.calc.getModels(keysX, this.lineModel, this.barsModel,
					this.dataModel);
			// A maximum of zero would give a left range of 0 to 0, so 1 is used instead, giving 0
			// to 1.05.
			if (maxY == 0) {
				maxY = 1;
			}
		} catch (Exception ex) {
			// Any partial results are discarded, so bars and line are drawn empty alongside the
			// error text.
			this.barsModel.removeAll();
			this.lineModel.removeAll();
			maxY = 1;
			e = ex;
		}

		// For example, a maxY of 40 sets the left range to 0 to 42, leaving 5 percent headroom
		// above the tallest bar.
		updateMappers(keysX, maxY);

		if (this.barsModel != null) {
			this.barsModel.resumeListeners();
		}
		if (this.lineModel != null) {
			this.lineModel.resumeListeners();
		}

		updateAxes();

		updateGrid();

		// Each object is built in its own try block, and only the first exception is kept. A
		// failed object is set to null, so the next update creates it again.
		try {
			updateParetoSeries();
		} catch (Exception ex) {
			e = e != null ? e : ex;
			this.bar = null;
		}

		try {
			updateCumulativeLineSeries();
		} catch (Exception ex) {
			e = e != null ? e : ex;
			this.line = null;
		}

		try {
			updateCriticalMarkerLine();
		} catch (Exception ex) {
			e = e != null ? e : ex;
			this.hMarkerLine = null;
		}

		setObjects(new ChartObject[] { this.grid, this.bottomAxis,
				this.leftAxis, this.rightAxis, this.bar, this.line,
				this.hMarkerLine});

		// Errors are not rethrown; the text is placed at the mapped-back midpoint 0.5 of both the
		// X mapper and the left mapper.
		if (e != null) {
			TextMarker m = new TextMarker("Wrong data"
					+ System.getProperty("line.separator")
					+ e.getLocalizedMessage(), new PlaneMapper2D(), this.xMapper,
					this.yMapper1);
			m.setPosition(this.xMapper.mapBack(0.5), this.yMapper1.mapBack(0.5));
			addObject(m);
		}
	}

	/**
	 * 	Updates the critical line marker
	 */
	protected void updateCriticalMarkerLine() {
		// An existing level is kept across updates; 0.8 is used only when the line is first
		// created, on the right mapper's fraction scale.
		Object levelY;
		if (this.hMarkerLine != null) {
			levelY = this.hMarkerLine.getLevel();
		} else {
			levelY = 0.8;
		}
		if (this.hMarkerLine == null) {
			this.hMarkerLine = new HorizontalMarkerLine(this.rightAxis);
			this.hMarkerLine.setLevel(levelY);
			SpcDefaultColors.setCriticalLineColors(this.hMarkerLine);
		}
		if (this.hMarkerLine != null) {
			this.hMarkerLine.setLevel(levelY);
		}
	}

	/**
	 * 	Updates the cumulative line series
	 */
	protected void updateCumulativeLineSeries() {
		if (this.line == null) {
			this.line = new LineSeries(this.lineModel, this.xMapper,
					this.yMapper2);
			if (this.lineMarker == null) {
				this.lineMarker = new SquareMarker();
				((SquareMarker) this.lineMarker).setMarkerSize(4);
				this.line.addMarker(this.lineMarker);
			}
			SpcDefaultColors.setLineColors(this.line);
		}
	}

	/**
	 * 	Updates the chart grid
	 */
	protected void updateGrid() {
		if (this.grid == null) {
			this.grid = new Grid(new PlaneMapper2D(), this.xMapper, this.yMapper1);
			SpcDefaultColors.setGridColors(this.grid);
		}
	}

	/**
	 *	Updates X mapper with new categories and Y mapper range according to the given maximum
	 */
	protected void updateMappers(List<String> keysX, int maxY) {
		if (this.yMapper1 == null) {
			this.yMapper1 = new MathAxisMapper(0, 1.05 * maxY);
		} else {
			this.yMapper1.setRange(0, 1.05 * maxY);
		}
		if (this.yMapper2 == null) {
			// Created once and never rescaled, unlike yMapper1.
			this.yMapper2 = new MathAxisMapper(0, 1.05);
		}
		if (this.xMapper == null) {
			this.xMapper = new LabelAxisMapper(keysX.toArray());
		} else {
			// The old keys are unregistered from a cloned array before the new categories are
			// registered, so labels from earlier data do not remain.
			this.xMapper.unregisterKeys(this.xMapper.getRegisteredKeys().clone());
			this.xMapper.registerKeys(keysX.toArray());
		}
	}

	/**
	 * 	Updates Pareto bar series
	 */
	protected void updateParetoSeries() {
		if (this.bar == null) {
			// Bars are tied to barsModel, so later updates change only that model's contents.
			this.bar = new BarSeries(this.barsModel, this.xMapper, this.yMapper1);
			this.bar.setOrientation(Orientation.VERTICAL);
			SpcDefaultColors.setBarColors(this.bar);
		}
	}

}
