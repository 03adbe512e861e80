package lt.selmera.chart.chart2D;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.enums.Orientation;

/**
 * A vertical marker range: it marks values of an x axis and runs along the y axis.
 */
public class VerticalMarkerRange extends MarkerRange {

	private static final long serialVersionUID = -4160365558529251050L;

	/**
	 * @param planeMapper
	 *            maps the marker to chart space.
	 * @param mapper
	 *            the mapper of the x axis whose values are marked.
	 */
	public VerticalMarkerRange(PlaneMapper2D planeMapper, AxisMapper mapper) {
		super(planeMapper, mapper);
	}

	@Override
	protected Orientation getOrientation() {
		return Orientation.VERTICAL;
	}
}
