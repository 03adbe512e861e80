/*
 * Holds one listener field per kind of event, each null, a single listener, or an
 * AWTEventMulticaster tree. The add and remove methods ignore null, pass the current field to
 * AWTEventMulticaster, and store the returned root. dispatchEvent sorts an event by its class and
 * ID into processMouseEvent, processMouseMotionEvent or processComponentEvent, and each of these
 * switches on the ID again to call the matching listener method.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;

public abstract class Component implements ImageObserver {

    private transient ComponentListener componentListener;
    private transient MouseWheelListener mouseWheelListener;
    private transient MouseListener mouseListener;
    private transient MouseMotionListener mouseMotionListener;

    public void addComponentListener(ComponentListener l) {
        if (l != null) {
            componentListener = AWTEventMulticaster.add(componentListener, l);
        }
    }

    /**
     * Synchronized because reading the field, combining it and writing it back must not interleave
     * with another add or remove, or one change would be lost.
     */
    public synchronized void addMouseListener(MouseListener l) {
        if (l != null) {
            mouseListener = AWTEventMulticaster.add(mouseListener, l);
        }
    }

    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        if (l != null) {
            mouseMotionListener = AWTEventMulticaster.add(mouseMotionListener, l);
        }
    }

    public synchronized void addMouseWheelListener(MouseWheelListener l) {
        if (l != null) {
            mouseWheelListener = AWTEventMulticaster.add(mouseWheelListener, l);
        }
    }

    /**
     * Mouse events are tested before component events, so they take the mouse paths; an ID outside
     * the listed cases, or any other event class, is dropped without a call.
     */
    public void dispatchEvent(AWTEvent e) {
        if (e instanceof MouseEvent) {
            // 500 clicked, 501 pressed, 502 released, 503 moved, 504 entered, 505 exited, 506 dragged
            switch (e.getID()) {
                case 500:
                case 501:
                case 502:
                case 504:
                case 505:
                    processMouseEvent((MouseEvent) e);
                    break;
                case 503:
                case 506:
                    processMouseMotionEvent((MouseEvent) e);
                    break;
            }
        } else if (e instanceof ComponentEvent) {
            processComponentEvent((ComponentEvent) e);
        }
    }

    public Color getBackground() {
        return null;
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, 0, 0);
    }

    public Cursor getCursor() {
        return null;
    }

    public int getHeight() {
        return 0;
    }

    public Dimension getSize() {
        return new Dimension(0, 0);
    }

    public int getWidth() {
        return 0;
    }

    public void invalidate() {
    }

    public boolean isShowing() {
        return true;
    }

    protected void processComponentEvent(ComponentEvent e) {
        // Reading the field once into a local means a concurrent remove can't set it to null
        // between the check and the call.
        ComponentListener listener = componentListener;
        if (listener != null) {
            switch (e.getID()) {
                // Only the resize ID is delivered; every other component event ID reaches no
                // listener.
                case 101: // resized
                    listener.componentResized(e);
                    break;
            }
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        MouseListener listener = mouseListener;
        if (listener != null) {
            // IDs 503 and 506 are not handled here; dispatchEvent sends them to
            // processMouseMotionEvent.
            switch (e.getID()) {
                case 500:
                    listener.mouseClicked(e);
                    break;
                case 504:
                    listener.mouseEntered(e);
                    break;
                case 505:
                    listener.mouseExited(e);
                    break;
                case 501:
                    listener.mousePressed(e);
                    break;
                case 502:
                    listener.mouseReleased(e);
                    break;
            }
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        MouseMotionListener listener = mouseMotionListener;
        if (listener != null) {
            switch (e.getID()) {
                case 503:
                    listener.mouseMoved(e);
                    break;
                case 506:
                    listener.mouseDragged(e);
                    break;
            }
        }
    }

    /**
     * Removal matches by identity, and a listener that was never added leaves the field unchanged.
     */
    public void removeComponentListener(ComponentListener l) {
        if (l != null) {
            componentListener = AWTEventMulticaster.remove(componentListener, l);
        }
    }

    public synchronized void removeMouseListener(MouseListener l) {
        if (l != null) {
            mouseListener = AWTEventMulticaster.remove(mouseListener, l);
        }
    }

    public synchronized void removeMouseMotionListener(MouseMotionListener l) {
        if (l != null) {
            mouseMotionListener = AWTEventMulticaster.remove(mouseMotionListener, l);
        }
    }

    public synchronized void removeMouseWheelListener(MouseWheelListener l) {
        if (l != null) {
            mouseWheelListener = AWTEventMulticaster.remove(mouseWheelListener, l);
        }
    }

    public void repaint() {
    }

    public void setBackground(Color bg) {
    }

    public void setCursor(Cursor cursor) {
    }
}
