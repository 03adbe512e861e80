/*
 * Lets frame consumers register for and unregister from pushed frames.
 */
package lt.selmera.image;

public interface FrameProducer {
	void addConsumer(FrameConsumer consumer);
	void removeConsumer(FrameConsumer consumer);
}
