package lt.selmera.image;

import lt.selmera.chart.android.stubs.java.awt.image.ImageProducer;

/**
 * FrameProducer that grabs a single image once detects a consumer. If image was already grabbed, remembered image is
 * returned.
 * 
 */
public class SingleFrameGrabber extends SimpleFrameProducer {
	/**
	 * ImageProducer used to grab one frame.
	 */
	protected ImageProducer source;

	public SingleFrameGrabber(final ImageProducer source) {
		// The frame stays null until the first consumer triggers a grab.
		super(null);
		this.source = source;
	}

	/**
	 * Helper method that grabs a single frame.
	 * 
	 * @param source
	 *            Image producer to grab the frame from
	 * @return RGB bitmap of required size
	 * @throws InterruptedException
	 *             grabbing was interrupted
	 */
	public static RGBBitmap grab(final ImageProducer source) throws InterruptedException {
		final FrameGrabber g = new FrameGrabber(source);
		final SimpleFameConsumer c = new SimpleFameConsumer();
		g.addConsumer(c);

		// This blocks until the grabber calls updateFrame on the consumer.
		final RGBBitmap bitmap = c.getFrame();

		g.removeConsumer(c);
		return bitmap;
	}

	@Override
	public void addConsumer(final FrameConsumer consumer) {
		try {
			// The grab runs only while no frame is stored. If it is interrupted, frame stays null:
			// this consumer receives null, and the next addConsumer tries again.
			if (this.frame == null) {
				this.frame = grab(source);
			}
		} catch (final InterruptedException e) {
		}

		super.addConsumer(consumer);
	}

	private static class SimpleFameConsumer implements FrameConsumer {
		RGBBitmap frame = null;

		public synchronized RGBBitmap getFrame() throws InterruptedException {
			// The loop re-checks the frame, because wait may return without a notify.
			while (frame == null) {
				wait();
			}

			return frame;
		}

		@Override
		public synchronized void updateFrame(final RGBBitmap image) {
			frame = image;
			notify();
		}
	}
}
