/*
 * Common contract for paint-tag enums: each constant returns the string tag it was built with.
 */
package lt.selmera.chart.style.tags;

public interface AbstractPaintTags {
	public String getTag();
}
