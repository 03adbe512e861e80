/*
 * Legend paint tags. getDefaultTag returns DEFAULT, whose tag is empty, no matter which constant
 * it is called on.
 */
package lt.selmera.chart.style.tags;

public enum LegendPaintTags implements AbstractPaintTags{
	
	DEFAULT(""),	
	FOCUS("focus"),
	LABEL("label"),
	NULL("null"),
	SHADOW("shadow");
	
	private final String tag;
	
	private LegendPaintTags(String tag) {
		this.tag = tag;
	}
	
	public AbstractPaintTags getDefaultTag() {
		return DEFAULT;
	}
	
	@Override
	public String getTag() {
		return tag;
	}
}
