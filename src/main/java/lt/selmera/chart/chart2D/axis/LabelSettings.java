package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.TextPaintMode;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * The <code>LabelSettings</code> class handles axis label settings, like
 * rotation angle, offset, 
 * relative label position along the axis, number position.
 * 
 */
public class LabelSettings extends AbstractStyle<AxisTextPaintTags> {
	/**
	 * Serial version number
	 */
	private static final long serialVersionUID = -7008635173306443577L;

	/**
	 * Reference to the axis style.
	 */
	private Style style;

	/**
	 * Constructor for <code>LabelSettings</code>.
	 */
	protected LabelSettings(Style style) {
		// All values live in the shared axis style under the "label" group and its "label.level_N"
		// groups.
		this.style = style;
	}

	/**
	 * Gets information about label positioning algorithm to be used.
	 * 
	 * @return AxisLabelLayouter
	 */
	public LinearLabelLayouter getLabelLayouter() {
		return (LinearLabelLayouter) this.style
				.getObject("label", "layouter");
	}

	/**
	 * Gets the distance in pixels between axis titles and axis labels.
	 * 
	 * @return offset in pixels.
	 */
	public int getLabelOffset() {
		return Integer.valueOf(this.style.getFlag("label", "offset")).intValue();
	}

	/**
	 * Gets relative position of the axis label in relation to the axis position.
	 * Users that are creating their own chartlayouter should use this to adjust
	 * label positions in case they are using uncommon ticks of certian axis.
	 * This method always returns values within the bounds x = [-1..1]. x = -1 -
	 * outside the axis y = 0 - on the axis x = 1 - inside the axis Default
	 * value is 0.
	 * 
	 * @return double value within bounds.
	 */
	public float getRelativeLabelPosition() {
		Object object = this.style
				.getObject("label", "relativePosition");
		// Unset reads as 0f, meaning on the axis.
		return (object == null) ? 0f : ((Number) object).floatValue();
	}

	/**
	 * Gets the rotation angle of the axis labels.
	 * 
	 * @return angle.
	 */
	public double getRotationAngle() {
		return this.getRotationAngle(0);
	}

	/**
	 * Gets the rotation angle of the axis labels on certain subscale.
	 * 
	 * @param level
	 *            subscale level.
	 * @return angle.
	 */
	public double getRotationAngle(int level) {
		Object angle;
		// Negative levels always read 0, in line with the setter, which rejects them.
		if (level < 0) {
			angle = null;
		} else if (level == 0) {
			angle = this.style
					.getObject("label", "rotation");
		} else {
			// Level 0 uses the plain "label" group, and higher levels use their own group; level 2
			// reads from "label.level_2".
			angle = this.style.getObject("label.level_" + level, "rotation");
		}
		// An unset angle reads as 0.
		return (angle == null) ? 0d : ((Number) angle).doubleValue();
	}

	/**
	 * Gets paint mode used for the axis label texts.
	 * 
	 * @return TextPaintMode.
	 */
	public TextPaintMode getTextPaintMode() {
		return (TextPaintMode) this.style.getObject("label", "mode");
	}

	/**
	 * Sets label layouter that is used to adjust labels positions (removes
	 * labels that might intersect).
	 * 
	 * @param axisLayouter
	 */
	public void setLabelLayouter(final LinearLabelLayouter axisLayouter) {
		this.style.setObject("label", "layouter", axisLayouter);
	}

	/**
	 * Defines the distance in pixels between axis titles and axis labels.
	 * 
	 * @param offset
	 *            in pixels.
	 */
	public void setLabelOffset(int offset) {
		this.style.setFlag("label", "offset", offset);
	}

	/**
	 * Sets the relative position of the axis label in relation to the axis
	 * position. Users that are creating their own chartlayouter should use this
	 * to adjust label positions in case they are using uncommon ticks of
	 * certian axis. This method always returns values within the bounds x =
	 * [-1..1] x = -1 - outside the axis y = 0 - on the axis x = 1 - inside the
	 * axis Default value is 0.
	 * 
	 * @param position
	 *            double value within bounds.
	 */
	public void setRelativeLabelPosition(float position) {
		// Clamped to [-1, 1], so 1.5 is stored as 1 and -3 as -1. NaN fails both comparisons and
		// is stored unchanged.
		if (position < -1f) {
			position = -1f;
		}
		if (position > 1f) {
			position = 1f;
		}
		this.style.setObject("label", "relativePosition", Float.valueOf(position));
	}

	/**
	 * Rotates the labels for this axis.
	 * 
	 * @param angle
	 *            angle to rotate at
	 * @throws IllegalArgumentException
	 *             if the angle specified is too large
	 * 
	 */
	public void setRotationAngle(double angle)
			throws java.lang.IllegalArgumentException {
		this.setRotationAngle(0, angle);
	}

	/**
	 * Rotates the labels for this axis.
	 * 
	 * @param level
	 *            subscla level.
	 * @param angle
	 *            angle to rotate at
	 * @throws IllegalArgumentException
	 *             if the angle specified is too large
	 * 
	 */
	public void setRotationAngle(int level, double angle)
			throws java.lang.IllegalArgumentException {
		// Test if rotation angle is too large
		if ((angle > Math.PI / 2) || (angle < -Math.PI / 2)) {
			// Angles are in radians. The limits of plus and minus PI/2 (about 1.5708) are allowed,
			// and 1.6 throws. The angle is checked before the level, so a bad angle is reported
			// first.
			throw new java.lang.IllegalArgumentException(
					"Axis labels can't be rotated by more than 90 degrees");
		}
		// negative subscale level check
		if (level < 0) {
			throw new java.lang.IllegalArgumentException(
					"Level can't be negative");
		}
		// Nothing is stored when either check fails.
		if (level == 0) {
			this.style.setObject("label", "rotation",
					Double.valueOf(angle));
		} else {
			this.style.setObject("label.level_" + level, "rotation",
					Double.valueOf(angle));
		}
	}

	/**
	 * Sets the mode for painting of the axis labels' texts.
	 * 
	 * @param mode
	 */
	public void setTextPaintMode(TextPaintMode mode) {
		this.style.setObject("label", "mode", mode);
	}
}
