package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The {@link PaletteStyle} handles the stylesheet entry with key &quot;palette&quot;,
 * which holds an array of colors to be used with for example pie/pie3D charts.
 * 
 * @param <Tag> the {@link AbstractPaintTags} to use 
 *
 *
 */
public class PaletteStyle<Tag extends AbstractPaintTags> extends AbstractStyle<Tag> {
	/**
	 * The serialversionUID.
	 */
	private static final long serialVersionUID = -9128552056497468873L;
	/**
	 * The stylesheet to handle.
	 */
	private Style style;

	/**
	 * Construct a PaletteStyle for the specified stylesheet.
	 * 
	 * @param style the stylesheet to hold the palette information on.
	 */
	public PaletteStyle(Style style) {
		this.style = style;
	}

	@Override
	public void dispose() {
		super.dispose();
		// After dispose, getPalette and setPalette throw NullPointerException.
		style = null;
	}

	/**
	 * Obtain the palette grabbed from the stylesheet.
	 * 
	 * @return the palette of used colors for filling items
	 */
	public Color[] getPalette() {
		// Throws ClassCastException if something other than a Color[] is stored under "palette".
		// JavaStylesheetDefaults.fill never writes "palette"; it stores the pie colors under
		// "toFill".
		return (Color[])style.getObject("palette");
	}

	/**
	 * Set the palette of the stylesheet.
	 * 
	 * @param colors the palette that needs to be set, example usage are the colors of pies. Can be {@code null}
	 */
	public void setPalette(Color[] colors) {
		// Null is accepted, and getPalette then casts and returns whatever the stylesheet hands
		// back for that entry.
		style.setObject("palette", colors);
	}
}
