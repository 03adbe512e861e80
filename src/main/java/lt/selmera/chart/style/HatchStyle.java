package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.style.enums.HatchFills;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The {@link HatchStyle} handles the hatch paint of a tag: the stylesheet attribute {@code "paint"}
 * holds the paint itself, {@code "hatch"} the {@link HatchFills} it is made of, with the colors
 * {@code "color1"} (background) and {@code "color2"} (foreground).
 *
 * @param <Tag> the kind of {@linkplain AbstractPaintTags style tags} to use.
 */
public class HatchStyle<Tag extends AbstractPaintTags> extends MultiColorStyle<Tag> {

	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = -6080245744786287216L;

	/**
	 * Construct a {@link HatchStyle} tied to a tag of the given stylesheet.
	 *
	 * @param style the stylesheet
	 * @param tag the tag
	 */
	public HatchStyle(Style style, String tag) {
		super(style, tag);
	}

	/**
	 * @return the hatch fill of the tag, {@code null} if none is set.
	 */
	public HatchFills getHatchFill() {
		return (HatchFills) style.getProperty(tag, "hatch");
	}

	/**
	 * Returns the paint used to fill shapes: the paint set for the tag, or else
	 * the hatch fill of the tag drawn with its colors.
	 *
	 * @return the paint, {@code null} if neither a paint nor a hatch fill is set.
	 */
	public Paint getPaint() {
		Object paint = style.getPaint(tag);
		if (paint instanceof Paint) {
			return (Paint) paint;
		}
		HatchFills hatch = getHatchFill();
		if (hatch != null) {
			Color[] colors = getColors();
			return hatch.getPaint(colors[0], colors[1]);
		}
		return null;
	}

	/**
	 * Set the colors of the hatch; the paint of the tag is made again from its hatch fill.
	 *
	 * @param color1 the background color
	 * @param color2 the foreground color
	 */
	@Override
	public void setColors(Color color1, Color color2) {
		super.setColors(color1, color2);
		HatchFills hatch = getHatchFill();
		if (hatch != null) {
			setPaint(hatch.getPaint(color1, color2));
		}
	}

	/**
	 * Set the hatch fill; the paint of the tag is made from it with the colors of the tag.
	 *
	 * @param hatch the hatch fill
	 */
	public void setHatchFill(HatchFills hatch) {
		style.setProperty(tag, "hatch", hatch);
		if (hatch != null) {
			Color[] colors = getColors();
			setPaint(hatch.getPaint(colors[0], colors[1]));
		}
	}

	/**
	 * @param paint the paint used to fill shapes of the tag.
	 */
	public void setPaint(Paint paint) {
		style.setPaint(paint, tag);
	}
}
