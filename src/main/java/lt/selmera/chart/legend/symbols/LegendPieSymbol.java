package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class allow to display a pie segment in legend.
 * 
 */
public class LegendPieSymbol extends LegendBoxSymbol
{
        private static final long serialVersionUID = 2728019797263644203L;

        /**
         * Constructs legend symbol based on rectangle with specified background color.
         * 
         * @param color color
         */
        public LegendPieSymbol (Color color)
        {
                // LegendBoxSymbol builds its own style with this color as background.
                super (color);
        }

        /**
         * Constructs legend symbol based on rectangle with specified style.
         * 
         * @param style style
         */
        public LegendPieSymbol (Style style)
        {
                super (style);
        }

        /**
         * Draws the segment using the paint mode of the symbol's style.
         * 
         * @param c graphic context
         * @param rect rectangle.
         */
        public void draw (AbstractGraphics c, Style s, Rectangle2D rect,
                          PaintMode paintMode)
        {
                // The paint mode comes from the symbol's own paint style; the paintMode argument
                // is ignored.
                ShapePainter.paint (c, SeriesPaintTags.DEFAULT, style.getPaintStyle ().getPaintMode (),
                       rect, style);
        }

        /**
         * Sets the style to new value.
         * 
         * @param style style
         */
        public void setStyle (Style style)
        {
                // Only the style is replaced; the inherited paintStyle still refers to the paint
                // style set in the constructor.
                this.style = style;
        }
}
