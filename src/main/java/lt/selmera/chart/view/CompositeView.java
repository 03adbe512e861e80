package lt.selmera.chart.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.GraphicsManager;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.engine.ViewListener;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * @param <E>
 *            the type of paint tags used and accepted by this view component.
 * @see AbstractPaintTags
 * @see View
 * 
 */
public abstract class CompositeView<E extends AbstractPaintTags> extends
		AbstractView<E> implements ViewListener {

	private static final long serialVersionUID = -5127670052850857524L;
	/**
	 * Child order is the paint and validate order.
	 */
	protected ArrayList<View> views = new ArrayList<View>();

	public CompositeView() {
		super();
	}

	protected CompositeView(int size) {
		views = new ArrayList<View>(size);
	}

	/**
	 * Adds a new view to the composition. Note: the view is added to all views
	 * container.
	 * 
	 * @param view
	 *            view to be added. Can be a container view.
	 */
	public void addView(final View view) {
		// Null is ignored. Each child gets this view as its listener, shares its container, and
		// has its style linked as a child. A view added twice is stored twice.
		if (view != null) {
			views.add(view);
			view.addViewListener(this);
			view.setContainer(this.getContainer());
			this.style.addChild(view.getStyle());
		}
	}

	/**
	 * Disposes all the containing views first and then itself.
	 */
	public void dispose() {
		// The head is detached before it is disposed, so the list shrinks every pass and the loop
		// ends.
		while (views.size() > 0) {
			View view = views.get(0);
			this.removeView(view);
			view.dispose();
		}
		super.dispose();
	}

	/**
	 *@see View#getContainingObjects()
	 */
	public List<View> getContainingObjects() {
		// Returns the live list, so changes made through it bypass the listener, container and
		// style wiring.
		return views;
	}

	/**
	 * The first child that is a Chart2D or Chart3D decides the graphics type.
	 */
	public GraphicsManager.GraphicsType getGraphicsType() {
		Enumeration<View> views = this.getViews();
		while (views.hasMoreElements()) {
			View view = views.nextElement();
			if (view instanceof Chart2D) {
				return GraphicsManager.GraphicsType.JAVA;
			} else if (view instanceof Chart3D) {
				return GraphicsManager.GraphicsType.GRAPHICS3D;
			}
		}
		return super.getGraphicsType();
	}

	public int getViewCount() {
		return views.size();
	}

	public Enumeration<View> getViews() {
		return Collections.enumeration(this.views);
	}

	protected void paint(final AbstractGraphics g) {
		final Rectangle2D bounds = getBounds();
		if (bounds != null) {
			// Shrinking by 1 keeps the outline's right and bottom edges inside the area.
			bounds.width -= 1;
			bounds.height -= 1;
			ShapePainter.paint(g, LabeledChartPaintTags.DEFAULT,
					getPaintMode(), bounds, style);
		}
		AbstractGraphics childGraphics;
		View currentView;
		int viewCount = views.size();
		for (int index = 0; index < viewCount; index++) {
			currentView = views.get(index);
			if (currentView != null) {
				// Each child paints with its own graphics, which is disposed after rendering.
				childGraphics = GraphicsManager.getInstance().getGraphics(
						g.getGraphics2D(), currentView).create();
				currentView.render(childGraphics);
				childGraphics.dispose();
			}
		}
		// scene
		if (getContainer() != null && getContainer().getComponent() != null) {
			g.renderScene(getContainer().getComponent().getWidth(),
					getContainer().getComponent().getHeight());
		} else {
			g.renderScene(getWidth(), getHeight());
		}
	}

	/**
	 * Removes a view from the composition.
	 * 
	 * @param view
	 *            the view to be removed. Should be in this view's container
	 *            hierarchy.
	 * @see CompositeView#addView(View)
	 */
	public void removeView(final View view) {
		// Undoes addView. Only the first occurrence of the view is removed from the list.
		if (view != null) {
			view.setContainer(null);
			view.removeViewListener(this);
			this.style.removeChild(view.getStyle());
			views.remove(view);
		}
	}

	/**
	 * Children always share this view's container.
	 */
	public void setContainer(ViewContainer container) {
		super.setContainer(container);
		View currentView;
		int viewCount = views.size();
		for (int index = 0; index < viewCount; index++) {
			currentView = views.get(index);
			if (currentView != null) {
				currentView.setContainer(container);
			}
		}
	}

	/**
	 * Replaces the view at the given position and rewires listeners,
	 * container and style of the new and the old view.
	 */
	protected void setView(final int i, final View view) {
		// An index out of range throws from ArrayList.set before any rewiring happens.
		final View oldView = views.set(i, view);
		if (view != null) {
			view.addViewListener(this);
			view.setContainer(this.getContainer());
			this.style.addChild(view.getStyle());
		}
		if (oldView != null) {
			oldView.setContainer(null);
			oldView.removeViewListener(this);
			this.style.removeChild(oldView.getStyle());
		}
	}

	/**
	 * Validates this view and all containing views.
	 */
	public void validate(final AbstractGraphics g) {
		// This view validates before its children. Each child validates with its own graphics.
		super.validate(g);
		AbstractGraphics gr;
		View currentView;
		int viewCount = views.size();
		for (int index = 0; index < viewCount; index++) {
			currentView = views.get(index);
			if (currentView != null) {
				gr = GraphicsManager.getInstance().getGraphics(g.getGraphics2D(), currentView ).create();
				currentView.validate(gr);
				gr.dispose();
			}
		}
	}

	public void viewActivated(View view) {
	}

	public void viewDeactivated(View view) {
	}

	/**
	 * Any child invalidation invalidates the whole composite.
	 */
	public void viewInvalidated(View view) {
		invalidate();
	}

}
