package lt.selmera.chart.util;

import lt.selmera.chart.models.DataColumnType;

/**
 * Thrown when a data model lacks a column the series needs.
 */
public class MissingColumnException extends RuntimeException {

	private static final long serialVersionUID = 4411740218939580522L;

	/**
	 * @param column the missing column
	 */
	public MissingColumnException(DataColumnType column) {
		super("The data model has no " + column + " column.");
	}
}
