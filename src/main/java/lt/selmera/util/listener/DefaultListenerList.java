package lt.selmera.util.listener;

import java.util.Arrays;

/**
 * A listener list holding strong references, kept as a copy-on-write array.
 *
 * @param <L> the listener type
 */
public class DefaultListenerList<L> implements ListenerList<L>, java.io.Serializable {

	private static final long serialVersionUID = -2374061455232468021L;

	private final L[] empty;

	private L[] listeners;

	/**
	 * @param empty an empty array of the listener type, the type of the arrays returned
	 */
	public DefaultListenerList(L[] empty) {
		this.empty = empty.length == 0 ? empty : Arrays.copyOf(empty, 0);
		this.listeners = this.empty;
	}

	@Override
	public synchronized void addListener(L listener) {
		L[] newListeners = Arrays.copyOf(listeners, listeners.length + 1);
		newListeners[listeners.length] = listener;
		listeners = newListeners;
	}

	@Override
	public synchronized void removeListener(L listener) {
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == listener) {
				L[] newListeners = Arrays.copyOf(listeners, listeners.length - 1);
				System.arraycopy(listeners, i + 1, newListeners, i, listeners.length - i - 1);
				listeners = newListeners;
				return;
			}
		}
	}

	/**
	 * Removes all listeners.
	 */
	public synchronized void removeAllListeners() {
		listeners = empty;
	}

	@Override
	public synchronized L[] getListeners() {
		return listeners;
	}
}
