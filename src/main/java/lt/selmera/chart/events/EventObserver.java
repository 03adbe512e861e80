package lt.selmera.chart.events;

import java.util.ArrayList;

/**
 * Utility class that give support to manage custom events.
 * 
 */
public class EventObserver implements ChartEventListener, EventListenerSupport {
    
    private ArrayList<ChartEventListener> observers;
    
    public EventObserver() {
        super();
        observers = new ArrayList<ChartEventListener>();
    }
    
    /**
     * This method add an observer.
     * @param listener observer
     */
    public void addListener(ChartEventListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per event; removeListener
        // drops only the first occurrence.
        observers.add(listener);
    }
    
    /**
     * This method destroy the object.
     */
    public void dispose() {
        // This only empties the list, like removeAllListeners, and the observer can still be used
        // afterwards.
        observers.clear();
    }

    /**
     * This method iterate in observer list and call
     * fireEvent method of each observer
     * @param e event fired
     */
    public void fireEvent(AbstractEvent e) {
        // The size is read once before dispatch, so a listener added while an event is being fired
        // is not called for that event.
        final int size = observers.size();
        for (int i = 0; i < size; i++) {
            observers.get(i).fireEvent(e);
        }
    }
    
    /**
     * This method remove all observers.
     */
    public void removeAllListeners() {
        observers.clear();
    }
    
    /**
     * This method remove a observer.
     * @param listener observer
     */
    public void removeListener(ChartEventListener listener) {
        observers.remove(listener);
    }
}
