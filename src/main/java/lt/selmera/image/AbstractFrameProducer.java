/*
 * Keeps a duplicate-free list of frame consumers and pushes each new frame to all of them. Every
 * access to the list locks on the list itself.
 */
package lt.selmera.image;

import java.util.ArrayList;

public abstract class AbstractFrameProducer implements FrameProducer {
	protected final ArrayList<FrameConsumer> frameConsumers = new ArrayList<FrameConsumer>();
	
	@Override
	public void addConsumer(FrameConsumer consumer) {
		synchronized(frameConsumers) {
			if (!frameConsumers.contains(consumer)) {
				frameConsumers.add(consumer);
			}
		}
	}
	
	public boolean isConsumer(FrameConsumer consumer) {
		synchronized(frameConsumers) {
			return frameConsumers.contains(consumer);
		}		
	}
	
	@Override
	public void removeConsumer(FrameConsumer consumer) {
		synchronized(frameConsumers) {
			frameConsumers.remove(consumer);
		}
	}
	
	/**
	 * The list is copied into an array under the lock and the consumers are called outside it. A
	 * consumer that adds or removes consumers inside updateFrame therefore does not disturb this
	 * loop.
	 */
	protected void updateConsumers(RGBBitmap frame) {
		FrameConsumer[] consumerSet = null;
		synchronized(frameConsumers) {
			consumerSet = new FrameConsumer[frameConsumers.size()];
			consumerSet = frameConsumers.toArray(consumerSet);
		}
		for (int i = consumerSet.length - 1; i >= 0; --i) {
			consumerSet[i].updateFrame(frame);
		}
	}
}
