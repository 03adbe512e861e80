/*
 * Serves as the base for views that keep bounds, size limits, alignment and a Style, and report to
 * attached view listeners. Any stylesheet change calls invalidate, which revalidates the container
 * and, on a valid-to-invalid change, notifies listeners and repaints. validate runs layout once
 * while the layout is invalid, and render fills the background, registers the bounds in the
 * container's chart-object map, clips to the bounds and calls paint. setContainer drives activate
 * and deactivate, which subclasses use to attach resources.
 */
package lt.selmera.chart;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.StyleEditorEntity;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.engine.ViewListener;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.StylesheetListener;
import lt.selmera.chart.style.StylesheetListenerAdapter;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.util.listener.DefaultListenerList;

public abstract class AbstractView<E extends AbstractPaintTags> implements View, StyleEditorEntity, Serializable {
    
	private static final long serialVersionUID = -2106032259417946829L;

	/**
	 * bounds is null after dispose, and the size getters then return 0; mapRectangle is reused by
	 * render to avoid allocating a rectangle on every frame.
	 */
	private Rectangle2D bounds, mapRectangle;
    /**
     * Cleared by dispose so that finalize does not dispose a second time.
     */
    private boolean _dirty = true;
    
    public final Style style = new Style(getClass().getName());
   	/**
   	 * Taken from this view's own Style during field initialisation, so changes to it go through
   	 * the same style whose listener invalidates the view.
   	 */
   	protected PaintStyle<E> paintStyle = style.getPaintStyle();

    /**
     * setContainer substitutes this shared placeholder for null, so container is not null after
     * construction or setContainer and calls on it need no null check.
     */
    private ViewContainer container = NullViewContainer.instance;
    
    private transient StylesheetListener stylesheetLlistener = new StylesheetListenerImpl();
    
    private final DefaultListenerList<ViewListener> viewListeners = new DefaultListenerList<ViewListener>(new ViewListener[0]);

    /** Minimal Component Size */
    private Dimension minSize;

    /** Maximal Component Size */
    private Dimension maxSize;
    
    /** Preferred Component Size */
    private Dimension preferredSize;
    
    private float alignmentX, alignmentY;
    
    /**
     * Starts true so that the first validate runs layout; setBounds sets it again and validate
     * clears it.
     */
    protected boolean layoutInvalid = true;
    
    /**
     * Defaults are a minimum of 0 by 0, a maximum of Short.MAX_VALUE both ways, centred alignment
     * of 0.5 and the FILL_PAINT paint mode.
     */
    public AbstractView() {
    	bounds = new Rectangle2D();
        minSize = new Dimension(0,0);
        maxSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        preferredSize = new Dimension(0,0);
        alignmentX = 0.5F;
        alignmentY = 0.5F;
    	style.addWeakListener(stylesheetLlistener);
    	setPaintMode(PaintMode.FILL_PAINT);
    }
    
    protected void activate() {
        ViewListener[] listeners = viewListeners.getListeners();
        for (ViewListener l : listeners) {
            l.viewActivated(this);
        }
    }
    
    public void addViewListener(ViewListener vl) {
        if(vl == null) return;
        viewListeners.addListener(vl);
    }
    
    /**
     * Returns null instead of throwing when the superclass refuses to clone.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Deprecated
    public ViewContainer container() {
    	return getContainer();
    }
    
    protected void deactivate() {
        ViewListener[] listeners = viewListeners.getListeners();
        for (ViewListener l : listeners) {
            l.viewDeactivated(this);
        }       
    }

    /**
     * Detaches and disposes the style and sets bounds to null, so size getters return 0 and
     * getBounds returns null afterwards.
     */
    public void dispose() {
    	bounds = null;
    	container = NullViewContainer.instance;
       	style.removeListener(stylesheetLlistener);
       	style.dispose();
       	_dirty = false;
    }

    protected void finalize() throws Throwable {
    	if(_dirty) {
    		dispose();
    	}
    	super.finalize();
    }
    
    public float getAlignmentX() {
        return alignmentX;
    }
    
    public float getAlignmentY() {
        return alignmentY;
    }
    
    /**
     * Returns a copy, so callers cannot move or resize the view by changing the result.
     */
    public Rectangle2D getBounds() {
    	return bounds == null ? null: new Rectangle2D(bounds);
    }
    
    public Rectangle2D getChartObjectBounds() {
    	return getBounds();
    }

