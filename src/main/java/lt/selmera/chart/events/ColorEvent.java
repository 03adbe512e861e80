package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * This class define an event about color changes.
 * 
 */
public class ColorEvent implements AbstractEvent {
    
    /**
     * all color event types
     */
    public enum ColorEvents {
        BACKGROUND_CHANGED,
        FOREGROUND_CHANGED,
        COLOR_CHANGED
    }
    
    /**
     * getType returns this value as given; the constructor does not check it, so it can be null.
     */
    private Color oldColor;
    private Color newColor;
    private ColorEvents event;
    
    
    /**
     * @param oldColor original color
     * @param newColor target color
     * @param event color event type
     */
    public ColorEvent(Color oldColor, Color newColor, ColorEvents event) {
        this.oldColor = oldColor;
        this.newColor = newColor;
        this.event = event;
    }
    
    /**
     * @return Returns the newColor.
     */
    public Color getNewColor() {
        return newColor;
    }
    
    /**
     * @return Returns the oldColor.
     */
    public Color getOldColor() {
        return oldColor;
    }
    
    /**
     * Callers compare the result against ColorEvents constants to tell background, foreground and
     * generic color changes apart.
     */
    public Enum<?> getType() {
        return event;
    }
}
