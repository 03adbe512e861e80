package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

/**
 * Callback interface for mouse drag and move events.
 */
public interface MouseMotionListener extends EventListener {
	void mouseDragged(MouseEvent e);

	void mouseMoved(MouseEvent e);
}
