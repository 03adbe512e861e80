package lt.selmera.chart.chart2D;

import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.style.enums.Orientation;

/**
 * A horizontal marker range: it marks values of a y axis and runs along the x axis.
 */
public class HorizontalMarkerRange extends MarkerRange {

	private static final long serialVersionUID = 1495253900989758761L;

	/**
	 * @param axis
	 *            the y axis whose values are marked.
	 */
	public HorizontalMarkerRange(Axis2DY axis) {
		super(new PlaneMapper2D(), axis.getMapper());
	}

	@Override
	protected Orientation getOrientation() {
		return Orientation.HORIZONTAL;
	}
}
