package lt.selmera.image;

import lt.selmera.chart.android.stubs.java.awt.image.ColorModel;
import lt.selmera.util.ColorUtil;

/**
 * The class to represent simple RGB bitmap with alpha. Pixels are stored in memory as 32 bit integers. For alpha mask
 * see MaskBitmap class.
 * 
 */
public final class RGBBitmap {
	/**
	 * Height of the bitmap
	 */
	final int height;

	/**
	 * Pixel data itself
	 */
	final int[] pixels;

	/**
	 * Width of the bitmap
	 */
	final int width;

	/**
	 * Constructor for empty bitmap.
	 * 
	 * @param width
	 *            Width of the bitmap
	 * @param height
	 *            Height of the bitmap
	 */
	public RGBBitmap(final int width, final int height) {
		this.width = width;
		this.height = height;

		// Pixels are stored row by row, so pixel (x, y) is at index y * width + x. For example,
		// width 4 and height 3 give 12 ints, and pixel (1, 2) is at index 9. A negative product
		// throws NegativeArraySizeException.
		pixels = new int[width * height];
	}

	/**
	 * Constructor makes new bitmap from other.
	 * 
	 * @param source
	 *            Source data is copied from.
	 */
	public RGBBitmap(final RGBBitmap source) {
		// The size is read from source before anything is copied, so both pixel arrays have the
		// same length.
		this(source.width(), source.height());
		BitmapOperations.copy(this, source);
	}

	/**
	 * Returns pixel alpha channel component.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise itinerated.
	 * @return int pixel alpha channel component.
	 */
	public int alpha(final int i) {
		// The shift is arithmetic, so for alpha 0x80 and above it fills with sign bits, and the
		// 0xff mask removes them. For example, 0x80FF0000 >> 24 gives 0xFFFFFF80, and masking
		// leaves 0x80.
		return get(i) >> 24 & 0xff;
	}

	/**
	 * Returns pixel alpha channel component.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @return int pixel alpha channel component.
	 */
	public int alpha(final int x, final int y) {
		// x is not checked against width. An x past the row end lands in the next row, and only
		// the array bounds raise an exception.
		final int i = width * y + x;
		return get(i) >> 24 & 0xff;
	}

	/**
	 * Returns pixel blue component.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise itinerated.
	 * @return int Pixel blue component.
	 */
	public int blue(final int i) {
		return get(i) & 0xff;
	}

	/**
	 * Returns pixel blue component.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @return int Pixel blue component.
	 */
	public int blue(final int x, final int y) {
		final int i = width * y + x;
		return get(i) & 0xff;
	}

	/**
	 * Returns bi-linear filtered pixel. At pixel locations values are precise, at non exact pixel locations blinear
	 * interpolation algorithm is performed. This methods does not wrap around to edge. Should be used when sampling
	 * algorithm doesn't operate in relative coordinates, a good example is rotating, where coordinate beyond the image
	 * is needed.
	 * 
	 * @param x
	 *            x non integer position of the bitmap.
	 * @param y
	 *            y non integer position of the bitmap.
	 * @return int pixel value at the location specified.
	 */
	public int get(final float x, final float y) {

		// Casting truncates toward zero, so dx and dy lie in [0, 1) only for non-negative
		// coordinates.
		final int ix = (int) x;
		final int iy = (int) y;

		// For example, x = 2.25 gives ix = 2 and dx = 0.25.
		final float dx = x - ix;
		final float dy = y - iy;

		// The four weights always add up to 1. With dx = 0.25 and dy = 0.5 they are dd 0.375, ds
		// 0.375, sd 0.125 and ss 0.125.
		final float dd = (1 - dx) * (1 - dy);
		final float ds = (1 - dx) * dy;
		final float sd = (1 - dy) * dx;
		final float ss = dx * dy;

		final int j = ix + iy * width;

		final int a = pixels[j];
		// A neighbour is read only when its fraction is non-zero, so exact positions on the last
		// column or row stay in range. A fractional x still needs ix + 1 < width.
		final int b = dx > 0 ? pixels[j + 1] : a;
		final int c = dy > 0 ? pixels[j + width] : a;
		final int d = dx > 0 && dy > 0 ? pixels[j + width + 1] : a;

		// Only red, green and blue are blended, and each sum is truncated, not rounded. getA
		// blends alpha as well.
		final float ra = ColorUtil.red(a) * dd + ColorUtil.red(b) * sd + ColorUtil.red(c) * ds + ColorUtil.red(d) * ss;
		final float ga = ColorUtil.green(a) * dd + ColorUtil.green(b) * sd + ColorUtil.green(c) * ds + ColorUtil.green(d)
						* ss;
		final float ba = ColorUtil.blue(a) * dd + ColorUtil.blue(b) * sd + ColorUtil.blue(c) * ds + ColorUtil.blue(d)
						* ss;

		return ColorUtil.rgb((int) ra, (int) ga, (int) ba);
	}

