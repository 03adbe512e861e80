package lt.selmera.chart.events;

/**
 * This interface define component with support the listener collection.
 */
public interface EventListenerSupport {
	/**
	 * This method add an observer.
	 * @param listener observer
	 */
	public void addListener(ChartEventListener listener);
	
	/**
	 * This method remove an observer.
	 * @param listener observer
	 */
	public void removeListener(ChartEventListener listener);
	
	/**
	 * This method remove all observer
	 */
	public void removeAllListeners();
}
