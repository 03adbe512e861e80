package lt.selmera.chart.spc;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.series.AbstractLineSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;

/**
 * Draws the parts of a measurements line that lie beyond a control limit
 * line: above it for an upper limit, below it for a lower limit. Each such
 * part runs from the point where the measurements line crosses the limit
 * line, through the points beyond the limit, to the point where it crosses
 * back, so every point beyond the limit is marked.
 * <p>
 * The series using this strategy takes its Y mapper from the measurements
 * line and a {@code MathAxisMapper(0, 1)} as X mapper: the keys of the drawn
 * parts are the mapped X positions of the measurements line.
 */
public class SPCLinesExceedStrategy<ChartProjector extends Projector> extends
		LineStrategy<ChartProjector> {

	private static final long serialVersionUID = -1658313617208004236L;

	/** The measurements line. */
	protected LineSeries line;

	/** The control limit line. */
	protected LineSeries limit;

	/** true: marks values above the limit, false: values below it. */
	protected boolean upper;

	public SPCLinesExceedStrategy(LineSeries line, LineSeries limit, boolean upper) {
		super();
		this.line = line;
		this.limit = limit;
		this.upper = upper;
	}

	/**
	 * Builds the parts of the measurements line beyond the limit line, one
	 * data model (mapped X, value) for each part.
	 */
	protected List<ChartDataModel> buildExceedParts() {
		List<ChartDataModel> parts = new ArrayList<ChartDataModel>();
		ArrayDataModel lineModel = line.getDataModel().castToArray();
		ArrayDataModel limitModel = limit.getDataModel().castToArray();
		AxisMapper lineXMapper = line.getXMapper();

		int count = Math.min(lineModel.getPointCount(), limitModel.getPointCount());
		ChartDataModel part = null;
		boolean lastValid = false;
		double lastX = 0, lastY = 0, lastExceed = 0;

		for (int i = 0; i < count; i++) {
			Object key = lineModel.getValueAt(DataColumnType.KEY, i);
			Object value = lineModel.getValueAt(DataColumnType.VALUE, i);
			Object limitValue = limitModel.getValueAt(DataColumnType.VALUE, i);
			if (key == null || !(value instanceof Number) || !(limitValue instanceof Number)) {
				// a gap in the line ends the current part
				part = null;
				lastValid = false;
				continue;
			}

			double x = lineXMapper.map(key);
			double y = ((Number) value).doubleValue();
			double l = ((Number) limitValue).doubleValue();
			double exceed = upper ? y - l : l - y;

			if (lastValid && (lastExceed > 0) != (exceed > 0)) {
				// the line crosses the limit between the previous point and this one
				double t = lastExceed / (lastExceed - exceed);
				double crossX = lastX + t * (x - lastX);
				double crossY = lastY + t * (y - lastY);
				if (exceed > 0) {
					part = new ChartDataModel();
					parts.add(part);
					addPoint(part, crossX, crossY);
				} else {
					addPoint(part, crossX, crossY);
					part = null;
				}
			}

			if (exceed > 0) {
				if (part == null) {
					part = new ChartDataModel();
					parts.add(part);
				}
				addPoint(part, x, y);
			}

			lastValid = true;
			lastX = x;
			lastY = y;
			lastExceed = exceed;
		}
		return parts;
	}

	private void addPoint(ChartDataModel part, double x, double y) {
		part.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE },
				new Object[] { x, y });
	}

	/**
	 * Draws every part of the measurements line beyond the limit line.
	 */
	@Override
	protected synchronized void drawLine(AbstractGraphics graphics,
			AbstractLineSeries<ChartProjector> series) {
		ArrayDataModel seriesModel = this.model;
		try {
			for (ChartDataModel part : buildExceedParts()) {
				this.model = part;
				this.pseudoModel = new PseudoArrayDataModel(this.model, this.xMapper, this.yMapper);
				super.drawLine(graphics, series);
			}
		} finally {
			this.model = seriesModel;
			this.pseudoModel = new PseudoArrayDataModel(this.model, this.xMapper, this.yMapper);
		}
	}
}
