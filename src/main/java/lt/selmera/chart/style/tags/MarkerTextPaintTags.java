/*
 * Marker text paint tags, with a "." default entry and a label entry.
 */
package lt.selmera.chart.style.tags;

public enum MarkerTextPaintTags implements AbstractPaintTags {
	
	DEFAULT("."),
	LABEL("label");
	
	private final String tag;
	
	private MarkerTextPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
