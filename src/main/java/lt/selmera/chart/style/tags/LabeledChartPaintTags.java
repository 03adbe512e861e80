/*
 * Labeled chart paint tags; the single DEFAULT constant carries the "." tag.
 */
package lt.selmera.chart.style.tags;

public enum LabeledChartPaintTags implements AbstractPaintTags {
	
	DEFAULT(".");
	
	private final String tag;
	
	private LabeledChartPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
