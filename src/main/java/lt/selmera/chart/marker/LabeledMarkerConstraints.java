/*
 * Holds one label rectangle and, in applyTo, hands that same object to a LabeledMarker as
 * labelBounds or to a BaloonLabelMarker as tipBounds, so the marker's prepare writes the label
 * position straight into it for this constraint to keep.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Rectangle2D;

public class LabeledMarkerConstraints extends MarkerConstraints {

	private Rectangle2D labelBounds = new Rectangle2D();

	public void applyTo(Marker marker, Projector projector){
		super.applyTo(marker, projector);
		// Any other marker type gets only the base constraints, with no rectangle shared.
		if(marker instanceof LabeledMarker){
			((LabeledMarker) marker).labelBounds = labelBounds;
		} else if(marker instanceof BaloonLabelMarker){
			((BaloonLabelMarker) marker).tipBounds = labelBounds;
		}
	}
	
	/**
	 * Returns the labelBounds.
	 * @return Rectangle2D
	 */
	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	/**
	 * Sets the labelBounds.
	 * @param labelBounds The labelBounds to set
	 */
	public void setLabelBounds(Rectangle2D labelBounds) {
		this.labelBounds = labelBounds;
	}

}
