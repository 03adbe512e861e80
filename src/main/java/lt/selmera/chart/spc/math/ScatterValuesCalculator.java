/*
 * Derives scatter chart data from a model whose first point's VALUE is the list of x values and
 * whose second point's VALUE is the list of y values. Pairs are formed by index up to the shorter
 * list, and any pair with a null side is dropped. From these pairs the class produces the plotted
 * points, the Pearson correlation, and a least-squares trend line with its equation text. Every
 * public method validates the model first.
 */
package lt.selmera.chart.spc.math;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * This class generates different components of Scatter chart.
 */
public class ScatterValuesCalculator extends ValuesCalculator {

	/**
	 * Prints at most three decimals and drops trailing zeros, so a slope of 2.0 prints as "2".
	 */
	private DecimalFormat nf = new DecimalFormat("#.###");

	/**
	 * An empty array yields 0.0 because the loop never runs.
	 */
	private static double average(double[] arr) {
		double result = 0.0;

		for (int i = 0; i < arr.length; i++) {
			result += (arr[i] / arr.length);
		}

		return result;
	}

	private static double calculateB(double[] x, double[] y, double m, int count) {
		return (sum(y) - (m * sum(x))) / count;
	}

	/**
	 * Least-squares slope (nΣxy − ΣxΣy)/(nΣx² − (Σx)²). For example, x=1,2,3 and y=2,4,6 give
	 * (3·28 − 6·12)/(3·14 − 36) = 12/6 = 2, and calculateB then gives (12 − 2·6)/3 = 0. With a
	 * single point both numerator and denominator are 0, giving NaN.
	 */
	private static double calculateM(double[] x, double[] y, int count) {
		return ((count * sumMul(x, y)) - (sum(x) * sum(y)))
				/ ((count * sumSq(x)) - sq(sum(x)));
	}

	private static List<Object> getNonNullValues(List<Object> values) {
		List<Object> nonNullList = new ArrayList<Object>(values.size());
		for (Object value : values) {
			if (value != null) {
				nonNullList.add(value);
			}
		}
		return nonNullList;
	}

	/**
	 * Counts the complete pairs first so the arrays can be sized exactly, then copies them in a
	 * second pass. Non-null values must be Numbers or the cast fails.
	 */
	private static double[][] getNonNullXY(ChartDataModel dataModel) {
		List<Object> xList = (List<Object>) dataModel
				.getValueAt(DataColumnType.VALUE, 0);
		List<Object> yList = (List<Object>) dataModel
				.getValueAt(DataColumnType.VALUE, 1);

		int rowCount = Math.min(xList.size(), yList.size());
		int pointCount = 0;
		for (int i = 0; i < rowCount; i++) {
			if (xList.get(i) != null && yList.get(i) != null) {
				pointCount++;
			}
		}

		double[] x = new double[pointCount];
		double[] y = new double[pointCount];

		for (int i = 0, j = 0; i < rowCount; i++) {
			if (xList.get(i) != null && yList.get(i) != null) {
				x[j] = ((Number) xList.get(i)).doubleValue();
				y[j] = ((Number) yList.get(i)).doubleValue();
				j++;
			}
		}

		return new double[][] { x, y };
	}

	private static double sq(double arg) {
		return arg * arg;
	}

	private static double sum(double[] arr) {
		double result = 0.0;
		for (double a : arr) {
			result += a;
		}
		return result;
	}

	private static double sumMul(double[] arrX, double[] arrY) {
		double result = 0.0;
		for (int i = 0; i < arrX.length; i++) {
			result += arrX[i] * arrY[i];
		}
		return result;
	}

	private static double sumSq(double[] arr) {
		double result = 0.0;
		for (double a : arr) {
			result += (a * a);
		}
		return result;
	}

	private static double sumSqSubV(double[] arr, double v) {
		double result = 0.0;
		for (int i = 0; i < arr.length; i++) {
			result += sq(arr[i] - v);
		}
		return result;
	}

