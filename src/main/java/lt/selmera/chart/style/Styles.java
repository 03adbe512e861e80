/*
 * Holds one Style together with the paint and text styles it hands out. Both are fetched once at
 * construction, and the getters return them unchanged. Finalization disposes both and drops all
 * three references.
 */
package lt.selmera.chart.style;

import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.style.tags.AbstractPaintTags;

public class Styles<E extends AbstractPaintTags> implements AbstractStyles<E> {

	private static final long serialVersionUID = -8097156803036288065L;

	private Style style;
	
	@Override
	public PaintStyle<E> getPaintStyle() {
		return paintStyle;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public TextStyle<E> getTextStyle() {
		return textStyle;
	}
	
	private PaintStyle<E> paintStyle;
	private TextStyle<E> textStyle;

	public Styles() {
		// The one-argument Style constructor ignores its tag, so this style is built on the
		// default stylesheet with the tag ".".
		style = new Style(getClass().getName());
		paintStyle = style.getPaintStyle();
		textStyle = style.getTextStyle();
	}
	
	private void dispose() {
		paintStyle.dispose();
		paintStyle = null;
		textStyle.dispose();
		textStyle = null;
		style = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
	
}
