package lt.selmera.chart.chart2D;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.enums.Orientation;

/**
 * A vertical marker line: it marks values of an x axis and runs along the y axis.
 */
public class VerticalMarkerLine extends MarkerLine {

	private static final long serialVersionUID = -3852917667716881107L;

	/**
	 * @param planeMapper
	 *            maps the marker to chart space.
	 * @param mapper
	 *            the mapper of the x axis whose values are marked.
	 */
	public VerticalMarkerLine(PlaneMapper2D planeMapper, AxisMapper mapper) {
		super(planeMapper, mapper);
	}

	@Override
	protected Orientation getOrientation() {
		return Orientation.VERTICAL;
	}
}
