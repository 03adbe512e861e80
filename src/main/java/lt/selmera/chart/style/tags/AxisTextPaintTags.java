/*
 * Paint tags for the three kinds of axis text: title, label and key label.
 */
package lt.selmera.chart.style.tags;

public enum AxisTextPaintTags implements AbstractPaintTags {

	TITLE("title"),
	LABEL("label"),
	KEY_LABEL("keyLabel");
	
	private final String tag;
	
	private AxisTextPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