    /**
     * @return the container
     */
    public ViewContainer getContainer() {
        return container;
    }

    public GraphicsManager.GraphicsType getGraphicsType() {
        return GraphicsManager.GraphicsType.JAVA;
    }
    
    public double getHeight() {
        return bounds == null ? 0 : bounds.height;
    }

	/**
	 * Falls back to the constructor defaults if the stored size is null, and returns a copy.
	 */
	public Dimension getMaximumSize(AbstractGraphics gr) {
        return maxSize == null ?
                new Dimension(Short.MAX_VALUE, Short.MAX_VALUE) :
                    new Dimension(maxSize);
    }
    
    public Dimension getMinimumSize(AbstractGraphics gr) {
        return minSize == null ?
                new Dimension(0, 0) :
                    new Dimension(minSize);
    }
    
    public PaintMode getPaintMode() {
    	return getPaintStyle().getPaintMode();
    }
    
    public PaintStyle<E> getPaintStyle() {
		return paintStyle;
	}

	public Object getParent(){
       	return this;
    }
    
    public Dimension getPreferredSize(AbstractGraphics gr) {
    	return new Dimension(preferredSize);
    }

	/**
	 * The casts truncate, so a width of 10.9 becomes 10.
	 */
	public Dimension getSize() {
		return new Dimension((int) getWidth(), (int) getHeight());
	}
	
	/**
	 * Fills a given dimension instead of allocating a new one, and allocates only when null is
	 * passed.
	 */
	public Dimension getSize(Dimension dim) {
       	if (dim==null) {
    		dim= new Dimension((int) getWidth(), (int) getHeight());
    	} else {
    		dim.setSize(getWidth(),getHeight());
    	}
    	return dim;
	}
	
    /**
     * Returns null for any type other than the four handled, or when paintStyle is null.
     */
    public AbstractStyle<?> getStyle(StyleType type) {
    	
    	if(type == StyleType.PAINT) {
    		return paintStyle;
    	} else if(type == StyleType.BACKGROUNDIMG) {
    		if (paintStyle != null) {
    			return paintStyle.getBackgroundImageStyle();
    		}
    	} else if(type == StyleType.GRADIENT) {
    		if (paintStyle != null) {
    			return paintStyle.getGradientStyle();
    		}
    	} else if(type == StyleType.HATCH) {
    		if (paintStyle != null) {
    			return paintStyle.getHatchStyle();
    		}
    	}
    	
    	return null;
    }
    
    public Style getStyle() {
    	return style;
    }

    public double getWidth() {
        return bounds == null ? 0 : bounds.width;
    }
    
    public double getX() {
        return bounds == null ? 0 : bounds.x;
    }
    
    public double getY() {
        return bounds == null ? 0 : bounds.y;
    }
    
    /**
     * The container is revalidated on every call, but listeners are notified and the area
     * repainted only when the layout was valid. Repeated calls before the next validate therefore
     * notify once. Because setBounds marks the layout invalid without notifying, an invalidate
     * right after it skips the listeners.
     */
    public void invalidate() {
    	container.revalidate();
    	if (!layoutInvalid) {
    		layoutInvalid = true;
	        ViewListener[] listeners = viewListeners.getListeners();
	        for (ViewListener l : listeners) {
	            l.viewInvalidated(this);
	        }   
	        container.repaint(getBounds());
    	}
	}

    /**
     * Returns <code>true</code> if layout of the view is up to date.
     */
	protected boolean isLayoutValid() {
		return !layoutInvalid;
	}

	protected void layout(AbstractGraphics gr) {
		
    }

	protected abstract void paint(AbstractGraphics gr);

    public void removeViewListener(ViewListener vl) {
        if(vl == null) return;
        viewListeners.removeListener(vl);
    }
    
    public final void render(AbstractGraphics gr) {
    	
    	// Listeners stay suspended for the whole render, so style changes made while painting do
    	// not trigger invalidate; they resume at the end.
    	style.suspendListeners();
    	
    	// The rectangle is reused between renders and reset to the current bounds each time.
    	if(mapRectangle == null) {
    		mapRectangle = new Rectangle2D(bounds);
    	} else {
    		mapRectangle.setFrame(bounds);
    	}
    	
    	ShapePainter.paintFill(gr, DefaultPaintTags.DEFAULT, getPaintMode(), mapRectangle, style);
        container.getChartObjectsMap().mapChartObject(this, DefaultPaintTags.DEFAULT, mapRectangle);
        
        Rectangle2D clip = gr.getClipBounds();
    	// A null clip means unrestricted, so the bounds alone become the clip; the original clip
    	// is restored after paint.
    	gr.setClip(clip == null ? bounds : clip.createIntersection(bounds));
        paint(gr);
        gr.setClip(clip);
        
        style.resumeListeners();
    }
    
