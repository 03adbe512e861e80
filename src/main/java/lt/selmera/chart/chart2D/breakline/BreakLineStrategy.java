package lt.selmera.chart.chart2D.breakline;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base break line strategy.
 */
public interface BreakLineStrategy
{
    /**
     * Draw a "breakline" at the selected area
     * @param g graphics to draw with
     * @param orientation of this BreakLine area
     * @param paintMode style paint mode
     * @param rect area to paint
     * @param style style to paint with
     * @param topPoint first projected break position
     * @param bottomPoint second projected break position
     */
    public void draw(AbstractGraphics g, Orientation orientation, PaintMode paintMode, Rectangle2D rect, Style style, Point2D topPoint, Point2D bottomPoint);
}
