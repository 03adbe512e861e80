/*
 * Wraps a single View in a JPanel and exposes it through the ViewContainer contract. Chart code
 * can then reach the view, its hosting component, and the listener, hot-spot and graphics hooks
 * through one object. The view is fixed at construction and returned by getView, and getComponent
 * returns the panel itself. In this class the other overridden members have empty bodies or return
 * null, so callers of the size, style, map and graphics getters receive null.
 */
package lt.selmera.chart.swing;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Graphics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.javax.swing.JPanel;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class JChartPanel extends JPanel implements ViewContainer {

	/**
	 * Fixed serial version, so Java serialization keeps treating instances as the same class
	 * across rebuilds.
	 */
	private static final long serialVersionUID = -1761791376543204577L;
	
	private boolean freezed;
	
	private boolean revalidateRequested = true;
	
	/**
	 * Returns null instead of a computed size, so layout code that asks for the maximum size gets
	 * null.
	 */
	@Override
	public Dimension getMaximumSize() {
		return null;
	}
	
	@Override
	public Dimension getMinimumSize() {
		return null;
	}
	
	@Override
	public ChartObjectsMap getChartObjectsMap() {
		return null;
	}
	
	/**
	 * Starts in FILL_PAINT mode until a subclass assigns another value.
	 */
	protected PaintMode paintMode = PaintMode.FILL_PAINT;
	
	@Override
	public HotSpotMap getHotSpotMap() {
		return null;
	}
	
	/**
	 * getClass() yields the runtime class, so a subclass gets a Style named after itself, not
	 * after JChartPanel.
	 */
	public final Style style = new Style(getClass().getName());
	
	/**
	 * Get the "chart" this panel is container for.
	 * 
	 * @return Chart
	 */
	public View getView() {
		return chart;
	}
	
	/**
	 * Set by the constructor and returned unchanged by getView; protected, so subclasses can read
	 * or replace it.
	 */
	protected View chart;
	
	public Dimension getPreferredSize() {
		return null;
	}
	
	public PaintStyle<ChartPaintTags> getPaintStyle() {
		return null;
	}

	/**
	 * No null check: a null view is stored as is and later returned by getView.
	 */
	public JChartPanel(View chart) {
	    super();
	    this.chart = chart;
	}
	
	public PaintMode getPaintMode() {
		return null;
	}

	@Override
	public void setChartObjectMapEnabled(boolean enable) {
	}

	public boolean isFreezed() {
	    return false;
    }

	public void setFreezed(boolean freezed) {
	}

	public void setHotSpotMap(HotSpotMap hotSpotMap) {
	}

	@Override
	public void setMaximumSize(Dimension maximumSize) {
	}

	@Override
	public void setMinimumSize(Dimension minimumSize) {
	}

	public void setPaintMode(PaintMode paintMode) {
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
	}
	
	@Override
	public void repaint(Rectangle2D rect) {
	}
	
	/**
	 * Synchronized on the panel, as are paintComponent, addNotify, removeNotify and doLayout, so
	 * these calls all share one monitor.
	 */
	protected synchronized void paintComponent2(Graphics g) {
	}

	@Override
	public synchronized void paintComponent(Graphics g) {
	}

	public synchronized void addNotify() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public synchronized void removeNotify() {
	}
	
	@Override
	protected void processMouseEvent(MouseEvent e) {
	}	

	/**
	 * Returns the panel itself, so ViewContainer callers reach the widget without a cast.
	 */
	@Override
	public Component getComponent() {
		return this;
	}

	public void disableToolTips() {
	}

	public void enableToolTips() {
	}

	public synchronized void doLayout() {
	}

	public String getToolTipText(MouseEvent event) {
		return null;
	}
	
	@Override
	public void addMultitouchListener(MultitouchListener l) {
	}

	@Override
	public void removeMultitouchListener(MultitouchListener l) {
	}

	@Override
	public void addGestureListener(GestureListener l) {		
	}
	
	@Override
	public void removeGestureListener(GestureListener l) {
	}
	
	public ChartEntity getToolTipEntity(MouseEvent event) {
		return null;
	}

	public void enableChartObjectPropertiesEditor() {
	}

	public ChartObjectsMap.TaggedChartObject findTaggedObjectAt(Point2D point) {
		return null;
	}
	
	@Override
	public AbstractGraphics getUpdateGraphics() {
		return null;
	}

	/**
	 * Overload taking an explicit Graphics2D; like the no-argument form it returns null here.
	 */
	public AbstractGraphics getUpdateGraphics(Graphics2D g2) {
		return null;
	}
	
	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
	}
}
