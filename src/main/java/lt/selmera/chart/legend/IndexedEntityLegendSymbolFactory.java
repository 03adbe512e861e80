/*
 * Declares a serializable factory that builds a legend symbol for an integer index.
 */
package lt.selmera.chart.legend;

import java.io.Serializable;

import lt.selmera.chart.engine.LegendSymbol;

public interface IndexedEntityLegendSymbolFactory extends Serializable {
	public LegendSymbol createLegendSymbol(int index);
}
