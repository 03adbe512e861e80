/*
 * Positions child views in equal cells with a fixed column count, adding rows as needed, and
 * recomputes every child's bounds on each layout.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Lays out its views in a grid of equal cells, row by row, in the order they were added.
 */
public class ViewGrid<E extends AbstractPaintTags> extends CompositeView<E>
{
	private static final long serialVersionUID = -3915740285319364117L;

	private final int columns;

	public ViewGrid(int columns)
	{
		this.style.setTag("viewGrid");
		this.columns = columns;
	}

	@Override
	protected void layout(AbstractGraphics graphics)
	{
		Rectangle2D bounds = getBounds();
		// Rows round up: 5 views in 2 columns give 3 rows, and view 4 lands in column 0 of row 2.
		// columns must be positive, because 0 makes this integer division throw.
		int rows = (views.size() + columns - 1) / columns;
		// With no views there is nothing to place, and cellHeight would otherwise divide by zero.
		if (rows == 0)
			return;
		double cellWidth = bounds.width / columns;
		double cellHeight = bounds.height / rows;
		for (int i = 0; i < views.size(); i++)
		{
			View view = views.get(i);
			view.setBounds(new Rectangle2D(bounds.x + (i % columns) * cellWidth,
					bounds.y + (i / columns) * cellHeight, cellWidth, cellHeight));
		}
	}
}
