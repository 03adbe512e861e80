/*
 * Callback interface for mouse clicks, presses, releases and the pointer entering or leaving.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

public interface MouseListener extends EventListener {
	void mouseClicked(MouseEvent e);

	void mouseEntered(MouseEvent e);

	void mouseExited(MouseEvent e);

	void mousePressed(MouseEvent e);

	void mouseReleased(MouseEvent e);
}
