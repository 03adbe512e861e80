package lt.selmera.chart.android.stubs.java.awt.event;

/**
 * Empty implementations, so a subclass overrides only the motion callback it needs.
 */
public abstract class MouseMotionAdapter implements MouseMotionListener {
	
	@Override
	public void mouseDragged(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e) {}
}
