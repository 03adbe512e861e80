/*
 * Marker paint tags, with a "." default entry plus label and shadow variants.
 */
package lt.selmera.chart.style.tags;

public enum MarkerPaintTags implements AbstractPaintTags {
	
	DEFAULT("."),
	LABEL("label"),
	SHADOW("shadow");
	
	private final String tag;
	
	private MarkerPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
