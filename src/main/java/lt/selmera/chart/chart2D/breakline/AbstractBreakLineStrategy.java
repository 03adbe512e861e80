/*
 * Shared base for break line strategies: a plain rectangle fill and a helper that paints "~" marks
 * at the break. SimpleBreakLineStrategy calls drawAxisBreak after its own fill and lines, so the
 * marks land on top. The helper puts the font, clip and color of the graphics back as they were.
 */
package lt.selmera.chart.chart2D.breakline;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public abstract class AbstractBreakLineStrategy implements BreakLineStrategy, Serializable
{
    private static final long serialVersionUID = -3028592348067468752L;

    /**
     * Font, color and painter belong to each instance, and the painter's text is set to "~" again
     * on every call.
     */
    private Font breakFont = new Font("Arial", 0, 17);
    private Color breakFontColor = Color.BLACK;
    private TextPainter textPainter = new TextPainter("", Alignment.CENTER, Alignment.CENTER);

    public void draw(AbstractGraphics graphics, Orientation orientation, PaintMode mode, Rectangle2D rect, Style style)
    {
        ShapePainter.paintFill(graphics, DefaultPaintTags.DEFAULT, mode, rect, style);
    }

    /**
     * Paints a "~" mark at both given points, restoring the graphics state afterwards.
     */
    protected void drawAxisBreak(AbstractGraphics g, Point2D topPoint, Point2D bottomPoint)
    {
        Font oldFont = g.getFont();
        Rectangle2D rect = g.getClipBounds();
        Color oldColor = g.getColor();

        g.setFont(breakFont);
        g.setColor(breakFontColor);
        // Clearing the clip lets the marks paint even where they fall outside the current clip
        // area.
        g.setClip(null);
        textPainter.setText("~");
        Rectangle2D bounds = new Rectangle2D(topPoint.x, topPoint.y, 1, 1);
        textPainter.paint(g, bounds);
        // Only y moves, so the second mark is drawn at topPoint.x, bottomPoint.y.
        bounds.y = bottomPoint.y;
        textPainter.paint(g, bounds);

        g.setColor(oldColor);
        g.setClip(rect);
        g.setFont(oldFont);
    }
}
