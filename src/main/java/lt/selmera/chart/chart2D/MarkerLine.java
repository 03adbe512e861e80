package lt.selmera.chart.chart2D;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;

/**
 * Marks one value (the level) of an axis with a line across the whole plot and an optional label.
 * A line is a range whose minimum and maximum are both the level.
 */
public abstract class MarkerLine extends MarkerRange {

	private static final long serialVersionUID = -1391574325012373290L;

	protected MarkerLine(PlaneMapper planeMapper, AxisMapper mapper) {
		super(planeMapper, mapper);
		style.setTag("markerLine");
	}

	@Override
	public void draw(AbstractGraphics g) {
		if (min == null) {
			return;
		}
		Projector projector = getProjector();
		double level = axisMapper.map(min);

		Line2D line = new Line2D(project(projector, level, 0), project(projector, level, 1));
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, line, style);
		getChart().container().getChartObjectsMap().mapChartObject(this, MarkerPaintTags.DEFAULT, line);

		drawLabel(g, projector, level);
	}

	/**
	 * @return the marked value.
	 */
	public Object getLevel() {
		return min;
	}

	/**
	 * Sets the marked value.
	 * 
	 * @param level
	 */
	public void setLevel(Object level) {
		setRange(level, level);
	}
}
