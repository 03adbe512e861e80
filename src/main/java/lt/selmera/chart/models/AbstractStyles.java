/*
 * Gives access to an object's general style, its paint style and its text style, with the paint
 * and text styles typed by the same paint tag set E.
 */
package lt.selmera.chart.models;

import java.io.Serializable;

import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.tags.AbstractPaintTags;

public interface AbstractStyles<E extends AbstractPaintTags> extends Serializable {
	PaintStyle<E> getPaintStyle();
	TextStyle<E> getTextStyle();
	Style getStyle();
	
}