	/**
	 * Returns pixel in RGB format.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise itinerated.
	 * @return int pixel value.
	 */
	public int get(final int i) {
		return pixels[i];
	}

	/**
	 * Returns pixel in RGB format.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @return int pixel value.
	 */
	public int get(final int x, final int y) {
		final int i = width * y + x;
		return get(i);
	}

	/**
	 * Returns pixels sequence to the array. Numbers in array are in RGB format.
	 * 
	 * @param i
	 *            Offset in image loading pixels from.
	 * @param array
	 *            Array pixels go to. Array must be initialized into a certain size.
	 */
	public void get(final int i, final int[] array) {
		// Exactly array.length pixels are copied from offset i, so i + array.length must not
		// exceed the pixel count.
		System.arraycopy(pixels, i, array, 0, array.length);
	}

	/**
	 * Returns bi-linear filtered pixel. At pixel locations values are precise, at non exact pixel locations blinear
	 * interpolation algorithm is performed. This methods does not wrap around to edge, adn does not round pixel
	 * locations. Should be used when sampling algorithm doesn't operate in relative coordinates, a good example is
	 * rotating, where coordinate beyond the image is needed.
	 * 
	 * @param x
	 *            x non integer position of the bitmap.
	 * @param y
	 *            y non integer position of the bitmap.
	 * @return int pixel value at the location specified.
	 */
	public int getA(final float x, final float y) {
		final int ix = (int) x;
		final int iy = (int) y;

		final float dx = x - ix;
		final float dy = y - iy;

		final float dd = (1 - dx) * (1 - dy);
		final float ds = (1 - dx) * dy;
		final float sd = (1 - dy) * dx;
		final float ss = dx * dy;

		final int j = ix + iy * width;

		final int a = pixels[j];
		// All four neighbours are always read, even at whole-number positions, so ix < width - 1
		// and iy < height - 1 are required.
		final int b = pixels[j + 1];
		final int c = pixels[j + width];
		final int d = pixels[j + width + 1];

		final float ra = ColorUtil.red(a) * dd + ColorUtil.red(b) * sd + ColorUtil.red(c) * ds + ColorUtil.red(d) * ss;
		final float ga = ColorUtil.green(a) * dd + ColorUtil.green(b) * sd + ColorUtil.green(c) * ds + ColorUtil.green(d) * ss;
		final float ba = ColorUtil.blue(a) * dd + ColorUtil.blue(b) * sd + ColorUtil.blue(c) * ds + ColorUtil.blue(d) * ss;
		// Alpha is weighted the same way as the colour channels.
		final float aa = ColorUtil.alpha(a) * dd + ColorUtil.alpha(b) * sd + ColorUtil.alpha(c) * ds + ColorUtil.alpha(d) * ss;

		return ColorUtil.argb((int) aa, (int) ra, (int) ga, (int) ba);
	}

	/**
	 * Extracts alpha mask of the image.
	 * 
	 * @return MaskBitmap of the image alpha channel.
	 */
	public MaskBitmap getAlphaMask() {
		final MaskBitmap m = new MaskBitmap(width, height);
		// Each index is independent, so the loop direction does not matter. The mask has the same
		// size, so index i is the same pixel in both.
		for (int i = pixels.length - 1; i >= 0; i--) {
			m.set(i, ColorUtil.alpha(pixels[i]) & 0xff);
		}

		return m;
	}

