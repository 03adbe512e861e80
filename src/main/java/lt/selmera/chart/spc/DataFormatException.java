package lt.selmera.chart.spc;

/**
 * Thrown when the data given to an SPC chart or calculator has a wrong form or can not be read.
 */
public class DataFormatException extends Exception {

	private static final long serialVersionUID = -2349518213648203171L;

	/**
	 * @param message the description of the problem
	 */
	public DataFormatException(String message) {
		super(message);
	}

	/**
	 * @param cause the exception the problem was found by
	 */
	public DataFormatException(Throwable cause) {
		super(cause);
	}
}
