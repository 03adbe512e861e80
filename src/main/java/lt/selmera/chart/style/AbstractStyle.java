package lt.selmera.chart.style;

import java.io.Serializable;

import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The base of the style accessors ({@link PaintStyle}, {@link TextStyle}, {@link PaletteStyle},
 * the gradient, hatch and background image styles and the axis settings).
 * A style accessor reads and writes the values of a {@link Style} for the tags of one kind.
 * 
 * @param <Tag> the {@linkplain AbstractPaintTags TAG} type the style is used with.
 */
public abstract class AbstractStyle<Tag extends AbstractPaintTags> implements Serializable {

	/**
	 * The serialversionUID.
	 */
	private static final long serialVersionUID = -2467925305693862571L;

	/**
	 * Releases the references held by this style. Subclasses drop their stylesheet
	 * and call this method.
	 */
	public void dispose() {
	}
}
