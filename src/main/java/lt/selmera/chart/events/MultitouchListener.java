package lt.selmera.chart.events;

import java.util.EventListener;

/**
 * This interface define an multitouch listener.
 * 
 */
public interface MultitouchListener extends EventListener {
	
	/**
	 * is fired when multi touch begins.
	 * @param e Multitouch event
	 */
	void multiTouchBegin(MultitouchEvent e);
	
	/**
	 * is fired when multi touch changes.
	 * @param e Multitouch event
	 */
	void multiTouchChange(MultitouchEvent e);
	
	/**
	 * is fired when multi touch ends.
	 * @param e Multitouch event
	 */
	void multiTouchEnd(MultitouchEvent e);
	
}
