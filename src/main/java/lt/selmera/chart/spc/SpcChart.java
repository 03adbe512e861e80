/*
 * Base for the SPC charts. It holds the source data model, the grid and the axes. setDataModel
 * stores a model and then calls the updateChart hook, which is empty here and which subclasses
 * override to rebuild their objects. It also offers range helpers over the model's values, reuse
 * of a data model, trimming of trailing empty rows, and a no-data message view.
 */
package lt.selmera.chart.spc;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.Statistics;

public abstract class SpcChart extends Chart2D {

	private static final long serialVersionUID = -2313976767424438667L;

	protected ChartDataModel dataModel = null;

	protected Grid grid = null;

	protected Axis2DX bottomAxis = null;

	protected Axis2DY leftAxis = null;

	protected Axis2DY rightAxis = null;

	public SpcChart() {
	}

	/**
	 * Because setDataModel calls updateChart, a subclass's updateChart runs inside this
	 * constructor, before that subclass's field initializers and constructor body.
	 */
	public SpcChart(ChartDataModel dataModel) throws DataFormatException {

		setDataModel(dataModel);
	}

	public Axis2DX getBottomAxis() {
		return bottomAxis;
	}

	public ChartDataModel getDataModel() {

		return dataModel;
	}

	public Grid getGrid() {

		return grid;
	}

	public Axis2DY getLeftAxis() {
		return leftAxis;
	}

	/**
	 * Each point's value is a list; returns the largest item over all lists, or -Double.MAX_VALUE
	 * for a model with no points.
	 */
	protected double getMax(ChartDataModel model) throws DataFormatException {

		double max = -Double.MAX_VALUE;
		double current;
		for (int i = 0, len = model.getPointCount(); i < len; i++) {
			current = Statistics.max((List) model.getValueAt(DataColumnType.VALUE, i));
			if (current > max) {
				max = current;
			}
		}
		return max;
	}

	/**
	 * Each point's value is a single Number; returns the larger of the seed and all values, so
	 * seed 5 with values 3 and 7 gives 7. A null model gives 1.0 whatever the seed.
	 */
	protected double getMax(ChartDataModel model, double max) {

		if (model == null) {
			max = 1.0;
		} else {
			double current;
			for (int i = 0, len = model.getPointCount(); i < len; i++) {
				current = ((Number) model.getValueAt(DataColumnType.VALUE, i)).doubleValue();
				if (current > max) {
					max = current;
				}
			}
		}
		return max;
	}

	/**
	 * List form of the minimum; returns Double.MAX_VALUE for a model with no points.
	 */
	protected double getMin(ChartDataModel model) throws DataFormatException {

		double min = Double.MAX_VALUE;
		double current;
		for (int i = 0, len = model.getPointCount(); i < len; i++) {
			current = Statistics.min((List<Double>) model.getValueAt(DataColumnType.VALUE, i));
			if (current < min) {
				min = current;
			}
		}
		return min;
	}

	/**
	 * Number form of the minimum; a null model gives 0.0 whatever the seed.
	 */
	protected double getMin(ChartDataModel model, double min) {

		if (model == null) {
			min = 0.0;
		} else {
			double current;
			for (int i = 0, len = model.getPointCount(); i < len; i++) {
				current = ((Number) model.getValueAt(DataColumnType.VALUE, i)).doubleValue();
				if (current < min) {
					min = current;
				}
			}
		}
		return min;
	}

	public Axis2DY getRightAxis() {
		return rightAxis;
	}

	/**
	 * Returns a new model for null, or the same instance emptied, so callers must keep the
	 * returned value.
	 */
	protected ChartDataModel resetDataModel(ChartDataModel model) {

		if (model == null) {
			model = new ChartDataModel();
		} else {
			model.removeAll();
		}
		return model;
	}

	public void setDataModel(ChartDataModel dataModel) throws DataFormatException {

		this.dataModel = dataModel;
		updateChart();
	}

	/** Display a text message when there is no data (e.g. "no selection"). */
	public void setNoData(String message) {

		// Replaces all chart objects with one empty pie series whose style carries the message as
		// its empty title, with fill and outline set to null.
		ChartDataModel model = new ChartDataModel();
		PieSeries series = new PieSeries(model);
		series.style.setObject("empty", "title", message);
		series.getTextStyle().setFont(SeriesPaintTags.NULL, new Font("dialog", Font.BOLD | Font.ITALIC, 12));
		// no fill color, no outline color
		series.getPaintStyle().setBackground(SeriesPaintTags.NULL, null);
		series.getPaintStyle().setForeground(SeriesPaintTags.NULL, null);
		setObjects(new ChartObject[] { series });
	}

	/** Display information about the exception. */
	public void setNoData(DataFormatException e) {

		setNoData(e.getMessage());
	}

	/**
	 * Removes empty points from the end only, walking backwards and stopping at the first point
	 * with content, so empty rows between filled ones stay. A point is empty when key and value
	 * are both null, or when its value is a list whose items are all null or empty strings,
	 * whatever its key; an empty list counts as empty. Example: rows A, empty, B, empty, empty
	 * lose the last two.
	 */
	protected void trim(ChartDataModel model) {

		if (model != null) {
			Object keyItem, valueItem;
			for (int i = model.getPointCount() - 1; i >= 0; i--) {
				keyItem = model.getValueAt(DataColumnType.KEY, i);
				valueItem = model.getValueAt(DataColumnType.VALUE, i);
				if (keyItem == null && valueItem == null) {
					model.remove(i);
				} else {
					// value item is a list
					if (valueItem instanceof List) {
						int count = 0;
						for (Object object : (List) valueItem) {
							if (object == null || "".equals(object)) {
								count++;
							}
						}
						// if all are empty
						if (count == ((List) valueItem).size()) {
							model.remove(i);
						} else {
							// there is at least one column with non-empty items
							break;
						}
						// value item is not a list
					} else {
						// value is not empty
						break;
					}
				}
			}
		}
	}

	/**
	 * Hook run by setDataModel; subclasses rebuild their chart objects here.
	 */
	protected void updateChart() throws DataFormatException {
	}
}
