/*
 * Draws a speech-balloon label: a rectangle holding the text plus a pointed tail that reaches back
 * to projectedLocation, with a shadow copy drawn first. setEntity takes the text from an entity's
 * description and finds the enclosing Chart. prepare then sizes the text rectangle and places it
 * within the chart's edges, and computes the overall bounds. draw builds the seven-point outline
 * from that rectangle. Both prepare and draw compare the text painter with an empty-text painter
 * of equal margin to detect a label with no text and skip it. setEntity must run before prepare,
 * and prepare before draw, since prepare reads chart and draw reads tipBounds.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class BaloonLabelMarker extends AbstractTextMarker {
    private static final long serialVersionUID = -8617112425536118762L;
    /**
     * Area covered by the balloon, its tail tip and the shadow; recomputed by prepare.
     */
    private Rectangle2D bounds;
    /**
     * Rectangle holding the text, without the tail; the tail joins it along one edge.
     */
    protected Rectangle2D tipBounds;
    /**
     * Gap in pixels between the anchor and the balloon's near edge; it also sets the tail base,
     * which runs from arrowOffset/2 to arrowOffset*4/3 beside the anchor.
     */
    private int arrowOffset = 12;
    /**
     * The balloon is moved when it would come closer than this to the chart's top, left or right
     * edge.
     */
    private int tipAreaMargin = 5;
    /**
     * Pixel shift of the shadow down and to the right of the balloon body.
     */
    private int shadowOffset = 3;

    /**
     * Same alignment and margin as painter, but its text is never set, so its minimum width is
     * that of a label with no text.
     */
    private AbstractTextPainter emptyPainter;

    public BaloonLabelMarker() {
        painter = new TextPainter("", Alignment.CENTER, Alignment.CENTER);
        emptyPainter = new TextPainter("", Alignment.CENTER, Alignment.CENTER);
        // Both painters must keep the same margin, since prepare and draw detect an empty label by
        // equal minimum widths.
        emptyPainter.setMargin(10);
        painter.setMargin(10);
    }

    /**
     * Drops the geometry and the reference painter after the superclass has released its own
     * state; prepare or draw after this fails on the null emptyPainter.
     */
    public void dispose() {
        super.dispose();
        bounds = null;
        emptyPainter = null;
        tipBounds = null;
    }

    public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
        if (!isVisible()) {
            return;
        }
        TextStyle textStyle = style.getTextStyle();
        Dimension min1 = emptyPainter.getMinimumSize(g
                .getFontMetrics(textStyle.getFont()));
        Dimension min2 = painter.getMinimumSize(g.getFontMetrics(textStyle
                .getFont()));
        // Equal widths mean the painter holds no text beyond its margins, so nothing is drawn.
        if (min2.width == min1.width) {
            return;
        }
        Rectangle2D tb = tipBounds;
        Point2D loc = projectedLocation;
        double[] xPoints = new double[7];
        double[] yPoints = new double[7];
        // The tail leaves from the side nearer the anchor. Example: anchor (100,100) and tipBounds
        // (100,68,40,20); 100 is left of the centre 120, so the base runs from x 106 to 116 and
        // the outline goes round via x 100 and 139.
        if (loc.x < (tb.x + tb.width / 2.0)) {
            xPoints[0] = loc.x;
            xPoints[1] = loc.x + arrowOffset / 2.0;
            xPoints[2] = tb.x;
            xPoints[3] = tb.x;
            xPoints[4] = tb.x + tb.width - 1;
            xPoints[5] = tb.x + tb.width - 1;
            xPoints[6] = loc.x + (arrowOffset * 4.0 / 3.0);
        } else {
            xPoints[0] = loc.x;
            xPoints[1] = loc.x - arrowOffset / 2;
            xPoints[2] = tb.x + tb.width - 1;
            xPoints[3] = tb.x + tb.width - 1;
            xPoints[4] = tb.x;
            xPoints[5] = tb.x;
            xPoints[6] = loc.x - (arrowOffset * 4.0 / 3.0);
        }
        // The tail base sits on the top edge when the anchor is above the balloon, else on the
        // bottom edge; in the example 100 is not above 68, so the base lies on y 87.
        if (loc.y < tb.y) {
            yPoints[0] = loc.y;
            yPoints[1] = tb.y;
            yPoints[2] = tb.y;
            yPoints[3] = tb.y + tb.height - 1;
            yPoints[4] = tb.y + tb.height - 1;
            yPoints[5] = tb.y;
            yPoints[6] = tb.y;
        } else {
            yPoints[0] = loc.y;
            yPoints[1] = tb.y + tb.height - 1;
            yPoints[2] = tb.y + tb.height - 1;
            yPoints[3] = tb.y;
            yPoints[4] = tb.y;
            yPoints[5] = tb.y + tb.height - 1;
            yPoints[6] = tb.y + tb.height - 1;
        }
        // An anchor level with the balloon overrides both choices: the tail then joins the left
        // edge over 6 pixels, loc.y+2 to loc.y+8 in the upper half or loc.y-8 to loc.y-2 in the
        // lower half. In the example 100 is past 87, so this is skipped.
        if ((loc.y >= tb.y) && (loc.y <= tb.y + tb.height - 1)) {
            xPoints[0] = loc.x;
            xPoints[1] = tb.x;
            xPoints[2] = tb.x;
            xPoints[3] = tb.x + tb.width - 1;
            xPoints[4] = tb.x + tb.width - 1;
            xPoints[5] = tb.x;
            xPoints[6] = tb.x;

            yPoints[0] = loc.y;
            yPoints[1] = loc.y
                    + ((loc.y < tb.y + tb.height / 2.0) ? 2.0 : -8.0);
            yPoints[2] = tb.y;
            yPoints[3] = tb.y;
            yPoints[4] = tb.y + tb.height - 1;
            yPoints[5] = tb.y + tb.height - 1;
            yPoints[6] = loc.y
                    + ((loc.y < tb.y + tb.height / 2.0) ? 8.0 : -2.0);
        }
        // Only points 1 to 6 move, so the shadow keeps the same tail tip and fans out from the
        // anchor.
        for (int i = 1; i <= 6; i++) {
            xPoints[i] += shadowOffset;
            yPoints[i] += shadowOffset;
        }
        Style chart_style = this.chart.getStyle();
        Font oldFont = g.getFont();
        // The shadow uses the chart style's "shadow" composite and color; the composite is reset
        // to null right after the fill so the body is drawn without it.
        Graphics2DFallback.strategy.setComposite(g, chart_style.getComposite("shadow"));
        g.setFont(textStyle.getFont());
        g.setColor(chart_style.getColor("shadow"));
        Polygon2D polygon = new Polygon2D(xPoints, yPoints, xPoints.length);
        polygon.close();
        g.fill(polygon);
        // Each drawn polygon, shadow, body and outline, is passed to mapChartObject with the same
        // tags.
        this.mapChartObject(tags, polygon);
        Graphics2DFallback.strategy.setComposite(g, null);
        // move back
        for (int i = 1; i <= 6; i++) {
            xPoints[i] -= shadowOffset;
            yPoints[i] -= shadowOffset;
        }
        // The body is filled with the paint style's background and outlined with its foreground,
        // then the text is painted into tipBounds in the text color.
        g.setColor(this.paintStyle.getBackground());
        polygon = new Polygon2D(xPoints, yPoints, xPoints.length);
        polygon.close();
        g.fill(polygon);
        this.mapChartObject(tags, polygon);
        g.setColor(this.paintStyle.getForeground());
        polygon = new Polygon2D(xPoints, yPoints, xPoints.length);
        polygon.close();
        g.draw(polygon);
        this.mapChartObject(tags, polygon);
        g.setColor(textStyle.getColor());
        painter.paint(g, tipBounds);
        // Restores the font that was set before draw switched to the text font.
        g.setFont(oldFont);
    }

    public Rectangle2D getBounds() {
        // Gives a new Rectangle2D built from bounds rather than the stored field itself.
        return new Rectangle2D(bounds);
    }

    public void prepare(AbstractGraphics g) {
        FontMetrics fontMetrics = g.getFontMetrics(this.textStyle.getFont());
        Dimension dim = painter.getMinimumSize(fontMetrics);
        Dimension min = emptyPainter.getMinimumSize(fontMetrics);
        if (dim.width == min.width) {
            // With no text both fields point to one shared zero-size rectangle at the origin.
            bounds = tipBounds = new Rectangle2D(0, 0, 0, 0);
            return;
        }
        // Width is at least 20, then both sides grow by 2; a minimum text size of 50x16 gives a
        // 52x18 balloon.
        dim.width = dim.width >= 20 ? dim.width : 20;
        dim.width = dim.width + 2;
        dim.height = dim.height + 2;
        // Default placement puts the left edge at the anchor and the bottom edge arrowOffset above
        // it: anchor (100,100) and height 20 give y 68.
        Rectangle2D rect = new Rectangle2D(projectedLocation.x,
                projectedLocation.y - dim.height - arrowOffset, dim.width,
                dim.height);
        // Too close to the chart top, the balloon flips below the anchor: adding height plus
        // 2*arrowOffset puts its top at loc.y+12.
        if (rect.y < chart.getY() + tipAreaMargin) {
            rect.y += dim.height + arrowOffset * 2;
        }
        // Left clamping runs before right clamping, so a balloon wider than the chart minus both
        // margins ends up aligned to the right margin.
        if (rect.x < chart.getX() + tipAreaMargin) {
            rect.x = chart.getX() + tipAreaMargin;
        }
        if (rect.x + rect.width > chart.getX() + chart.getWidth() - tipAreaMargin) {
            rect.x = chart.getX() + chart.getWidth() - rect.width
                    - tipAreaMargin;
        }
        tipBounds = rect;
        // Bounds grow to include the anchor, then extend 1 pixel left and up and 3 right and down
        // for the shadow; (100,68,40,32) becomes (99,67,44,36).
        bounds = new Rectangle2D(tipBounds);
        bounds.add(projectedLocation);
        bounds.width += shadowOffset + 1;
        bounds.height += shadowOffset + 1;
        bounds.x -= 1;
        bounds.y -= 1;
    }

    public void reset() {
        // Clears the text, so the next prepare and draw treat the label as empty.
        this.painter.setText("");
    }

    public void setEntity(ChartEntity entity) {
        // A null or empty description returns early, leaving text and chart unchanged. Otherwise
        // the text is set first, then the parent chain, starting with the entity itself, is walked
        // to the nearest Chart; if none is found the exception leaves the new text in place with
        // chart null.
        String desc = entity.getDescription();
        if (desc == null) {
            desc = "";
        }
        if (desc != null && desc.length() == 0) {
            return;
        }
        this.painter.setText(desc);
        this.chart = null;

        ChartEntity e = entity;
        while (e != null) {
            if (e instanceof Chart) {
                this.chart = (Chart) e;
                break;
            }
            e = e.getParentEntity();
        }

        if (this.chart == null) {
            throw new IllegalArgumentException("Chart entity does not have a"
                    + " chart parent");
        }
    }

    public void setTextAlignment(Alignment horizontal, Alignment vertical) {
        // Replaces both painters, so any text already set is lost until setEntity runs again; the
        // shared margin keeps empty detection working.
        this.painter = new TextPainter("", horizontal, vertical);
        emptyPainter = new TextPainter("", horizontal, vertical);
        emptyPainter.setMargin(10);
        painter.setMargin(10);
    }
}
