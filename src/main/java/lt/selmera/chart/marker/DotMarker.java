/*
 * Draws a filled circle of diameter markerSize centred on projectedLocation, either directly as an
 * ellipse or, with caching on, from an image painted once and reused by later draws. The circle at
 * the real location is passed to mapChartObject on both paths.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class DotMarker extends SimpleCachableMarker {
	private static final long serialVersionUID = 2173483669240453724L;

	public DotMarker() {
		// Default diameter of 8 pixels.
		this.markerSize = 8.0D;
	}

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
		if (!(isVisible())) {
			return;
		}
		Rectangle2D r = getBounds();
		if (g.getClipBounds().intersects(r)) {
			double centerX = this.projectedLocation.x;
			double centerY = this.projectedLocation.y;
			if (!(this.cachingEnabled)) {
				final Ellipse2D drawShape = new lt.selmera.math.geom.Ellipse2D(centerX
						- this.markerSize / 2.0d, centerY - this.markerSize
						/ 2.0d, this.markerSize, this.markerSize);
				ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, drawShape, style);
				mapChartObject(tags, drawShape);
			} else {
				if (this.cacheImage == null) {
					// Unlike the cross and diamond markers, the image is exactly markerSize
					// square, and the int cast truncates a fractional size, so 8.5 becomes 8.
					this.cacheImage = this.imageFactory.createImage(
							(int) this.markerSize, (int) this.markerSize);
					Graphics2D gc = this.cacheImage.getGraphics();
					final Ellipse2D drawShape = new Ellipse2D(0, 0,
							this.markerSize, this.markerSize);
					ShapePainter.paint(new JavaGraphics(gc), tags,
							PaintMode.FILL_PAINT, drawShape, style);
					gc.dispose();
				}
				// Placed at the centre minus the radius, truncated toward zero by the int cast;
				// centre (100,100) gives (96,96).
				g.drawImage(this.cacheImage,
						(int) (centerX - this.markerSize / 2.0d),
						(int) (centerY - this.markerSize / 2.0d), null);
				mapChartObject(tags, new Ellipse2D(centerX - this.markerSize / 2.0d,
						centerY - this.markerSize / 2.0d, this.markerSize, this.markerSize));
			}
		}
	}

	@Override
	public Rectangle2D getBounds() {
		Point2D loc = this.projectedLocation;
		// Exactly the circle's box, with no extra pixel: centre (100,100) and size 8 give
		// (96,96,8,8).
		return new Rectangle2D(loc.x - this.markerSize / 2.0d, loc.y
				- this.markerSize / 2.0d, this.markerSize, this.markerSize);
	}
}
