/*
 * Gives the click, enter, exit, press, release, drag, move and wheel callbacks empty bodies. A
 * subclass then overrides only the events it handles.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

public abstract class MouseAdapter implements MouseListener, MouseMotionListener, MouseWheelListener {

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseDragged(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {}
}
