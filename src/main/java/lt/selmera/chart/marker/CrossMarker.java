/*
 * Draws a plus-shaped marker centred on projectedLocation, turned by rotationAngle.
 * getMarkerPolygon builds the twelve-point outline from offsets rotated by getRotatedX and
 * getRotatedY. draw either paints that polygon directly or, with caching on, paints it once into a
 * small image and copies the image at each location. Either way the polygon at the real location
 * is passed to mapChartObject.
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
 * Marker with cross shape.
 */
public class CrossMarker extends SimpleCachableMarker {
	private static final long serialVersionUID = -6476614805402226502L;
	/**
	 * Zero radians gives the upright plus.
	 */
	private double rotationAngle = Math.toRadians(0.0D);

	public CrossMarker() {
		// Default size 8 gives arms 4 pixels wide spanning 8 pixels end to end.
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
				Polygon2D p = getMarkerPolygon(centerX, centerY);
				ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, p, style);
				mapChartObject(tags, p);
			} else {
				// The image is built only on the first cached draw and reused while cacheImage
				// stays set, so the tags, style, size and angle of that draw are what later cached
				// draws show. Size 8 gives a 9x9 image with the cross centred at (4,4).
				if (this.cacheImage == null) {
					this.cacheImage = this.imageFactory.createImage(
							(int) (this.markerSize / 2.0 * 2.0 + 1.0),
							(int) (this.markerSize / 2.0 * 2.0 + 1.0));
					Graphics2D gc = this.cacheImage.getGraphics();
					Polygon2D p = getMarkerPolygon(this.markerSize / 2.0,
							this.markerSize / 2.0);
					ShapePainter.paint(new JavaGraphics(gc), tags,
							PaintMode.FILL_PAINT, p, style);
					gc.dispose();
				}
				// Top-left corner is the centre minus half the size, truncated by the int cast;
				// centre (100,100) gives (96,96).
				g.drawImage(this.cacheImage,
						(int) (centerX - this.markerSize / 2.0),
						(int) (centerY - this.markerSize / 2.0), null);
				mapChartObject(tags, getMarkerPolygon(centerX, centerY));
			}
		}
	}

	@Override
	public Rectangle2D getBounds() {
		Point2D loc = this.projectedLocation;
		// Square of side markerSize+1 starting half a size before the centre, the same size as the
		// cached image: centre (100,100) and size 8 give (96,96,9,9).
		return new lt.selmera.math.geom.Rectangle2D(loc.x - this.markerSize / 2.0, loc.y
				- this.markerSize / 2.0, this.markerSize + 1, this.markerSize
				+ 1);
	}

	/**
	 * Returns the cross-shaped polygon centered at x,y
	 */
	protected Polygon2D getMarkerPolygon(double x, double y) {
		// Arms reach half the size from the centre and are half a quarter-size wide on each side;
		// size 8 gives vertices (-2,-4), (2,-4), (2,-2), (4,-2) and so on round the plus before
		// rotation.
		double bLength = this.markerSize / 2.0;
		double sLength = this.markerSize / 4.0;
		Polygon2D p = new Polygon2D();
		p.addPoint(getRotatedX(-sLength, -bLength) + x, getRotatedY(-sLength,
				-bLength) + y);
		p.addPoint(getRotatedX(sLength, -bLength) + x, getRotatedY(sLength,
				-bLength) + y);
		p.addPoint(getRotatedX(sLength, -sLength) + x, getRotatedY(sLength,
				-sLength) + y);
		p.addPoint(getRotatedX(bLength, -sLength) + x, getRotatedY(bLength,
				-sLength) + y);
		p.addPoint(getRotatedX(bLength, sLength) + x, getRotatedY(bLength,
				sLength) + y);
		p.addPoint(getRotatedX(sLength, sLength) + x, getRotatedY(sLength,
				sLength) + y);
		p.addPoint(getRotatedX(sLength, bLength) + x, getRotatedY(sLength,
				bLength) + y);
		p.addPoint(getRotatedX(-sLength, bLength) + x, getRotatedY(-sLength,
				bLength) + y);
		p.addPoint(getRotatedX(-sLength, sLength) + x, getRotatedY(-sLength,
				sLength) + y);
		p.addPoint(getRotatedX(-bLength, sLength) + x, getRotatedY(-bLength,
				sLength) + y);
		p.addPoint(getRotatedX(-bLength, -sLength) + x, getRotatedY(-bLength,
				-sLength) + y);
		p.addPoint(getRotatedX(-sLength, -sLength) + x, getRotatedY(-sLength,
				-sLength) + y);
		p.close();
		return p;
	}

	/**
	 * returns rotated x coordinate relative to x,y
	 * 
	 */
	protected double getRotatedX(double x, double y) {
		// Rotates the offset about the origin with StrictMath, which gives the same result on
		// every platform; with angle pi/2 the offset (4,-2) becomes (-2,-4), and since the plus
		// looks the same after a quarter turn only the angle modulo pi/2 changes its look.
		return StrictMath.cos(this.rotationAngle) * x
				+ StrictMath.sin(this.rotationAngle) * y;
	}

	/**
	 * returns rotated y coordinate relative to x,y
	 * 
	 */
	protected double getRotatedY(double x, double y) {
		return -(x) * StrictMath.sin(this.rotationAngle) + StrictMath.cos(this.rotationAngle)
				* y;
	}

	/**
	 * @return angle of cross rotation in radians.
	 */
	public double getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * Sets the cross rotation
	 * 
	 * @param rotationAngle
	 *            in radians
	 */
	public void setRotationAngle(double rotationAngle) {
		this.rotationAngle = rotationAngle;
	}
}
