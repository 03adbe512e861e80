package lt.selmera.chart.exception;

/**
 * Standard object that catch the bad data exception
 */
public class InvalidParameterException extends Exception {

	/**
	 * This is a checked exception, so throwers must declare it. Keep this id stable for already
	 * serialized instances.
	 */
	private static final long serialVersionUID = -8802688707328655393L;

	/**
	 * standard constructor
	 */
	public InvalidParameterException(){
		super();
	}
	
	/**
	 * constructor
	 * @param msg exception message
	 */
	public InvalidParameterException(String msg){
		super(msg);
	}
}
