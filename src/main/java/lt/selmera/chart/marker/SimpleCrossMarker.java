/*
 * Draws a plus-shaped marker made of a horizontal and a vertical line through the projected
 * location. The lines are either painted directly or, with caching enabled, rendered once into an
 * image that is then drawn at the marker position. Both paths register the two lines through
 * mapChartObject in screen coordinates, so hit mapping is the same whichever path is used.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A simple cross marker consisting of a vertical and horizontal line.
 */
public class SimpleCrossMarker extends SimpleCachableMarker {

	private static final long serialVersionUID = -2100655215123132574L;

	public SimpleCrossMarker() {
		super();
		markerSize = 5.0D;
	}

	@Override
	public void draw(AbstractGraphics graphics, SeriesPaintTags paintTags, Style style) {
		if (!isVisible())
			return;

		Rectangle2D bounds = getBounds();
		// Nothing is painted or mapped when the bounds fall entirely outside the clip.
		if (graphics.getClipBounds().intersects(bounds)) {
			double x = projectedLocation.x;
			double y = projectedLocation.y;

			// Half length rounded down: the default size 5 gives delta 2, so each line spans 4
			// units centred on the location.
			double delta = Math.floor(markerSize / 2.0D);

			if (!cachingEnabled) {
				Line2D line = new Line2D(x - delta, y, x + delta, y);
				mapChartObject(paintTags, line);
				ShapePainter.paintOutline(graphics, paintTags, line, style);

				line = new Line2D(x, y - delta, x, y + delta);
				mapChartObject(paintTags, line);
				ShapePainter.paintOutline(graphics, paintTags, line, style);
			} else {
				if (cacheImage == null) {
					// The image side is markerSize + 1 truncated to int. Size 5 gives a 6 by 6
					// image with centre c = 2.5, and the lines run from 0.5 to 4.5.
					cacheImage = imageFactory.createImage((int) ((markerSize / 2) * 2 + 1), (int) ((markerSize / 2) * 2 + 1));
					Graphics2D cacheGraphics = cacheImage.getGraphics();
					double c = markerSize / 2.0D;
					Line2D line = new Line2D(c - delta, c, c + delta, c);
					ShapePainter.paintOutline(new JavaGraphics(cacheGraphics), paintTags, line, style);

					line = new Line2D(c, c - delta, c, c + delta);
					ShapePainter.paintOutline(new JavaGraphics(cacheGraphics), paintTags, line, style);
					cacheGraphics.dispose();
				}
				// The top-left corner is the centre minus half the size, truncated toward zero,
				// which lines the image centre c up with the location.
				graphics.drawImage(cacheImage, (int) (x - markerSize / 2.0D), (int) (y - markerSize / 2.0D), null);
				// The cached lines are in image space, so the hit areas are rebuilt in screen
				// coordinates here.
				mapChartObject(paintTags, new Line2D(x - delta, y, x + delta, y));
				mapChartObject(paintTags, new Line2D(x, y - delta, x, y + delta));
			}
		}
	}

	@Override
	public Rectangle2D getBounds() {
		Point2D location = projectedLocation;

		// One unit wider and taller than markerSize, matching the size of the cache image.
		return new Rectangle2D(location.x - markerSize / 2.0D, location.y - markerSize / 2.0D, markerSize + 1.0D, markerSize + 1.0D);
	}

}
