/*
 * Draws a series legend entry as an optional connecting shape with the series marker centered on
 * top. When connected, a style without background gets a horizontal line through the box middle,
 * while a style with background gets a filled and outlined polygon with a zigzag top, like a tiny
 * area chart. The marker is then read from the style's "marker" object and handed to the
 * marker-drawing superclass, which centers it in the box. All painting uses the style from the
 * constructor, not the style passed to draw.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class paints a line with an arbitrary marker into a legend
 * 
 */
public class LegendLineSymbol extends LegendMarkerSymbol
{
        private static final long serialVersionUID = -9043284357846356131L;
        /**
         * When false, draw skips the line or area shape and paints only the marker.
         */
        protected boolean         connected        = true;

        private Style             style;

        /**
         * constructor
         * 
         * @param style style
         */
        public LegendLineSymbol (Style style)
        {
                this.style = style;
        }

        public void draw (AbstractGraphics c, Style s, Rectangle2D rect,
                          PaintMode paintMode)
        {
                if (connected) {
                        if (style.getBackground () == null) {
                                // The line runs at mid height with each end pulled half a unit
                                // inward, for example a box at 0,0 sized 30x10 gives (0.5,5) to
                                // (29.5,5).
                                Line2D line = new Line2D (rect.x + 0.5, rect.y + rect.height
                                                                        / 2, rect.x + rect.width - 0.5, rect.y + rect.height
                                                                                                        / 2);
                                ShapePainter.paintOutline (c, SeriesPaintTags.DEFAULT, line, style);
                        }
                        else {
                                // For a box at 0,0 sized 30x9 these give x1=10, x2=20, x3=30,
                                // y1=3, y2=9, so the polygon is (0,3), (10,0), (20,3), (30,0),
                                // (30,9), (0,9): a zigzag top over a flat bottom.
                                double x1 = rect.x + rect.width / 3.0;
                                double x2 = rect.x + 2 * rect.width / 3.0;
                                double x3 = rect.x + rect.width / 1.0;

                                double y1 = rect.y + rect.height / 3.0;
                                double y2 = rect.y + rect.height / 1.0;

                                Polygon2D polygon = new Polygon2D (new double[] { rect.x,
                                                                                  x1,
                                                                                  x2,
                                                                                  x3,
                                                                                  x3,
                                                                                  rect.x }, new double[] { y1,
                                                                                                           rect.y,
                                                                                                           y1,
                                                                                                           rect.y,
                                                                                                           y2,
                                                                                                           y2 }, 6);
                                polygon.close ();
                                // The area is always filled with FILL_PAINT, whatever paint mode
                                // the caller passed.
                                ShapePainter.paintFill (c, SeriesPaintTags.DEFAULT,
                                                        PaintMode.FILL_PAINT, polygon, style);
                                ShapePainter.paintOutline (c, SeriesPaintTags.DEFAULT, polygon, style);
                        }
                }

                // The inherited marker field is overwritten on every draw, so a marker set any
                // other way is replaced; the cast throws ClassCastException if the stored object
                // is not an AbstractMarker, and the superclass draws nothing for null.
                marker = (AbstractMarker) style.getObject ("marker");
                super.draw (c, style, rect, paintMode);
        }

        public int getPreferredHeight (AbstractGraphics c)
        {
                // Fixed height, unlike the width, which scales with the font.
                return 10;
        }

        public int getPreferredWidth (AbstractGraphics c)
        {
                // Wide enough for three letters of the current font, leaving room for the line on
                // both sides of the marker.
                return c.getFontMetrics ().stringWidth ("xXx");
        }

        public boolean isConnected ()
        {
                return connected;
        }

        public void setConnected (boolean connected)
        {
                this.connected = connected;
        }

}
