/*
 * Pushes one held bitmap to each consumer as soon as it is added; removal does nothing.
 */
package lt.selmera.image;

public class SimpleFrameProducer implements FrameProducer {
	protected RGBBitmap frame;

	public SimpleFrameProducer(final RGBBitmap frame) {
		this.frame = frame;
	}

	@Override
	public void addConsumer(final FrameConsumer consumer) {
		consumer.updateFrame(frame);
	}

	@Override
	public void removeConsumer(final FrameConsumer consumer) {
	}
}
