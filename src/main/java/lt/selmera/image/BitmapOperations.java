package lt.selmera.image;

import lt.selmera.util.ColorUtil;

public class BitmapOperations {
	/**
	 * Box blur. The result grows by 2*kernelSize in each dimension, and source pixel (sx, sy) ends
	 * up centred at (sx + kernelSize, sy + kernelSize). Example: kernelSize 1 gives a window of 3,
	 * norm 9, and a 10x10 source becomes 12x12.
	 */
	public static RGBBitmap blur(RGBBitmap src, int kernelSize, int backgroundPixel) {
		int norm = 2 * kernelSize + 1;
		norm *= norm;
		int srcWidth = src.width();
		int srcHeight = src.height();
		// Window length 2*kernelSize+1; kernelSize 0 gives 1, which makes the blur a plain copy.
		int half = 2 * kernelSize + 1;
		int[] bufferR = new int[half];
		int[] bufferG = new int[half];
		int[] bufferB = new int[half];
		int[] bufferA = new int[half];
		RGBBitmap tmp = new RGBBitmap(srcWidth + half - 1, srcHeight + half - 1);
		for (int y = tmp.height() - 1; y >= 0; --y) {
			// Each row starts with background column sums, so columns past the right edge count as
			// background.
			for (int i = 0; i < half; ++i) {
				bufferR[i] = ColorUtil.red(backgroundPixel) * half;
				bufferG[i] = ColorUtil.green(backgroundPixel) * half;
				bufferB[i] = ColorUtil.blue(backgroundPixel) * half;
				bufferA[i] = ColorUtil.alpha(backgroundPixel) * half;
			}
			for (int x = tmp.width() - 1; x >= 0; --x) {
				int sumAlpha = 0;
				int sumRed = 0;
				int sumGreen = 0;
				int sumBlue = 0;
				// Shifts the stored column sums one place; x runs right to left, so buffer[i]
				// holds the column computed i steps earlier.
				System.arraycopy(bufferR, 0, bufferR, 1, half - 1);
				System.arraycopy(bufferG, 0, bufferG, 1, half - 1);
				System.arraycopy(bufferB, 0, bufferB, 1, half - 1);
				System.arraycopy(bufferA, 0, bufferA, 1, half - 1);
				// Output x covers source columns x-2k to x, and row yi covers y-2k to y.
				int xi = x - kernelSize - kernelSize;
				if (xi >= 0 && xi < srcWidth) {
					sumRed = sumGreen = sumBlue = sumAlpha = 0;
					for (int kernelX = -kernelSize; kernelX <= kernelSize; ++kernelX) {
						int yi = y + kernelX - kernelSize;
						if (yi >= 0 && yi < srcHeight) {
							int px = src.get(xi, yi);
							sumRed += ColorUtil.red(px);
							sumGreen += ColorUtil.green(px);
							sumBlue += ColorUtil.blue(px);
							sumAlpha += ColorUtil.alpha(px);
						} else {
							sumRed += ColorUtil.red(backgroundPixel);
							sumGreen += ColorUtil.green(backgroundPixel);
							sumBlue += ColorUtil.blue(backgroundPixel);
							sumAlpha += ColorUtil.alpha(backgroundPixel);
						}
					}
				} else {
					sumRed = ColorUtil.red(backgroundPixel) * half;
					sumGreen = ColorUtil.green(backgroundPixel) * half;
					sumBlue = ColorUtil.blue(backgroundPixel) * half;
					sumAlpha = ColorUtil.alpha(backgroundPixel) * half;
				}
				bufferR[0] = sumRed;
				bufferG[0] = sumGreen;
				bufferB[0] = sumBlue;
				bufferA[0] = sumAlpha;
				for (int i = 1; i < half; ++i) {
					sumRed += bufferR[i];
					sumGreen += bufferG[i];
					sumBlue += bufferB[i];
					sumAlpha += bufferA[i];
				}
				// Each column sum is at most 255*half, so dividing the window total by norm keeps
				// every channel within 0..255.
				tmp.set(x, y, ColorUtil.argb(sumAlpha / norm, sumRed / norm, sumGreen / norm, sumBlue / norm));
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
	public static void copy(RGBBitmap dst, int dstX, int dstY, RGBBitmap src, int srcX, int srcY, int width, int height) {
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
	public static void copy(RGBBitmap dst, RGBBitmap src) {
		// The length comes from dst, so src must be at least as large.
		System.arraycopy(src.pixels(), 0, dst.pixels(), 0, dst.pixels().length);
	}
	
	/**
	 * Fills bitmap with pixel color.
	 * 
	 * @param bitmap
	 *            bitmap to fill
	 * @param pixel
	 *            color used to fill
	 */
	public static void fill(RGBBitmap bitmap, int pixel) {
		fill(bitmap, 0, 0, bitmap.width(), bitmap.height(), pixel);
	}

	/**
	 * Fills region with pixel color.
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
	 * @param pixel
	 *            color used to fill
	 */
	public static void fill(RGBBitmap bitmap, int x, int y, int width, int height, int pixel) {
		// The region is not clipped and must lie inside the bitmap. The first row is written, then
		// copied down.
		int[] pixels = bitmap.pixels();
		int idx = bitmap.width() * y + x;
		for (int i = 0; i < width; i++) {
			pixels[idx + i] = pixel;
		}
		for (int i = 1; i < height; i++) {
			System.arraycopy(pixels, idx, pixels, (i + y) * bitmap.width() + x, width);
		}
	}
	
	/**
	 * Source-over blend using source alpha. With sa 255 the source colour replaces dst exactly;
	 * with sa 0 dst is unchanged. With sa 128 and da 255 the alpha is 128 + 255*127/255 = 255.
	 */
	public static void overlay(RGBBitmap dst, int dstX, int dstY,
			RGBBitmap src, int srcX, int srcY, int width, int height) {
		width = Math.min(Math.min(width, src.width() - srcX), dst.width() - dstX);
		height = Math.min(Math.min(height, src.height() - srcY), dst.height() - dstY);
		for (int h = height - 1; h >= 0; --h) {
			for (int w = width - 1; w >= 0; --w) {
				int dpx = dst.get(w + dstX, h + dstY);
				int spx = src.get(w + srcX, h + srcY);
				int da = ColorUtil.alpha(dpx);
				int sa = ColorUtil.alpha(spx);
				int ao = ColorUtil.argb(
						sa + (da * (255 - sa)) / 255, 
						(ColorUtil.red(dpx) * (255 - sa)) / 255 + (ColorUtil.red(spx) * sa) / 255,
						(ColorUtil.green(dpx) * (255 - sa)) / 255 + (ColorUtil.green(spx) * sa) / 255,
						(ColorUtil.blue(dpx) * (255 - sa)) / 255 + (ColorUtil.blue(spx) * sa) / 255);
				dst.set(w + dstX, h + dstY, ao);
			}
		}
	}
}
