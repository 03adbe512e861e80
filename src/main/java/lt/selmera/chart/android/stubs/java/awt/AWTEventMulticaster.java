/*
 * Joins two listeners into an immutable pair that forwards every callback to its first listener
 * and then its second; pairs nest, so a chain of add calls builds a left-leaning tree. add and
 * remove never change an existing node: they return a new root, a child, or the same node, and the
 * caller stores that value back in its own field. Listeners are matched by identity (==), not
 * equals.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.util.EventListener;

import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;

/**
 * Needed because add and remove cast a multicaster, or the result of a nested remove, back to the
 * caller's listener type.
 */
@SuppressWarnings("unchecked")
public class AWTEventMulticaster<EventListenerType extends EventListener>
        implements
        EventListener,
        MouseListener,
        MouseMotionListener,
        ActionListener,
        ComponentListener,
        MouseWheelListener {

    /**
     * Both children are final, so a tree already read by an event dispatch is never altered by a
     * later add or remove.
     */
    private final EventListenerType first;
    private final EventListenerType second;

    private AWTEventMulticaster(EventListenerType first, EventListenerType second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Adds one listener to another.
     *
     * @param first the first listener
     * @param second the second listener
     * @return thus constructed listener
     */
    public static <Type extends EventListener> Type add(Type first, Type second) {
        // A null side means nothing to combine, so the other argument comes back as is; a single
        // listener is never wrapped.
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        }
        // For add(add(a, b), c) the root's first child is the (a, b) pair, so listeners fire in
        // the order they were added.
        return (Type) new AWTEventMulticaster<Type>(first, second);
    }

    /**
     * Removes a listener from this AWTEventMulticaster and returns the
     * resulting multicast listener.
     *
     * @param oldListener the listener to be removed
     */
    private EventListenerType remove(EventListenerType oldListener) {
        // Only one occurrence is dropped: a listener added twice, as in add(a, a), still leaves
        // one a after remove(a).
        if (first == oldListener) {
            return second;
        } else if (second == oldListener) {
            return first;
        } else {
            // Removes from both subtrees; for root ((a, b), c) and removing b, the left pair
            // returns a, c stays c, and the result is add(a, c).
            EventListenerType newFirst = remove(first, oldListener);
            EventListenerType newSecond = remove(second, oldListener);
            if (newFirst == first && newSecond == second) {
                // Returning the same node lets the caller's field keep its identity when the
                // listener was absent.
                return (EventListenerType) this; // there's nothing to remove
            }
            return add(newFirst, newSecond);
        }
    }

    public static <Type extends EventListener> Type remove(Type listener,
            Type oldListener) {
        // Removing the only listener, or removing from nothing, gives null, which callers treat as
        // having no listeners.
        if (listener == oldListener || listener == null) {
            return null;
        } else if (listener instanceof AWTEventMulticaster) {
            return (Type) (((AWTEventMulticaster) listener)).remove(oldListener);
        } else {
            return listener; // it's not here
        }
    }

    /**
     * Each forwarding method calls first before second and recurses through nested pairs, so
     * delivery is depth-first in order of addition.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((ActionListener) first).actionPerformed(e);
        ((ActionListener) second).actionPerformed(e);
    }

    @Override
    public void componentResized(ComponentEvent e) {
        ((ComponentListener) first).componentResized(e);
        ((ComponentListener) second).componentResized(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ((MouseListener)first).mouseClicked(e);
        ((MouseListener)second).mouseClicked(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        ((MouseMotionListener)first).mouseDragged(e);
        ((MouseMotionListener)second).mouseDragged(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        ((MouseListener)first).mouseEntered(e);
        ((MouseListener)second).mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ((MouseListener)first).mouseExited(e);
        ((MouseListener)second).mouseExited(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ((MouseMotionListener)first).mouseMoved(e);
        ((MouseMotionListener)second).mouseMoved(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ((MouseListener)first).mousePressed(e);
        ((MouseListener)second).mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        ((MouseListener)first).mouseReleased(e);
        ((MouseListener)second).mouseReleased(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        ((MouseWheelListener)first).mouseWheelMoved(e);
        ((MouseWheelListener)second).mouseWheelMoved(e);
    }

}
