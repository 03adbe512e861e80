/*
 * Callback that receives each frame a producer pushes, possibly null.
 */
package lt.selmera.image;

public interface FrameConsumer {
	void updateFrame(RGBBitmap frame);
}
