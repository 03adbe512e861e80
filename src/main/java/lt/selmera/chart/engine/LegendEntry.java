/*
 * Holds the label, optional end label and symbol that show one item in a chart legend, plus an
 * optional ChartEntity reference set after construction. Only the label and the referenced entity
 * can change later; the two-argument constructor leaves endLabel null.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

public class LegendEntry implements Serializable {
	private static final long serialVersionUID = 1526381857334921704L;
	private ChartEntity referencedEntity;
	private String label, endLabel;
	private LegendSymbol symbol;

	public LegendEntry(final String label, final LegendSymbol symbol) {
		this.symbol = symbol;
		this.label = label;
	}
	
	public LegendEntry(final String label, final String endLabel, final LegendSymbol symbol) {
		this.symbol = symbol;
		this.label = label;
		this.endLabel = endLabel;
	}

	public String getEndLabel() {
		return endLabel;
	}

	public String getLabel() {
		return label;
	}

	public ChartEntity getReferencedEntity() {
		return referencedEntity;
	}

	public LegendSymbol getSymbol() {
		return symbol;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setReferencedEntity(ChartEntity entity) {
		this.referencedEntity = entity;
	}

}
