/*
 * Draws a line series as fractions: drawLine builds a model of ratios, makes it the strategy's
 * model and hands off to the inherited line drawing. Plain models have each VALUE divided by the
 * sum of all VALUEs. Stacked models have each layer's value divided by the value at the same index
 * in the topmost layer. The KEY and VALUE columns are used as they are, and ratios are not checked
 * for NaN or infinity.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

/**
 * This class converts all data values into percentage, where 100% = sum of all
 * values
 */
public class PercentageAreaLineStrategy<ChartProjector extends Projector>
		extends LineStrategy<ChartProjector> {
	private static final long serialVersionUID = 4354066281310390734L;

	/**
	 * Derived ratio model returned by getModel; null before the first drawLine.
	 */
	ArrayDataModel percentageModel;

	private Object[] tempKeys;

	private Double[] tempValues;

	StackedDataModel topmodel;

	/**
	 * Follows getTopModel links until none is left, so topmodel ends on the uppermost layer, whose
	 * values divide every layer.
	 */
	private void getTopModel() {
		if (this.model instanceof StackedDataModel) {
			topmodel = (StackedDataModel) this.model;
			while (topmodel.getTopModel() != null) {
				topmodel = topmodel.getTopModel();
			}

		}

	}

	protected void calculatePercentageValues() {
		// After drawLine stores percentageModel in model this is false, so repeated draws keep the
		// ratios instead of dividing them again.
		if (!this.model.equals(percentageModel)) {
			int length = this.model.getPointCount();

			if (tempKeys == null || tempKeys.length != length) {
				tempKeys = new Object[length];
			}

			if (tempValues == null || tempValues.length != length) {
				tempValues = new Double[length];
			}

			if (this.model instanceof StackedDataModel) {
				getTopModel();

				ChartDataModel modelPercentage;
				ChartDataModel bottomModelPercentage = null;
				if (isStacked()) {
					ArrayDataModel bottomModel = ((StackedDataModel) this.model)
							.getBottomModel().castToArray();

					for (int j = 0; j < bottomModel.getPointCount(); j++) {
						tempValues[j] = (((Number) bottomModel.getValueAt(
								DataColumnType.VALUE, j)).doubleValue() / ((Number) topmodel
								.getValueAt(DataColumnType.VALUE, j)).doubleValue());
						tempKeys[j] = bottomModel.getValueAt(DataColumnType.KEY,
								j);
					}

					ArrayList<Object[]> data2 = new ArrayList<Object[]>();
					data2.add(tempKeys);
					data2.add(tempValues);
					bottomModelPercentage = new ChartDataModel(data2);
				}

				ArrayDataModel model = ((StackedDataModel) this.model)
						.getModel().castToArray();
				for (int j = 0; j < model.getPointCount(); j++) {
					// Example: a layer value of 3 under a top-layer value of 12 becomes 0.25; a
					// zero top value yields NaN or infinity.
					tempValues[j] = (((Number) model.getValueAt(
							DataColumnType.VALUE, j)).doubleValue() / ((Number) topmodel
							.getValueAt(DataColumnType.VALUE, j)).doubleValue());
					tempKeys[j] = model.getValueAt(DataColumnType.KEY, j);
				}

				ArrayList<Object[]> data1 = new ArrayList<Object[]>();
				data1.add(tempKeys);
				data1.add(tempValues);
				modelPercentage = new ChartDataModel(data1);

				if (isStacked()) {
					percentageModel = new StackedDataModel(bottomModelPercentage).setStackedModel(modelPercentage);
				} else {
					percentageModel = new StackedDataModel(modelPercentage);
				}
			} else {
				// The casts to Double require Double values in the VALUE column. Example: values 1
				// and 3 sum to 4 and become 0.25 and 0.75.
				double total = 0;
				for (int j = 0; j < this.model.getPointCount(); j++) {
					total += (Double) this.model.getValueAt(DataColumnType.VALUE, j);
				}
				for (int j = 0; j < this.model.getPointCount(); j++) {
					tempValues[j] = ((Double) this.model.getValueAt(
							DataColumnType.VALUE, j) / total);
					tempKeys[j] = this.model.getValueAt(DataColumnType.KEY, j);
				}

				ArrayList<Object[]> data = new ArrayList<Object[]>();
				data.add(tempKeys);
				data.add(tempValues);

				percentageModel = new ChartDataModel(data);
			}

		}
	}

	@Override
	protected void drawLine(AbstractGraphics g,
			AbstractLineSeries<ChartProjector> series) {
		calculatePercentageValues();
		// The swap must come before super.drawLine, which draws from model.
		model = percentageModel;
		super.drawLine(g, series);
	}

	@Override
	public ArrayDataModel getModel() {
		return percentageModel;
	}
}
