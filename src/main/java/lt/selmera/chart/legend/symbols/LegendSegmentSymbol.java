/*
 * Draws a horizontal segment with an optional marker at each end, all read from one Style. The
 * color constructors build a fresh style holding the foreground color, an optional stroke and the
 * two markers under "startMarker" and "endMarker", while the style constructor uses the given
 * style as is. draw insets the box horizontally, strokes the line at mid height and then places
 * each marker that is present at the matching end.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DirectProjector;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class allow to display a segment in legend.
 * 
 */
public class LegendSegmentSymbol extends LegendSymbol
{
        private static final long serialVersionUID = 1123945165152053213L;
        /**
         * Holds color, stroke and markers; draw reads everything from it and ignores its own style
         * argument.
         */
        protected final Style     style;

        /**
         * Constructs a LegendSegmentSymbol based on color, stroke, start marker and end marker.
         * 
         * @param color color
         * @param stroke stroke
         * @param startEndPoint startEndPoint
         * @param endEndPoint endEndPoint
         */
        public LegendSegmentSymbol (Color color, Stroke stroke,
                                    Marker startEndPoint, Marker endEndPoint)
        {
                // The other constructor creates the style first, so the stroke is added to that
                // fresh style afterwards.
                this (color, startEndPoint, endEndPoint);
                style.setStroke (stroke);
        }

        /**
         * Constructs a LegendSegmentSymbol based on color, start marker and end marker.
         * 
         * @param color color
         * @param startEndPoint startEndPoint
         * @param endEndPoint endEndPoint
         */
        public LegendSegmentSymbol (Color color, Marker startEndPoint,
                                    Marker endEndPoint)
        {
                // The style is named after the runtime class, so a subclass gets its own class
                // name.
                style = new Style (this.getClass ().getName ());
                style.setForeground (color);
                style.setObject ("startMarker", startEndPoint);
                style.setObject ("endMarker", endEndPoint);
        }

        public LegendSegmentSymbol (Style defaultStyle)
        {
                this.style = defaultStyle;
        }

        /**
         * Draws the segment.
         * 
         * @param c graphic context
         * @param rect rectangle.
         */
        public void draw (AbstractGraphics c, Style s, Rectangle2D rect,
                          PaintMode paintMode)
        {
                // The caller's rectangle is changed in place by a 5-unit inset on each side, for
                // example x=0 and width 40 become x=5 and width 30; a width under 10 turns
                // negative, putting the end left of the start.
                rect.x += 5;
                rect.width -= 10;

                // The stroke is set only for the line and set back to null before the markers are
                // drawn.
                Graphics2DFallback.strategy.setStroke (c, style.getStroke ());
                c.setColor (style.getForeground ());
                c.draw (new Line2D (rect.x,                                         rect.y        + (rect.height + 1) / 2,
                                    rect.x  + rect.width,                                               rect.y        + (rect.height + 1) / 2));
                Graphics2DFallback.strategy.setStroke (c, null);

                // Each end marker is drawn only when the style holds one, at the same height as
                // the line; a missing key gives no marker.
                Marker m = (Marker) style.getObject ("startMarker");

                if (m != null) {
                        m.setLocation (DirectProjector.instance, new Point2D (rect.x,
                       rect.y + (rect.height + 1) / 2));
                        m.prepare (c);
                        m.draw (c, SeriesPaintTags.DEFAULT);
                        m.reset ();
                }

                m = (Marker) style.getObject ("endMarker");

                if (m != null) {
                        // The end marker goes at the inset right end, x plus the reduced width.
                        m.setLocation (DirectProjector.instance, new Point2D (rect.x
                                                                                + rect.width, rect.y + (rect.height + 1) / 2));
                        m.prepare (c);
                        m.draw (c, SeriesPaintTags.DEFAULT);
                        m.reset ();
                }
        }

        /**
         * Fixed height, while the width follows the font.
         */
        public int getPreferredHeight (AbstractGraphics c)
        {
                return 10;
        }

        public int getPreferredWidth (AbstractGraphics c)
        {
                // Wide enough for three letters of the current font, so the segment and its end
                // markers scale with the text.
                return c.getFontMetrics ().stringWidth ("XxX");
        }
}
