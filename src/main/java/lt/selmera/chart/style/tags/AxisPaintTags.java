/*
 * Paint tags for the parts of an axis, such as title, ticks, labels, shadow and arrow. AXIS
 * carries an empty tag rather than ".".
 */
package lt.selmera.chart.style.tags;

public enum AxisPaintTags implements AbstractPaintTags {
	
	AXIS(""),
	TITLE("title"),
	TICKS("ticks"),
	LABEL("label"),
	KEY_LABEL("keyLabel"),
	SHADOW("shadow"),
	ZOOM_WHITE_INVERT("zoomWhiteInvert"),
	ARROW("arrow");
	
	private final String tag;
	
	private AxisPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
