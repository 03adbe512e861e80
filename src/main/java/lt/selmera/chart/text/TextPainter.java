/*
 * Holds text as an array of lines and measures and draws them inside a rectangle, using alignments
 * and font-relative margins. setText splits a string on '\n', drops '\r', and first converts text
 * whose first line starts with "<html" through Html.fromHtml. When wrapping is on, wrapped breaks
 * lines at spaces to fit a pixel width; findBounds, getMinimumHeight and paint call it, but
 * getMinimumSize measures the unwrapped lines. findBounds writes into the shared boundingBox that
 * getBounds returns.
 */
package lt.selmera.chart.text;

import android.text.Html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

public class TextPainter implements Serializable, AbstractTextPainter {
	private static final long serialVersionUID = -6621425807230542711L;

	protected String[] text;
	/**
	 * findBounds and getBounds both hand out this same instance, so each findBounds call
	 * overwrites the previous result.
	 */
	protected Rectangle2D boundingBox = new Rectangle2D();

	protected Alignment hAlignment = Alignment.LEFT;
	protected Alignment vAlignment = Alignment.TOP;

	/**
	 * Margins are in units of 1/120 of the font height, converted by getMarginInPixels.
	 */
	protected int xMargin = 20;
	protected int yMargin = 20;

	private boolean wrappingEnabled = false;

	private StringBuilder sb;

	public TextPainter() {super();}
	public TextPainter(String text) { setText(text); }
	public TextPainter(String text, Alignment h, Alignment v) {
		this(text);
		this.hAlignment = h;
		this.vAlignment = v;
	}

	public TextPainter(String[] text) {
		setText(text);
	}

	/**
	 * Returns the index of the last character whose prefix still fits, or -1 if even the first one
	 * does not; every prefix is measured anew.
	 */
	private int getLastFitCharIndex(String text, int pixels, FontMetrics fm)
	{
		int result = -1;

		for (int i = 0, len = text.length();
				i < len && fm.stringWidth(text.substring(0, i + 1)) <= pixels;
				i++) result = i;

		return result;
	}

	/**
	 * One builder is reused and cleared on each request.
	 */
	private StringBuilder getStringBuilder() {
		if (sb == null)
			sb = new StringBuilder();
		else
			sb.setLength(0);
		return sb;
	}

	/**
	 * Only the first line is checked, trimmed and case-insensitively, for an "<html" prefix.
	 */
	private static boolean isHtmlText(String[] text) {
		return text != null && text.length > 0 &&
			   text[0] != null && text[0].length() > 0 &&
			   text[0].trim().regionMatches(true, 0, "<html", 0, 5);
	}

