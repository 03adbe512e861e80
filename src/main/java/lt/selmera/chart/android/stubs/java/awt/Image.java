/*
 * Wraps an Android Bitmap as an AWT-style image. Pixels can be read and written with getRGB and
 * setRGB, drawn through a Graphics2D on a new Canvas, or scaled into a new Image. They can also be
 * streamed through a producer and consumer pair: OffScreenImageSource pushes an image to an
 * ImageConsumer row by row, and the inner Consumer gathers the pushed pixels into an int array.
 * When the producer reports a finishing status, Consumer writes that array into the enclosing
 * Image's bitmap.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;

import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.image.ColorModel;
import lt.selmera.chart.android.stubs.java.awt.image.ImageConsumer;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.chart.android.stubs.java.awt.image.ImageProducer;

public class Image {
	
	/**
	 * getScaledInstance turns on filtered scaling when either this flag or SCALE_AREA_AVERAGING is
	 * set.
	 */
	public static final int SCALE_SMOOTH = 4;
	public static final int SCALE_AREA_AVERAGING = 16;
	public static final int TYPE_INT_RGB = 1;
	public static final int TYPE_INT_ARGB = 2;
	public static final int TYPE_3BYTE_BGR = 5;
	public static final int TYPE_4BYTE_ABGR = 6;
	
	/**
	 * Holds at most one consumer. Adding one replaces the previous consumer and sends all pixels
	 * to it at once on the calling thread.
	 */
	private static class OffScreenImageSource implements ImageProducer {

		private ImageConsumer theConsumer;
		private Image image;
		private int width;
		private int height;

		/**
		 * The row loop uses the size captured here, while setDimensions is given the image's size
		 * at the time of production.
		 */
		public OffScreenImageSource(Image image) {
			this.image = image;
			width = image.getWidth();
			height = image.getHeight();
		}

		/**
		 * Reports status 2 after all rows are sent. If a NullPointerException stops production, it
		 * reports status 1, provided a consumer is still set.
		 */
		private void produce() {
			try {
				theConsumer.setDimensions(image.getWidth(), image.getHeight());
				sendPixels();
				theConsumer.imageComplete(2);
			} catch (NullPointerException e) {
				if (theConsumer != null) {
					theConsumer.imageComplete(1);
				}
			}
		}

		private void sendPixels() {
			ColorModel model = image.getColorModel();
			theConsumer.setColorModel(image.getColorModel());
			// One row buffer is reused, so a 100x50 image gives 50 getRGB and setPixels calls of
			// 100 ints each.
			int[] pixels = new int[width];
			for (int i = 0; i < height; i++) {
				image.getRGB(0, i, width, 1, pixels, 0, width);
				theConsumer.setPixels(0, i, width, 1, model, pixels, 0, width);
			}
		}

		public synchronized void addConsumer(ImageConsumer ic) {
			theConsumer = ic;
			produce();
		}

		public synchronized boolean isConsumer(ImageConsumer ic) {
			return ic == theConsumer;
		}

		public synchronized void removeConsumer(ImageConsumer ic) {
			if (theConsumer == ic) {
				theConsumer = null;
			}
		}

		public void startProduction(ImageConsumer ic) {
			addConsumer(ic);
		}

	}
	
	/**
	 * An inner class, so a finished transfer writes straight into the enclosing Image.
	 */
	private class Consumer implements ImageConsumer {
		
		private int width;
		private int height;
		private int[] pixels;
		
		public void imageComplete(int status) {
			// Statuses 2 and 3 both rebuild the bitmap, and 3 also releases the buffer. All other
			// statuses are ignored.
			switch (status) {
			case 2:
				Image.this.setImage(width, height, pixels);
				break;
			case 3:
				Image.this.setImage(width, height, pixels);
				pixels = null;
				break;
			}
		}
		
		public void setColorModel(ColorModel cm) {
			// Ignore
		}
		
		public void setDimensions(int width, int height) {
			// A width * height buffer is allocated only when none exists or the size changes.
			// Otherwise the old buffer is reused.
			if (pixels == null || width != this.width || height != this.height) {
				this.width = width;
				this.height = height;
				pixels = new int[width * height];
			}
		}
		
		public void setHints(int hints) {
			// Ignore
		}
		
		/**
		 * Each byte is masked to 0-255 and turned into ARGB through model.getRGB. With width 10, x
		 * 2 and y 1, writing starts at index 12, and after a 3-pixel row it jumps to index 22.
		 */
		public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
			int dstOffset = this.width * y + x;
			
			for (int sy = 0; sy < h; sy++) {
				for (int sx = 0; sx < w; sx++) {
					this.pixels[dstOffset++] = model.getRGB(pixels[off++] & 0xff);
				}

				off += (scansize - w);
				dstOffset += (this.width - w);
			}
		}
		
		/**
		 * Copies the int values as they are, without passing them through the color model.
		 */
		public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
			int dstOffset = this.width * y + x;
			int srcAdvance = scansize - w;
			int dstAdvance = this.width - w;
			int[] dstPixels = this.pixels;
			
			for (int sy = 0; sy < h; sy++) {
				for (int sx = 0; sx < w; sx++) {
					dstPixels[dstOffset++] = pixels[off++];
				}
				
				off += srcAdvance;
				dstOffset += dstAdvance;
			}
		}
		
		public void setProperties(Hashtable<?, ?> props) {
			// Ignore
		}
		
	}
	
	/**
	 * Set when the image is built from a producer, or created on first use by getSource.
	 */
	private ImageProducer producer;
	protected Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * filter is passed to createScaledBitmap as smooth, which gives a new scaled bitmap.
	 */
	protected Image(Bitmap bitmap, int width, int height, boolean smooth) {
		this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, smooth);
	}
	
	protected Image(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
	}
	
	/**
	 * With a producer that delivers at once, such as OffScreenImageSource, setImage runs and the
	 * bitmap is set before this constructor returns.
	 */
	protected Image(ImageProducer producer) {
		this.producer = producer;
		producer.startProduction(new Consumer());
	}
	
	public Graphics2D createGraphics() {
		return getGraphics();
	}
	
	public void flush() {
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}
	
	/**
	 * Each call makes a new Graphics2D on a new Canvas over this bitmap, so drawing changes this
	 * image's pixels.
	 */
	public Graphics2D getGraphics() {
		return new Graphics2D(new Canvas(bitmap), new android.graphics.Paint());
	}
	
	public int getHeight() {
		return bitmap.getHeight();
	}
	
	public int getHeight(Object notUsed) {
		return bitmap.getHeight();
	}
	
	public int getRGB(int x, int y) {
		return bitmap.getPixel(x, y);
	}
	
	public void getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
		bitmap.getPixels(rgbArray, offset, scansize, startX, startY, w, h);
	}

	public Image getScaledInstance(int width, int height, int hints) {
		// For example, drawImage passes SCALE_SMOOTH, which gives a smooth result, or 0, which
		// gives a plain one.
		boolean smooth = (hints & SCALE_SMOOTH) != 0 || (hints & SCALE_AREA_AVERAGING) != 0;
		return new Image(bitmap, width, height, smooth);
	}
	
	public ImageProducer getSource() {
		if (producer == null) {
			producer = new OffScreenImageSource(this);
		}
		return producer;
	}
	
	/**
	 * Reports the same type whatever the bitmap's configuration is.
	 */
	public int getType() {
		return TYPE_4BYTE_ABGR;
	}
	
	public int getWidth() {
		return bitmap.getWidth();
	}
	
	public int getWidth(ImageObserver observer) {
		return bitmap.getWidth();
	}

	protected void setImage(int width, int height, int[] pixels) {
		// A new ARGB_8888 bitmap is made when none exists or the size differs, and the pixels are
		// then written with a scansize equal to the width.
		if (bitmap == null || width != getWidth() || height != getHeight()) {
			bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		}
		setRGB(0, 0, width, height, pixels, 0, width);
	}
	
	public void setRGB(int x, int y, int argb) {
		bitmap.setPixel(x, y, argb);
	}
	
	public void setRGB(int x, int y, int w, int h, int[] rgb, int offset, int scansize) {
		bitmap.setPixels(rgb, offset, scansize, x, y, w, h);
	}
	
}
