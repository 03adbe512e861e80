package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.AxisPaintTags;

/**
 * The <code>ArrowSettings</code> class handles additional arrow settings for
 * Axis2D.
 * 
 */
public class ArrowSettings extends AbstractStyle<AxisPaintTags> {
	/**
	 * Serial version number
	 */
	private static final long serialVersionUID = -5849752868371170767L;

	/**
	 * Reference to the axis style.
	 */
	private Style style;

	/**
	 * Constructor for <code>ArrowSettings</code>.
	 */
	protected ArrowSettings(Style style) {
		// The settings keep no values of their own. Every getter and setter reads or writes the
		// shared axis style under the "arrow" group, so changes here show up on the owning axis.
		this.style = style;
	}

	/**
	 * Gets the dimension of the arrow.
	 * 
	 * @return dimension of the arrow.
	 */
	public Dimension getArrowDimensions() {
		return (Dimension) style.getObject("arrow", "dimension");
	}

	/**
	 * Checks if arrow should be painted on two directions (+ /-) of the axis.
	 * 
	 * @return true or false
	 */
	public boolean isArrowTwoway() {
		Object object = style.getObject("arrow", "twoway");
		// A null from the style reads as false. A stored value that is not a Boolean would throw
		// ClassCastException.
		return (object == null) ? false : ((Boolean) object).booleanValue();
	}

	/**
	 * Checks if the arrow on the positive axis end should be drawn.
	 * 
	 * @return true or false
	 */
	public boolean isDrawArrow() {
		Object object = style.getObject("arrow", "draw");
		// A null from the style reads as false, so the arrow is off unless it has been switched
		// on.
		return (object == null) ? false : ((Boolean) object).booleanValue();
	}

	/**
	 * Sets arrows dimension.
	 * 
	 * @param dim
	 */
	public void setArrowDimensions(Dimension dim) {
		style.setObject("arrow", "dimension", dim);
	}

	/**
	 * Specifies if arrow should be painted at each of axis allowing to indicate
	 * values on both directions from zero.
	 * 
	 * @param isTwoway
	 */
	public void setArrowTwoway(boolean isTwoway) {
		style.setObject("arrow", "twoway", Boolean.valueOf(isTwoway));
	}

	/**
	 * Specifies if arrow should be drawn at the end of positive axis.
	 * 
	 * @param draw
	 *            true or false
	 */
	public void setDrawArrow(boolean draw) {
		style.setObject("arrow", "draw", Boolean.valueOf(draw));
	}
}
