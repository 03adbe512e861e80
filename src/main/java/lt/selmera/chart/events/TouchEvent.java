package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;

/**
 * This class define an event about a touch (generic definition).
 * 
 */
public class TouchEvent extends MouseEvent {
	/**
	 * <b>
	 * !!! THIS FIELD IS SERIALIZING !!!
	 * </b>
	 */
	private static final long serialVersionUID = -6762458106857601849L;

    /**
     * Creates a touch event without modifiers, click count or popup trigger.
     *
     * @param source The <code>Component</code> that originated the event
     * @param id     The integer that identifies the event type
     * @param when   A long int giving the time the event occurred
     * @param x      The horizontal x coordinate for the touch location
     * @param y      The vertical y coordinate for the touch location
     */
	public TouchEvent(Component source, int id, long when, int x, int y) {
		// Modifiers and click count are fixed at 0 and the popup trigger at false, so touch events
		// never report them.
		super(source, id, when, 0, x, y, 0, false);
	}

}
