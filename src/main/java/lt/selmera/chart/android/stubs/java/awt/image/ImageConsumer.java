/*
 * Defines the callbacks an image source uses to deliver size, properties, color model, hints and
 * pixel rows to a receiver, followed by a completion status.
 */
package lt.selmera.chart.android.stubs.java.awt.image;

import java.util.Hashtable;

public interface ImageConsumer {
    public static final int IMAGEERROR = 0x0001;

    public static final int SINGLEFRAMEDONE = 0x0002;

    public static final int STATICIMAGEDONE = 0x0003;

    /**
     * IMAGEABORTED, SINGLEPASS and COMPLETESCANLINES all equal 0x0004, so a value alone cannot
     * tell them apart.
     */
    public static final int IMAGEABORTED = 0x0004;

    public static final int SINGLEPASS = 0x0004;

    public static final int COMPLETESCANLINES = 0x0004;

    public static final int SINGLEFRAME = 0x0010;

    /**
     * Same value as IMAGEERROR.
     */
    public static final int RANDOMPIXELORDER = 0x0001;

    public static final int TOPDOWNLEFTRIGHT = 0x0002;

    public void setDimensions(int width, int height);

    public void setProperties(Hashtable<?,?> props);

    public void setColorModel(ColorModel model);

    public void setHints(int hintflags);

    /**
     * Pixels are read from pixels[off] on, with scansize entries between the starts of consecutive
     * rows.
     */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          byte pixels[], int off, int scansize);

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize);

    public void imageComplete(int status);
}
