/*
 * Turns a bar series' data into fractions before drawing: each draw rebuilds a model of ratios,
 * swaps it in as the strategy's model and lets the inherited bar drawing read it. For a plain
 * model each value is divided by the sum of all values. For a StackedDataModel each layer's value
 * at an index is divided by the value at that index in the topmost layer. The result is cached in
 * percentageModel. Any NaN, infinite or null ratio stops the build with an
 * IllegalArgumentException.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

/**
 * This class converts all data values into percentage, where 100% = sum of all
 * values
 */
public class PercentageAreaBarStrategy<ChartProjector extends Projector>
		extends BarStrategy {
	private static final long serialVersionUID = 8892656415593054490L;

	/**
	 * Derived model of ratios, which getModel returns; it stays null until the first draw.
	 */
	ArrayDataModel percentageModel;

	/**
	 * Scratch buffers, reallocated only when the point count changes.
	 */
	private Object[] tempKeys;

	private Double[] tempValues;

	/**
	 * Last model reached by following getTopModel from the current model; its values are the
	 * divisors for stacked ratios.
	 */
	StackedDataModel topmodel;

	private void calculatePercentageValues() {

		DataColumnType keyD;
		DataColumnType keyV;
		// Horizontal bars keep the category in the VALUE column and the magnitude in KEY, so the
		// roles swap; the rebuilt models are built with the same keyD, keyV column order.
		switch (orientation) {
		case HORIZONTAL:
			keyD = DataColumnType.VALUE;
			keyV = DataColumnType.KEY;
			break;

		case VERTICAL:
		default:
			keyD = DataColumnType.KEY;
			keyV = DataColumnType.VALUE;
			break;
		}

		// Once drawPrimitive has swapped percentageModel into model, this is false, so later bars
		// reuse the ratios instead of dividing ratios again.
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
						// Example: a bottom value of 2 with a top-layer value of 8 gives 0.25.
						tempValues[j] = (((Number) bottomModel.getValueAt(keyV,
								j)).doubleValue() / ((Number) topmodel.getValueAt(keyV, j)).doubleValue());
						tempKeys[j] = bottomModel.getValueAt(keyD, j);
						validateValue(tempValues[j]);
					}

					ArrayList<Object[]> data2 = new ArrayList<Object[]>();
					data2.add(tempKeys);
					data2.add(tempValues);
					bottomModelPercentage = new ChartDataModel(new DataColumnType[] {
							keyD, keyV }, data2);
				}

				ArrayDataModel model = ((StackedDataModel) this.model)
						.getModel().castToArray();
				for (int j = 0; j < model.getPointCount(); j++) {
					tempValues[j] = (((Number) model.getValueAt(keyV, j)).doubleValue() / ((Number) topmodel
							.getValueAt(keyV, j)).doubleValue());
					tempKeys[j] = model.getValueAt(keyD, j);
					validateValue(tempValues[j]);
				}

				ArrayList<Object[]> data1 = new ArrayList<Object[]>();
				data1.add(tempKeys);
				data1.add(tempValues);
				modelPercentage = new ChartDataModel(new DataColumnType[] { keyD,
						keyV }, data1);

				if (isStacked()) {
					percentageModel = new StackedDataModel(
							bottomModelPercentage, keyD)
							.setStackedModel(modelPercentage);
				} else {
					percentageModel = new StackedDataModel(modelPercentage);
				}
			} else {
				// Example: values 2, 3 and 5 sum to 10 and become 0.2, 0.3 and 0.5, kept as
				// fractions rather than multiplied by 100. An all-zero series gives 0/0 = NaN,
				// which validateValue rejects.
				double total = 0;
				for (int j = 0; j < this.model.getPointCount(); j++) {
					total += ((Number) this.model.getValueAt(keyV, j)).doubleValue();
				}
				for (int j = 0; j < this.model.getPointCount(); j++) {
					tempValues[j] = ((Number) this.model.getValueAt(keyV, j))
							.doubleValue() / total;
					tempKeys[j] = this.model.getValueAt(keyD, j);
					validateValue(tempValues[j]);
				}

				ArrayList<Object[]> data = new ArrayList<Object[]>();
				data.add(tempKeys);
				data.add(tempValues);

				percentageModel = new ChartDataModel(new DataColumnType[] { keyD,
						keyV }, data);
			}

		}
	}

	private void getTopModel() {
		if (this.model instanceof StackedDataModel) {
			topmodel = (StackedDataModel) this.model;
			while (topmodel.getTopModel() != null) {
				topmodel = topmodel.getTopModel();
			}

		}

	}

	/**
	 * Throws for null, NaN or infinite values, such as ratios with a zero divisor.
	 */
	private void validateValue(Object obj) {
		if (obj instanceof Double) {
			Double d = (Double) obj;
			if (d.isInfinite() || d.isNaN()) {
				throw new IllegalArgumentException(
						"DataModel can not containt NaN of infinity values");
			}
		}
		if (obj == null) {
			throw new IllegalArgumentException(
					"DataModel can not containt NaN of infinity values");
		}
	}

	@Override
	public void drawPrimitive(AbstractGraphics g, int i,
			Projector mapper, HotSpotMap rgen, boolean highlight, Object label,
			AbstractBarSeries barSeries) {
		calculatePercentageValues();
		// The swap must follow the calculation, because super.drawPrimitive reads this.model.
		this.model = percentageModel;
		super.drawPrimitive(g, i, mapper, rgen, highlight, label, barSeries);
	}

	@Override
	public ArrayDataModel getModel() {
		return percentageModel;
	}

	/**
	 * True only for a StackedDataModel that sits on a bottom model; a single layer skips the
	 * bottom-ratio pass.
	 */
	protected boolean isStacked() {
		return this.model instanceof StackedDataModel
				&& ((StackedDataModel) this.model).getBottomModel() != null;
	}
}
