package lt.selmera.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.chart.spc.math.ValuesCalculator;

/**
 * Statistical functions over lists of sample values and over the columns of data models.
 * <p>
 * Empty values ({@code null} or empty strings) in a list are skipped; the other values are
 * read as numbers the way the SPC calculators read them
 * ({@link ValuesCalculator#getDouble(Object)}).
 */
public final class Statistics {

	private Statistics() {
	}

	private static List<Double> getValues(List<?> values) throws DataFormatException {
		if (values == null) {
			throw new DataFormatException("The list of values can not be null.");
		}
		List<Double> result = new ArrayList<Double>(values.size());
		for (Object value : values) {
			if (!ValuesCalculator.isEmpty(value)) {
				result.add(ValuesCalculator.getDouble(value));
			}
		}
		if (result.isEmpty()) {
			throw new DataFormatException("The list of values contains no values.");
		}
		return result;
	}

	/**
	 * @param values the sample values
	 * @return the arithmetic mean of the values
	 * @throws DataFormatException if the list holds no values or a value is not a number
	 */
	public static double average(List<?> values) throws DataFormatException {
		List<Double> list = getValues(values);
		double sum = 0;
		for (double value : list) {
			sum += value;
		}
		return sum / list.size();
	}

	/**
	 * @param values the sample values
	 * @return the largest of the values
	 * @throws DataFormatException if the list holds no values or a value is not a number
	 */
	public static double max(List<?> values) throws DataFormatException {
		return Collections.max(getValues(values));
	}

	/**
	 * @param values the sample values
	 * @return the smallest of the values
	 * @throws DataFormatException if the list holds no values or a value is not a number
	 */
	public static double min(List<?> values) throws DataFormatException {
		return Collections.min(getValues(values));
	}

	/**
	 * @param values the sample values
	 * @return the middle value of the sorted values; for an even count the mean of the two middle values
	 * @throws DataFormatException if the list holds no values or a value is not a number
	 */
	public static double median(List<?> values) throws DataFormatException {
		List<Double> list = getValues(values);
		Collections.sort(list);
		int n = list.size();
		return n % 2 == 1 ? list.get(n / 2) : (list.get(n / 2 - 1) + list.get(n / 2)) / 2;
	}

	/**
	 * The bias correction constant c4 of the standard deviation of a sample of n values:
	 * {@code c4(n) = sqrt(2 / (n - 1)) * Gamma(n / 2) / Gamma((n - 1) / 2)}.
	 * 
	 * @param n the sample size
	 * @return c4 for the sample size
	 * @throws DataFormatException if n is less than 2
	 */
	public static double c4(int n) throws DataFormatException {
		if (n < 2) {
			throw new DataFormatException("c4 is defined for samples of 2 or more values.");
		}
		// ratio = Gamma(k / 2) / Gamma((k - 1) / 2), starting at k = 2 or k = 3,
		// using Gamma(x + 1) = x * Gamma(x): ratio(k + 2) = ratio(k) * k / (k - 1)
		double ratio;
		int k;
		if (n % 2 == 0) {
			ratio = 1 / Math.sqrt(Math.PI);
			k = 2;
		} else {
			ratio = Math.sqrt(Math.PI) / 2;
			k = 3;
		}
		for (; k < n; k += 2) {
			ratio *= (double) k / (k - 1);
		}
		return Math.sqrt(2.0 / (n - 1)) * ratio;
	}

	/**
	 * @param x the point
	 * @param mean the mean of the distribution
	 * @param sd the standard deviation of the distribution
	 * @return the density of the normal distribution at x
	 */
	public static double normal(double x, double mean, double sd) {
		double z = (x - mean) / sd;
		return Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
	}

	private static List<Double> getColumn(ArrayDataModel model, DataColumnType column) {
		List<Double> values = new ArrayList<Double>();
		for (int i = 0, n = model.getPointCount(); i < n; i++) {
			Object value = model.getValueAt(column, i);
			if (value instanceof Number) {
				values.add(((Number) value).doubleValue());
			}
		}
		return values;
	}

	/**
	 * @param model the data model
	 * @param column the column
	 * @return the mean of the numbers in the column, NaN if there are none
	 */
	public static double mean(ArrayDataModel model, DataColumnType column) {
		List<Double> values = getColumn(model, column);
		double sum = 0;
		for (double value : values) {
			sum += value;
		}
		return sum / values.size();
	}

	/**
	 * @param model the data model
	 * @param column the column
	 * @return the sample variance (divided by n - 1) of the numbers in the column
	 */
	public static double variance(ArrayDataModel model, DataColumnType column) {
		List<Double> values = getColumn(model, column);
		double mean = mean(model, column);
		double sum = 0;
		for (double value : values) {
			sum += (value - mean) * (value - mean);
		}
		return sum / (values.size() - 1);
	}

	/**
	 * @param model the data model
	 * @param column the column
	 * @return the sample standard deviation of the numbers in the column
	 */
	public static double stdev(ArrayDataModel model, DataColumnType column) {
		return Math.sqrt(variance(model, column));
	}
}
