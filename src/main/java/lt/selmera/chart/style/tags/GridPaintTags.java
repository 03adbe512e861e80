/*
 * Grid paint tags: a "." default plus separate tags for outline, vertical and horizontal lines.
 */
package lt.selmera.chart.style.tags;

public enum GridPaintTags implements AbstractPaintTags {
	
	DEFAULT("."),
	OUTLINE("outline"),
	VERTICAL("vertical"),
	HORIZONTAL("horizontal");
	
	private final String tag;
	
	private GridPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
