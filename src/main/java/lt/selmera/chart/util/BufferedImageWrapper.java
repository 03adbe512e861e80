package lt.selmera.chart.util;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.style.Key;

/**
 * A serializable form of an image stored in a stylesheet under a key: the image is kept as
 * its size and ARGB pixels, and made again by {@link #getImage()}.
 */
public class BufferedImageWrapper implements Serializable {

	private static final long serialVersionUID = -5213373432707146052L;

	private final Key key;

	private final int width;

	private final int height;

	private final int[] pixels;

	private transient Image image;

	/**
	 * @param key the stylesheet key of the image
	 * @param image the image
	 */
	public BufferedImageWrapper(Key key, Image image) {
		this.key = key;
		this.image = image;
		width = image.getWidth(null);
		height = image.getHeight(null);
		pixels = new int[width * height];
		image.getRGB(0, 0, width, height, pixels, 0, width);
	}

	/**
	 * @return the image
	 */
	public Image getImage() {
		if (image == null) {
			BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			copy.setRGB(0, 0, width, height, pixels, 0, width);
			image = copy;
		}
		return image;
	}

	/**
	 * @return the stylesheet key of the image
	 */
	public Key getKey() {
		return key;
	}
}
