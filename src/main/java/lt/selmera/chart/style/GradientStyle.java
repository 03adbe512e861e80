package lt.selmera.chart.style;

import java.util.Arrays;

import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The {@link GradientStyle} handles the gradient of a tag: its two colors ({@code "color1"} at the start
 * and {@code "color2"} at the end), the start and end points, the factor and whether it is cyclic.
 * <p>
 * The start and end points are relative to the bounds of the painted shape: {@code 0} is the left
 * (or top) edge and {@code 1} the right (or bottom) edge. The factor stretches the distance from the
 * start point to the end point.
 *
 * @param <Tag> the kind of {@linkplain AbstractPaintTags style tags} to use.
 * @see lt.selmera.chart.util.GradientPaintUtil
 */
public class GradientStyle<Tag extends AbstractPaintTags> extends MultiColorStyle<Tag> {

	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 3412097618834420925L;

	/**
	 * Construct a {@link GradientStyle} tied to a tag of the given stylesheet.
	 *
	 * @param style the stylesheet
	 * @param tag the tag
	 */
	public GradientStyle(Style style, String tag) {
		super(style, tag);
	}

	private float getFloat(String attribute) {
		return ((Number) style.getObject(tag, attribute)).floatValue();
	}

	/**
	 * @return the start point, {@code [0]} horizontal and {@code [1]} vertical, relative to the shape bounds.
	 */
	public float[] getGradientStart() {
		return new float[] { getFloat("starthalign"), getFloat("startvalign") };
	}

	/**
	 * @return the end point, {@code [0]} horizontal and {@code [1]} vertical, relative to the shape bounds.
	 */
	public float[] getGradientEnd() {
		return new float[] { getFloat("endhalign"), getFloat("endvalign") };
	}

	/**
	 * @return the factor the distance from the start to the end point is multiplied with.
	 */
	public float getGradientFactor() {
		return getFloat("factor");
	}

	/**
	 * @return {@code true} if the gradient repeats beyond its end points.
	 */
	public boolean isCyclic() {
		return ((Boolean) style.getObject(tag, "cyclic")).booleanValue();
	}

	/**
	 * Set the start point of the gradient.
	 *
	 * @param halign the horizontal position, relative to the shape bounds
	 * @param valign the vertical position, relative to the shape bounds
	 */
	public void setGradientStart(float halign, float valign) {
		style.setObject(tag, "starthalign", halign);
		style.setObject(tag, "startvalign", valign);
	}

	/**
	 * Set the end point of the gradient.
	 *
	 * @param halign the horizontal position, relative to the shape bounds
	 * @param valign the vertical position, relative to the shape bounds
	 */
	public void setGradientEnd(float halign, float valign) {
		style.setObject(tag, "endhalign", halign);
		style.setObject(tag, "endvalign", valign);
	}

	/**
	 * @param factor the factor the distance from the start to the end point is multiplied with.
	 */
	public void setGradientFactor(float factor) {
		style.setObject(tag, "factor", factor);
	}

	/**
	 * @param cyclic {@code true} if the gradient should repeat beyond its end points.
	 */
	public void setCyclic(boolean cyclic) {
		style.setObject(tag, "cyclic", Boolean.valueOf(cyclic));
	}

	/**
	 * Two gradient styles are equal when they paint the same gradient:
	 * same colors, points, factor and cyclic flag.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GradientStyle)) {
			return false;
		}
		GradientStyle<?> other = (GradientStyle<?>) obj;
		return Arrays.equals(getColors(), other.getColors())
				&& Arrays.equals(getGradientStart(), other.getGradientStart())
				&& Arrays.equals(getGradientEnd(), other.getGradientEnd())
				&& getGradientFactor() == other.getGradientFactor()
				&& isCyclic() == other.isCyclic();
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(getColors()) ^ Arrays.hashCode(getGradientStart())
				^ Arrays.hashCode(getGradientEnd());
	}
}
