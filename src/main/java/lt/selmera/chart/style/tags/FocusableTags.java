/*
 * Holds one tag, "focus", for objects that paint a separate focused state.
 */
package lt.selmera.chart.style.tags;

public enum FocusableTags implements AbstractPaintTags {
	
	FOCUS("focus");
	
	private final String tag;
	
	private FocusableTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
