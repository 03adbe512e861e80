package lt.selmera.chart.events;

import java.util.EventListener;

/**
 * This interface define a gestures listener.
 * 
 */
public interface GestureListener extends EventListener {
	
	/**
	 * is fired when a gesture is detected.
	 * @param e gesture event
	 */
	void gesture(GestureEvent e);
	
}
