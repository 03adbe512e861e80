package lt.selmera.chart.android.stubs.java.awt;

/**
 * <p>Dummy implementation of java.awt.Paint Interface.</p>
 */
public interface Paint {
}
