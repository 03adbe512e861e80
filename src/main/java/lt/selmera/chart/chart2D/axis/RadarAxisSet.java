package lt.selmera.chart.chart2D.axis;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.engine.PolarProjector;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;

/**
 * Defines a set of axes that makes it possible to draw multidimensional radar
 * (spider/web) chart.
 * 
 */
public class RadarAxisSet extends AbstractChartObject<AxisPaintTags> {

	private static final long serialVersionUID = -2465210162073990419L;

	/**
	 * Builds a thin polygon around the given line, used as its selection area.
	 */
	protected static Polygon2D calculateSelection(Line2D line) {
		// Walks the points forward offset by (-1,-1), then backward offset by (+1,+1). The line
		// (0,0)-(10,0) gives (-1,-1), (9,-1), (11,1), (1,1).
		Polygon2D polygon = new Polygon2D();
		List<Point2D> points = line.get2DPoints();
		int count = points.size();
		for (int i = 0; i < count; i++) {
			Point2D point = points.get(i);
			polygon.addPoint(point.x - 1, point.y - 1);
		}
		for (int i = count - 1; i >= 0; i--) {
			Point2D point = points.get(i);
			polygon.addPoint(point.x + 1, point.y + 1);
		}
		polygon.close();
		return polygon;
	}

	/**
	 * Grid depth of the radar axis set.
	 */
	protected int gridDepth = 1;

	/**
	 * Should axis labels be shown.
	 */
	protected boolean showLabels = true;

	/**
	 * Axes of the radar chart.
	 */
	private ArrayList<Axis2DRadar> axes = new ArrayList<Axis2DRadar>();

	/**
	 * Mapper of the radar chart.
	 */
	private final AbstractRadarMapper mapper;

	/**
	 * One Axis2DRadar is created per mapper axis, here only. draw indexes axes by
	 * mapper.getAxisCount(), so that count must match the list size.
	 */
	public RadarAxisSet(AbstractRadarMapper mapper) {
		this.style.setTag("axis");
		this.mapper = mapper;
		for (int i = 0, l = mapper.getAxisCount(); i < l; i++) {
			Axis2DRadar axis = new Axis2DRadar(mapper, null, null, null);
			axis.setIndex(i);
			this.axes.add(axis);
		}
		// Leaves mark labels on the first axis only.
		this.setShowAxisLabels(true);
	}

	/**
	 * @see ChartObject#draw(AbstractGraphics)
	 */
	public void draw(AbstractGraphics g) {
		ChartObjectsMap com = getChart().container()
				.getChartObjectsMap();
		boolean storeObjects = !(com instanceof NullChartObjectsMap);
		// no grid is drawn

		PolarProjector projector = (PolarProjector) getChart().projector();
		int axisCount = this.mapper.getAxisCount();

		// center the axis in the mapping area
		Point2D origin = new Point2D();
		PolarPoint p = new PolarPoint();

		// The projected default PolarPoint serves as the common start of every spoke.
		projector.project(p, origin);
		double originX = origin.x;
		double originY = origin.y;

		// paint axes in reverse order
		Line2D axisLine = new Line2D();
		Point2D point = new Point2D();
		// Reverse order paints axis 0 last, on top; it is the axis that carries the labels.
		for (int i = axisCount - 1; i >= 0; i--) {
			// complete drawing on this axis (0.4 is the radius of the radar)
			double a = 2 * Math.PI * i / axisCount
					+ this.mapper.getInitAxisPosition();
			p.set(0.4, a);
			projector.project(p, point);

			// draw this axis
			axisLine.setLine(originX, originY, point.x, point.y);

			ShapePainter.paintOutline(g, AxisPaintTags.AXIS, axisLine,
					this.style);

			// paint the axis
			Axis2DRadar axis = this.axes.get(i);
			// Each axis takes the chart bounds on every draw, before it paints.
			axis.setBounds(this.getChart().getBounds());
			axis.draw(g);

			// The hit area is mapped to this set, not to the individual axis.
			if (storeObjects) {
				com.mapChartObject(this, AxisPaintTags.AXIS,
						calculateSelection(axisLine));
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Axis2DRadar> getAxes() {
		return this.axes;
	}

	public AbstractRadarMapper getMapper() {
		return this.mapper;
	}

	public String[] getTitles() {
		int count = this.axes.size();
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			Axis2DRadar axis = this.axes.get(i);
			result[i] = axis.getTitle();
		}
		return result;
	}

	/**
	 * Sets the associated {@link Chart} object for this chart object. The
	 * chart object is also set to all the axes.
	 * 
	 * @param chart
	 */
	public void setChart(Chart chart) {
		super.setChart(chart);

		// set this chart to the axes also
		for (int i = 0, count = this.axes.size(); i < count; i++) {
			// Axes follow this set's chart, so they must be reached through setChart here.
			this.axes.get(i).setChart(chart);
		}
	}

	/**
	 * Sets the grid depth of the radar axis set.
	 * 
	 * @param gridLayers
	 */
	public void setGridDepth(int gridLayers) {
		this.gridDepth = gridLayers;
	}

	/**
	 * Defines whether to show axis labels or not.
	 * 
	 * @param showLabels
	 */
	public void setShowAxisLabels(boolean showLabels) {
		this.showLabels = showLabels;
		for (int i = 0, count = this.axes.size(); i < count; i++) {
			// All flags are cleared, then only axis 0 is enabled, so at most one spoke shows mark
			// labels. An empty axis list is skipped.
			this.axes.get(i).setShowLabels(false);
		}
		if (this.showLabels && this.axes.size() > 0) {
			this.axes.get(0).setShowLabels(true);
		}
	}

	/**
	 * Sets the title of the axis with the given index.
	 * 
	 * @param axis
	 * @param title
	 */
	public void setTitle(int axis, String title) {
		// An index at or past the size is ignored. A negative index throws from ArrayList.get.
		if (this.axes.size() > axis) {
			this.axes.get(axis).setTitle(title);
		}
	}
}
