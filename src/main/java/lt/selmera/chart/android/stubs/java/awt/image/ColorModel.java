/*
 * Provides one shared color model that treats each pixel int as an already packed RGB value.
 */
package lt.selmera.chart.android.stubs.java.awt.image;

public final class ColorModel {
    private static ColorModel RGBdefault;

    private ColorModel() {}

    public static ColorModel getRGBdefault() {
        if (RGBdefault == null) {
            RGBdefault = new ColorModel();
        }
        return RGBdefault;
    }

    public int getRGB(int pixel) {
        // Returns the pixel unchanged, with no conversion.
        return pixel;
    }
}
