package lt.selmera.chart.engine;

/**
 * Classes should implement this interface in order to be notified when a View is activated, deactivated or
 * invalidated.
 * 
 * @see View
 */
public interface ViewListener {

	/**
	 * Each callback receives the view concerned, so one listener can serve several views.
	 */
	void viewActivated(View view);

	void viewDeactivated(View view);

	void viewInvalidated(View view);

}
