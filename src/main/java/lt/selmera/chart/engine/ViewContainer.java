/*
 * Declares what hosts a View: it exposes the component, the view and the update graphics, takes
 * add and remove calls for mouse, motion, wheel, gesture and multitouch listeners, accepts repaint
 * and revalidate requests, and owns the hot spot map and the chart objects map used for hit
 * testing.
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

public interface ViewContainer extends Serializable {
	   
    void addGestureListener(GestureListener gestureListener);

    void addMouseListener(final MouseListener mouseListener);

    void addMouseMotionListener(final MouseMotionListener mouseMotionListener);

    void addMouseWheelListener(final MouseWheelListener mouseWheelListener);

    void addMultitouchListener(MultitouchListener multitouchListener);

    /**
     * NullViewContainer answers this and getHotSpotMap with shared no-op maps rather than null,
     * while its component, graphics and view getters return null.
     */
    ChartObjectsMap getChartObjectsMap();

	Component getComponent();

	HotSpotMap getHotSpotMap();

	/**
	 * Returns graphics used for plot drawing. May or may not store it as a field.
	 */
	AbstractGraphics getUpdateGraphics();

	View getView();

	void removeGestureListener(GestureListener gestureListener);

	void removeMouseListener(final MouseListener mouseListener);

	void removeMouseMotionListener(final MouseMotionListener mouseMotionListener);

	void removeMouseWheelListener(final MouseWheelListener mouseWheelListener);

	void removeMultitouchListener(MultitouchListener multitouchListener);

	void repaint(Rectangle2D r);

	void revalidate();

	/**
	 * Enables or disables mapping of chart object shapes.
	 */
	void setChartObjectMapEnabled(boolean value);
}
