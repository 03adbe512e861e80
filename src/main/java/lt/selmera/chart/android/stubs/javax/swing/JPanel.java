/*
 * Supplies a panel whose listener, sizing, painting and lifecycle methods all do nothing, so
 * drawing and input must come from elsewhere.
 */
package lt.selmera.chart.android.stubs.javax.swing;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Graphics;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;

public class JPanel extends JComponent {
    public JPanel(){}

    /**
     * Listeners are neither stored nor called, and removing one has no effect.
     */
    @Override
    public void addMouseListener(MouseListener mouseListener) {

    }

    @Override
    public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {

    }

    @Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {

    }

    @Override
    public void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {

    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {

    }

    @Override
    public void removeMouseListener(MouseListener mouseListener) {

    }

    /**
     * Sizes passed to the setters are discarded, so no size set here can be read back.
     */
    public void setPreferredSize(Dimension size){}

    /**
     * Returns null, so callers must handle a missing minimum size.
     */
    public Dimension getMinimumSize() {
        return null;
    }

    /**
     * Returns null, as the minimum size getter does.
     */
    public Dimension getMaximumSize() {
        return null;
    }

    public void setMinimumSize(Dimension minSize) {
    }

    public void setMaximumSize(Dimension maxSize) {
    }

    /**
     * Returns null rather than a size, so callers must handle null.
     */
    @Override
    public Dimension getSize() {
        return null;
    }

    /**
     * Empty, so nothing is drawn unless a subclass overrides it.
     */
    protected void paintComponent(Graphics g) {
    }

    public void removeNotify() {
    }

    public void revalidate() {
    }
}
