/*
 * Tests two listener lists. A weak list must stop returning a listener once the garbage collector
 * has reclaimed it. A default list must let a listener remove itself while the caller loops over
 * the array getListeners returned.
 */
package lt.selmera.util.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListenerListTest {

	@Test
	public void weakListenerListDropsACollectedListener() throws Exception {
		WeakListenerList<Runnable> list = new WeakListenerList<Runnable>(new Runnable[0]);
		Runnable kept = () -> { };
		// Uses an anonymous class so each run makes a fresh object that can be collected; a
		// non-capturing lambda may be cached by the JVM and stay reachable.
		Runnable dropped = new Runnable() {
			@Override
			public void run() {
			}
		};
		list.addListener(kept);
		list.addListener(dropped);
		assertEquals(2, list.getListeners().length);

		WeakReference<Runnable> probe = new WeakReference<Runnable>(dropped);
		dropped = null;
		// System.gc is only a request, so the loop retries up to 50 times with 20 ms pauses, about
		// one second at most.
		for (int i = 0; i < 50 && probe.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull("the listener was not collected", probe.get());

		Runnable[] listeners = list.getListeners();
		assertArrayEquals(new Runnable[] { kept }, listeners);
		list.removeListener(kept);
		assertEquals(0, list.getListeners().length);
	}

	@Test
	public void listenersMayRemoveThemselvesWhileAnEventIsFired() {
		final DefaultListenerList<Runnable> list = new DefaultListenerList<Runnable>(new Runnable[0]);
		final List<String> calls = new ArrayList<String>();
		Runnable once = new Runnable() {
			@Override
			public void run() {
				calls.add("once");
				list.removeListener(this);
			}
		};
		Runnable always = () -> calls.add("always");
		list.addListener(once);
		list.addListener(always);

		// In the first pass "once" runs and removes itself, so the second pass runs only "always".
		for (Runnable l : list.getListeners()) {
			l.run();
		}
		for (Runnable l : list.getListeners()) {
			l.run();
		}
		assertEquals(List.of("once", "always", "always"), calls);

		list.removeAllListeners();
		assertEquals(0, list.getListeners().length);
	}
}
