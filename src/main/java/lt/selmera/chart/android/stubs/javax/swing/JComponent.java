/*
 * Abstract base for Swing-style components, adding nothing to Container.
 */
package lt.selmera.chart.android.stubs.javax.swing;

import lt.selmera.chart.android.stubs.java.awt.Container;

public abstract class JComponent extends Container {}
