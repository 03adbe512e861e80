/*
 * Hosts a chart engine view tree inside an Android View and supplies the container services the
 * engine expects. The constructor links the chart to this container, optionally installs a touch
 * listener, and hands the context to the ImageIO and Font classes. Each onDraw wraps the Canvas in
 * a fresh Graphics2D, clears the hotspot and object maps, re-lays out the chart when a
 * revalidation is pending, clips to the chart bounds, fills the background and renders. Mouse
 * listeners live on an anonymous Component that answers size and repaint calls from this view and
 * routes touch events to the gesture and multitouch listeners.
 */
package lt.selmera.chart.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.android.utils.TouchHandlerAWT;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.SimpleChartObjectsMap;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.events.TouchEvent;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.view.CompositeView;
import lt.selmera.math.geom.Rectangle2D;

public class AndroidChart extends View implements ViewContainer {
	private static final String LOG_TAG = "AndroidChart";

	private static final long serialVersionUID = -4948383211536602240L;

	/**
	 * A null value skips the canvas colour fill in onDraw; the constructor sets white.
	 */
	private Color backgroundColor;
	/**
	 * Created on the first add; null means no listener was ever added, and dispatch checks for
	 * that.
	 */
	private List<GestureListener> gestureListeners;
	/**
	 * Replaced at the start of every onDraw, so getUpdateGraphics outside a draw wraps the canvas
	 * from the last draw, or whatever clearGraphicsReference left.
	 */
	private Graphics2D graphics;
	protected HotSpotMap hotSpotMap;
	/**
	 * Set after every render and cleared by revalidateLater; together with draft mode it decides
	 * whether a pending revalidation is put off.
	 */
	private boolean isDrawnValidContent;

	private List<MultitouchListener> multitouchListeners;
	/**
	 * Starts true so the first draw always sets the chart bounds and validates the chart.
	 */
	private boolean revalidateRequested = true;
	
	protected ChartObjectsMap chartObjectsMap = new NullChartObjectsMap();

	protected PaintMode paintMode = PaintMode.FILL_PAINT;

	public final Style style = new Style(getClass().getName());

	/**
	 * Shared by getBounds and updateChartBounds: a 300x200 view gives chart bounds (5, 5, 290,
	 * 190).
	 */
	private Insets insets = new Insets(5, 5, 5, 5);

	/**
	 * Component handed to the engine: it keeps the mouse listeners and answers bounds, size,
	 * background and visibility from this view.
	 */
	private Component fasadeComponent = new Component() {

		@Override
		public Color getBackground() {
			return getBackgroundColor();
		}

		@Override
		public Rectangle getBounds() {
			return AndroidChart.this.getBounds();
		}

		@Override
		public int getHeight() {
			return AndroidChart.this.getHeight();
		}

		@Override
		public Dimension getSize() {
			return new Dimension(AndroidChart.this.getWidth(), AndroidChart.this.getHeight());
		}

		@Override
		public int getWidth() {
			return AndroidChart.this.getWidth();
		}

		@Override
		public boolean isShowing() {
			return AndroidChart.this.isShown();
		}

		// Touch events bypass the AWT listeners and go to this view's gesture and multitouch
		// dispatch; every other event keeps the base handling.
		@Override
		protected void processMouseEvent(MouseEvent e) {
			if (e instanceof TouchEvent) {
				processTouchEvents((TouchEvent) e);
			} else {
				super.processMouseEvent(e);
			}
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent e) {
			if (e instanceof TouchEvent) {
				processTouchEvents((TouchEvent) e);
			} else {
				super.processMouseMotionEvent(e);
			}
		}

		@Override
		public void repaint() {
			// A null dirty area invalidates the whole view.
			AndroidChart.this.repaint(null);
		}

	};

	protected PaintStyle<ChartPaintTags> paintStyle = new PaintStyle<ChartPaintTags>(style);

	/** the root view of the chart drawn by this component */
	protected lt.selmera.chart.engine.View chart;

	private TouchHandlerAWT touchHandler;

    /**
     * Equivalent to calling {@link lt.selmera.chart.android.AndroidChart#AndroidChart(lt.selmera.chart.engine.View, Context, boolean)
     * AndroidChart(chart, context, true)}.
     */
    public AndroidChart(lt.selmera.chart.engine.View chart, Context context) {
        this(chart, context, true);
    }

    /**
     * Creates a new chart view.
     * @param chart the root component of the chart's component tree
     * @param context this view's context
     * @param hasDefaultTouchHandler true if a default touch handler should be installed,
     *                               false if one should not be installed.
     */
    public AndroidChart(lt.selmera.chart.engine.View chart, Context context, boolean hasDefaultTouchHandler) {
        super(context);
		setBackgroundColor(Color.white);
		setHotSpotMap(NullHotSpotMap.instance);
		
		this.chart = chart;
		
		if (hasDefaultTouchHandler) {
            touchHandler = new TouchHandlerAWT();
            setOnTouchListener(touchHandler);
        }

		// Links the chart back to this container before any draw can run; the context calls feed
		// the engine's image and font loading.
		chart.setContainer(this);
		ImageIO.setContext(context);
		Font.setContext(context);
	}

