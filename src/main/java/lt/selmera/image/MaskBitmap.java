package lt.selmera.image;

/**
 * Stores bitmap as byte array.
 *
 */
public final class MaskBitmap {
	/**
	 * One byte per pixel in row-major order; index = width * y + x.
	 */
	int width;
	int height;
	byte[] pixels;
	
	public MaskBitmap(int width, int height) {
		this.width = width;
		this.height = height;
		pixels = new byte[width * height];
	}

	public MaskBitmap(MaskBitmap source) {
		// The new bitmap gets its own array with the source pixels copied in.
		this(source.width(), source.height());
		MaskOperations.copy(this, source);
	}
	
	/**
	 * Gets pixel value from bitmap.
	 * 
	 * @param index
	 *            index where to get pixel (works same as get(x, y)
	 * @return pixel value as integer
	 */
	public int get(int index) {
		// Bytes are signed, so masking restores 0..255; a stored 200 reads back as -56 without it.
		return pixels[index] & 0xFF;
	}

	/**
	 * Gets pixel value from bitmap.
	 * 
	 * @param x
	 *            pixel's horizontal position
	 * @param y
	 *            pixel's vertical position
	 * @return pixel value as integer
	 */
	public int get(int x, int y) {
		return pixels[width * y + x] & 0xFF;
	}

	/**
	 * Gets pixel index.
	 * 
	 * @param x
	 *            pixel's horizontal position
	 * @param y
	 *            pixel's vertical position
	 * @return     pixel index
	 */
	public int getI(int x, int y) {
		// x is not checked against width; an x past the row addresses the next row.
		return width * y + x;
	}	
	
	/**
	 * Gets height of bitmap in pixels.
	 * 
	 * @return height
	 */
	public int height() {
		return height;
	}

	/**
	 * Gets bitmap's pixels.
	 * 
	 * @return byte buffer
	 */
	public byte[] pixels() {
		// The backing array itself is returned; writes through it bypass the clamping in set.
		return pixels;
	}

	/**
	 * Sets pixel value in bitmap.
	 * 
	 * @param index
	 *            index where to set pixel (works same as set(x, y)
	 * @param val
	 *            pixel value to set
	 */
	public void set(int index, int val) {
		// Values are clamped to 0..255: 300 is stored as 255 and -5 as 0.
		val = (val > 255 ? 255 : val);
		val = (val < 0 ? 0 : val);
		pixels[index] = (byte) val;
	}

	/**
	 * Sets pixel value in pixel array.
	 * 
	 * @param x
	 *            pixel's horizontal position
	 * @param y
	 *            pixel's vertical position
	 * @param val
	 *            pixel value to set
	 */
	public void set(int x, int y, int val) {
		val = (val > 255 ? 255 : val);
		val = (val < 0 ? 0 : val);
		pixels[width * y + x] = (byte) val;
	}
	
	/**
	 * Gets width of bitmap in pixels.
	 * 
	 * @return width
	 */
	public int width() {
		return width;
	}
}
