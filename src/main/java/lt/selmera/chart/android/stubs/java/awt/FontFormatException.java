/*
 * Checked exception thrown by Font.createFont for any format other than TrueType.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class FontFormatException extends Exception {
   private static final long serialVersionUID = 6024717727541783505L;

    public FontFormatException(String message) {
        super(message);
    }
}