	public String[] getLabels(ChartDataModel dataModel)
			throws DataFormatException {
		this.validateDataModel(dataModel);
		return new String[] { dataModel.getValueAt(DataColumnType.KEY, 0)
				.toString(), dataModel.getValueAt(DataColumnType.KEY, 1).toString(), };
	}

	public double getR(ChartDataModel dataModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		double result = 0.0;

		double[][] xy = getNonNullXY(dataModel);

		double[] x = xy[0];
		double[] y = xy[1];

		int pointCount = x.length;

		double averX = average(x);
		double averY = average(y);

		// When all x or all y values are equal this product is 0, so every term becomes 0/0 and
		// the result is NaN.
		double div = Math.sqrt(sumSqSubV(x, averX) * sumSqSubV(y, averY));

		for (int i = 0; i < pointCount; i++) {
			result += ((x[i] - averX) * (y[i] - averY)) / div;
		}

		return result;
	}

	public void getScatterPlot(ChartDataModel dataModel,
			ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		List<Object> arrX = (List<Object>) dataModel
				.getValueAt(DataColumnType.VALUE, 0);
		List<Object> arrY = (List<Object>) dataModel
				.getValueAt(DataColumnType.VALUE, 1);

		int pointCount = Math.min(arrX.size(), arrY.size());

		for (int i = 0; i < pointCount; i++) {
			if (arrX.get(i) != null && arrY.get(i) != null) {
				insertModel.add(new Object[] { arrX.get(i), arrY.get(i) });
			}
		}
	}

	public String getTrendEquation(ChartDataModel dataModel)
			throws DataFormatException {
		this.validateDataModel(dataModel);

		double[][] xy = getNonNullXY(dataModel);

		double[] x = xy[0];
		double[] y = xy[1];

		int pointCount = x.length;

		double m = calculateM(x, y, pointCount);
		double b = calculateB(x, y, m, pointCount);

		// NaN arises, for example, with a single pair, where the slope is 0/0; the caller then
		// gets an empty string instead of an equation.
		if (Double.isNaN(m) || Double.isNaN(b)) {
			return "";
		}

		return "y = " + nf.format(m) + "x + " + nf.format(b);
	}

	public void getTrendLine(ChartDataModel dataModel,
			ChartDataModel insertModel) throws DataFormatException {
		this.validateDataModel(dataModel);

		double[][] xy = getNonNullXY(dataModel);

		double[] x = xy[0];
		double[] y = xy[1];

		int pointCount = x.length;

		// A line needs two pairs; with fewer nothing is added. The endpoints use the smallest and
		// largest non-null x, including x values whose y is null, evaluated on y = m·x + b.
		if (pointCount >= 2) {
			double m = calculateM(x, y, pointCount);
			double b = calculateB(x, y, m, pointCount);

			List<Object> values = getNonNullValues((List<Object>) dataModel
					.getValueAt(DataColumnType.VALUE, 0));

			double min = Statistics.min(values);
			double max = Statistics.max(values);

			insertModel
					.add(new Object[] { min, (min * m + b) });
			insertModel
					.add(new Object[] { max, (max * m + b) });
		}
	}

	/**
	 * Requires at least one non-null x and at least one non-null y. They need not share an index,
	 * so the pairing methods may still see zero complete pairs.
	 */
	protected void validateDataModel(ChartDataModel dataModel)
			throws DataFormatException {
		List<Object> xList = getNonNullValues((List<Object>) dataModel
				.getValueAt(DataColumnType.VALUE, 0));
		List<Object> yList = getNonNullValues((List<Object>) dataModel
				.getValueAt(DataColumnType.VALUE, 1));

		int pointCount = Math.min(xList.size(), yList.size());

		if (pointCount < 1) {
			throw new DataFormatException(
					"Scatter chart data should contain non null values");
		}
	}
}