	/**
	 * Extracts gray mask of the image.
	 * 
	 * @return MaskBitmap of the image gray.
	 */
	public MaskBitmap getGrayMask() {
		final MaskBitmap m = new MaskBitmap(width, height);
		for (int i = pixels.length - 1; i >= 0; i--) {
			m.set(i, ColorUtil.gray(pixels[i]) & 0xff);
		}

		return m;
	}

	/**
	 * Returns position of pixel (x, y) in continuous array of pixels.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @return int position in array in pixels.
	 */
	public int getI(final int x, final int y) {
		// No clamping is done here; validateX and validateY bring coordinates into range first.
		final int i = width * y + x;
		return i;
	}

	/**
	 * Returns pixel green component.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise itinerated.
	 * @return int Pixel green component.
	 */
	public int green(final int i) {
		return get(i) >> 8 & 0xff;
	}

	/**
	 * Returns pixel green component.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @return int Pixel green component.
	 */
	public int green(final int x, final int y) {
		final int i = width * y + x;
		return get(i) >> 8 & 0xff;
	}

	/**
	 * Height of bitmap
	 * 
	 * @return int Bitmap height.
	 */
	public int height() {
		return height;
	}

	/**
	 * Returns pixels information. Use with care, it changes data inside the bitmap.
	 * 
	 * @return int[] Array with pixel valies in RGB format.
	 */
	public int[] pixels() {
		// This is the backing array itself, so writes to it change the bitmap directly.
		return pixels;
	}

	/**
	 * Returns pixel red component.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise itinerated.
	 * @return Pixel red component.
	 */
	public int red(final int i) {
		return get(i) >> 16 & 0xff;
	}

	/**
	 * Returns pixel red component.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @return Pixel red component.
	 */
	public int red(final int x, final int y) {
		final int i = width * y + x;
		return get(i) >> 16 & 0xff;
	}

	/**
	 * Sets RGB piel at position i
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise iterated.
	 * @param color
	 *            Pixel color.
	 */
	public void set(final int i, final int color) {
		pixels[i] = color;
	}

	/**
	 * Sets pixel in RGB format.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @param color
	 *            new pixel value to set in RGB format.
	 */
	public void set(final int x, final int y, final int color) {
		final int i = width * y + x;
		pixels[i] = color;
	}

	/**
	 * Sets pixels sequence to the array. Numbers in array are in RGB format.
	 * 
	 * @param i
	 *            Offset in image setting pixels to.
	 * @param array
	 *            Array pixels go from.
	 */
	public void set(final int i, final int[] array) {
		// This is the inverse of get(int, int[]). It needs i + array.length <= width * height.
		System.arraycopy(array, 0, pixels, i, array.length);
	}

	/**
	 * sets pixel at location i in ARGB format.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise iterated.
	 * @param a
	 *            alpha channel component of the pixel.
	 * @param r
	 *            red channel component of the pixel.
	 * @param g
	 *            green channel component of the pixel.
	 * @param b
	 *            blue channel component of the pixel.
	 */
	public void setARGB(final int i, final int a, final int r, final int g, final int b) {
		pixels[i] = ColorUtil.argb(a, r, g, b);
	}

	/**
	 * Sets pixel red, green, blue and alpha components.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @param a
	 *            alpha channel new component of the pixel
	 * @param r
	 *            red channel new component of the pixel
	 * @param g
	 *            green channel new component of the pixel
	 * @param b
	 *            blue channel new component of the pixel
	 */
	public void setARGB(final int x, final int y, final int a, final int r, final int g, final int b) {
		final int i = width * y + x;
		pixels[i] = ColorUtil.argb(a, r, g, b);
	}

	/**
	 * Sets images alpha mask.
	 * 
	 * @param mask
	 *            Mask with the same size as the image.
	 */
	public void setAlphaMask(final MaskBitmap mask) {
		for (int i = 0; i < pixels.length; i++) {
			// The low 24 colour bits are kept and the top byte is replaced. Only the low 8 bits of
			// each mask value survive the shift. The mask must hold at least width * height
			// values.
			this.pixels[i] = this.pixels[i] & 0x00ffffff | mask.get(i) << 24;
		}
	}

