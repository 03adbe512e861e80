package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The {@link MultiColorStyle} handles the stylesheet attributes {@code "color1"} and {@code "color2"}
 * of a tag.
 *
 * @param <Tag> the kind of {@linkplain lt.selmera.chart.style.tags.AbstractPaintTags style tags} to use.
 *
 */
class MultiColorStyle<Tag extends AbstractPaintTags> extends AbstractStyle<Tag> {

	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = -1933251863227425388L;

	/**
	 * The links between this object and storage.
	 */
	protected Style style;
	/**
	 * The tag.
	 */
	protected String tag;

	/**
	 * Construct a new {@link MultiColorStyle}, which has
	 * to be tied to a tag.
	 * 
	 * @param style The stylesheet
	 * @param tag The tag
	 */
	public MultiColorStyle(Style style, String tag) {
		this.style = style;
		this.tag = tag;
	}

	@Override
	public void dispose() {
		super.dispose();
		// After dispose, getColors and setColors throw NullPointerException.
		style = null;
		tag = null;
	}

	public Color[] getColors() {
		// Returns a new array on each call, with color1 at index 0 and color2 at index 1. Changing
		// the array does not change the stylesheet.
		return new Color[] { style.getColor(tag, "color1"), style.getColor(tag, "color2") };
	}

	public void setColors(Color color1, Color color2) {
		// These are two separate writes, so a failure on the second leaves color1 already changed.
		style.setColor(tag, "color1", color1);
		style.setColor(tag, "color2", color2);
	}

}
