/*
 * Unchecked exception type whose only member is a serial version ID.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class HeadlessException extends RuntimeException {

	private static final long serialVersionUID = 6571077050307289459L;

}
