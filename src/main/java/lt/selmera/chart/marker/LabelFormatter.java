/*
 * Turns a value or a label template into text for one data point of an array or matrix model.
 * Numbers and dates are formatted directly. A string is scanned for $...$ segments, each replaced
 * by the point index, row, column, one column's value, or a formula evaluated on the point's
 * values. The two public format methods first copy the point's values into a shared scratch array
 * and then call the same scanner. The date and number formatters are created lazily with defaults,
 * and their patterns can be changed in place.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import lt.selmera.chart.android.stubs.javax.swing.text.NumberFormatter;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.math.FormulaParser;
import lt.selmera.math.FormulaUtil;

/**
 * 
 * 
 * Performs formatting dates and numbers.
 * 
 * 
 * The format can be defined using two fields: date and number.
 * 
 * The format can be any string, but if you need to parse variables or
 * expessions, put it between two symbols "$".
 * 
 * By default date is formated to default java simple date formatter, and
 * numbers to rendered using java.text.DecimalFormat.
 * 
 * 
 */
public class LabelFormatter implements Serializable {

	private static final long serialVersionUID = -8027090867736479348L;

	private DataModel model;
	private NumberFormatter numberFormat;
	private SimpleDateFormat dateFormat;

	/**
	 * Scratch buffer shared by both format methods; it is reallocated only when the
	 * values-per-point count changes, so each call overwrites the previous contents.
	 */
	private Double[] tempDoubleArray;

	public LabelFormatter(DataModel model) {
		super();
		this.model = model;
	}

	private String formatString(Object value, Double[] point, int pos, int row, int col) {
		String label = null;

		// A null value yields a null label rather than an empty string.
		if (value == null) {
			label = null;
		} else if ((value instanceof Number) || (value instanceof Date)) {
			label = formatValue(value);
		} else {
			// Returning delimiters makes each "$" its own token. Example: "x=$index$" at index 4
			// tokenizes to "x=", "$", "index", "$" and produces "x=4".
			StringTokenizer st = new StringTokenizer((String) value, "$", true);
			String previousToken = "";
			StringBuffer buf = new StringBuffer();

			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// A single "$" opens an expression; a lone "$" at the very end of the template is
				// dropped without output.
				if (token.equals("$") && !previousToken.equals("$")) {
					previousToken = "$";
					continue;
				} else if (token.equals("$") && previousToken.equals("$")) {
					buf.append(token);
					previousToken = "";
					continue;
				} else if (!token.equals("$") && previousToken.equals("$")) {
					previousToken = "";
					if (token.equalsIgnoreCase("index")) {
						buf.append(pos);
					} else if (token.equalsIgnoreCase("row")) {
						buf.append(row);
					} else if (token.equalsIgnoreCase("column")) {
						buf.append(col);
					} else if (FormulaUtil.isVariable(token)) {
						// The text after the first character must parse as an int;
						// DataColumnType.getByIndex turns it into the column to read.
						int column = Integer.parseInt(token.substring(1));
						MatrixDataModel matrix = this.model.castToMatrix();
						// Matrix models are read by row and column; any other model is read as an
						// array by position.
						Object o = matrix != null
								? matrix.getValueAt(
										DataColumnType.getByIndex(column), row, col)
								: this.model.castToArray().getValueAt(
										DataColumnType.getByIndex(column), pos);
						buf.append(formatValue(o));
					} else {
						try {
							// Any other expression is parsed as a formula and evaluated on the
							// point's values; any failure is rethrown as a RuntimeException
							// without its cause.
							FormulaParser parser = new FormulaParser(token);
							parser.setDataModel(this.model);
							buf.append(formatValue(parser.eval(point)));
						} catch (Exception e) {
							e.printStackTrace();
							throw new RuntimeException("Error while trying to calculate label expression.");
						}
					}
					
					// An expression with nothing after it throws; otherwise the next token is
					// consumed unread as the closing "$".
					if (!st.hasMoreTokens()) {
						throw new IllegalArgumentException("Couldn't find the closing symbol \"$\" in the expression");
					}
					st.nextToken(); // skips last $
				} else {
					// Plain text outside $...$ is copied as is.
					buf.append(token);
					previousToken = "";
				}
			} // while
			label = buf.toString();
		} // else

