/*
 * Wraps one inner view and reserves left, right, top and bottom insets around it, keeping the
 * inner view's bounds equal to this view's bounds shrunk by those insets; expandability is
 * delegated to the inner view.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public abstract class AbstractBorderDecorator<E extends AbstractPaintTags> extends CompositeView<E> implements ExpandableDecoration {

	private static final long serialVersionUID = -2979499247262637190L;
	protected View view;
	protected int left, right, bottom, top;

	public AbstractBorderDecorator(View view) {
		this.view = view;
		addView(this.view);
	}

	/**
	 * Lays out first, then adds the insets to the inner size: 100x40 with left=right=5 and
	 * top=bottom=3 gives 110x46.
	 */
	public Dimension getPreferredSize(AbstractGraphics g) {
		layout(g);
		Dimension prefSize = view.getPreferredSize(g);
		prefSize.height += top + bottom;
		prefSize.width += right + left;
		return prefSize;
	}

	/**
	 * Returns false when the inner view is not an ExpandableDecoration.
	 */
	public boolean isHorizontallyExpandable() {
	    if (view instanceof ExpandableDecoration) {
	        return ((ExpandableDecoration) view).isHorizontallyExpandable();
	    } else {
	        return false;
	    }
	}

	public boolean isVerticallyExpandable() {
        if (view instanceof ExpandableDecoration) {
            return ((ExpandableDecoration) view).isVerticallyExpandable();
        } else {
            return false;
        }
    }
	
	protected void layout(AbstractGraphics g) {
		Rectangle2D bounds = getBounds();
		bounds.x += left;
		bounds.y += top;
		bounds.width -= left + right;
		bounds.height -= top + bottom;
		view.setBounds(bounds);
	}

	/**
	 * The inner view gets the inset rectangle before the full rectangle is stored for this view.
	 */
	public void setBounds(Rectangle2D bounds) {
		view.setBounds(bounds.x + left, bounds.y + top, bounds.width - left - right, bounds.height
				- top - bottom);
		super.setBounds(bounds);
	}
}
