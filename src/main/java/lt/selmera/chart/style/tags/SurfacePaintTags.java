/*
 * Surface paint tags: a "." default plus null, label and solid variants.
 */
package lt.selmera.chart.style.tags;

public enum SurfacePaintTags implements AbstractPaintTags {
	
	DEFAULT("."),
	NULL("null"),
	LABEL("label"),
	SOLID("solid");
	
	private final String tag;
	
	private SurfacePaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
