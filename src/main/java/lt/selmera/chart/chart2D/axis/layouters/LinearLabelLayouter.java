package lt.selmera.chart.chart2D.axis.layouters;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.text.AbstractAxisLabel;

/**
 * Lays out the labels of a linear (x or y) axis. The axis creates its labels at their marks, level by level
 * (level 1 is the coarsest scale), then lets the layouter measure them ({@link #prepare(AbstractAxisLabel[])})
 * and, before painting, place them ({@link #layout(AbstractAxisLabel[])}): a label the layouter drops is set
 * to null in the array.
 * <p>
 * The axis takes a clone of the layouter of its style for each painting, so a layouter may keep the state of
 * one painting.
 */
public interface LinearLabelLayouter {

	/**
	 * @return a copy of this layouter.
	 */
	Object clone();

	/**
	 * @return the number of scale levels after the first whose labels the axis collects for one row.
	 */
	int getMaxLevel();

	/**
	 * @return the height the laid out labels need.
	 */
	double getPreferredHeight();

	/**
	 * @return the width the laid out labels need.
	 */
	double getPreferredWidth();

	/**
	 * Places the labels; the labels that are dropped are set to null.
	 * 
	 * @param labels
	 *            the axis labels at their marks.
	 */
	void layout(AbstractAxisLabel[] labels);

	/**
	 * Measures the labels for the preferred size.
	 * 
	 * @param labels
	 *            the axis labels at their marks.
	 */
	void prepare(AbstractAxisLabel[] labels);

	/**
	 * In sparse mode labels that would overlap others are dropped; otherwise all are kept.
	 * 
	 * @param sparse
	 */
	void setSparseMode(boolean sparse);

	/**
	 * Sets the area the axis title takes in the label space; labels there are dropped.
	 * 
	 * @param area
	 *            the title area, or null if there is none.
	 */
	void setTitleArea(Area area);

	/**
	 * Sets the range along the axis (x for a horizontal axis, y for a vertical one) where labels may be;
	 * labels whose middle lies outside it are dropped.
	 * 
	 * @param min
	 * @param max
	 */
	void setVisibleRange(double min, double max);
}
