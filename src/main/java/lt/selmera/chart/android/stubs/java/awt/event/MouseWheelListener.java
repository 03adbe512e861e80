package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

/**
 * Callback interface that receives MouseWheelEvent notifications.
 */
public interface MouseWheelListener extends EventListener {
	void mouseWheelMoved(MouseWheelEvent e);
}
