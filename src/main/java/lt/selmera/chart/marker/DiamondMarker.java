/*
 * Draws a diamond, a square standing on a corner, centred on projectedLocation with its points
 * markerSize/2 from the centre. draw either paints it directly or, with caching on, paints it once
 * into an image that is reused by every later draw while cacheImage stays set.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Markers with diamond shape.
 * 
 */
public class DiamondMarker extends SimpleCachableMarker {
    private static final long serialVersionUID = 502318466970836234L;

    public DiamondMarker() {
        // Size 9 puts the vertices 4.5 pixels from the centre.
        this.markerSize = 9.0;
    }

    public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
        if (!isVisible()) {
            return;
        }
        Rectangle2D r = getBounds();
        // Skips drawing when the bounding square misses the clip.
        if (!g.getClipBounds().intersects(r)) {
            return;
        }
        double centerX = projectedLocation.x;
        double centerY = projectedLocation.y;
        if (!cachingEnabled) {
            Polygon2D p = new Polygon2D();
            // Vertices go top, right, bottom, left.
            p.addPoint(centerX, centerY - markerSize / 2.0);
            p.addPoint(markerSize / 2.0 + centerX, centerY);
            p.addPoint(centerX, markerSize / 2.0 + centerY);
            p.addPoint(centerX - markerSize / 2.0, centerY);
            p.close();
            ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, p, style);
            mapChartObject(tags, p);
        } else {
            if (cacheImage == null) {
                // Size 9 gives a 10x10 image with the diamond's points at (4.5,0), (9,4.5),
                // (4.5,9) and (0,4.5).
                cacheImage = imageFactory.createImage(
                        (int) (markerSize / 2.0 * 2.0 + 1.0), (int) (markerSize
                                / 2.0 * 2.0 + 1.0));
                Graphics2D gc = cacheImage.getGraphics();
                lt.selmera.math.geom.Polygon2D p = new lt.selmera.math.geom.Polygon2D();
                p.addPoint(markerSize / 2.0, 0.0);
                p.addPoint(markerSize / 2.0 * 2.0, markerSize / 2.0);
                p.addPoint(markerSize / 2.0, markerSize / 2.0 * 2.0);
                p.addPoint(0.0, markerSize / 2.0);
                p.close();
                ShapePainter.paint(new JavaGraphics(gc), tags, PaintMode.FILL_PAINT, p, style);

                gc.dispose();
            }
            // The int cast truncates the corner: centre (100,100) places the image at (95,95),
            // while the direct path puts the left vertex at 95.5.
            g.drawImage(cacheImage, (int) (centerX - markerSize / 2.0),
                    (int) (centerY - markerSize / 2.0), null);
            // This path maps the square bounds r rather than the diamond polygon used without
            // caching.
            mapChartObject(tags, r);
        }
    }

    public Rectangle2D getBounds() {
        Point2D loc = projectedLocation;
        // Square of side markerSize+1: centre (100,100) and size 9 give (95.5,95.5,10,10).
        return new lt.selmera.math.geom.Rectangle2D(loc.x - markerSize / 2.0, loc.y
                - markerSize / 2.0, markerSize + 1, markerSize + 1);
    }
}