		return label;
	}

	private String formatValue(Object value) {
		String label = null;
		try {
			if (value instanceof Date) {
				label = getDateFormat().format(((Date) value));
			} else if (value instanceof Number) {
				// With the default "#.00" pattern, 3.14159 gives "3.14" and 0.5 gives ".50".
				label = getNumberFormat().valueToString(value);
			} else {
				// A null value reaches toString here, and the resulting exception is rethrown as a
				// RuntimeException.
				label = value.toString();
			}
		} // try
		catch (Exception exc) {
			throw new RuntimeException("Error while formating date or number.");
		}

		return label;
	}

	/**
	 * Requires an ArrayDataModel because of the cast below; non-numeric cells become null and
	 * other numbers are widened to Double.
	 */
	private Double[] getArrayData(int pos) {
		int maxCol = model.getValuesInPoint();
		if (tempDoubleArray == null || tempDoubleArray.length != maxCol) {
			tempDoubleArray = new Double[maxCol];
		}

		for (int column = 0; column < maxCol; column++) {
			Object value = ((ArrayDataModel) this.model).getValueAt(
					DataColumnType.getByIndex(column), pos);
			tempDoubleArray[column] = null;
			if (value instanceof Number) {
				if (value instanceof Double) {
					tempDoubleArray[column] = ((Double) value);
				} else {
					tempDoubleArray[column] = ((Number) value).doubleValue();
				}
			}
		}
		return tempDoubleArray;
	}

	private SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			// Created once; setDateFormat later changes the pattern of this same instance.
			dateFormat = new SimpleDateFormat("yyyy.MM.dd hh.mm");
		}
		return dateFormat;
	}

	/**
	 * Same as getArrayData, but it reads a MatrixDataModel at the given row and column.
	 */
	private Double[] getMatrixData(int row, int col) {
		int maxCol = this.model.getValuesInPoint();
		if (tempDoubleArray == null || tempDoubleArray.length != maxCol) {
			tempDoubleArray = new Double[maxCol];
		}

		for (int column = 0; column < maxCol; column++) {
			Object value = ((MatrixDataModel) this.model).getValueAt(
					DataColumnType.getByIndex(column), row, col);
			tempDoubleArray[column] = null;
			if (value instanceof Number) {
				if (value instanceof Double) {
					tempDoubleArray[column] = ((Double) value);
				} else {
					tempDoubleArray[column] = ((Number) value).doubleValue();
				}
			}
		}
		return tempDoubleArray;
	}

	private NumberFormatter getNumberFormat() {
		if (numberFormat == null) {
			// Default pattern gives two decimal places; setNumberFormat replaces it.
			numberFormat = new NumberFormatter(new DecimalFormat("#.00"));
		}
		return numberFormat;
	}

	public String format(Object formatString, int index) {
		// Array points have no row or column, so both are passed as 0.
		return formatString(formatString, getArrayData(index), index, 0, 0);
	}

	public String format(String formatString, int row, int col) {
		// Matrix points have no single index, so $index$ gives 0.
		return formatString(formatString, getMatrixData(row, col), 0, row,
				col);
	}

	public void setDateFormat(String format) {
		// A null pattern leaves the current one; an invalid pattern makes applyPattern throw
		// IllegalArgumentException.
		if (format != null) {
			getDateFormat().applyPattern(format);
		}
	}

	public void setNumberFormat(String format) {
		// The cast holds because getNumberFormat always wraps a DecimalFormat.
		if (format != null) {
			((DecimalFormat) getNumberFormat().getFormat()).applyPattern(format);
		}
	}

} // class
