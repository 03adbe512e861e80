/*
 * Draws a break as a filled rectangle with dashed lines along its top and bottom, then adds the
 * "~" marks from the base class. Background, foreground and stroke values missing from the passed
 * style are filled in before painting, so those defaults stay on that style afterwards.
 */
package lt.selmera.chart.chart2D.breakline;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Simple break line strategy draws a rectangle with dashed top and bottom
 * borders and marks the axis break with "~" signs.
 */
public class SimpleBreakLineStrategy extends AbstractBreakLineStrategy
{
    private static final long serialVersionUID = -5191565143183514314L;
    private int offset;

    public SimpleBreakLineStrategy()
    {
        super();
        // This class sets offset only to 0, so the offsets below reduce to fixed pixel shifts.
        offset = 0;
    }

    /**
     * @see lt.selmera.chart.chart2D.breakline.BreakLineStrategy#draw(lt.selmera.chart.engine.AbstractGraphics, lt.selmera.chart.style.enums.Orientation, lt.selmera.chart.style.enums.PaintMode, lt.selmera.math.geom.Rectangle2D, lt.selmera.chart.style.Style, lt.selmera.math.geom.Point2D, lt.selmera.math.geom.Point2D)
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

        if (style.getValueFromLocalStyle(DefaultPaintTags.DEFAULT.getTag(), "background") == null)
        {
            style.setBackground(DefaultPaintTags.DEFAULT.getTag(), Color.WHITE);
        }

        if (style.getValueFromLocalStyle(DefaultPaintTags.DEFAULT.getTag(), "foreground") == null)
        {
            style.setForeground(DefaultPaintTags.DEFAULT.getTag(), Color.WHITE);
        }

        if (style.getValueFromLocalStyle(DefaultPaintTags.DEFAULT.getTag(), "stroke") == null)
        {
            // A stroke of width 1 with dash array {3}, used for both border lines.
            style.setStroke(new BasicStroke((float) 1.0, 0, 0, 10, new float[]
            {
                3.0f
            }, 0.0f));
        }

        Rectangle2D r = new Rectangle2D();
        // With offset 0, the filled area is rect grown by 1 px in both width and height.
        r.setFrame(rect.x, rect.y + offset, rect.width + 1, rect.height - offset + 1);
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, mode, r, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, new Line2D(rect.x + 10, rect.y + offset + 1, rect.x + rect.width, rect.y + offset + 1), style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, new Line2D(rect.x + 12, rect.y + rect.height - offset, rect.x + rect.width, rect.y + rect.height - offset), style);

        // This runs last, so the marks are painted over the fill and the lines.
        super.drawAxisBreak(g, topPoint, bottomPoint);
    }
}
