/*
 * Measures and paints a single text label through a replaceable text painter, centered by default
 * with no margin. The painter's minimum size for the text style's font is the preferred size;
 * paint draws the styled background shape, then the text, and records the area in the container's
 * chart objects map. setOrientation swaps between horizontal and 90-degree rotated painters,
 * keeping the current alignment.
 */
package lt.selmera.chart.view;

import java.util.List;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * LabelView may be used to draw labels. It manages style and text itself.
 */
public class LabelView<E extends AbstractPaintTags> extends AbstractView<E>
{
	private static final long serialVersionUID = -8699249250080688548L;

	private TextStyle<E> textStyle;
	private String text;
	/**
	 * Holds the text and alignment used for both measuring and painting; setOrientation replaces
	 * it, so the text field keeps a copy for rebuilding.
	 */
	private AbstractTextPainter painter;

	public LabelView()
	{
		this("");
	}

	public LabelView(String text)
	{
		super();

		this.style.setTag("title");
		this.textStyle = style.getTextStyle();
		this.text = text;

		painter = new TextPainter(text, Alignment.CENTER, Alignment.CENTER);
		painter.setMargin(0);
	}

	@Override
	public List<?> getContainingObjects()
	{
		return null;
	}

	@Override
	public Object getParent()
	{
		return this;
	}

	@Override
	public Dimension getPreferredSize(AbstractGraphics graphics)
	{
		// Rendering hints are applied before the font metrics are read, so the measured size
		// matches the later paint call.
		Graphics2DFallback.strategy.setHints(graphics, paintStyle.getRenderingHints());
		FontMetrics fm = graphics.getFontMetrics(textStyle.getFont());
		Dimension result = painter.getMinimumSize(fm);
		return result;
	}

	@Override
	public AbstractStyle getStyle(StyleType styleType)
	{
		// Only TEXT requests are answered with the label's own text style; every other type comes
		// from the parent view.
		if (styleType == StyleType.TEXT)
		{
			return textStyle;
		}
		else
		{
			return super.getStyle(styleType);
		}
	}

	public String getText()
	{
		return text;
	}

	public TextStyle<E> getTextStyle()
	{
		return textStyle;
	}

	@Override
	protected void paint(AbstractGraphics graphics)
	{
		ChartObjectsMap hm = getContainer().getChartObjectsMap();
		Rectangle2D rect = getBounds();
		// The shape painted behind the text and the mapped area are one pixel smaller in each
		// direction than the bounds, while the text is laid out in the full bounds.
		rect.width -= 1;
		rect.height -= 1;
		ShapePainter.paint(graphics, LabeledChartPaintTags.DEFAULT, getPaintMode(), rect,
				getStyle());
		graphics.setRenderingHints(getPaintStyle().getRenderingHints());
		graphics.setColor(textStyle.getColor());
		graphics.setFont(textStyle.getFont());
		painter.paint(graphics, getBounds());
		// Registers the background rectangle in the container's chart objects map under the
		// default tag.
		hm.mapChartObject(this, LabeledChartPaintTags.DEFAULT, rect);
	}

	public void setHorizontalAlignment(Alignment horizontalAlignment)
	{
		painter.setHorizontalAlignment(horizontalAlignment);
	}

	/**
	 * Rebuilds the painter from the stored text with margin 0, carrying over the current
	 * horizontal and vertical alignment.
	 */
	public void setOrientation(Orientation orientation)
	{
		Alignment h = painter.getHorizontalAlignment();
		Alignment v = painter.getVerticalAlignment();
		switch (orientation)
		{
			case HORIZONTAL :
				painter = new TextPainter(text, h, v);
				painter.setMargin(0);
				break;
			case VERTICAL :
				painter = new Rotated90TextPainter(text);
				painter.setHorizontalAlignment(h);
				painter.setVerticalAlignment(v);
				painter.setMargin(0);
				break;
		}
	}

	/**
	 * Updates both the stored text, used when setOrientation rebuilds the painter, and the current
	 * painter.
	 */
	public void setText(String text)
	{
		this.text = text;
		painter.setText(text);
	}

	public void setVerticalAlignment(Alignment verticalAlignment)
	{
		painter.setVerticalAlignment(verticalAlignment);
	}
}
