/*
 * Empty marker interface with no methods for implementers to provide.
 */
package lt.selmera.chart.android.stubs.java.awt;

public interface Stroke {}
