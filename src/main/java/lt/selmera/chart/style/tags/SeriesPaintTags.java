/*
 * Tags for each paintable part of a data series, from the "." default through null, focus, label,
 * shadow, connector and alternative color.
 */
package lt.selmera.chart.style.tags;

public enum SeriesPaintTags implements AbstractPaintTags{
	
	DEFAULT("."),
	NULL("null"),
	FOCUS("focus"),
	LABEL("label"),
	SHADOW("shadow"),
	CONNECTOR("connector"),
	ALTERNATIVE_COLOR("alternative_color");

	private final String tag;

	private SeriesPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
