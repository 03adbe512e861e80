/*
 * A ViewContainer that owns no component, view or graphics. Adding or removing any listener,
 * repainting and revalidating do nothing, and the component, update graphics and view getters
 * return null. The two map getters instead return the shared NullChartObjectsMap and
 * NullHotSpotMap, whose calls are dropped as well, so code that maps entities or chart objects
 * through a container keeps working without a null test. It holds no state, so one public instance
 * is shared.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Null object pattern for viewContainer. Returns null object maps instead of null for
 * {@link ViewContainer#getHotSpotMap} and {@link ViewContainer#getChartObjectsMap}.
 */
public class NullViewContainer implements ViewContainer, Serializable {

    private static final long serialVersionUID = 65258960837031363L;
    /**
     * Shared instance; besides this constant the class has only its serial version, so any two
     * instances behave alike.
     */
    public final static NullViewContainer instance = new NullViewContainer();

	@Override
    public void addGestureListener(GestureListener gestureListener) {
	    /* empty */
    }

	@Override
    public void addMouseListener(MouseListener mouseListener) {
	    /* empty */
    }

	@Override
    public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
	    /* empty */
    }

	@Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
	   /* empty */
    }

	@Override
    public void addMultitouchListener(MultitouchListener multitouchListener) {
	   /* empty */
    }

	@Override
    public ChartObjectsMap getChartObjectsMap() {
	    return NullChartObjectsMap.getInstance();
    }

	@Override
    public Component getComponent() {
	    // Null here, unlike the map getters, so callers using the component, the update graphics
	    // or the view must test for null.
	    return null;
    }

	@Override
    public HotSpotMap getHotSpotMap() {
	    return NullHotSpotMap.instance;
    }

	@Override
    public AbstractGraphics getUpdateGraphics() {
	    return null;
    }

	@Override
    public View getView() {
	    return null;
    }

	@Override
    public void removeGestureListener(GestureListener gestureListener) {
    }

	@Override
    public void removeMouseListener(MouseListener mouseListener) {
	    // discard
    }

	@Override
    public void removeMouseMotionListener(MouseMotionListener mouseMotionListener) {
	    // discard
    }

	@Override
    public void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {
	    // discard
    }

	@Override
    public void removeMultitouchListener(MultitouchListener multitouchListener) {
	    // discard
    }

	@Override
    public void repaint(Rectangle2D r) {
	    // discard
    }

	@Override
    public void revalidate() {
	    // discard
    }

	@Override
    public void setChartObjectMapEnabled(boolean enabled) {
	    // discard
    }

}
