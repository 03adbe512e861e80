/*
 * MouseEvent subtype for wheel input that MouseWheelListener receives. It has two constructors.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.Component;

public class MouseWheelEvent extends MouseEvent {
	
	private static final long serialVersionUID = 4291609743648937836L;

	public MouseWheelEvent(Component source, int id, long when, int modifiers, int x, int y, int xAbs, int yAbs, int clickCount,
			boolean popupTrigger, int scrollType, int scrollAmount, int wheelRotation) {
		super(source, id, when, modifiers, x, y, xAbs, yAbs, clickCount, popupTrigger, 0);
	}

	public MouseWheelEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount,
			boolean popupTrigger, int scrollType, int scrollAmount, int wheelRotation) {
		// Forwards to the full constructor with the absolute coordinates xAbs and yAbs set to 0.
		this(source, id, when, modifiers, x, y, 0, 0, clickCount, popupTrigger, scrollType, scrollAmount, wheelRotation);
	}
	
	public int getWheelRotation() {
		return 0;
	}
}
