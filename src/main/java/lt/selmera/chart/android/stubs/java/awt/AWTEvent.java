package lt.selmera.chart.android.stubs.java.awt;

import java.util.EventObject;

/**
 * Event base holding a source and an integer type id; Component.dispatchEvent chooses the listener
 * method from getID(), so a subclass must pass the matching id.
 */
public class AWTEvent extends EventObject {

    /**
     * The identifier. This determines the type of event.
     */
    protected int id;

    /**
     * Indicates that this event is consumed.
     */
    protected boolean consumed = false;

    private static final long serialVersionUID = -9192318566866212847L;

    /**
     * Constructs an AWTEvent (called by subclass constructors).
     *
     * @param source the object being the source of this event
     * @param id the ID of this event
     */
    public AWTEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    /**
     * Returns the ID of this event.
     *
     * @return the ID of this event
     */
    public int getID() {
        return id;
    }
}