	/**
	 * Depth-first search: an AbstractChart answers with its own draft flag, a CompositeView is
	 * true as soon as one child is, and any other view is false. Because AbstractChart is tested
	 * first, its children are not searched.
	 */
	private static boolean containsDraft(lt.selmera.chart.engine.View view) {
		if (view instanceof AbstractChart) {
			return ((AbstractChart) view).isDraftMode();
		} else if (view instanceof CompositeView) {
			CompositeView composite = (CompositeView) view;
			Enumeration<lt.selmera.chart.engine.View> views = composite.getViews();
			while (views.hasMoreElements()) {
				if (containsDraft(views.nextElement())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private Graphics getGraphics() {
		return graphics;
	}

	private AbstractGraphics getUpdateGraphics(Graphics2D g) {
		return GraphicsManager.getInstance().getGraphics(g, chart);
	}

	/**
	 * Gesture events reach every gesture listener in the order they were added. Multitouch events
	 * are routed by event id, and ids other than the three handled are dropped. A TouchEvent that
	 * is neither kind is ignored.
	 */
	private void processTouchEvents(TouchEvent touchEvent) {
		if (touchEvent instanceof GestureEvent) {
			GestureEvent gestureEvent = (GestureEvent) touchEvent;
			if (gestureListeners != null) {
				for (GestureListener listener : gestureListeners) {
					listener.gesture(gestureEvent);
				}
			}
		} else if (touchEvent instanceof MultitouchEvent) {
			if (multitouchListeners != null) {
				MultitouchEvent multitouchEvent = (MultitouchEvent) touchEvent;
				int eventId = touchEvent.getID();
				// ids follow the AWT mouse pressed (501), dragged (506) and released (502) events
				for (MultitouchListener listener : multitouchListeners) {
					if (eventId == 501) {
						listener.multiTouchBegin(multitouchEvent);
					} else if (eventId == 506) {
						listener.multiTouchChange(multitouchEvent);
					} else if (eventId == 502) {
						listener.multiTouchEnd(multitouchEvent);
					}
				}
			}
		}
	}

	/**
	 * Only calls setBounds when the inset rectangle differs from the chart's current bounds, so
	 * repeated revalidations of an unchanged size leave the chart alone.
	 */
	private synchronized void updateChartBounds() {
		Dimension size = getSize();
		Insets insets = getInsets();
		Rectangle2D chartBounds = new Rectangle2D(insets.left, insets.top, size.width - insets.right - insets.left,
				size.height - insets.bottom - insets.top);
		if (chart != null && !chartBounds.equals(chart.getBounds())) {
			chart.setBounds(chartBounds);
		}
	}

	@Override
	public void addGestureListener(GestureListener listener) {
		if (listener != null) {
			if (gestureListeners == null) {
				gestureListeners = new ArrayList<GestureListener>();
			}
			gestureListeners.add(listener);
		}
	}

	@Override
	public void addMouseListener(MouseListener listener) {
		fasadeComponent.addMouseListener(listener);
	}

	@Override
	public void addMouseMotionListener(MouseMotionListener listener) {
		fasadeComponent.addMouseMotionListener(listener);
	}

	@Override
	public void addMouseWheelListener(MouseWheelListener listener) {
		fasadeComponent.addMouseWheelListener(listener);
	}

	@Override
	public void addMultitouchListener(MultitouchListener listener) {
		if (listener != null) {
			if (multitouchListeners == null) {
				multitouchListeners = new ArrayList<MultitouchListener>();
			}
			multitouchListeners.add(listener);
		}
	}

	/**
	 * Drops the canvas wrapper kept from the last draw; onDraw creates a new one anyway.
	 */
	public void clearGraphicsReference() {
		this.graphics = null;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Same inset rectangle as updateChartBounds, but built from the current width and height on
	 * each call rather than from the chart.
	 */
	public Rectangle getBounds() {
		return new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top
				- insets.bottom);
	}

	@Override
	public ChartObjectsMap getChartObjectsMap() {
		return chartObjectsMap;
	}

	@Override
	public Component getComponent() {
		return fasadeComponent;
	}

	@Override
	public HotSpotMap getHotSpotMap() {
		return hotSpotMap;
	}

	public Insets getInsets() {
		return insets;
	}

	public PaintMode getPaintMode() {
		return paintMode;
	}

	public PaintStyle<ChartPaintTags> getPaintStyle() {
		return paintStyle;
	}

	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public AbstractGraphics getUpdateGraphics() {
		// The cast holds because the field is only ever assigned a Graphics2D or null.
		return getUpdateGraphics((Graphics2D) getGraphics());
	}

	@Override
	public lt.selmera.chart.engine.View getView() {
		return chart;
	}

	@Override
	public void onDraw(Canvas canvas) {
		long start = System.currentTimeMillis();
		
		// A new Paint each frame keeps paint state from carrying over between draws.
		graphics = new Graphics2D(canvas, new Paint());
		boolean isDraftMode = containsDraft(this.chart);
		this.graphics.setDraftMode(isDraftMode);
		if (backgroundColor != null) {
			canvas.drawColor(backgroundColor.getValue());
		}

		AbstractGraphics cfg = getUpdateGraphics();
		Graphics2DFallback.strategy.setHints(cfg, this.paintStyle.getRenderingHints());

		// Both maps are refilled during render, so clearing them first keeps hit-testing to what
		// this frame drew.
		if (hotSpotMap != null) {
			hotSpotMap.clear();
		}

		if (chartObjectsMap != null) {
			chartObjectsMap.clear();
		}

		// in draft mode, skip revalidation once valid content has been drawn
		if (revalidateRequested && (!isDrawnValidContent || !isDraftMode)) {
			updateChartBounds();
			if (chart != null) {
				chart.validate(cfg);
			}
			revalidateRequested = false;
		}

		Rectangle2D bounds = new Rectangle2D(chart.getBounds());
		// Clipping keeps the fill and the render out of the inset margin, which keeps the
		// background colour.
		canvas.clipRect(new RectF((float) bounds.x, (float) bounds.y, (float) (bounds.x + bounds.width), (float) (bounds.y + bounds.height)));
        ShapePainter.paintFill(cfg, DefaultPaintTags.DEFAULT, this.paintMode, bounds, style);

        long start2 = System.currentTimeMillis();
        Log.i(LOG_TAG, "onDraw setup took " + (start2 - start) + "ms");
		
		if (chart != null) {
			chart.render(cfg);
		}
		isDrawnValidContent = true;

		long end = System.currentTimeMillis();
		Log.i(LOG_TAG, "onDraw rendering took " + (end - start2) + "ms");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			revalidateLater();
		}
	}

	@Override
	public void removeGestureListener(GestureListener listener) {
		if (listener != null && gestureListeners != null) {
			gestureListeners.remove(listener);
		}
	}

	@Override
	public void removeMouseListener(MouseListener listener) {
		fasadeComponent.removeMouseListener(listener);
	}

	@Override
	public void removeMouseMotionListener(MouseMotionListener listener) {
		fasadeComponent.removeMouseMotionListener(listener);
	}

	@Override
	public void removeMouseWheelListener(MouseWheelListener listener) {
		fasadeComponent.removeMouseWheelListener(listener);
	}

	@Override
	public void removeMultitouchListener(MultitouchListener listener) {
		if (listener != null && multitouchListeners != null) {
			multitouchListeners.remove(listener);
		}
	}

	@Override
	public void repaint(Rectangle2D dirty) {
		if (dirty != null) {
			invalidate(new Rect((int) dirty.x, (int) dirty.y, (int) (dirty.x + dirty.width), (int) (dirty.y + dirty.height)));
		} else {
			invalidate();
		}
	}

	@Override
	public void revalidate() {
		this.revalidateRequested = true;
		repaint(null);
	}

	/**
	 * Marks the layout as stale but does not request a redraw; the change shows on whatever draw
	 * comes next.
	 */
	public void revalidateLater() {
		this.revalidateRequested = true;
		isDrawnValidContent = false;
		Log.i(LOG_TAG, "revalidate later request");
	}

	public void setBackgroundColor(Color c) {
		this.backgroundColor = c;
	}

	@Override
	public void setChartObjectMapEnabled(boolean enabled) {
		if (enabled) {
			if (!(chartObjectsMap instanceof SimpleChartObjectsMap)) {
				chartObjectsMap = new SimpleChartObjectsMap();
			}
		} else {
			if (!(chartObjectsMap instanceof NullChartObjectsMap)) {
				chartObjectsMap = new NullChartObjectsMap();
			}
		}
	}

	/**
	 * Null is accepted; onDraw skips clearing a null map.
	 */
	public void setHotSpotMap(HotSpotMap hotSpotMap) {
		this.hotSpotMap = hotSpotMap;
	}

	/**
	 * getBounds sees new insets at once, but the chart's own bounds change only at the next
	 * revalidation, through updateChartBounds.
	 */
	public void setInsets(Insets insets) {
		this.insets = insets;
	}

	public void setPaintMode(PaintMode paintMode) {
		this.paintMode = paintMode;
	}

}
