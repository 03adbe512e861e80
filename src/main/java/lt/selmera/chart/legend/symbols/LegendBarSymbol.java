package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class allow to display a bar in legend.
 * 
 */
public class LegendBarSymbol extends LegendSymbol
{
        private static final long serialVersionUID = 1541003983471939801L;

        /** Shape painting the bar . */
        private Shape2D shape;

        /** Style defining painting of the bar . */
        private Style style;

        /**
         * Constructs legend bar symbol based on style defining bar appearance.
         * 
         * @param subStyleTag name of the substyle to use, or null for the style itself
         * @param shape shape
         * @param style style
         */
        public LegendBarSymbol (String subStyleTag, Shape2D shape, Style style)
        {
                this.shape = shape;
                this.style = style;
                // With a non-null tag, the substyle replaces the given style and the given style
                // is not kept.
                if (subStyleTag != null) {
                        this.style = style.getSubStyle (subStyleTag);
                }
        }

        /**
         * Constructs legend bar symbol based on style defining bar appearance.
         * 
         * @param shape shape
         * @param style style
         */
        public LegendBarSymbol (Shape2D shape, Style style)
        {
                this.shape = shape;
                this.style = style;
        }

        /**
         * Draws the bar.
         * 
         * @param c graphic context
         * @param s style (unused, the symbol's own style is used)
         * @param rect rectangle.
         * @param paintMode paintMode
         */
        public void draw (AbstractGraphics c, Style s, Rectangle2D rect,
                          PaintMode paintMode)
        {
                // The shape's bounds are overwritten on every draw, so a shape shared with other
                // code keeps the last legend rectangle.
                shape.setBounds (rect.x, rect.y, rect.width, rect.height);
                // Draws with the symbol's own style; the style argument of this method is not
                // used.
                shape.draw (-1, c, null, new PlaneMapper2D (), this.style,
                            paintMode);
        }

        /**
         * Returns preferred height.
         * 
         * @param c graphic context
         * 
         * @return int
         */
        public int getPreferredHeight (AbstractGraphics c)
        {
                // Square symbol of three quarters of the font height, with integer division:
                // height 16 gives 12, height 15 gives 11.
                return c.getFontMetrics ().getHeight () * 3 / 4;
        }

        /**
         * Returns preferred width.
         * 
         * @param c graphic context
         * 
         * @return int
         */
        public int getPreferredWidth (AbstractGraphics c)
        {
                return c.getFontMetrics ().getHeight () * 3 / 4;
        }

        public void setShape (Shape2D shape)
        {
                this.shape = shape;
        }
}
