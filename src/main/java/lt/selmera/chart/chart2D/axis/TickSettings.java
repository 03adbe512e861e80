package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.tags.AxisPaintTags;

/**
 * The <code>TickSettings</code> class handles additional tick
 * settings for Axis2D.
 * 
 */
public class TickSettings extends AbstractStyle<AxisPaintTags> {
	/**
	 * Serial version number
	 */
	private static final long serialVersionUID = 9000288460346429573L;

	/**
	 * Reference to the axis style.
	 */
	private Style style;

	/**
	 * Constructor for <code>TickSettings</code>.
	 */
	protected TickSettings(Style style) {
		// All values live in the shared axis style under the "tick" group.
		this.style = style;
	}
	
	/**
	 * Checks if the vector marking the middle of the axis subscale should be
	 * highlighted.
	 * 
	 * @return true or false.
	 */
	public boolean getHighlightMiddleSubtick() {
		Object object = this.style
				.getObject("tick", "isMiddleHighlighted");
		// A null from the style reads as false.
		return (object == null) ? false : ((Boolean) object).booleanValue();
	}

	/**
	 * Gets the minimal space between ticks in pixels.
	 * 
	 * @return space between tick lines.
	 */
	public int getMinTickSpacing() {
		// Returned as stored; the lower bound of 1 is applied only when set through
		// setMinTickSpacing.
		return this.style.getFlag("tick", "spacing");
	}
	
	/**
	 * Gets the number of ticks per last scale segment of the Axis.
	 * 
	 * @return tick number.
	 */
	public int getSubscaleTickCount() {
		return this.style.getFlag("tick", "count");
	}

	/**
	 * Gets the tick layout - flat or over the scale.
	 * 
	 * @return TickLayout enum instance
	 */
	public TickLayout getTickLayout() {
		// The layout is stored and read through the property pair, unlike the Boolean flags, which
		// use the object pair. Getter and setter must change together.
		return (TickLayout) this.style
				.getProperty("tick", "layout");
	}

	/**
	 * Gets the length of the axis ticks for current axis.
	 * 
	 * @return Tick length in pixels.
	 */
	public int getTickLength() {
		return this.style.getFlag("tick", "length");
	}

	/**
	 * Gets offset of the ticks from the axis center.
	 * 
	 * @return Tick offset.
	 */
	public int getTickOffset() {
		return this.style.getFlag("tick", "offset");
	}

	/**
	 * Gets information if the tick line is crossing the actual label. If true,
	 * ticks will be intersecting the labels.
	 * 
	 * @return true or false
	 */
	public boolean isTickOverLabel() {
		Object object = this.style.getObject("tick", "isOverLabel");
		return (object == null) ? false : ((Boolean) object).booleanValue();
	}

	/**
	 * Defines whether the vector, marking the middle of the axis subscale,
	 * should be highlighted or treated the same as all other subscale marking
	 * vectors.
	 * 
	 * @param isHighlightMiddle
	 *            is highlight.
	 */
	public void setHighlightMiddleSubtick(boolean isHighlightMiddle) {
		this.style.setObject("tick", "isMiddleHighlighted",
				Boolean.valueOf(isHighlightMiddle));
	}

	/**
	 * Defines the minimal space between ticks in pixels.
	 * 
	 * Values < 1 are reset to 1.
	 * 
	 * @param minTickSpacing
	 *            space between tick lines.
	 */
	public void setMinTickSpacing(int minTickSpacing) {
		// Values below 1 become 1, so 0 or -5 are stored as 1.
		this.style.setFlag("tick", "spacing", Math.max(minTickSpacing, 1));
	}

	/**
	 * Defines the number of ticks per last scale segment of the Axis.
	 * 
	 * @param tickNumber
	 *            tick number per subscale.
	 * @exception IllegalArgumentException
	 *                if tickNumber is negative/smaller than zero.
	 */
	public void setSubscaleTickCount(int tickNumber) {
		// Zero is accepted; only negative counts throw.
		if (tickNumber < 0) {
			throw new IllegalArgumentException(
					"Tick number must be positive or zero.");
		}
		this.style.setFlag("tick", "count", tickNumber);
	}

	/**
	 * Defines tick layout - flat or over the scale values.
	 * 
	 * @param tickLayout
	 *            enum instance for axis ticks layout.
	 */
	public void setTickLayout(TickLayout tickLayout) {
		this.style.setProperty("tick", "layout", tickLayout);
	}

	/**
	 * Defines the length of the axis ticks for current axis.
	 * 
	 * @param tickLength in pixels.
	 */
	public void setTickLength(int tickLength) {
		// A negative length throws, while setTickOffset accepts any sign.
		if (tickLength < 0) {
			throw new IllegalArgumentException(
					"Tick must be positive or zero.");
		}
		this.style.setFlag("tick", "length", tickLength);
	}

	/**
	 * Defines offset of the ticks from the axis center.
	 * 
	 * @param offset
	 *            in pixels.
	 */
	public void setTickOffset(int offset) {
		this.style.setFlag("tick", "offset", offset);
	}

	/**
	 * Defines if the tick line should be intersecting the actual label. If
	 * true, ticks will be intersecting the labels.
	 * 
	 * @param isTickOverLabel
	 *            should tick be over label
	 */
	public void setTickOverLabel(boolean isTickOverLabel) {
		this.style.setObject("tick", "isOverLabel",
				Boolean.valueOf(isTickOverLabel));
	}
}
