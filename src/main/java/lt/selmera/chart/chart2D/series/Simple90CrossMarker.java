/*
 * Paints a cross marker centred on the projected location, and does nothing when the marker is
 * hidden or its bounds miss the clip. Without caching it strokes two diagonal lines on every call.
 * With caching it renders a horizontal and a vertical line once into an image and draws that image
 * on later calls. Every stroke is also registered through mapChartObject.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Cross marker which can be attached to line series.
 */
class Simple90CrossMarker extends SimpleCachableMarker {

	private static final long serialVersionUID = -6295817524416697992L;

    {
    	// Runs after the superclass constructor, so a marker starts at size 5 whatever that
    	// constructor set.
    	markerSize = 5.0;
    }
	
	public Simple90CrossMarker(){
		super();
	}
	
	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags paintTag, Style style) {

        if (!isVisible())
            return;

		Rectangle2D b = getBounds();
		
		if(!g.getClipBounds().intersects(b))
			return;
		
		double x = projectedLocation.x;
		double y = projectedLocation.y;
		
		// Half size is floored to whole units: size 5 gives 2, so the uncached lines run from x-2
		// to x+2.
		double halfMarkerSize = Math.floor(markerSize / 2.0);
		
		if(!cachingEnabled) {

            Line2D l = new Line2D(x - halfMarkerSize, y - halfMarkerSize, x + halfMarkerSize, y + halfMarkerSize);
            mapChartObject(paintTag, l);
            ShapePainter.paintOutline(g, paintTag, l, style);
			
			l = new Line2D(x - halfMarkerSize, y + halfMarkerSize, x + halfMarkerSize, y - halfMarkerSize);
            mapChartObject(paintTag, l);
            ShapePainter.paintOutline(g, paintTag, l, style);
		} else {
			
			if(cacheImage == null) {
				
						// The image is (int)(markerSize + 1) on each side, 6 for size 5. It is
						// drawn with its corner at the location minus half the size, (int)(x -
						// 2.5).
						cacheImage = imageFactory.createImage((int)(((markerSize / 2.0)*2.0) + 1.0), (int)(((markerSize / 2.0)*2.0) + 1.0));
						Graphics2D gg = cacheImage.getGraphics();
						Line2D l = new Line2D(0.0, halfMarkerSize, 2.0 * halfMarkerSize, halfMarkerSize);
                mapChartObject(paintTag, l);
                ShapePainter.paintOutline(new JavaGraphics(gg), paintTag, l, style);
						
						l = new Line2D(halfMarkerSize, 0.0, halfMarkerSize, 2.0 * halfMarkerSize);
                mapChartObject(paintTag, l);
                ShapePainter.paintOutline(new JavaGraphics(gg), paintTag, l, style);

                gg.dispose();
			}
			
			g.drawImage(cacheImage, (int)(x-markerSize / 2.0), (int)(y-markerSize / 2.0), null);
		}
	}

	@Override
	public Rectangle2D getBounds() {
		Point2D projectedLocation = this.projectedLocation;
		// Matches the cached image: for size 5, a 6 by 6 square whose corner is 2.5 left of and
		// above the location.
		return new Rectangle2D(projectedLocation.x - markerSize / 2.0, projectedLocation.y - markerSize / 2.0, markerSize + 1.0, markerSize + 1.0);
	}
}
