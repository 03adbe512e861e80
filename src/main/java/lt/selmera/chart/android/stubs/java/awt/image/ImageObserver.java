/*
 * Declares image status flags on distinct bits, so they can be combined.
 */
package lt.selmera.chart.android.stubs.java.awt.image;

public interface ImageObserver {
    public static final int ALLBITS = 32;

    public static final int ERROR = 64;
    public static final int ABORT = 128;
}
