package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

/**
 * <p>
 * <strong>Paints text on a provided Graphics object according to provided
 * bounding rectangle.</strong>
 * </p>
 * <p>
 * The following fine tuning properties are supported:
 * <ul>
 * <li><code>verticalAlignment</code> - vertical alignment of text within
 * bounding rectangle</li>
 * <li><code>horizontalAlignment</code> - horizontal alignment of text within
 * bounding rectangle</li>
 * <li><code>margin</code> - space between text and bounding rectangle</li>
 * <li><code>wrappingEnabled</code> - whether to wrap words in case the
 * bounding rectangle size is not enough to fit in the text</li>
 * </ul>
 * </p>
 */
public interface AbstractTextPainter {
	public Rectangle2D getBounds();

	public Rectangle2D findBounds(AbstractGraphics g, Rectangle2D bounding);

	public void setText(String text);

	public Dimension getMinimumSize(FontMetrics fm);

	public Dimension getMinimumSize(AbstractGraphics g);

	public int getMinimumHeight(FontMetrics fm, int width);

	/**
	 * AxisLabel sets the text and the graphics font just before calling this.
	 */
	public void paint(AbstractGraphics g, Rectangle2D bounding);

	public Alignment getVerticalAlignment();

	public void setVerticalAlignment(Alignment verticalAlignment);

	public int getVerticalMargin();

	public void setVerticalMargin(int verticalMargin);

	public void setHorizontalAlignment(Alignment horizontalAlignment);
	
	public Alignment getHorizontalAlignment();

	public int getHorizontalMargin();

	public void setHorizontalMargin(int horizontalMargin);

	public void setMargin(int margin);

	public void setWrappingEnabled(boolean wrappingEnabled);
	
	public boolean getWrappingEnabled();
}
