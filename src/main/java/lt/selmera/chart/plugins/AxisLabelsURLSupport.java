/*
 * Makes the labels of one Axis2D act as links. While active it listens to mouse events on the
 * chart container and hit-tests each pointer position against the axis's visible labels. It shows
 * a hand cursor over a label and restores the previous cursor on leaving. A click opens, through
 * BrowserLauncher, the URL the provider returns for that label's text.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Cursor;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.engine.AxisLabelsURLProvider;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.util.BrowserLauncher;
import lt.selmera.math.geom.Point2D;

public class AxisLabelsURLSupport extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener,
        MouseMotionListener {
    private static final long serialVersionUID = 7504001117662941269L;

    private Axis2D axis;
    private AxisLabelsURLProvider provider;
    private Cursor oldCursor;
    /**
     * Whether the pointer was over a label at the last event; adjustCursor compares against it to
     * act only on changes.
     */
    private boolean wasOverLink = false;
    /* 12 is the hand cursor type */
    private Cursor handCursor = new Cursor(12);

    public AxisLabelsURLSupport(Axis2D axis, AxisLabelsURLProvider provider) {
        this.axis = axis;
        this.provider = provider;
    }

    /**
     * Acts only on transitions: entering a label saves the current cursor before switching to the
     * hand, and leaving restores the saved one. Repeated events on the same side change nothing,
     * so the saved cursor is never overwritten by the hand cursor.
     */
    private void adjustCursor(boolean isOverLink) {
        if (!wasOverLink && isOverLink) {
            oldCursor = getChart().getContainer().getComponent().getCursor();
            getChart().getContainer().getComponent().setCursor(handCursor);
        } else if (wasOverLink && !isOverLink) {
            getChart().getContainer().getComponent().setCursor(oldCursor);
        }
        wasOverLink = isOverLink;
    }

    /**
     * The axis bounds are checked first so points elsewhere skip the label scan. A label's area is
     * tested when it has one, otherwise its bounds. Null labels are skipped, and the first hit's
     * text is returned, or null when nothing is hit.
     */
    private String checkForLabelAt(Point point) {
        String result = null;
        Point2D pointInChart = new Point2D(point.x, point.y);

        if (axis.getBounds().contains(pointInChart)) {
            for (AbstractAxisLabel label : axis.getVisibleLabels()) {
                if (label != null) {
                    Area labelArea = label.getLabelArea();
                    if (labelArea != null) {
                        if (labelArea.contains(pointInChart)) {
                            result = label.getText();
                            break;
                        }
                    } else if (label.getBounds().contains(pointInChart)) {
                        result = label.getText();
                        break;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void activate() {
        // Motion events drive the cursor and clicks open links, so both listeners are registered.
        getChart().getContainer().addMouseListener(this);
        getChart().getContainer().addMouseMotionListener(this);
    }

    @Override
    public void deactivate() {
        getChart().getContainer().removeMouseListener(this);
        getChart().getContainer().removeMouseMotionListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
        if (label != null) {
            // The label's text is the key passed to the provider.
            BrowserLauncher.open(provider.getURLForLabel(label), getChart().getContainer().getComponent());
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // The exit point is still hit-tested, so the hand cursor is dropped when the pointer
        // leaves from a point not on a label.
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        String label = checkForLabelAt(e.getPoint());
        adjustCursor(label != null);
    }
}