    /**
     * Skips the repaint only when a component exists but is not showing.
     */
    public void repaint() {
        // repaint only when there is no component or it is showing
        Component component = container.getComponent();
        if (component == null || component.isShowing()) {
        	container.repaint(bounds);
        }
    }

    /**
     * Repaints only where the update overlaps the bounds, and nothing when either is null.
     */
    public void repaint(Rectangle2D update) {
    	style.suspendListeners();
    	if (bounds != null && update != null) {
    		container.repaint(bounds.createIntersection(update));
    	}
    	style.resumeListeners();
    }
    
    public void setAlignmentX(float axis) {
    	// Clamps to 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
    	alignmentX = axis > 1.0F ? 1.0F : axis;
    	alignmentX = alignmentX < 0.0F ? 0.0F : alignmentX;
    }
    
    public void setAlignmentY(float axis) {
    	alignmentY = axis > 1.0F ? 1.0F : axis;
    	alignmentY = alignmentY < 0.0F ? 0.0F : alignmentY;
    }
    
    /**
     * Replacing the bounds marks the layout invalid but neither notifies listeners nor repaints.
     */
    public void setBounds(double x, double y, double width, double height) {
        bounds = new Rectangle2D(x, y, width, height);
    	layoutInvalid = true;
    }

    public void setBounds(Rectangle2D r) {
        bounds  =  new Rectangle2D(r);
    	layoutInvalid = true;
    }
    
    
    /** 
     * Method used to attach a ViewContainer to an AbstractView after the 
     * view have been created.<br>
     * {@link #deactivate()} is called when a container was attached before,
     * {@link #activate()} is called when the new container is not null.
     * 
     * @param c A container to be attached to the view.
     */
    public void setContainer(ViewContainer c) {
    	// The old container is deactivated before the switch and the new one activated, so
    	// subclass resources move with the container; passing null only detaches.
    	if (container != NullViewContainer.instance) {
    		deactivate();
    	}
        container = c == null ? NullViewContainer.instance : c;
       	if (container != NullViewContainer.instance) {
       		activate();
       	}
    }
    
    /**
     * Keeps the current size, or uses a zero size when there are no bounds yet.
     */
    public void setLocation(double x, double y) {
    	if(bounds == null) {
    		setBounds(new Rectangle2D(x, y, 0,0));
    	} else {
        	setBounds(new Rectangle2D(x, y, getWidth(), getHeight()));
    	}
    }

    public void setMaximumSize(int width, int height) {
        maxSize = new Dimension(width, height);
    }
    
    public void setMinimumSize(int width, int height) {
        minSize = new Dimension(width, height);
    }
    
    public void setPaintMode(PaintMode pm) {
    	getPaintStyle().setPaintMode(pm);
    }
        
    public void setPreferredSize(int width, int height) {
        preferredSize = new Dimension(width, height);
    }

    /**
     * Keeps the current position; with no bounds it starts from 0, 0.
     */
    public void setSize(double width, double height) {
    	setBounds(getX(), getY(), width, height);
	}

   	/**
   	 * Runs layout only while it is invalid, under the same clipping as render and with the style's
   	 * rendering hints, then restores the original clip.
   	 */
   	public void validate(AbstractGraphics gr) {
   		if(layoutInvalid) {
    		Rectangle2D clip = gr.getClipBounds();
        	gr.setClip(clip == null ? bounds : clip.createIntersection(bounds));
        	Graphics2DFallback.strategy.setHints(gr, style.getRenderingHints());
        	layout(gr);
        	layoutInvalid = false;
        	gr.setClip(clip);
    	}
    }
   	
   	
    class StylesheetListenerImpl extends StylesheetListenerAdapter implements Serializable {

    	private static final long serialVersionUID = -8255194610298373696L;

    	@Override
		public void stylesheetChanged(Stylesheet changedStylesheet) {
    		// Any stylesheet change invalidates the layout, which in turn revalidates the
    		// container and repaints.
    		invalidate();
    	}   	
    }
    
}
