package lt.selmera.chart.chart2D.axis.layouters;

import java.util.Arrays;
import java.util.TreeSet;

import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Lays out the labels of each level in a row of its own. The finest level is the row next to the axis, the
 * coarser levels follow outwards, so the ticks of a coarse level (drawn from the axis down to its row, see
 * {@link #getTopPos(int)} and {@link #getBottomPos(int)}) cross the rows of the finer ones and group them.
 * <p>
 * Each row is as deep as the largest label of its level. In sparse mode the labels of each row are thinned out
 * on their own.
 */
public class MultiLevelLabelLayouter extends DefaultLinearLabelLayouter {

	private static final long serialVersionUID = 8114542624102519553L;

	/**
	 * Distance in pixels between two rows.
	 */
	private static final double LEVEL_SPACING = 2;

	private Orientation axisOrientation = Orientation.HORIZONTAL;

	private Alignment axisAlignment = Alignment.BOTTOM;

	/**
	 * Start and end of each level's row across the axis, indexed by level; -1 for levels without a row.
	 */
	private int[] topPos = new int[0];

	private int[] bottomPos = new int[0];

	private double maxLevelLabelSize;

	/**
	 * @return the end of the level's row across the axis (bottom for a horizontal axis, right for a vertical
	 *         one), or -1 if the level has no row.
	 */
	public int getBottomPos(int level) {
		return level >= 0 && level < bottomPos.length ? bottomPos[level] : -1;
	}

	/**
	 * @return the depth of the deepest row.
	 */
	public double getMaxLevelLabelSize() {
		return maxLevelLabelSize;
	}

	/**
	 * @return the start of the level's row across the axis (top for a horizontal axis, left for a vertical
	 *         one), or -1 if the level has no row.
	 */
	public int getTopPos(int level) {
		return level >= 0 && level < topPos.length ? topPos[level] : -1;
	}

	/**
	 * @return the depth of each level's row, indexed by level.
	 */
	private double[] getRowDepths(AbstractAxisLabel[] labels, int maxLevel) {
		double[] depths = new double[maxLevel + 1];
		for (AbstractAxisLabel label : labels) {
			if (label != null) {
				Rectangle2D bounds = label.getBounds();
				double depth = isHorizontal() ? bounds.height : bounds.width;
				depths[label.level()] = Math.max(depths[label.level()], depth);
			}
		}
		return depths;
	}

	private boolean isHorizontal() {
		return axisOrientation == Orientation.HORIZONTAL;
	}

	/**
	 * @return true if the rows go away from the axis towards larger coordinates (down or right).
	 */
	private boolean isOutwardsPositive() {
		return isHorizontal() ? axisAlignment != Alignment.TOP : axisAlignment != Alignment.LEFT;
	}

	@Override
	public void layout(AbstractAxisLabel[] labels) {
		dropOutsideRange(labels);
		placeRows(labels);
		dropUnderTitle(labels);
		if (sparse) {
			dropOverlapping(labels, false);
		}
	}

	/**
	 * Moves the labels of each level into their row, starting where the axis put the labels.
	 */
	private void placeRows(AbstractAxisLabel[] labels) {
		TreeSet<Integer> levels = getLevels(labels);
		int maxLevel = levels.isEmpty() ? 0 : levels.last();
		double[] depths = getRowDepths(labels, maxLevel);
		boolean positive = isOutwardsPositive();

		// the labels' common edge next to the axis
		double base = positive ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
		for (AbstractAxisLabel label : labels) {
			if (label != null) {
				Rectangle2D b = label.getBounds();
				double start = isHorizontal() ? b.y : b.x;
				double end = isHorizontal() ? b.y + b.height : b.x + b.width;
				base = positive ? Math.min(base, start) : Math.max(base, end);
			}
		}

		topPos = new int[maxLevel + 1];
		bottomPos = new int[maxLevel + 1];
		Arrays.fill(topPos, -1);
		Arrays.fill(bottomPos, -1);

		double offset = 0;
		for (int level : levels.descendingSet()) {
			double rowStart = positive ? base + offset : base - offset - depths[level];
			double rowEnd = rowStart + depths[level];
			topPos[level] = (int) Math.floor(rowStart);
			bottomPos[level] = (int) Math.ceil(rowEnd);

			for (AbstractAxisLabel label : labels) {
				if (label != null && label.level() == level) {
					Rectangle2D b = label.getBounds();
					double shift = positive ? rowStart - (isHorizontal() ? b.y : b.x)
							: rowEnd - (isHorizontal() ? b.y + b.height : b.x + b.width);
					if (isHorizontal()) {
						label.move(0, shift);
					} else {
						label.move(shift, 0);
					}
				}
			}
			offset += depths[level] + LEVEL_SPACING;
		}
	}

	/**
	 * The preferred size across the axis is the depth of all rows; along the axis it is the size of the largest
	 * label.
	 */
	@Override
	public void prepare(AbstractAxisLabel[] labels) {
		super.prepare(labels);

		TreeSet<Integer> levels = getLevels(labels);
		double[] depths = getRowDepths(labels, levels.isEmpty() ? 0 : levels.last());

		double total = 0;
		maxLevelLabelSize = 0;
		for (int level : levels) {
			total += depths[level];
			maxLevelLabelSize = Math.max(maxLevelLabelSize, depths[level]);
		}
		if (levels.size() > 1) {
			total += LEVEL_SPACING * (levels.size() - 1);
		}

		if (isHorizontal()) {
			preferredHeight = total;
		} else {
			preferredWidth = total;
		}
	}

	/**
	 * Tells the layouter the axis it lays out.
	 * 
	 * @param orientation
	 *            HORIZONTAL for an x axis, VERTICAL for a y axis.
	 * @param alignment
	 *            the side of the chart the axis is on (TOP, BOTTOM, LEFT or RIGHT).
	 */
	public void setAxisParams(Orientation orientation, Alignment alignment) {
		this.axisOrientation = orientation;
		this.axisAlignment = alignment;
	}
}
