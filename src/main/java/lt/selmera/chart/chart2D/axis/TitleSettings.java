package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.TextPaintMode;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * The <code>TitleSettings</code> class handles axis title settings, like
 * alignment, offset, position in relation to the labels, rotation angle and
 * text paint mode.
 * 
 */
public class TitleSettings extends AbstractStyle<AxisTextPaintTags> {
	/**
	 * Serial version number
	 */
	private static final long serialVersionUID = 3385640526120919914L;

	/**
	 * Reference to the axis title style.
	 */
	private Style style;

	/**
	 * Constructor for <code>TitleSettings</code>.
	 */
	protected TitleSettings(Style style) {
		this.style = style;
	}

	/**
	 * Gets the horizontal alignment of the title text.
	 * 
	 * @return alignment, or null if the axis chooses it.
	 */
	public Alignment getHorizontalAlignment() {
		return (Alignment) this.style.getProperty("title", "halign");
	}

	/**
	 * Gets the distance in pixels between the title and its neighbours.
	 * 
	 * @return offset in pixels.
	 */
	public int getOffset() {
		return this.style.getFlag("title", "offset");
	}

	/**
	 * Gets the position of the title in relation to the axis labels.
	 * 
	 * @return TitlePosition enum instance.
	 */
	public TitlePosition getPosition() {
		return (TitlePosition) this.style.getProperty("title", "position");
	}

	/**
	 * Gets the rotation angle of the title.
	 * 
	 * @return angle in radians.
	 */
	public double getRotationAngle() {
		Object angle = this.style.getObject("title", "rotation");
		return (angle == null) ? 0d : ((Number) angle).doubleValue();
	}

	/**
	 * Gets paint mode used for the title text.
	 * 
	 * @return TextPaintMode.
	 */
	public TextPaintMode getTextPaintMode() {
		return (TextPaintMode) this.style.getProperty("title", "mode");
	}

	/**
	 * Gets the vertical alignment of the title text.
	 * 
	 * @return alignment, or null if the axis chooses it.
	 */
	public Alignment getVerticalAlignment() {
		return (Alignment) this.style.getProperty("title", "valign");
	}

	/**
	 * Sets the horizontal alignment of the title text.
	 * 
	 * @param alignment
	 */
	public void setHorizontalAlignment(Alignment alignment) {
		this.style.setProperty("title", "halign", alignment);
	}

	/**
	 * Rotates the title.
	 * 
	 * @param angle
	 *            angle in radians.
	 */
	public void setRotationAngle(double angle) {
		this.style.setObject("title", "rotation", Double.valueOf(angle));
	}

	/**
	 * Sets the vertical alignment of the title text.
	 * 
	 * @param alignment
	 */
	public void setVerticalAlignment(Alignment alignment) {
		this.style.setProperty("title", "valign", alignment);
	}
}
