/*
 * Draws a break as a filled band whose top and bottom edges are the same zigzag, repeated
 * iterations times across the rectangle. The xStep and yStep tables give one repetition's points
 * as fractions of a step width and of the amplitude, and getXDelta and getYDelta map a running
 * index onto them. The bottom edge is the top edge shifted down, and the two are joined into one
 * polygon for the fill.
 */
package lt.selmera.chart.chart2D.breakline;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class JaggedBreakLineStrategy extends AbstractBreakLineStrategy
{
    private static final long serialVersionUID = -8101440087436206866L;
    private static double[] xStep = new double[] {0, .16, .32, .52, .7, .85, 1};
    private static double[] yStep = new double[] {0, .6, -.8, 1.0, -.75, .75, 0};
    private double amplitude = 6.0;
    private int iterations = 5;

    // integer division gives the index of the current repetition
    private double getXDelta(int i)
    {
        // For i = 8, 8 / 7 = 1 and xStep[1] = .16, giving 1.16. xStep starts at 0 and ends at 1,
        // so the last point of each repetition and the first point of the next share an x.
        return i / getModulo() + xStep[i % getModulo()];
    }

    private double getYDelta(int i)
    {
        return yStep[i % getModulo()];
    }

    private int getModulo()
    {
        return xStep.length;
    }

    /**
     * Draws a jagged band over the given area.
     */
    @Override
    public void draw(AbstractGraphics g, Orientation orientation, PaintMode mode, Rectangle2D rect, Style style, Point2D topPoint, Point2D bottomPoint)
    {
        switch (orientation)
        {
        case HORIZONTAL:
        default:
            break;
        }

        Polygon2D top = new Polygon2D();
        Polygon2D bottom = new Polygon2D();
        Point2D result = new Point2D();
        double py;
        // With the default 5 repetitions there are 35 points, and the last has an x delta of 5, so
        // the edge reaches rect.x + rect.width + 6. For example, a width of 94 gives dx 20 and a
        // last x of rect.x + 100.
        double dx = (rect.width + 6) / iterations;
        double a2 = amplitude;
        int modulo = getModulo() * iterations;

        for (int i = 0; i < modulo; i++)
        {
            result.x = rect.x + getXDelta(i) * dx;
            // yStep runs from -.8 to 1.0, so the top y spans rect.y + 0.2 * amplitude to rect.y +
            // 2 * amplitude; with amplitude 6 that is 1.2 to 12 px.
            result.y = rect.y + a2 + getYDelta(i) * a2;
            top.addPoint(result);

            // Shifting by the height minus twice the amplitude keeps the bottom edge parallel to
            // the top edge.
            py = result.y + (rect.height - 2 * a2);
            result.y = py;
            bottom.addPoint(result);
        }

        Polygon2D polygon = new Polygon2D(top.get2DPoints());
        List<Point2D> bottomPoints = bottom.get2DPoints();

        for (int i = bottomPoints.size() - 1; i >= 0; i--)
        {
            polygon.addPoint(bottomPoints.get(i));
        }

        // White is set on the passed style itself, so this default stays in place for later draws.
        if (style.getBackground() == null)
        {
            style.setBackground(Color.WHITE);
        }

        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, mode, polygon, style);
        // Only the two zigzags are outlined; the band's vertical ends are not.
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, top, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, bottom, style);
    }
    
    /**
     * @return the amplitude
     */
    public double getAmplitude()
    {
        return amplitude;
    }

    /**
     * @return the repeat count
     */
    public int getRepeatCount()
    {
        return iterations;
    }

    /**
     * @param amplitude the amplitude to set
     */
    public void setAmplitude(double amplitude)
    {
        // Negative values become 0, which draws both edges as straight lines.
        this.amplitude = Math.max(amplitude, 0.0);
    }

    /**
     * @param iterations the repeat count to set
     */
    public void setRepeatCount(int iterations)
    {
        // The count is kept at 1 or more, so the division that gives dx never divides by zero.
        this.iterations = Math.max(iterations, 1);
    }
}
