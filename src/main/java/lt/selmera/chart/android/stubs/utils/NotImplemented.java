package lt.selmera.chart.android.stubs.utils;

//Used for marking not implemented pieces of code while migrating from Swing

public class NotImplemented {
	/**
	 * While this is true, printStackTrace prints nothing. throwException always throws.
	 */
	private static boolean SUPRESS_NON_FATAL = true;
	
	public static void printStackTrace() {
		if (!SUPRESS_NON_FATAL) {
			Exception e = new Exception();
			e.printStackTrace();
		}
	}

	public static void throwException() {
		RuntimeException e = new RuntimeException();
		throw e;
	}
}
