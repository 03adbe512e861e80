/*
 * A legend symbol that takes no space, with zero preferred width and height, and whose draw paints
 * nothing at all.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

public class NullLegendSymbol extends LegendSymbol {

	private static final long serialVersionUID = -2260467399540243174L;

	public int getPreferredHeight(AbstractGraphics g) {
		return 0;
	}

	public int getPreferredWidth(AbstractGraphics g) {
		return 0;
	}

	public void draw(AbstractGraphics g, Style style, Rectangle2D bounds,
			PaintMode paintMode) {
	}
}
