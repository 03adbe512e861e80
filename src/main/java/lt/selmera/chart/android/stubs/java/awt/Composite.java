package lt.selmera.chart.android.stubs.java.awt;

/**
 * Specifies an interface defining the methods and behavior that a <code>Graphics2D</code>
 * class uses to combine the colors and alpha values of a new translucent source pixel and its corresponding 
 * destination pixel.
 */
public interface Composite {
}
