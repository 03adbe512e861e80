package lt.selmera.util.listener;

/**
 * A list of event listeners. <code>getListeners()</code> returns a snapshot, so listeners
 * may add or remove listeners while an event is being fired.
 *
 * @param <L> the listener type
 */
public interface ListenerList<L> {

	/**
	 * Adds a listener to the end of the list.
	 */
	void addListener(L listener);

	/**
	 * Removes the first occurrence of the listener (compared by identity), if any.
	 */
	void removeListener(L listener);

	/**
	 * Returns the listeners in the order they were added.
	 */
	L[] getListeners();
}
