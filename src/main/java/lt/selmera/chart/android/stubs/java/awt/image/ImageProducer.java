/*
 * Declares how consumers register with an image source and start or stop receiving data.
 */
package lt.selmera.chart.android.stubs.java.awt.image;

public interface ImageProducer {
    public void addConsumer(ImageConsumer ic);

    public boolean isConsumer(ImageConsumer ic);

    public void removeConsumer(ImageConsumer ic);

    public void startProduction(ImageConsumer ic);
}
