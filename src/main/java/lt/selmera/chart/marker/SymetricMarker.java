package lt.selmera.chart.marker;

import lt.selmera.chart.engine.Marker;

/**
 * A marker that is symmetric and supports changing its floating-point size.
 * <strong>Markers using this attribute use circumscribed rectanlges with lengths of the size.</strong>
 */
public interface SymetricMarker extends Marker {

	/**
	 * Returns the marker size (this is a floating-point value).
	 * 
	 * @return Marker size.
	 */
	public double getMarkerSize();

	/**
	 * Updates the size of the markers. This is a floating-point value.<br/>
	 * The circumscribed rectanlge these markers use has a length of the size.
	 * 
	 * @param markerSize
	 *            Marker size (>0).
	 */
	public void setMarkerSize(double markerSize);
}