	/**
	 * Greedy word wrap that keeps adding words to key while the joined text fits; e.g. if "ab cd"
	 * fits but "ab cd ef" does not, "ab cd ef" becomes {"ab cd", "ef"}.
	 */
	private String[] wrapped(String[] text, double pixels, FontMetrics fm) {
		if (!wrappingEnabled)
			return text;
		else {
			List<String> l = new ArrayList<String>(text.length);

			String key, tmp;

			for (String s : text) {
				key = "";

				while (s.length() != 0) {
					int idx = s.indexOf(' ');

					// A leading space is kept with the word that follows it, so the search
					// restarts after it.
					if (idx == 0)
						idx = s.indexOf(' ', 1);

					if (idx == -1)
						idx = s.length();

					tmp = s.substring(0, idx);
					tmp = key + (key.length() == 0 ? "" : " ") + tmp;

					if (fm.stringWidth(tmp) <= pixels) {
						if (idx == s.length())
							s = "";
						else
							s = s.substring(idx + 1);
					} else if (key.length() == 0) {
						tmp = s.substring(0, idx);
						idx = getLastFitCharIndex(tmp, (int) pixels, fm);

						// When no character fits, one is taken anyway so s shrinks and the loop
						// ends.
						if (idx < 0)
							idx = 0;

						tmp = tmp.substring(0, idx + 1);
						s = s.substring(idx + 1);
					} else {
						// The word did not fit after key, so key is emitted and s is left
						// unchanged, making the word retry on a fresh line.
						l.add(key);
						key = "";
						tmp = "";
					}

					key = tmp;
				}

				// An empty input line never enters the loop, so wrapping drops it.
				if (key.length() != 0)
					l.add(key);
			}

			return l.toArray(new String[l.size()]);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle2D findBounds(AbstractGraphics graphics, Rectangle2D minRect) {
		double w = 0.0;
		FontMetrics fm = graphics.getFontMetrics();
		Rectangle2D result = getBounds();

		if (minRect != null)
			result.setFrame(minRect);
		else
			result.setFrame(0.0, 0.0, 0.0, 0.0);

		if (text != null) {
			// Without minRect the width is unbounded, so lines are never split, though empty lines
			// are still dropped.
			String[] wrappedText = wrapped(text, minRect != null ? minRect.width : Double.MAX_VALUE, fm);

			for (String line : wrappedText) w = Math.max(w, fm.stringWidth(line));
			// Height allows one full font height per line, leading included; the origin stays at
			// minRect's or zero.
			result.setSize(w, fm.getHeight() * wrappedText.length);
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Rectangle2D getBounds() {
		if (boundingBox == null)
			boundingBox = new Rectangle2D();
		return boundingBox;
	}

	/** {@inheritDoc} */
	@Override
	public Alignment getHorizontalAlignment() {
		return hAlignment;
	}

	/** {@inheritDoc} */
	@Override
	public int getHorizontalMargin() {
		return xMargin;
	}

	protected int getMarginInPixels(FontMetrics fm, int margin) {
		// E.g. font height 24 and margin 20 give 24*20/120 = 4 px; integer division truncates.
		return fm.getHeight() * margin / 120;
	}

	/** {@inheritDoc} */
	@Override
	public int getMinimumHeight(FontMetrics fm, int pixels) {
		int d = 0;

		int hMargin = getMarginInPixels(fm, yMargin);

		// The leading below the last line is subtracted, and only yMargin adds space.
		return hMargin * 2
				+ (wrapped(text, pixels, fm).length * fm.getHeight() -
						fm.getLeading()) - d;
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getMinimumSize(FontMetrics fm) {
		int maxLen = 0;

		for (String s : text)
			maxLen = Math.max(maxLen, fm.stringWidth(s));

		int hMargin = getMarginInPixels(fm, xMargin);
		int vMargin = getMarginInPixels(fm, yMargin);

		int d = 0;

		int height =
				text.length * fm.getHeight()
				- fm.getLeading() + vMargin * 2 - d;

		Dimension result = new Dimension(maxLen + hMargin * 2, height);

		// When the lines add nothing to width or height, e.g. no lines with zero leading, the
		// result is 0x0 rather than bare margins.
		return result.height == vMargin * 2 && result.width == hMargin * 2 ?
			new Dimension(0, 0) : result;
	}

	/** {@inheritDoc} */
	@Override
	public final Dimension getMinimumSize(AbstractGraphics g) {
		return getMinimumSize(g.getFontMetrics());
	}

	public String getText() {
		String result;

		// Lines are joined with '\n', the reverse of setText's split apart from any dropped '\r'.
		if (this.text == null || this.text.length == 0)
			result = "";
		else if (this.text.length == 1)
			result = this.text[0];
		else {
			StringBuilder sb = getStringBuilder();

			for (int i = 0, len = this.text.length; i < len; i++) {
				sb.append(this.text[i]);
				if (i < len - 1)
					sb.append('\n');
			}

			result = sb.toString();
			sb.setLength(0);
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Alignment getVerticalAlignment() {
		return this.vAlignment;
	}

	/** {@inheritDoc} */
	@Override
	public int getVerticalMargin() {
		return yMargin;
	}

	/** {@inheritDoc} */
	@Override
	public boolean getWrappingEnabled() {
		return wrappingEnabled;
	}

	/** {@inheritDoc} */
	@Override
	public void paint(AbstractGraphics graphics, Rectangle2D bounds) {
		FontMetrics fm = graphics.getFontMetrics();

		int hMargin = getMarginInPixels(fm, xMargin);
		int vMargin = getMarginInPixels(fm, yMargin);

		// Null text paints nothing; wrapping uses the full bounds width without subtracting
		// margins.
		String[] wrappedText = text == null ? new String[0] : wrapped(text, bounds.width, fm);

		int d = 0;
		int delta = 0;

		int fullHeight =
				wrappedText.length * fm.getHeight() -
				fm.getLeading() + vMargin * 2 - d;

		// The spare height is negative when the text does not fit, which lifts CENTER and BOTTOM
		// text above the top margin.
		double yOffset = bounds.height - fullHeight;
		double y = bounds.y;

		switch (vAlignment) {
		case RIGHT:
		case TOP: y += vMargin; break;
		case CENTER: y += vMargin + yOffset / 2.0; break;
		case LEFT:
		case BOTTOM: y += vMargin + yOffset; break;
		}

		for (int i = 0; i < wrappedText.length; i++)
		{
			// Baseline of line i is its row top plus the ascent.
			double baseline = fm.getHeight() * i + y + fm.getAscent() - delta;

			// Null or empty lines are not drawn but still take up their row.
			if (wrappedText[i] != null && wrappedText[i].length() > 0)
				switch (hAlignment)
				{
				case TOP:
				case RIGHT:
					graphics.drawString(
						wrappedText[i],
						(int) (bounds.x + bounds.width -
								fm.stringWidth(wrappedText[i]) - hMargin), (int) baseline
					);
					break;

				case CENTER:
					graphics.drawString(
						wrappedText[i],
						(int) (bounds.x + bounds.width / 2.0 -
								fm.stringWidth(wrappedText[i]) / 2.0), (int) baseline
					);
					break;

				case LEFT:
				case BOTTOM:
					graphics.drawString(
						wrappedText[i], (int) (bounds.x + hMargin), (int) baseline
					);
					break;
				}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setHorizontalAlignment(Alignment alignment) {
		this.hAlignment = alignment;
	}

	/** {@inheritDoc} */
	@Override
	public void setHorizontalMargin(int margin) {
		this.xMargin = margin;
	}

	/** {@inheritDoc} */
	@Override
	public void setMargin(int margin) {
		this.xMargin = margin;
		this.yMargin = margin;
	}

	/** {@inheritDoc} */
	@Override
	public void setText(String text) {
		if (text == null) {
			// Null becomes an empty array, and an existing empty array is reused.
			if (this.text == null || this.text.length != 0)
				this.text = new String[0];
		} else {
			if (this.text == null || this.text.length != 1)
				this.text = new String[1];

			this.text[0] = text;

			// Conversion runs before the split, so newlines in the converted text define the
			// lines.
			if (isHtmlText(this.text))
				this.text[0] = text = Html.fromHtml(this.text[0]).toString();

			int sLen = text.length();
			int lineCount = 1;

			// Lines are newline count plus one; e.g. "a\r\nb" gives 2.
			for (int i = 0; i < sLen; i++)
				if (text.charAt(i) == '\n')
					lineCount++;

			// Text with no newline stays whole in text[0], including any '\r'.
			if (lineCount != 1) {
				if (this.text == null || this.text.length != lineCount)
					this.text = new String[lineCount];

				// Clear old text
				for (int i = 0; i < lineCount; this.text[i++] = "");

				StringBuilder tmp = new StringBuilder(sLen);
				int remaining = sLen;
				int pos = 0;

				for (int i = 0; i < sLen; i++)
					switch (text.charAt(i)) {
					case '\n':
						String ts = tmp.toString();
						this.text[pos] = ts;
						remaining -= ts.length();
						tmp = new StringBuilder(remaining);

						pos++;
						break;

					// '\r' is dropped, so "a\r\nb" yields {"a", "b"}.
					case '\r': break;
					default: tmp.append(text.charAt(i));
					}

				// The segment after the last newline; a trailing '\n' leaves an empty last line.
				this.text[pos] = tmp.toString();
			}
		}
	}

	public void setText(String[] s) {
		// The array is stored as given unless it is HTML, in which case every element is converted
		// into a new array.
		this.text = s;

		if (isHtmlText(this.text)) {
			String[] tmp = new String[s.length];

			for (int i = 0, len = tmp.length; i < len; i++)
				tmp[i] = Html.fromHtml(s[i]).toString();

			this.text = tmp;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setVerticalAlignment(Alignment alignment) {
		this.vAlignment = alignment;
	}

	/** {@inheritDoc} */
	@Override
	public void setVerticalMargin(int margin) {
		this.yMargin = margin;
	}

	/** {@inheritDoc} */
	@Override
	public void setWrappingEnabled(boolean wrappingEnabled) {
		this.wrappingEnabled = wrappingEnabled;
	}
}
