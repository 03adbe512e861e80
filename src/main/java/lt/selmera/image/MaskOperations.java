package lt.selmera.image;

public class MaskOperations {
	/**
	 * Single-channel form of BitmapOperations.blur. The output is larger by 2*kernelSize in each
	 * dimension and shifted by kernelSize. Example: kernelSize 2 gives a window of 5, norm 25, and
	 * an 8x6 mask becomes 12x10.
	 */
	public static MaskBitmap blur(MaskBitmap src, int kernelSize, int backgroundPixel) {
		int norm = 2 * kernelSize + 1;
		norm *= norm;
		int srcWidth = src.width();
		int srcHeight = src.height();
		int half = 2 * kernelSize + 1;
		int[] buffer = new int[half];
		MaskBitmap tmp = new MaskBitmap(srcWidth + half - 1, srcHeight + half - 1);
		for (int y = tmp.height() - 1; y >= 0; --y) {
			// Preset to background column sums, so columns beyond the right edge count as
			// background.
			for (int i = 0; i < half; ++i) {
				buffer[i] = backgroundPixel * half;
			}
			for (int x = tmp.width() - 1; x >= 0; --x) {
				// Stays the background column sum when xi falls outside the source.
				int sum = backgroundPixel * half;
				System.arraycopy(buffer, 0, buffer, 1, half - 1);
				// xi spans source columns x-2k to x across the buffered sums; yi below spans rows
				// y-2k to y.
				int xi = x - kernelSize - kernelSize;
				if (xi >= 0 && xi < srcWidth) {
					sum = 0;
					for (int kernelX = -kernelSize; kernelX <= kernelSize; ++kernelX) {
						int yi = y + kernelX - kernelSize;
						if (yi >= 0 && yi < srcHeight) {
							sum += src.get(xi, yi); 
						} else {
							sum += backgroundPixel;
						}
					}
				}
				buffer[0] = sum;
				for (int i = 1; i < half; ++i) {
					sum += buffer[i];
				}
				// Window average; set clamps it to 0..255.
				tmp.set(x, y, sum / norm);
			}
		}
		return tmp;
	}

	/**
	 * Copies area of bitmap onto bitmap.
	 * 
	 * @param dst
	 *            destination bitmap
	 * @param dstX
	 *            destination x coordinate
	 * @param dstY
	 *            destination y coordinate
	 * @param src
	 *            source bitmap
	 * @param srcX
	 *            source x coordinate
	 * @param srcY
	 *            source y coordinate
	 * @param width
	 *            area width
	 * @param height
	 *            area height
	 */
	public static void copy(MaskBitmap dst, int dstX, int dstY, MaskBitmap src, int srcX, int srcY, int width, int height) {
		int dstIndex = dst.width() * dstY + dstX;
		int srcIndex = src.width() * srcY + srcX;
		// Only the right and bottom edges are clipped. Coordinates are expected to be
		// non-negative.
		width = Math.min(Math.min(width, src.width() - srcX), dst.width()
				- dstX);
		height = Math.min(Math.min(height, src.height() - srcY),
				dst.height() - dstY);
		for (int h = 0; h < height; h++) {
			System.arraycopy(src.pixels(), srcIndex, dst.pixels(), dstIndex, width);
			srcIndex += src.width();
			dstIndex += dst.width();
		}
	}

	/**
	 * Copies whole source bitmap onto destination bitmap. Sizes of both should
	 * be the same.
	 * 
	 * @param dst
	 *            destination bitmap
	 * @param src
	 *            source bitmap
	 */
	public static void copy(MaskBitmap dst, MaskBitmap src) {
		// The length comes from dst, so src must be at least as large.
		System.arraycopy(src.pixels(), 0, dst.pixels(), 0, dst.pixels().length);
	}

	/**
	 * Fills bitmap with pixel value.
	 * 
	 * @param bitmap
	 *            bitmap to fill
	 * @param val
	 *            value used to fill
	 */
	public static void fill(MaskBitmap bitmap, int val) {
		fill(bitmap, 0, 0, bitmap.width(), bitmap.height(), val);
	}

	/**
	 * Fills region with pixel value.
	 * 
	 * @param bitmap
	 *            bitmap to fill
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param width
	 *            area width
	 * @param height
	 *            area height
	 * @param val
	 *            value used to fill
	 */
	public static void fill(MaskBitmap bitmap, int x, int y, int width, int height, int val) {
		byte[] pixels = bitmap.pixels();
		int idx = bitmap.width() * y + x;
		for (int i = 0; i < width; i++) {
			// Cast truncates rather than clamps, unlike MaskBitmap.set, so 256 is stored as 0. The
			// region is not clipped.
			pixels[idx + i] = (byte)val;
		}
		for (int i = 1; i < height; i++) {
			System.arraycopy(pixels, idx, pixels, (i + y) * bitmap.width() + x, width);
		}
	}

	public static RGBBitmap join(MaskBitmap red, MaskBitmap green, MaskBitmap blue) {
		// The size comes from the first mask; the others share its index layout and must be at
		// least as large.
		RGBBitmap result = new RGBBitmap(red.width(), red.height());
		int len = result.pixels().length;
		for (int it = 0; it < len; ++it) {
			result.setRGB(it, red.get(it), green.get(it), blue.get(it));
		}
		return result;
	}

	public static RGBBitmap join(MaskBitmap alpha, MaskBitmap red, MaskBitmap green, MaskBitmap blue) {
		RGBBitmap result = new RGBBitmap(alpha.width(), alpha.height());
		int len = result.pixels().length;
		for (int it = 0; it < len; ++it) {
			result.setARGB(it, alpha.get(it), red.get(it), green.get(it), blue.get(it));
		}
		return result;
	}
}
