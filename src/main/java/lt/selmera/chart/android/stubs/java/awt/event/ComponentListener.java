package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

/**
 * Callback interface that is notified when a component is resized.
 */
public interface ComponentListener extends EventListener {
	void componentResized(ComponentEvent e);
}
