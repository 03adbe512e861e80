package lt.selmera.chart.chart2D.axis.layouters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The default label layouter: the labels of all levels stay in one row where the axis put them.
 * <p>
 * Labels whose middle lies outside the visible range, or which cover the title, are dropped. In sparse mode
 * the labels that would overlap are thinned out, level by level: a label of a finer level is dropped where it
 * would overlap a label of a coarser one, and within a level every n-th label is kept, n being the smallest
 * step at which the kept labels no longer overlap.
 */
public class DefaultLinearLabelLayouter implements LinearLabelLayouter, Cloneable, Serializable {

	private static final long serialVersionUID = -2107226711082622751L;

	/**
	 * Labels closer than this (in pixels) count as overlapping.
	 */
	protected static final double LABEL_SPACING = 2;

	/**
	 * Orders labels by the middle of their span along the axis.
	 */
	private static final Comparator<AbstractAxisLabel> ALONG_AXIS = new Comparator<AbstractAxisLabel>() {
		@Override
		public int compare(AbstractAxisLabel a, AbstractAxisLabel b) {
			return Double.compare(middle(a), middle(b));
		}
	};

	protected boolean sparse = true;

	protected transient Area titleArea;

	protected double visibleMin = Double.NEGATIVE_INFINITY;

	protected double visibleMax = Double.POSITIVE_INFINITY;

	protected double preferredWidth;

	protected double preferredHeight;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Drops the labels that would overlap a kept one.
	 * 
	 * @param labels
	 *            the labels; dropped ones are set to null.
	 * @param acrossLevels
	 *            if true, labels of different levels share a row and a coarser level goes first; otherwise
	 *            each level is thinned on its own.
	 */
	protected void dropOverlapping(AbstractAxisLabel[] labels, boolean acrossLevels) {
		List<AbstractAxisLabel> kept = new ArrayList<AbstractAxisLabel>();

		for (int level : getLevels(labels)) {
			List<AbstractAxisLabel> candidates = new ArrayList<AbstractAxisLabel>();
			for (AbstractAxisLabel label : labels) {
				if (label != null && label.level() == level && !(acrossLevels && overlapsAny(label, kept))) {
					candidates.add(label);
				}
			}
			Collections.sort(candidates, ALONG_AXIS);

			int step = getSkipStep(candidates);
			for (int i = 0; i < candidates.size(); i++) {
				if (i % step == 0) {
					kept.add(candidates.get(i));
				}
			}
			for (int i = 0; i < labels.length; i++) {
				if (labels[i] != null && labels[i].level() == level && !kept.contains(labels[i])) {
					labels[i] = null;
				}
			}
		}
	}

	/**
	 * Drops the labels whose middle lies outside the visible range.
	 */
	protected void dropOutsideRange(AbstractAxisLabel[] labels) {
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null && !isInVisibleRange(labels[i])) {
				labels[i] = null;
			}
		}
	}

	/**
	 * Drops the labels that cover the title.
	 */
	protected void dropUnderTitle(AbstractAxisLabel[] labels) {
		if (titleArea == null) {
			return;
		}
		Rectangle2D title = titleArea.getBounds2D();
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null && labels[i].getBounds().intersects(title)) {
				labels[i] = null;
			}
		}
	}

	/**
	 * @return the levels of the labels, coarsest first.
	 */
	protected static TreeSet<Integer> getLevels(AbstractAxisLabel[] labels) {
		TreeSet<Integer> levels = new TreeSet<Integer>();
		for (AbstractAxisLabel label : labels) {
			if (label != null) {
				levels.add(label.level());
			}
		}
		return levels;
	}

	/**
	 * The labels of the first level and of the next are collected into the one row.
	 */
	@Override
	public int getMaxLevel() {
		return 1;
	}

	@Override
	public double getPreferredHeight() {
		return preferredHeight;
	}

	@Override
	public double getPreferredWidth() {
		return preferredWidth;
	}

	/**
	 * @return the smallest step at which the labels of the (ordered) list, taken every step, don't overlap.
	 */
	private static int getSkipStep(List<AbstractAxisLabel> labels) {
		int step = 1;
		int count = labels.size();
		for (int i = 0; i + step < count; i++) {
			if (overlaps(labels.get(i), labels.get(i + step))) {
				step++;
				i = -1;
			}
		}
		return step;
	}

	/**
	 * @return true if the middle of the label along the axis lies in the visible range.
	 */
	protected boolean isInVisibleRange(AbstractAxisLabel label) {
		double middle = middle(label);
		return middle >= visibleMin && middle <= visibleMax;
	}

	@Override
	public void layout(AbstractAxisLabel[] labels) {
		dropOutsideRange(labels);
		dropUnderTitle(labels);
		if (sparse) {
			dropOverlapping(labels, true);
		}
	}

	/**
	 * @return the middle of the label's span along the axis.
	 */
	protected static double middle(AbstractAxisLabel label) {
		return (label.startPos() + label.endPos()) / 2;
	}

	/**
	 * @return true if the labels' bounds are closer than the label spacing.
	 */
	protected static boolean overlaps(AbstractAxisLabel a, AbstractAxisLabel b) {
		Rectangle2D r1 = a.getBounds();
		Rectangle2D r2 = b.getBounds();
		return r1.x < r2.x + r2.width + LABEL_SPACING && r2.x < r1.x + r1.width + LABEL_SPACING
				&& r1.y < r2.y + r2.height + LABEL_SPACING && r2.y < r1.y + r1.height + LABEL_SPACING;
	}

	private static boolean overlapsAny(AbstractAxisLabel label, List<AbstractAxisLabel> others) {
		for (AbstractAxisLabel other : others) {
			if (overlaps(label, other)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The preferred size is the size of the largest label, whether in the visible range or not: the top label
	 * may lie just outside it and still be drawn.
	 */
	@Override
	public void prepare(AbstractAxisLabel[] labels) {
		preferredWidth = 0;
		preferredHeight = 0;
		for (AbstractAxisLabel label : labels) {
			if (label != null) {
				Rectangle2D bounds = label.getBounds();
				preferredWidth = Math.max(preferredWidth, bounds.width);
				preferredHeight = Math.max(preferredHeight, bounds.height);
			}
		}
	}

	@Override
	public void setSparseMode(boolean sparse) {
		this.sparse = sparse;
	}

	@Override
	public void setTitleArea(Area area) {
		this.titleArea = area;
	}

	@Override
	public void setVisibleRange(double min, double max) {
		this.visibleMin = Math.min(min, max);
		this.visibleMax = Math.max(min, max);
	}
}
