/*
 * Draws a break as a filled band whose top and bottom edges follow the same sine wave, with one
 * point per pixel across the rectangle's width. The two point lists are joined into one polygon
 * for the fill, and each wave is then outlined on its own.
 */
package lt.selmera.chart.chart2D.breakline;

import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class SinusoidBreakLineStrategy extends AbstractBreakLineStrategy
{
    private static final long serialVersionUID = 1459228892539762035L;

    public SinusoidBreakLineStrategy()
    {
        super();
    }

    /**
     * Draws a band with sine-wave borders over the given area.
     */
    @Override
    public void draw(AbstractGraphics g, Orientation orientation, PaintMode mode, Rectangle2D rect, Style style, Point2D topPoint, Point2D bottomPoint)
    {
        // The hints and antialiasing are set on g and stay set after draw returns.
        Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
        Graphics2DFallback.strategy.setAntialiasing(g, true);

        switch (orientation)
        {
        case HORIZONTAL:
        default:
            break;
        }
        
        double dx = 4;
        double py;

        Polygon2D top = new Polygon2D();
        Polygon2D bottom = new Polygon2D();
        Point2D result = new Point2D();

        // A width of 0 or less adds no points.
        for (int i = 0; i < rect.width; i++)
        {
            result.x = rect.x + i;
            // The sine argument grows by about 1.2566 per pixel, so the wave repeats every 5 px,
            // and the top y stays between rect.y and rect.y + 2. For i = 1, sin is about 0.951,
            // giving rect.y + 1.951.
            result.y = rect.y + Math.sin(0.3141592653589793 * i * dx) + 1;
            top.addPoint(result);

            py = Math.sin(0.3141592653589793 * i * dx) + 0.5;
            // The bottom wave is in phase with the top wave but uses +0.5 instead of +1, so it
            // runs from height - 0.5 to height + 1.5 below rect.y.
            result.y = rect.y + rect.height + py;
            bottom.addPoint(result);
        }

        Polygon2D polygon = new Polygon2D(top.get2DPoints());
        List<Point2D> bottomPoints = bottom.get2DPoints();

        for (int i = bottomPoints.size() - 1; i >= 0; i--)
        {
            polygon.addPoint(bottomPoints.get(i));
        }

        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, mode, polygon, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, top, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, bottom, style);
    }
}
