package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This generic class allow to display a colored symbol.
 * 
 */
public class LegendBoxSymbol extends LegendSymbol
{
        private static final long serialVersionUID = -4675476079491439955L;
        /**
         * draw uses its paintMode argument, not this field.
         */
        protected PaintMode paintMode = PaintMode.FILL_PAINT;
        protected Style  style;

        /**
         * Constructs legend symbol based on rectangle with specified background color.
         * 
         * @param color color
         */
        public LegendBoxSymbol (Color color)
        {
                // The style is named after the runtime class, so a subclass such as
                // LegendPieSymbol gets its own class name.
                style = new Style (this.getClass ().getName ());
                // Keeps the inherited paintStyle pointing at this style's paint style, so the
                // background set next colours the box.
                paintStyle = style.getPaintStyle ();
                paintStyle.setBackground (color);
        }

        /**
         * Constructs legend box symbol based on style defining box appearance.
         * 
         * @param style style
         */
        public LegendBoxSymbol (Style style)
        {
                this.style = style;
                paintStyle = style.getPaintStyle ();
        }

        /**
         * Draws the box.
         * 
         * @param c graphic context
         * @param rect rectangle.
         */
        public void draw (AbstractGraphics c, Style s, Rectangle2D rect,
                          PaintMode paintMode)
        {
                // Uses the caller's paint mode with the symbol's own style; the style argument is
                // not used.
                ShapePainter.paint (c, SeriesPaintTags.DEFAULT, paintMode, rect, this.style);   
        }

        /**
         * Three quarters of the font height, as in the width, which gives a square box.
         */
        public int getPreferredHeight (AbstractGraphics c)
        {
                return c.getFontMetrics ().getHeight () * 3 / 4;
        }

        public int getPreferredWidth (AbstractGraphics c)
        {
                return c.getFontMetrics ().getHeight () * 3 / 4;
        }

        public Style getStyle ()
        {
                return style;
        }

}
