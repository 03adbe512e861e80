/*
 * Lays out one central view with optional views on its four sides and reports a preferred size for
 * the whole group. Each side slot holds a view, an overlap percentage and an alignment, all set
 * together by the setter overloads, which also swap the child in the composite's child list.
 * Layout runs in two passes: left and right views are placed against the full bounds first, then
 * top and bottom are placed inside the width that remains, and the central view receives what is
 * left after both passes. The overlap fields act as the percentage of a side view's size that may
 * cover the central view instead of pushing it aside.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class DecoratedView<E extends AbstractPaintTags> extends CompositeView<E>
		implements ExpandableDecoration
{
	private static final long serialVersionUID = -8204656076586248793L;

	/**
	 * Overlap values are percentages: 0 makes the side view take its whole extent away from the
	 * central view, 100 lets it lie fully over the central view.
	 */
	protected int bottomOverlap;
	protected View bottomView;

	protected int leftOverlap;
	protected View leftView;

	protected int rightOverlap;
	protected View rightView;

	protected int topOverlap;
	protected View topView;

	/**
	 * These defaults match what the one- and two-argument setters pass: top and bottom views
	 * centered across the width, left and right views aligned to the top.
	 */
	protected Alignment topAlignment = Alignment.CENTER;
	protected Alignment bottomAlignment = Alignment.CENTER;
	protected Alignment leftAlignment = Alignment.TOP;
	protected Alignment rightAlignment = Alignment.TOP;

	/**
	 * Central view, fixed by the constructor and sized in layout from whatever the side views
	 * leave over.
	 */
	protected View view;

	public DecoratedView(View view)
	{
		this.style.setTag("decoratedView");
		this.view = view;
		addView(view);
	}

	public Alignment getBottomAlignment()
	{
		return bottomAlignment;
	}

	public View getBottomView()
	{
		return bottomView;
	}

	public Alignment getLeftAlignment()
	{
		return leftAlignment;
	}

	public View getLeftView()
	{
		return leftView;
	}

	/**
	 * Falls back to its own calculation only when the composite reports 0x0: the central view's
	 * size plus the kept share of each side view's size.
	 */
	@Override
	public Dimension getPreferredSize(AbstractGraphics graphics)
	{
		Dimension preferTable = super.getPreferredSize(graphics);
		if (preferTable.equals(new Dimension(0, 0)))
		{
			Rectangle2D bounds = this.getBounds();
			Rectangle2D prevViewsBounds = null;
			Rectangle2D prevTopViewBounds = null;
			Rectangle2D prevBottomViewBounds = null;
			Rectangle2D prevLeftViewBounds = null;
			Rectangle2D prevRightViewBounds = null;
			// AbstractLegend views are given temporary bounds, narrowed to this view's bounds and
			// their maximum size, so that their size queries see a real area; the old bounds are
			// put back once the sums are taken.
			if (null != view && view instanceof AbstractLegend)
			{
				prevViewsBounds = view.getBounds();
				view.setBounds(this.narrow(bounds, view.getMaximumSize(graphics)));
			}
			if (null != topView && topView instanceof AbstractLegend)
			{
				prevTopViewBounds = topView.getBounds();
				topView.setBounds(this.narrow(bounds, topView.getMaximumSize(graphics)));
			}
			if (null != bottomView && bottomView instanceof AbstractLegend)
			{
				prevBottomViewBounds = bottomView.getBounds();
				bottomView.setBounds(this.narrow(bounds, bottomView.getMaximumSize(graphics)));
			}
			if (null != leftView && leftView instanceof AbstractLegend)
			{
				prevLeftViewBounds = leftView.getBounds();
				leftView.setBounds(this.narrow(bounds, leftView.getMaximumSize(graphics)));
			}
			if (null != rightView && rightView instanceof AbstractLegend)
			{
				prevRightViewBounds = rightView.getBounds();
				rightView.setBounds(this.narrow(bounds, rightView.getMaximumSize(graphics)));
			}

			// Example: central width 200 and a left view 50 wide with leftOverlap 20 give 200 +
			// (int)(50 * 0.8) = 240; a right view adds nothing when rightView is null.
			int prefWidth = view != null ? getViewSize(graphics, view).width : 0;
			prefWidth += leftView != null ? (int) (getViewSize(graphics, leftView).width * ((100 - leftOverlap) / 100d)) : 0;
			prefWidth += rightView != null ? (int) (getViewSize(graphics, rightView).width * ((100 - rightOverlap) / 100d)) : 0;
			int prefHeight = view != null ? getViewSize(graphics, view).height : 0;
			prefHeight += topView != null ? (int) (getViewSize(graphics, topView).height * ((100 - topOverlap) / 100d)) : 0;
			prefHeight += bottomView != null ? (int) (getViewSize(graphics, bottomView).height * ((100 - bottomOverlap) / 100d)) : 0;

			// Restores bounds only for the views changed above, so measuring leaves the existing
			// layout as it was.
			if (prevViewsBounds != null) view.setBounds(prevViewsBounds);
			if (prevTopViewBounds != null) topView.setBounds(prevTopViewBounds);
			if (prevBottomViewBounds != null) bottomView.setBounds(prevBottomViewBounds);
			if (prevLeftViewBounds != null) leftView.setBounds(prevLeftViewBounds);
			if (prevRightViewBounds != null) rightView.setBounds(prevRightViewBounds);

			preferTable = new Dimension(prefWidth, prefHeight);
		}

		return preferTable;
	}

	public Alignment getRightAlignment()
	{
		return rightAlignment;
	}

	public View getRightView()
	{
		return rightView;
	}

	public Alignment getTopAlignment()
	{
		return topAlignment;
	}

	public View getTopView()
	{
		return topView;
	}

	/**
	 * Clamps the preferred size between minimum and maximum, with the maximum winning on conflict:
	 * min 10, pref 5, max 8 gives max(10, 5) = 10, then min(8, 10) = 8.
	 */
	protected Dimension getViewSize(AbstractGraphics graphics, View view)
	{
		Dimension min = view.getMinimumSize(graphics);
		Dimension pref = view.getPreferredSize(graphics);
		Dimension max = view.getMaximumSize(graphics);
		return new Dimension(
				Math.min(max.width, Math.max(min.width, pref.width)),
				Math.min(max.height, Math.max(min.height, pref.height)));
	}

	/**
	 * Reporting false for both means a DecoratedView placed in another DecoratedView's side slot
	 * keeps its measured size instead of being stretched across that side.
	 */
	@Override
	public boolean isHorizontallyExpandable()
	{
		return false;
	}

	@Override
	public boolean isVerticallyExpandable()
	{
		return false;
	}

	/**
	 * Left and right are sized and placed first against the full bounds; the bounds are then cut
	 * horizontally, top and bottom are placed in that narrower band, and after a vertical cut the
	 * rest goes to the central view.
	 */
	@Override
	protected void layout(AbstractGraphics graphics)
	{
		Rectangle2D bounds = getBounds();
		AbstractGraphics g2 = graphics.create();
		Dimension zero = new Dimension(0, 0);

		// Narrowing before measuring lets a side view compute its size within an area no larger
		// than this view's bounds.
		if (null != leftView)
			leftView.setBounds(narrow(bounds, leftView.getMaximumSize(graphics)));
		if (null != rightView)
			rightView.setBounds(narrow(bounds, rightView.getMaximumSize(graphics)));

		// A missing side view uses the shared zero Dimension; it is never changed below because
		// the instanceof tests are false for null.
		Dimension vLeft = leftView == null ? zero : getViewSize(graphics, leftView);
		Dimension vRight = rightView == null ? zero : getViewSize(graphics, rightView);

		double hTotal = bounds.height;

		// An expandable side view is stretched to the full height; other ExpandableDecoration
		// views are capped at it, and views that are not ExpandableDecoration keep their measured
		// height.
		if (leftView instanceof ExpandableDecoration)
		{
			if (((ExpandableDecoration) leftView).isVerticallyExpandable())
			{
				vLeft.height = (int) hTotal;
			}
			else
			{
				vLeft.height = (int) Math.min(vLeft.height, hTotal);
			}
		}
		if (rightView instanceof ExpandableDecoration)
		{
			if (((ExpandableDecoration) rightView).isVerticallyExpandable())
			{
				vRight.height = (int) hTotal;
			}
			else
			{
				vRight.height = (int) Math.min(vRight.height, hTotal);
			}
		}

		// horizontal overlapping
		int keepLeft = 100 - leftOverlap;
		int keepRight = 100 - rightOverlap;

		// left view
		if (leftView != null)
		{
			double y = bounds.y;
			// CENTER offsets by half the free height; vLeft.height / 2 is integer division, so for
			// bounds height 101 and view height 51 the offset is 50.5 - 25 = 25.5. BOTTOM pushes
			// it to the bottom edge; any other alignment leaves it at the top.
			if (leftAlignment == Alignment.CENTER)
			{
				y += bounds.height / 2d - vLeft.height / 2;
			}
			else if (leftAlignment == Alignment.BOTTOM)
			{
				y += bounds.height - vLeft.height;
			}
			leftView.setBounds(new Rectangle2D(bounds.x, y, vLeft.width, vLeft.height));
		}

		// right view
		if (rightView != null)
		{
			double y = bounds.y;
			if (rightAlignment == Alignment.CENTER)
			{
				y += bounds.height / 2d - vRight.height / 2;
			}
			else if (rightAlignment == Alignment.BOTTOM)
			{
				y += bounds.height - vRight.height;
			}
			// The right view is pinned to the right edge of the full bounds, before any horizontal
			// cut.
			rightView.setBounds(new Rectangle2D(bounds.x + bounds.width - vRight.width, y,
					vRight.width, vRight.height));
		}

		// Integer arithmetic: a left view 50 wide with overlap 30 keeps 70, so 50 * 70 / 100 = 35
		// pixels move the left edge and come off the width.
		bounds.x += vLeft.width * keepLeft / 100;
		bounds.width += -vLeft.width * keepLeft / 100 - vRight.width * keepRight / 100;

		// Top and bottom views are measured within the already reduced width, so they sit between
		// the left and right views as far as overlap allows.
		if (topView != null)
			topView.setBounds(narrow(bounds, topView.getMaximumSize(graphics)));
		if (bottomView != null)
			bottomView.setBounds(narrow(bounds, bottomView.getMaximumSize(graphics)));

		Dimension vTop = topView == null ? zero : getViewSize(graphics, topView);
		Dimension vBottom = bottomView == null ? zero : getViewSize(graphics, bottomView);

		double wTotal = bounds.width;

		// Same rule as the vertical pass, against the reduced width: expandable views take all of
		// it, other ExpandableDecoration views are capped at it.
		if (topView instanceof ExpandableDecoration)
		{
			if (((ExpandableDecoration) topView).isHorizontallyExpandable())
			{
				vTop.width = (int) wTotal;
			}
			else
			{
				vTop.width = (int) Math.min(vTop.width, wTotal);
			}
		}
		if (bottomView instanceof ExpandableDecoration)
		{
			if (((ExpandableDecoration) bottomView).isHorizontallyExpandable())
			{
				vBottom.width = (int) wTotal;
			}
			else
			{
				vBottom.width = (int) Math.min(vBottom.width, wTotal);
			}
		}

		// vertical overlapping
		int keepTop = 100 - topOverlap;
		int keepBottom = 100 - bottomOverlap;

		// top view
		if (topView != null)
		{
			double x = bounds.x;
			if (topAlignment == Alignment.CENTER)
			{
				// Top and bottom alignment uses CENTER and RIGHT; any other value places the view
				// at the left edge of the reduced band.
				x += bounds.width / 2d - vTop.width / 2;
			}
			else if (topAlignment == Alignment.RIGHT)
			{
				x += bounds.width - vTop.width;
			}
			topView.setBounds(new Rectangle2D(x, bounds.y, vTop.width, vTop.height));
		}

		// bottom view
		if (bottomView != null)
		{
			double x = bounds.x;
			if (bottomAlignment == Alignment.CENTER)
			{
				x += bounds.width / 2d - vBottom.width / 2;
			}
			else if (bottomAlignment == Alignment.RIGHT)
			{
				x += bounds.width - vBottom.width;
			}
			bottomView.setBounds(new Rectangle2D(x, bounds.y + bounds.height
					- vBottom.height, vBottom.width, vBottom.height));
		}

		// Cuts the kept share of the top and bottom heights, in the same integer percent
		// arithmetic as the horizontal cut.
		bounds.y += vTop.height * keepTop / 100;
		bounds.height += -vTop.height * keepTop / 100 - vBottom.height * keepBottom / 100;

		// The central view gets the bounds left after both cuts; a negative overlap or one above
		// 100 widens or shrinks this area further.
		view.setBounds(bounds);

		g2.dispose();
	}

	/**
	 * Returns a copy of bounds with the same origin and each side capped at the given dimension,
	 * leaving the passed rectangle unchanged.
	 */
	protected Rectangle2D narrow(Rectangle2D bounds, Dimension prefDim)
	{
		Rectangle2D narrowed = new Rectangle2D(bounds);
		narrowed.width = Math.min(bounds.width, prefDim.width);
		narrowed.height = Math.min(bounds.height, prefDim.height);
		return narrowed;
	}

	/**
	 * Matches by identity, so a view stored in more than one slot is cleared from each of them
	 * before the composite removes it.
	 */
	@Override
	public void removeView(View view)
	{
		if (bottomView == view)
		{
			this.bottomView = null;
		}
		if (topView == view)
		{
			this.topView = null;
		}
		if (leftView == view)
		{
			this.leftView = null;
		}
		if (rightView == view)
		{
			this.rightView = null;
		}
		super.removeView(view);
	}

	/**
	 * Overloads fill in overlap 0 and each side's default alignment before calling the
	 * three-argument setter.
	 */
	public void setBottomView(View view)
	{
		setBottomView(view, 0, Alignment.CENTER);
	}

	public void setBottomView(View view, int overlap)
	{
		setBottomView(view, overlap, Alignment.CENTER);
	}

	/**
	 * Any earlier bottom view is removed first, so the slot never leaves a stale child in the
	 * composite; the new view is then added as a child.
	 */
	public void setBottomView(View view, int overlap, Alignment alignment)
	{
		if (this.bottomView != null)
			this.removeView(bottomView);

		this.bottomView = view;
		this.bottomOverlap = overlap;
		this.bottomAlignment = alignment;
		this.addView(view);
	}

	public void setLeftView(View view)
	{
		setLeftView(view, 0, Alignment.TOP);
	}

	public void setLeftView(View view, int overlap)
	{
		setLeftView(view, overlap, Alignment.TOP);
	}

	public void setLeftView(View view, int overlap, Alignment alignment)
	{
		if (this.leftView != null)
			this.removeView(leftView);

		this.leftView = view;
		this.leftOverlap = overlap;
		this.leftAlignment = alignment;
		this.addView(view);
	}

	public void setRightView(View view)
	{
		setRightView(view, 0, Alignment.TOP);
	}

	public void setRightView(View view, int overlap)
	{
		setRightView(view, overlap, Alignment.TOP);
	}

	public void setRightView(View view, int overlap, Alignment alignment)
	{

		if (this.rightView != null)
			this.removeView(rightView);

		this.rightView = view;
		this.rightOverlap = overlap;
		this.rightAlignment = alignment;
		this.addView(view);
	}

	public void setTopView(View view)
	{
		setTopView(view, 0, Alignment.CENTER);
	}

	public void setTopView(View view, int overlap)
	{
		setTopView(view, overlap, Alignment.CENTER);
	}

	public void setTopView(View view, int overlap, Alignment alignment)
	{
		if (this.topView != null)
			this.removeView(topView);

		this.topView = view;
		this.topOverlap = overlap;
		this.topAlignment = alignment;
		this.addView(view);
	}
}
