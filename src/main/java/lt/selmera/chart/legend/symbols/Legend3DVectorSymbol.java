/*
 * Paints an arrow-shaped legend symbol: a rectangular shaft over the left two thirds of the box
 * and the middle third of its height, and a triangular head over the right third spanning the full
 * height. Each part is filled and then outlined through ShapePainter with the POLE or CONE tag.
 * The style given to the constructor drives the painting, not the style passed to draw.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.VectorPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class paints a 3D vector symbol into a legend
 * 
 * 
 */
public class Legend3DVectorSymbol extends LegendSymbol
{
        private static final long serialVersionUID = -8008053700618315019L;
        /**
         * Style from the constructor; draw paints with it and ignores its own style argument.
         */
        private Style style;

        /**
         * constructor
         * 
         * @param style style
         */
        public Legend3DVectorSymbol (Style style)
        {
                this.style = style;
        }

        public void draw (AbstractGraphics g, Style style, Rectangle2D rect,
                          PaintMode paintMode)
        {
                // The (double) divisors keep the thirds fractional; for a box at 0,0 sized 15x12
                // the shaft corners are (0,4), (10,4), (10,8), (0,8).
                Polygon2D pole = new Polygon2D ();
                pole.addPoint (rect.x, rect.y + rect.height / (double) 3);
                pole.addPoint (rect.x + 2 * rect.width / (double) 3, rect.y
                               + rect.height / (double) 3);
                pole.addPoint (rect.x + 2 * rect.width / (double) 3, rect.y
                               + 2 * rect.height / (double) 3);
                pole.addPoint (rect.x, rect.y + 2 * rect.height / (double) 3);
                pole.close ();

                // For the same 15x12 box the head is (10,0), (15,6), (10,12), so its left edge
                // meets the shaft end at x=10.
                Polygon2D cone = new Polygon2D ();
                cone.addPoint (rect.x + 2 * rect.width / (double) 3, rect.y);
                cone.addPoint (rect.x + rect.width, rect.y + rect.height / (double) 2);
                cone.addPoint (rect.x + 2 * rect.width / (double) 3, rect.y + rect.height);
                cone.close ();

                // Fill comes before outline so the outline stays visible, and the head is painted
                // after the shaft so it covers the shared edge.
                ShapePainter.paintFill (g, VectorPaintTags.POLE, paintMode, pole,
                                        this.style);
                ShapePainter.paintOutline (g, VectorPaintTags.POLE, pole, this.style);
                ShapePainter.paintFill (g, VectorPaintTags.CONE, paintMode, cone,
                                        this.style);
                ShapePainter.paintOutline (g, VectorPaintTags.CONE, cone, this.style);
        }

        public int getPreferredHeight (AbstractGraphics g)
        {
                // Three quarters of the font line height with integer truncation, for example 16
                // gives 12 and 13 gives 9.
                return g.getFontMetrics ().getHeight () * 3 / 4;
        }

        public int getPreferredWidth (AbstractGraphics g)
        {
                // Fixed width that does not follow the font size.
                return 15;
        }
}
