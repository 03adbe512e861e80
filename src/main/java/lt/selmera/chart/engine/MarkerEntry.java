/*
 * Groups a Marker with its vertical and horizontal alignment and an optional LabelLayouter, set at
 * construction and read through getters.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.marker.LabelLayouter;
import lt.selmera.chart.style.enums.Alignment;

public class MarkerEntry implements Serializable {
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 3039657665036055848L;
	/**
	 * These fields are package-private, so classes in this package can read or change them without
	 * going through the getters.
	 */
	Alignment verticalAlignment;
	Alignment horizontalAlignment;
	Marker marker;
	LabelLayouter layouter;

	/**
	 * Takes the vertical alignment before the horizontal one, the reverse of the order in
	 * Marker.setTextAlignment.
	 */
	public MarkerEntry(Marker marker, Alignment verticalAlignment, Alignment horizontalAlignment) {
		this.marker = marker;
		this.verticalAlignment = verticalAlignment;
		this.horizontalAlignment = horizontalAlignment;
	}

	/**
	 * Delegates to the three-argument constructor. Entries built without this constructor have a
	 * null layouter.
	 */
	public MarkerEntry(Marker marker, Alignment verticalAlignment, Alignment horizontalAlignment, LabelLayouter layouter) {
		this(marker, verticalAlignment, horizontalAlignment);
		this.layouter = layouter;
	}

	public Alignment getHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	public LabelLayouter getLayouter() {
		return layouter;
	}

	public Marker getMarker() {
		return marker;
	}

	public Alignment getVerticalAlignment() {
		return verticalAlignment;
	}

}
