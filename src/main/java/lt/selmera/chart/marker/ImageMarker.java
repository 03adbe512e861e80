/*
 * Draws a width by height picture marker centred on projectedLocation, but only when its bounds
 * meet the graphics clip. The image comes either from a direct setImage call or, on the first
 * visible draw, from a stored URL or file path. It is cached until one of the setImage overloads
 * resets it. Each draw fills a background rectangle, draws the image over it and paints an
 * outline. It maps both the filled and the outlined rectangle for hit-testing.
 */
package lt.selmera.chart.marker;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class ImageMarker extends AbstractMarker {

	private static final long serialVersionUID = 1830976099917233458L;

	private Image image;
	private URL imageURL;

	private String imageStr;
	/**
	 * Default size is 6 by 6 in the same units as projectedLocation; setMarkerSize changes both
	 * getBounds and draw.
	 */
	private int width = 6;
	private int height = 6;

	@Override
	public void draw(AbstractGraphics ga, SeriesPaintTags stags, Style style) {
		if (isVisible()) {
			Rectangle2D r = getBounds();
			if (ga.getClipBounds().intersects(r)) {
				// If loading fails the image stays null, so loading is tried again on each later
				// visible draw.
				if (image == null) {
					image = loadImage();
				}

				double x = projectedLocation.x;
				double y = projectedLocation.y;

				Color c = ga.getColor();
				// When the style gives no background, the fill uses whatever colour the graphics
				// already holds.
				if (paintStyle.getBackground(stags) != null) {
					ga.setColor(paintStyle.getBackground(stags));
				}
				// width / 2 and height / 2 are integer divisions here, so for width 7 the fill
				// starts at x - 3 while the image starts at x - 3.5.
				Rectangle2D rec = new Rectangle2D(x - width / 2, y - height / 2, width, height);
				ga.fill(rec);
				mapChartObject(stags, rec);

				if (image != null) {
					ga.drawImage(image, x - width / 2.0, y - height / 2.0, width, height, null);
				}
				// The caller's colour is restored before the outline, so the background colour
				// does not leak into later painting.
				ga.setColor(c);

				// The outline rectangle is one unit narrower and shorter than the fill; for the
				// default 6 by 6 it is 5 by 5.
				Rectangle2D rectangle = new Rectangle2D(x - width / 2.0, y - height / 2.0, width - 1, height - 1);
				ShapePainter.paintOutline(ga, stags, rectangle, style);
				mapChartObject(stags, rectangle);
			}
		}
	}

	@Override
	public Rectangle2D getBounds() {
		Point2D tmp = projectedLocation;
		return new Rectangle2D(tmp.x - width / 2.0, tmp.y - height / 2.0, width, height);
	}

	public Dimension getMarkerDimension() {
		return new Dimension(width, height);
	}

	/**
	 * A URL takes precedence over a file path; an IOException is swallowed and yields null.
	 */
	private Image loadImage() {
		BufferedImage bi = null;
		if (imageStr != null || imageURL != null) {
			try {
				if (imageURL != null) {
					bi = ImageIO.read(imageURL);
				} else if (imageStr != null) {
					bi = ImageIO.read(new File(imageStr));
				}
			} catch (IOException e) {
			}
		}
		return bi;
	}

	/**
	 * Flushing releases the image's resources, and nulling it makes the next draw call loadImage.
	 */
	protected void resetImage() {
		if (image != null) {
			image.flush();
			image = null;
		}
	}

	public void setImage(String path) {
		this.imageStr = path;
		this.imageURL = null;
		resetImage();
	}

	/**
	 * Sets the URL of the image to draw as marker
	 * 
	 * @param url
	 */
	public void setImage(URL url) {
		imageURL = url;
		imageStr = null;
		resetImage();
	}

	/**
	 * The path or URL is not cleared, so setting a null image makes the next draw load from the
	 * stored source.
	 */
	public void setImage(Image image) {
		resetImage();
		this.image = image;
	}

	public void setMarkerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
