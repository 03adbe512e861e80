/*
 * Paint that holds a BufferedImage and returns it from getImage. The bounds rectangle given to the
 * constructor is not kept.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.geom.Rectangle2D;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;

public class TexturePaint implements Paint {
	
	private BufferedImage bufImg;

	public TexturePaint(BufferedImage bufImg, Rectangle2D bounds) {
		this.bufImg = bufImg;
	}
	
	public BufferedImage getImage() {
		return bufImg;
	}
}
