/*
 * Draws each line of text as a vertical column of characters, one character per row, with the
 * columns placed side by side from left to right. getMinimumSize sizes the block from the number
 * of columns and the longest line. paint picks a starting x from vAlignment and a starting y for
 * each column from hAlignment. It then hands each column to drawStackedString, which centres every
 * character on the column axis.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.util.FontUtil;

public class StackedTextPainter extends TextPainter {
	private static final long serialVersionUID = -8002118907265009049L;

	/**
	 * Created lazily by whichever measuring method runs first, then shared by all of them.
	 */
	private FontUtil fontUtil;

	public StackedTextPainter() {
		super();
	}

	public StackedTextPainter(String text) {
		super(text);
	}

	public StackedTextPainter(String text, Alignment hAlignment, Alignment vAlignment) {
		super(text, hAlignment, vAlignment);
	}

	public StackedTextPainter(String[] text) {
		super(text);
	}

	private void drawStackedString(
			AbstractGraphics graphics, String text,
			int x, int y)
	{
		FontMetrics fm = graphics.getFontMetrics();

		if (fontUtil == null)
			fontUtil = new FontUtil();

		// The column axis sits one 'x' width right of pos, and each character is centred on it by
		// subtracting half its own width.
		x += fontUtil.getCharWidth('x', fm);
		// y starts as the column top, so the first baseline is one ascent down; each later
		// character goes one ascent lower, so n characters span n ascents.
		y += fm.getAscent();

		for (int i = 0; i < text.length(); i++)
		{
			graphics.drawString(
					text.substring(i, i + 1),
					x - (fontUtil.getCharWidth(text.charAt(i), fm) / 2), y
			);

			y += fm.getAscent();
		}
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getMinimumSize(FontMetrics fm) {
		int maxLen = 0;

		for (String s : text)
			maxLen = Math.max(maxLen, s.length());

		if (fontUtil == null)
			fontUtil = new FontUtil();

		// Column pitch; e.g. 3 lines, pitch 10 and vMargin 4 give width 3*10+2*4+2 = 40, while
		// height is longest line length times ascent plus two hMargins.
		int offset =
			fontUtil.getCharWidth('X', fm) + fm.getLeading() + 1;

		int hMargin = getMarginInPixels(fm, xMargin);
		int vMargin = getMarginInPixels(fm, yMargin);

		return new Dimension(
				offset * text.length + vMargin * 2 + 2,
				maxLen * fm.getAscent() + hMargin * 2
		);
	}

	public void paint(AbstractGraphics graphics, Rectangle bounds) {
		FontMetrics fm = graphics.getFontMetrics();

		int hMargin = getMarginInPixels(fm, xMargin);
		int vMargin = getMarginInPixels(fm, yMargin);

		if (fontUtil == null)
			fontUtil = new FontUtil();

		int bound = fontUtil.getCharWidth('X', fm);

		int offset = bound + fm.getLeading();
		// Spare width after all columns and two vMargins; negative when bounds are too narrow.
		int bonus = bounds.width - (offset * text.length + vMargin * 2);
		int x = bounds.x;

		// TOP/RIGHT start at the left margin, CENTER splits the spare width, and LEFT/BOTTOM push
		// the columns right by the spare width less the margin.
		switch (vAlignment) {
		case RIGHT:
		case TOP: x += vMargin; break;
		case CENTER: x += vMargin + bonus / 2; break;
		case LEFT:
		case BOTTOM: x += bonus - vMargin; break;
		}

		for (int i = 0; i < text.length; i++)
		{
			// pos is computed before the null check, so a null line still keeps its column slot
			// empty.
			int pos = i * offset + x;

			if (text[i] == null)
				continue;

			// TOP/RIGHT end the column hMargin above the bottom, CENTER centres its n*ascent
			// height, and LEFT/BOTTOM hang it from the top margin.
			switch (hAlignment)
			{
			case TOP:
			case RIGHT:
				drawStackedString(
						graphics, text[i], pos,
						bounds.y + bounds.height -
							(text[i].length() * fm.getAscent()) - hMargin
				);
				break;

			case CENTER:
				drawStackedString(
						graphics, text[i], pos,
						bounds.y + bounds.height / 2 -
							(text[i].length() * fm.getAscent()) / 2
				);
				break;

			case LEFT:
			case BOTTOM:
				drawStackedString(
						graphics, text[i], pos,
						bounds.y + hMargin
				);
				break;
			}
		}
	}
}
