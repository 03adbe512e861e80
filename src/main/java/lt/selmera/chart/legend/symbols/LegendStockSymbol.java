/*
 * Draws a small stock-chart legend icon whose shape depends on which quote strategy object the
 * style holds under "strategy": a plain high-low bar, a bar with side ticks, tick marks alone, or
 * candles with a wick and filled body. The orientation value picks whether the icon shows the
 * rising symbol, the falling symbol, or both side by side. Each rising part is painted with the up
 * tags and each falling part with the down tags, so the two halves can take different colours from
 * the same style.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.chart2D.series.QuoteCandleStrategy;
import lt.selmera.chart.chart2D.series.QuoteHLCStrategy;
import lt.selmera.chart.chart2D.series.QuoteHLStrategy;
import lt.selmera.chart.chart2D.series.QuoteOHLCStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Rectangle2D;

public class LegendStockSymbol extends LegendSymbol {

	private static final long serialVersionUID = 5169499862198568490L;

	/**
	 * Orientation codes read by draw; any other value makes the tick and candle branches draw
	 * nothing, while the plain high-low bar ignores orientation.
	 */
	public final static int ORIENTATION_UP = 1;
	public final static int ORIENTATION_DOWN = 2;
	public final static int ORIENTATION_UP_DOWN = 0;

	private Style style;
	private int orientation = ORIENTATION_UP_DOWN;

	/**
	 * When styleName is non-null, the symbol paints with that sub-style of the given style rather
	 * than the style itself, so style must not be null then.
	 */
	public LegendStockSymbol(String styleName, Style style,
			int orientation) {
		this.style = style;

		if(styleName!=null){
			this.style = style.getSubStyle(styleName);
		}
		this.orientation = orientation;
	}
	
	public LegendStockSymbol(Style style, int orientation){
		this.style = style;
		this.orientation = orientation;
	}
	
	/**
	 * Uses three quarters of the font height for both height and width, giving a square icon; for
	 * a 16-pixel font height this is 48 / 4 = 12.
	 */
	public int getPreferredHeight(AbstractGraphics g) {
		return g.getFontMetrics().getHeight() * 3 / 4;
	}

	public int getPreferredWidth(AbstractGraphics g) {
		return g.getFontMetrics().getHeight() * 3 / 4;
	}

	/**
	 * Paints from the style captured at construction; the style parameter is not read. The
	 * strategy checks are separate ifs rather than else-if, so every check that matches adds its
	 * own strokes to the same icon.
	 */
	@Override
	public void draw(AbstractGraphics g, Style style, Rectangle2D bounds,
			PaintMode paintMode) {

		// One line and one rectangle are reused for every stroke; each setLine or setFrame
		// overwrites the previous geometry after it has been painted.
		Line2D line = new Line2D();
		Rectangle2D rect = new Rectangle2D();

		if (this.style.getObject("strategy") instanceof QuoteHLStrategy) {
			line.setLine(bounds.x + (bounds.width + 1) / 2, bounds.y, bounds.x
					+ (bounds.width + 1) / 2, bounds.y + bounds.height);
			ShapePainter.paintOutline(g, StockSeriesPaintTags.DEFAULT, line, this.style);
		}

		if (this.style.getObject("strategy") instanceof QuoteHLCStrategy) {

			// With a 12 by 12 box, the rising stem sits at x+2 with its tick at y+4 (one third
			// down), and the falling stem sits at x+9 with its tick running to x+12 at y+8 (two
			// thirds down).
			if (orientation == ORIENTATION_UP_DOWN) {
				// Draw from left to right: UpStock, DownStock
				line.setLine(bounds.x + bounds.width / 4 - 1, bounds.y - 1,
						bounds.x + bounds.width / 4 - 1, bounds.y
								+ bounds.height);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_STOCK, line, this.style);
				line.setLine(bounds.x + bounds.width / 4 - 1, bounds.y
						+ bounds.height / 3, bounds.x + (bounds.width / 4 + bounds.width / 2) / 2, bounds.y
						+ bounds.height / 3);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_STOCK, line, this.style);
				line.setLine(bounds.x + bounds.width * 3 / 4, bounds.y - 1,
						bounds.x + bounds.width * 3 / 4, bounds.y
								+ bounds.height);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
				line.setLine(bounds.x + bounds.width * 3 / 4, bounds.y
						+ bounds.height * 2 / 3, bounds.x + bounds.width,
						bounds.y + bounds.height * 2 / 3);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
			} else if (orientation == ORIENTATION_UP) {
				// Draw: UpStock
				line.setLine(bounds.x + bounds.width / 2d, bounds.y, bounds.x
						+ bounds.width / 2d, bounds.y + bounds.height);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_STOCK, line, this.style);
				line.setLine(bounds.x + bounds.width / 2d, bounds.y
						+ bounds.height / 4d, bounds.x + bounds.width, bounds.y
						+ bounds.height / 4d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_STOCK, line, this.style);
			} else if (orientation == ORIENTATION_DOWN) {
				// Draw: DownStock
				line.setLine(bounds.x + bounds.width / 2d, bounds.y, bounds.x
						+ bounds.width / 2d, bounds.y + bounds.height);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
				line.setLine(bounds.x + bounds.width / 2d, bounds.y
						+ bounds.height * 3d / 4d, bounds.x + bounds.width,
						bounds.y + bounds.height * 3d / 4d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
			}
		}

		if (this.style.getObject("strategy") instanceof QuoteOHLCStrategy) {

			// Only horizontal ticks are drawn here, with no vertical stem: the rising tick sits on
			// the left at two thirds of the height and the falling tick in the right half at one
			// third.
			if (orientation == ORIENTATION_UP_DOWN) {
				// Draw: UpStock, DownStock
				line.setLine(bounds.x - 1, bounds.y + bounds.height * 2 / 3,
						bounds.x + bounds.width / 4 - 1, bounds.y
								+ bounds.height * 2 / 3);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_STOCK, line, this.style);
				line.setLine(bounds.x + (bounds.width + 1) / 2, bounds.y
						+ bounds.height / 3, bounds.x + bounds.width * 3 / 4,
						bounds.y + bounds.height / 3);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
			} else if (orientation == ORIENTATION_UP) {
				// Draw: UpStock
				line.setLine(bounds.x, bounds.y + bounds.height * 3d / 4d,
						bounds.x + bounds.width / 2d, bounds.y
								+ bounds.height * 3d / 4d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_STOCK, line, this.style);
			} else if (orientation == ORIENTATION_DOWN) {
				// Draw: DownStock
				line.setLine(bounds.x, bounds.y + bounds.height / 4d, bounds.x
						+ bounds.width / 2d, bounds.y + bounds.height / 4d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
			}
		}

		if (this.style.getObject("strategy") instanceof QuoteCandleStrategy) {

			// The wick is painted first and the body is filled and then outlined, so the body
			// covers the middle of the wick and its border stays on top. With width 12 the rising
			// wick is at x+1 under a body from x-1 to x+4, and the falling wick at x+9 under a
			// body from x+6.5 to x+11.5.
			if (orientation == ORIENTATION_UP_DOWN) {
				// Draw: UpCandle, DownCandle
				line.setLine(bounds.x + bounds.width / 4d - 2, bounds.y - 1,
						bounds.x + bounds.width / 4d - 2, bounds.y
								+ bounds.height);
				rect.setFrame(bounds.x - 1, bounds.y + bounds.height / 4, bounds.width / 2d - 1, bounds.height / 2d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_CANDLE, line, this.style);
				ShapePainter.paintFill(g, StockSeriesPaintTags.UP_CANDLE, paintMode, rect, this.style);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_CANDLE, rect, this.style);
				line.setLine(bounds.x + bounds.width / 4d * 3, bounds.y - 1,
						bounds.x + bounds.width / 4d * 3, bounds.y
								+ bounds.height);
				rect.setFrame(bounds.x + bounds.width / 2d + 0.5d, bounds.y
						+ bounds.height / 4, bounds.width / 2d - 1, bounds.height / 2d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_CANDLE, line, this.style);
				ShapePainter.paintFill(g, StockSeriesPaintTags.DOWN_CANDLE, paintMode, rect, this.style);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_CANDLE, rect, this.style);
			} else if (orientation == ORIENTATION_UP) {
				// Draw: UpCandle
				line.setLine(bounds.x + bounds.width / 2d, bounds.y, bounds.x
						+ bounds.width / 2d, bounds.y + bounds.height + 1);
				rect.setFrame(bounds.x + bounds.width / 4d - 1, bounds.y
						+ bounds.height / 4d + 1, bounds.width * 3d / 4d - 1,
						bounds.height / 2d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_CANDLE, line, this.style);
				ShapePainter.paintFill(g, StockSeriesPaintTags.UP_CANDLE, paintMode, rect, this.style);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.UP_CANDLE, rect, this.style);
			} else if (orientation == ORIENTATION_DOWN) {
				// Draw: DownCandle
				line.setLine(bounds.x + bounds.width / 2d, bounds.y, bounds.x
						+ bounds.width / 2d, bounds.y + bounds.height + 1);
				rect.setFrame(bounds.x + bounds.width / 4d - 1, bounds.y
						+ bounds.height / 4d + 1, bounds.width * 3d / 4d - 1,
						bounds.height / 2d);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_CANDLE, line, this.style);
				ShapePainter.paintFill(g, StockSeriesPaintTags.DOWN_CANDLE, paintMode, rect, this.style);
				ShapePainter.paintOutline(g, StockSeriesPaintTags.DOWN_CANDLE, rect, this.style);
			}
		}
	}
}
