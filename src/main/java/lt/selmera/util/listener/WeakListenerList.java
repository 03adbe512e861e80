package lt.selmera.util.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A listener list holding its listeners through weak references: a listener nothing else
 * refers to is garbage collected and drops out of the list.
 *
 * @param <L> the listener type
 */
public class WeakListenerList<L> implements ListenerList<L> {

	private final L[] empty;

	private final ArrayList<WeakReference<L>> references = new ArrayList<WeakReference<L>>();

	/**
	 * @param empty an empty array of the listener type, the type of the arrays returned
	 */
	public WeakListenerList(L[] empty) {
		this.empty = empty.length == 0 ? empty : Arrays.copyOf(empty, 0);
	}

	@Override
	public synchronized void addListener(L listener) {
		references.add(new WeakReference<L>(listener));
	}

	@Override
	public synchronized void removeListener(L listener) {
		for (Iterator<WeakReference<L>> iter = references.iterator(); iter.hasNext();) {
			L l = iter.next().get();
			if (l == null) {
				iter.remove();
			} else if (l == listener) {
				iter.remove();
				return;
			}
		}
	}

	/**
	 * Returns the listeners still alive, dropping the collected ones.
	 */
	@Override
	public synchronized L[] getListeners() {
		ArrayList<L> alive = new ArrayList<L>(references.size());
		for (Iterator<WeakReference<L>> iter = references.iterator(); iter.hasNext();) {
			L l = iter.next().get();
			if (l == null) {
				iter.remove();
			} else {
				alive.add(l);
			}
		}
		return alive.toArray(empty);
	}
}
