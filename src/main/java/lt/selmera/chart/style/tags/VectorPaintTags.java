/*
 * Vector paint tags: a "." default, null, focus, label and shadow, plus separate pole and cone
 * tags.
 */
package lt.selmera.chart.style.tags;

public enum VectorPaintTags implements AbstractPaintTags {

	DEFAULT("."),
	NULL("null"),
	FOCUS("focus"),
	LABEL("label"),
	SHADOW("shadow"),
	POLE("pole"),
	CONE("cone");
	
	private final String tag;
	
	private VectorPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
