/*
 * Draws a short straight line marker at the projected location of a series point, offset from it
 * by delta pixels. The vertical orientation paints a horizontal segment shifted along y, and any
 * other orientation paints a vertical segment shifted along x; the reversed flag flips the shift.
 * With caching on, the segment is painted once into an image that later draws reuse.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

class LineMarker extends SimpleCachableMarker {

    private static final long serialVersionUID = 1135184002966706956L;

    private Orientation orientation = Orientation.VERTICAL;
    /**
     * When true, the offset goes the other way: up instead of down for the vertical orientation,
     * right instead of left otherwise.
     */
    private boolean reversed;
    private int delta;

    /**
     * Creates LineMarker with marker size set to 5 and Delta to 1.
     */
    public LineMarker() {
	markerSize = 5;
	delta = 1;
    }

    /*
     * (non-Javadoc) Paints the line centered at the <i>on-screen location</i>
     * of the marked point, shifted by delta.
     * 
     * @see lt.selmera.chart.marker.Marker#draw(lt.selmera.chart.engine.AbstractGraphics)
     */
    @Override
    public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
	if (!isVisible())
	    return;

	final Rectangle2D clip = g.getClipBounds();

	Rectangle2D markerBounds = getBounds();
	// A marker whose bounds miss the clip is not drawn at all, and no cache image is created for
	// it.
	if (clip.intersects(markerBounds)) {
	    double x = projectedLocation.x;
	    double y = projectedLocation.y;
	    // m is half the segment length, floored: a markerSize of 5 gives m = 2, so the segment
	    // runs from x - 2 to x + 2.
	    double m = Math.floor(markerSize / 2d);

	    if (!cachingEnabled) {
		if (orientation.equals(Orientation.VERTICAL)) {
		    double dy = y + delta;
		    if (reversed) {
			dy = y - delta;
		    }
		    Line2D line = new Line2D(x - m, dy, x + m, dy);

		    mapChartObject(tags, line);

		    ShapePainter.paintOutline(g, tags, line, style);
		} else {
		    double dx = x - delta;
		    if (reversed) {
			dx = x + delta;
		    }
		    Line2D line = new Line2D(dx, y - m, dx, y + m);

		    mapChartObject(tags, line);

		    ShapePainter.paintOutline(g, tags, line, style);
		}
	    } else {
		// The image is only built on the first cached draw, so orientation, reversed, delta or
		// size changes made afterwards do not reach it.
		if (cacheImage == null) {
		    cacheImage = imageFactory.createImage(
			    (int) ((markerSize / 2) * 2 + 1),
			    (int) ((markerSize / 2) * 2 + 1));
		    Graphics2D gr = cacheImage.getGraphics();
		    if (orientation.equals(Orientation.VERTICAL)) {
			if (reversed) {
			    y -= delta;
			} else {
			    y += delta;
			}
			Line2D line = new Line2D(x - m, y, x + m, y);

			mapChartObject(tags, line);

			// Inside the image the segment is drawn in image coordinates, centred at m across a
			// span of 2m.
			ShapePainter.paintOutline(new JavaGraphics(gr), tags,
				new Line2D(0, m, 2 * m, m), style);
		    } else {
			if (reversed) {
			    x += delta;
			} else {
			    x -= delta;
			}
			Line2D line = new Line2D(x, y - m, x, y + m);

			mapChartObject(tags, line);

			ShapePainter.paintOutline(new JavaGraphics(gr), tags,
				new Line2D(m, 0, m, 2 * m), style);
		    }
		    gr.dispose();
		}
		g.drawImage(cacheImage, (int) (x - markerSize / 2),
			(int) (y - markerSize / 2), null);
	    }
	}
    }

    public int getDelta() {
	return delta;
    }

    public Orientation getOrientation() {
	return orientation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * lt.selmera.chart.marker.SimpleCachableMarker#getBounds()
     */
    @Override
    public Rectangle2D getBounds() {
	// A square of side markerSize + 1 whose corner sits half the marker size above and left of the
	// location, so it covers the segment.
	return new Rectangle2D(projectedLocation.x - markerSize / 2,
		projectedLocation.y - markerSize / 2, markerSize + 1,
		markerSize + 1);
    }

    public boolean isFb() {
	return reversed;
    }

    public void setDelta(int delta) {
	this.delta = delta;
    }

    public void setFb(boolean reversed) {
	this.reversed = reversed;
    }

    public void setOrientation(final Orientation orientation) {
	this.orientation = orientation;
    }

}
