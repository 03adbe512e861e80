/*
 * Draws one marker centered in the legend box. A LabeledMarker is unwrapped to its nested marker
 * so that only the symbol is shown, and when the nested marker is not an AbstractMarker nothing is
 * drawn. Positioning goes through DirectProjector, then the marker is prepared, drawn with the
 * default series tag and reset.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DirectProjector;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This class allow to display a marker in legend.
 * 
 */
public class LegendMarkerSymbol extends LegendSymbol
{
        private static final long serialVersionUID = -3263480303231419103L;

        /** Marker painted by this symbol */
        protected AbstractMarker  marker;

        /**
         * Creates instance of LegendMarkerSymbol.
         */
        public LegendMarkerSymbol ()
        {
        }

        /**
         * Constructs a LegendMarkerSymbol with marker.
         * 
         * @param marker marker
         */
        public LegendMarkerSymbol (AbstractMarker marker)
        {
                this.marker = marker;
        }

        public void draw (AbstractGraphics c, Style s, Rectangle2D rect,
                          PaintMode paintMode)
        {
                // The unwrapping writes back to the marker field, so after the first draw the
                // label wrapper is gone for good, or the field stays null and every later draw
                // paints nothing.
                if (marker instanceof LabeledMarker) {
                        LabeledMarker m = (LabeledMarker) marker;
                        if (m.getNestedMarker () instanceof AbstractMarker) {
                                this.marker = (AbstractMarker) ((LabeledMarker) marker).getNestedMarker ();
                        }
                        else {
                                marker = null;
                        }
                }

                if (marker != null) {
                        // The marker sits at the box center, for example (5,5) for a box at 0,0
                        // sized 10x10.
                        marker.setLocation (DirectProjector.instance,
                       new Point2D (rect.x + (rect.width / (double) 2), rect.y
                                                                        + (rect.height / (double) 2)));
                        // prepare, draw and reset run in this order on each call, so the marker
                        // leaves this method reset.
                        marker.prepare (c);
                        marker.draw (c, SeriesPaintTags.DEFAULT);
                        marker.reset ();
                }
        }

        public int getPreferredHeight (AbstractGraphics c)
        {
                // Fixed 10x10 size that does not follow the font.
                return 10;
        }

        public int getPreferredWidth (AbstractGraphics c)
        {
                return 10;
        }
}
