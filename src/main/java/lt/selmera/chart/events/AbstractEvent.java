package lt.selmera.chart.events;

/**
 * 
 * This interface define objects that fire events.
 * 
 */
public interface AbstractEvent {
	/**
	 * This method return the event type. Each event has an associated enum that is used
	 * to detect the event type.
	 * 
	 * @return the event type
	 */
	public Enum<?> getType();
}
