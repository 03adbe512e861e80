/*
 * Paints a circular grid for radar charts. draw passes the x mapper to drawGrid, which casts it to
 * AbstractRadarMapper. drawGrid fills a disk of the mapper's full radius as background, then
 * outlines concentric circles at evenly spaced radii. Each circle is built from two projected
 * polar points, a center and a point on the edge. Fills and outlines are registered in the chart
 * objects map unless it is a NullChartObjectsMap.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractGrid;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Primitive;

public class GridCircle extends AbstractGrid {

    private static final long serialVersionUID = -2314691841219453406L;

    public GridCircle(PlaneMapper planeMapper, AxisMapper xAxis, AxisMapper yAxis) {
	super(planeMapper, xAxis, yAxis);
    }

    @Override
    public void draw(AbstractGraphics graphics) {
	drawGrid(getXMapper(), xDepth, false, graphics, getProjector(), null);
    }

    /**
     * Returns the bounding-box ellipse of a circle of radius d around center. Example: center
     * (50,50) and outer (53,54) give d=5 and box (45,45,10,10).
     */
    private Primitive getCircle(GeneralPoint center, GeneralPoint outerPoint) {
	double x1 = center.getX();
	double y1 = center.getY();
	double x2 = outerPoint.getX();
	double y2 = outerPoint.getY();
	double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	Primitive circle;

	circle = new Ellipse2D(x1 - d, y1 - d, d + d, d + d);
	return circle;
    }

    @Override
    protected void drawGrid(AxisMapper axisMapper, int depth, boolean vertical, AbstractGraphics graphics, Projector t, GeneralPoint plane) {
	ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
	// Registration is skipped altogether when the map is the null implementation.
	boolean mapChartObjects = !(chartObjectsMap instanceof NullChartObjectsMap);

	// The x mapper must be an AbstractRadarMapper, or this cast throws ClassCastException.
	AbstractRadarMapper radarMapper = (AbstractRadarMapper) axisMapper;
	Primitive s1;

	for (int stage = 0; stage < depth; stage++) {
	    AxisScale scale = axisMapper.getScale();
	    if (scale == null) {
		break;
	    }
	    PolarPoint p = new PolarPoint();
	    Point2D buf = new Point2D();
	    Point2D buf2 = new Point2D();

	    // The default PolarPoint is projected as the center, and p.set(radius, 0) gives the outer
	    // edge point of the background disk.
	    t.project(p, buf);
	    p.set(radarMapper.radius, 0);
	    t.project(p, buf2);
	    s1 = getCircle(buf, buf2);
	    // paint background
	    ShapePainter.paintFill(graphics, GridPaintTags.DEFAULT, getPaintMode(), s1, paintStyle.getStyleSheet());
	    if (mapChartObjects) {
		chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, s1);
	    }

	    // Counts down from markCount to 0, so outlines go from the full radius inward. Example: 4
	    // marks and radius 100 give circles at 100, 75, 50, 25 and 0.
	    for (int i = scale.getMarkCount(); i >= 0; i--) {
		p.set(i * radarMapper.radius / scale.getMarkCount(), 0);
		t.project(p, buf2);
		s1 = getCircle(buf, buf2);
		// outline
		ShapePainter.paintOutline(graphics, GridPaintTags.DEFAULT, s1, paintStyle.getStyleSheet());
		if (mapChartObjects) {
		    chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, s1);
		}
	    }
	}

    }
}
