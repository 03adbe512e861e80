/*
 * Wraps an Android Bitmap as an image.
 */
package lt.selmera.chart.android.stubs.java.awt.image;

import android.graphics.Bitmap;

import lt.selmera.chart.android.stubs.java.awt.Image;

public class BufferedImage extends Image {
    public BufferedImage(int width, int height, int imageType) {
        // The image type is ignored.
        super(width, height);
    }

    public BufferedImage(Bitmap bitmap) {
        super(bitmap);
    }

    public BufferedImage getSubimage(int x, int y, int w, int h) {
        // Copies a w by h region starting at (x, y) into a new bitmap.
        return new BufferedImage(Bitmap.createBitmap(bitmap, x, y, w, h));
    }
}
