/*
 * Label positions: automatic, centred, or one of eight directions.
 */
package lt.selmera.chart.marker;

public enum LabelLayouts {
	AUTOMATIC,
	CENTER,
	TOP_LEFT,
	TOP,
	TOP_RIGHT,
	RIGHT,
	BOTTOM_RIGHT,
	BOTTOM,
	BOTTOM_LEFT,
	LEFT;
}
