/*
 * Adapts an ImageProducer to frame consumers: it registers as the producer's ImageConsumer, builds
 * an RGBBitmap from setDimensions and setPixels, and forwards it to consumers on imageComplete.
 * Production starts when a new consumer is added. It stops on error, abort, a finished static
 * image, or when no consumers remain. A finished static image stays cached, so later consumers
 * receive it at once without restarting production.
 */
package lt.selmera.image;

import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.image.ColorModel;
import lt.selmera.chart.android.stubs.java.awt.image.ImageConsumer;
import lt.selmera.chart.android.stubs.java.awt.image.ImageProducer;

public class FrameGrabber extends AbstractFrameProducer implements ImageConsumer, FrameProducer {
	protected RGBBitmap frame = null;
	protected RGBBitmap completeFrame = null;
	protected boolean grabbing = false;
	protected boolean singleFrame = false;
	protected ImageProducer source;

	public FrameGrabber(ImageProducer source) {
		this.source = source;
	}

	@Override
	public void addConsumer(FrameConsumer consumer) {
		// A new consumer first gets the cached frame, if any. Production restarts unless a static
		// image is already cached.
		if (!isConsumer(consumer)) {
			super.addConsumer(consumer);
			if (completeFrame != null) { consumer.updateFrame(completeFrame); }
			if (!singleFrame || completeFrame == null) {
				startGrabbing();
			}
		}
	}
	
	@Override
	public void imageComplete(int status) {
		switch (status) {
		case 1: // image error
		case 4: // image aborted
			frame = null;
			completeFrame = null;
			stopGrabbing();
			updateConsumers(null);
			break;
		// completeFrame is the same bitmap object as frame, so later setPixels calls write into it
		// until setDimensions allocates a new one.
		case 2: // single frame done
			completeFrame = frame;
			updateConsumers(completeFrame);
			break;
		case 3: // static image done
			singleFrame = true;
			completeFrame = frame;
			stopGrabbing();
			updateConsumers(completeFrame);
			break;
		default:
			break;
		}
	}

	@Override
	public void setColorModel(ColorModel model) { }

	@Override
	public void setDimensions(int width, int height) {
		frame = new RGBBitmap(width, height);
	}

	@Override
	public void setHints(int hints) { }

	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel model,
			byte[] pixel, int off, int scansize) {
		// Requires setDimensions to have run first, since frame is created there.
		frame.setPixels(x, y, w, h, model, pixel, off, scansize);
	}

	@Override
	public void setPixels(int x, int y, int w, int h, ColorModel model,
			int[] pixel, int off, int scansize) {
		frame.setPixels(x, y, w, h, model, pixel, off, scansize);
	}

	@Override
	public void setProperties(Hashtable<?, ?> props) { }

	/**
	 * The grabbing flag keeps repeated start and stop calls from registering or removing this
	 * consumer twice.
	 */
	protected void startGrabbing() {
		if (!grabbing) {
			grabbing = true;
			source.startProduction(this);
		}
	}

	protected void stopGrabbing() {
		if (grabbing) {
			grabbing = false;
			source.removeConsumer(this);
		}
	}
	
	@Override
	protected void updateConsumers(RGBBitmap frame) {
		super.updateConsumers(frame);
		// Once no consumers remain, production stops and a cached animated frame is dropped, while
		// a static one is kept.
		synchronized(frameConsumers) {
			if (frameConsumers.isEmpty()) {
				stopGrabbing();
				if (!singleFrame) {
					completeFrame = null;
				}
			}
		}
	}
}