	/**
	 * Set set of image pixels from byte array.
	 * 
	 * @param x
	 *            x location to set pixels.
	 * @param y
	 *            y location to set pixels.
	 * @param w
	 *            width of pixels set.
	 * @param h
	 *            height of pixels set.
	 * @param model
	 *            ColorModel used to translate pixels into RGB.
	 * @param pixels
	 *            Byte array with pixels information.
	 * @param off
	 *            Offset in byte array to read pixels from.
	 * @param scansize
	 *            Size of byte array scanline. May differ from poutput scanline size.
	 */
	public void setPixels(final int x, final int y, final int w, final int h, final ColorModel model,
					final byte[] pixels, final int off, final int scansize) {
		int o = off;
		// oi is the destination index of the top-left corner of the target rectangle.
		int oi = y * width + x;

		for (int r = 0; r < h; r++) {
			for (int c = 0; c < w; c++) {
				// Masking turns a signed byte into a 0..255 index, so byte -1 is looked up as 255.
				this.pixels[oi++] = model.getRGB(pixels[o++] & 0xff);
			}
			// After a row, both indices have moved w forward. Adding the remainder of the row
			// jumps to column x of the next row. For example, width 10 and w 3 add 7 to oi.
			o += scansize - w;
			oi += width - w;
		}
	}

	/**
	 * Set set of image pixels from RGB array.
	 * 
	 * @param x
	 *            x location to set pixels.
	 * @param y
	 *            y location to set pixels.
	 * @param w
	 *            width of pixels set.
	 * @param h
	 *            height of pixels set.
	 * @param model
	 *            ColorModel used to translate pixels into RGB.
	 * @param pixels
	 *            Int array with pixels information.
	 * @param off
	 *            Offset in int array to read pixels from.
	 * @param scansize
	 *            Size of int array scanline. May differ from poutput scanline size.
	 */
	public void setPixels(final int x, final int y, final int w, final int h, final ColorModel model,
					final int[] pixels, final int off, final int scansize) {
		int o = off;
		int oi = y * width + x;

		for (int r = 0; r < h; r++) {
			for (int c = 0; c < w; c++) {
				// Int source values go to the color model unmasked.
				this.pixels[oi++] = model.getRGB(pixels[o++]);
			}
			o += scansize - w;
			oi += width - w;
		}
	}

	/**
	 * Sets pixel at location i in RGB format.
	 * 
	 * @param i
	 *            position of RGB bitmap. All positions are row wise iterated.
	 * @param r
	 *            red channel component of the pixel.
	 * @param g
	 *            green channel component of the pixel.
	 * @param b
	 *            blue channel component of the pixel.
	 */
	public void setRGB(final int i, final int r, final int g, final int b) {
		pixels[i] = ColorUtil.rgb(r, g, b);
	}

	/**
	 * Sets pixel red, green and blue components.
	 * 
	 * @param x
	 *            the X coordinate of the pixel
	 * @param y
	 *            the Y coordinate of the pixel
	 * @param r
	 *            red channel new component of the pixel
	 * @param g
	 *            green channel new component of the pixel
	 * @param b
	 *            blue channel new component of the pixel
	 */
	public void setRGB(final int x, final int y, final int r, final int g, final int b) {
		final int i = width * y + x;
		pixels[i] = ColorUtil.rgb(r, g, b);
	}

	/**
	 * Makes x coordinate possible to the picture.
	 * 
	 * @param x
	 *            X coordinate desired
	 * @return X coordinate fit into picture from left or right when x is out of picture.
	 */
	public int validateX(int x) {
		if (x < 0) {
			x = 0;
		}

		// Out-of-range values are clamped to 0..width-1. A bitmap of width 0 yields -1.
		return x >= width() ? width() - 1 : x;
	}

	/**
	 * Makes y coordinate possible to the picture.
	 * 
	 * @param y
	 *            Y coordinate desired
	 * @return Y coordinate fit into picture from top or bottom when y is out of picture.
	 */
	public int validateY(int y) {
		if (y < 0) {
			y = 0;
		}

		// Values are clamped to 0..height-1, the same way as validateX.
		return y >= height() ? height() - 1 : y;
	}

	/**
	 * Width of bitmap
	 * 
	 * @return int Bitmap width
	 */
	public int width() {
		return width;
	}
}
