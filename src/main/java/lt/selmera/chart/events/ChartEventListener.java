package lt.selmera.chart.events;

/**
 * This interface define chart event listener
 * 
 */
public interface ChartEventListener {
	
	/**
	 * this method is called when an event have to be propagated
	 * 
	 * @param e event
	 */
	public void fireEvent(AbstractEvent e);
}
