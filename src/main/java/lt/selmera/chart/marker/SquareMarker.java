/*
 * Draws a filled square of side markerSize centred on the projected location. It is either filled
 * directly or, with caching enabled, rendered once into an image drawn at the truncated top-left
 * corner. The square is skipped entirely when its bounds miss the clip.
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
import lt.selmera.math.geom.Rectangle2D;

/**
 * A square marker.
 */
public class SquareMarker extends SimpleCachableMarker {

	private static final long serialVersionUID = 5948666328092243555L;

	public SquareMarker() {
		super();

		markerSize = 7.0D;
	}

	@Override
	public void draw(AbstractGraphics graphics, SeriesPaintTags paintTags, Style style) {
		if (!isVisible())
			return;

		Rectangle2D bounds = getBounds();
		if (graphics.getClipBounds().intersects(bounds)) {
			double x = projectedLocation.x;
			double y = projectedLocation.y;

			if (!cachingEnabled) {
				// The height here is markerSize - 1: size 7 gives a 7 by 6 rectangle whose
				// top-left corner is at (x - 3.5, y - 3.5).
				Rectangle2D rect = new Rectangle2D(x - markerSize / 2.0D, y - markerSize / 2.0D, markerSize, markerSize - 1.0D);
				ShapePainter.paint(graphics, paintTags, PaintMode.FILL_PAINT, rect, style);
				mapChartObject(paintTags, rect);
			} else {
				if (cacheImage == null) {
					// The image side is the size truncated to int, so a size of 7.5 gives a 7 by 7
					// image into which a 7.5-wide square is filled.
					cacheImage = imageFactory.createImage((int) markerSize, (int) markerSize);
					Graphics2D cacheGraphics = cacheImage.getGraphics();
					Rectangle2D rect = new Rectangle2D(0, 0, markerSize, markerSize);
					ShapePainter.paint(new JavaGraphics(cacheGraphics), paintTags, PaintMode.FILL_PAINT, rect, style);
					cacheGraphics.dispose();
				}

				graphics.drawImage(cacheImage, (int) (x - markerSize / 2.0D), (int) (y - markerSize / 2.0D), null);
				// The cached path maps the full bounds, while the direct path maps the rectangle
				// it painted.
				mapChartObject(paintTags, bounds);
			}
		}
	}

	@Override
	public Rectangle2D getBounds() {
		Point2D location = projectedLocation;

		return new Rectangle2D(location.x - markerSize / 2.0D, location.y - markerSize / 2.0D, markerSize, markerSize);
	}
}
