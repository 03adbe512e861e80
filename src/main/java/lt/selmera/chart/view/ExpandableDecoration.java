package lt.selmera.chart.view;

/**
 * Lets DecoratedView decide whether a decoration stretches to the full available width or height,
 * or keeps its measured size.
 */
public interface ExpandableDecoration
{
	public boolean isHorizontallyExpandable();

	public boolean isVerticallyExpandable();
}
