/*
 * Paints a rectangular chart grid. draw fills the plot rectangle whose corners are the projected
 * plane points (0,0) and (1,1), and registers it in the chart objects map. It can trim one unit
 * off the top or bottom edge through the clip, then calls drawGrid for the y mapper (horizontal
 * lines) and the x mapper (vertical lines), and finally outlines the rectangle. drawGrid walks the
 * axis scale and its sub-scales down to the requested depth and hands each level to the countable
 * or analog routine. Those routines fill alternate bands between marks and draw one line per tick.
 * All steps project through mapMarker and share the lazily created temp point, line and rectangle
 * fields.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractGrid;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class Grid extends AbstractGrid {

    private static final long serialVersionUID = 5146293028082152281L;

    /**
     * Projected plot corners: tempPoint1 comes from plane (0,0) and tempPoint2 from (1,1).
     * tempPoint1 is also passed to drawGrid as the plane base point.
     */
    private Point2D tempPoint1;
    private Point2D tempPoint2;

    /**
     * Scratch shapes reused for tick lines, bands and the trimmed clip, so no shape is allocated
     * per tick. Each is created on first use.
     */
    private Line2D tempLine;
    private Rectangle2D tempRect;
    private Rectangle2D tempClipRect;

    /**
     * Rectangle which is painted on the chart. Take into account only grid draw
     * area.
     */
    private Rectangle2D drawRect;

    /**
     * When drawTop or drawBottom is false, draw clips off one unit row at that edge of the grid
     * rectangle.
     */
    private boolean drawTop = true;
    private boolean drawBottom = true;

    /**
     * Uses a new PlaneMapper2D as the plane mapper.
     */
    public Grid(AxisMapper xAxis, AxisMapper yAxis) {
	super(new PlaneMapper2D(), xAxis, yAxis);
    }

    public Grid(PlaneMapper planeMapper, AxisMapper xAxis, AxisMapper yAxis) {
	super(planeMapper, xAxis, yAxis);
    }

    /**
     * Draws one scale level of an analog axis. For each mark it maps the mark's first tick into
     * start/end and, on the deepest stage only, fills the band back to the previous mark. It then
     * outlines every tick line of the mark whose box touches the clip.
     */
    private void drawGridForAnalogAxis(int depth, boolean vertical, AbstractGraphics graphics, Projector projector, GeneralPoint plane,
		    Point2D start, Point2D end, AxisScale scale, Point2D currentStart, Point2D currentEnd, int stage) {
   	if (tempRect == null) {
   	    tempRect = new Rectangle2D();
   	}
   	if (tempLine == null) {
   	    tempLine = new Line2D(0d, 0d, 0d, 0d);
   	}

   	Rectangle2D clip = graphics.getClipBounds();
   	for (int i = 0; i < scale.getMarkCount(); i++) {
   	    double[] val = scale.mapMarkTicks(i);

   	    mapMarker(vertical, projector, plane, start, end, val[0]);

   	    /* Paint background between lines. */

   	    if (stage + 1 == depth && i % 2 == 1) {
   		// Bands are painted only on odd marks, so they alternate: with marks 0..4 the bands are
   		// 0–1 and 2–3. currentStart/currentEnd are overwritten with the previous mark, while
   		// start/end still hold mark i.
   		mapMarker(vertical, projector, plane, currentStart, currentEnd, scale.mapMarkTicks(i - 1)[0]);
   		if (!getChart().isDraftMode()) {
   		    paintBars(vertical, graphics, start, end, currentStart, currentEnd);
   		}
   	    }

   	    /* Paint lines */

   	    int tickIndex = 0;
   	    // If this mark's first tick equals the previous mark's last tick, that line was already
   	    // drawn, so drawing starts at index 1. Example: previous {0.2, 0.4} and current {0.4, 0.6}
   	    // draws only 0.6 here.
   	    if (val.length > 1 && i > 0) {
   		double[] val2 = scale.mapMarkTicks(i - 1);
   		if (val2[val2.length - 1] == val[0]) {
   		    tickIndex = 1;
   		}
   	    }
   	    for (int j = tickIndex; j < val.length; j++) {
   		mapMarker(vertical, projector, plane, start, end, val[j]);

		// Bounding box of the line, widened by 1 so a perfectly horizontal or vertical line still
		// has nonzero size for the clip test.
		double x = Math.min(start.x, end.x);
   		double y = Math.min(start.y, end.y);
   		double w = Math.abs(end.x - start.x) + 1;
   		double h = Math.abs(end.y - start.y) + 1;
   		tempRect.setFrame(x, y, w, h);
   		if (clip.intersects(tempRect)) {
   		    GridPaintTags tag = vertical ? GridPaintTags.VERTICAL : GridPaintTags.HORIZONTAL;
   		    tempLine.setLine(start.x, start.y, end.x, end.y);
   		    ShapePainter.paintOutline(graphics, tag, tempLine, style);
   		}
   	    }
   	}
       }

    /**
     * Like the analog routine, but the band range comes from probing the scale. indexMin becomes 0
     * only when mapMarkTicks(-1) succeeds, and stays 1 when it throws. indexMax is markCount+1
     * when mapMarkTicks(markCount+1) succeeds, otherwise markCount. Example: 4 marks with both
     * probes failing gives i = 1..3 and bands 0–1 and 2–3.
     */
    private void drawGridForCountableAxis(int depth, boolean vertical, AbstractGraphics graphics, Projector projector, GeneralPoint plane,
	    Point2D start, Point2D end, AxisScale scale, Point2D currentStart, Point2D currentEnd, int stage) {
	Rectangle2D clip = graphics.getClipBounds();

	if (tempRect == null) {
	    tempRect = new Rectangle2D();
	}
	if (tempLine == null) {
	    tempLine = new Line2D(0d, 0d, 0d, 0d);
	}

	int indexMin = 1;
	int indexMax;
	try {
	    // Checks whether the scale has ticks before the first mark
	    scale.mapMarkTicks(-1);
	    indexMin = 0;
	} catch(Exception e) {
	    // do nothing
	}
	try {
	    scale.mapMarkTicks(scale.getMarkCount() + 1);
	    indexMax = scale.getMarkCount() + 1;
	} catch(Exception e) {
	    indexMax = scale.getMarkCount();
	}

	/* Paint background between lines. */
	for (int i = indexMin; i < indexMax; i++) {
	    mapMarker(vertical, projector, plane, start, end, scale.mapMarkTicks(i)[0]);
	    
	    if (stage + 1 == depth && i % 2 == 1) {
		mapMarker(vertical, projector, plane, currentStart, currentEnd, scale.mapMarkTicks(i - 1)[0]);
		// In draft mode no band is filled, and the loop stops at the first band position.
		if (!getChart().isDraftMode()) {
		    paintBars(vertical, graphics, start, end, currentStart, currentEnd);
		} else {
		    break;
		}
	    }
	}

	/* Paint lines */
	for (int i = 0; i < scale.getMarkCount(); i++) {
	    // Lines are drawn in a second pass after every band, so band fills painted later cannot
	    // cover them. Tick de-duplication and the clip test match the analog routine.
	    double[] val = scale.mapMarkTicks(i);

	    int tickIndex = 0;
	    if (val.length > 1 && i > 0) {
		double[] val2 = scale.mapMarkTicks(i - 1);
		if (val2[val2.length - 1] == val[0]) {
		    tickIndex = 1;
		}
	    }
	    for (int j = tickIndex; j < val.length; j++) {
		mapMarker(vertical, projector, plane, start, end, val[j]);

		double x = Math.min(start.x, end.x);
		double y = Math.min(start.y, end.y);
		double w = Math.abs(end.x - start.x) + 1;
		double h = Math.abs(end.y - start.y) + 1;
		tempRect.setFrame(x, y, w, h);
		if (clip.intersects(tempRect)) {
		    GridPaintTags tag = vertical ? GridPaintTags.VERTICAL : GridPaintTags.HORIZONTAL;
		    tempLine.setLine(start.x, start.y, end.x, end.y);
		    ShapePainter.paintOutline(graphics, tag, tempLine, style);
		}
	    }
	}
    }

    /**
     * Writes the projected ends of one grid line into start and end. A horizontal line runs from
     * plane x 0 to 1 at y = tick, and a vertical one from plane y 0 to 1 at x = tick.
     */
    private void mapMarker(boolean vertical, Projector projector, GeneralPoint plane, Point2D start, Point2D end, double tick) {
	if (!vertical) {
	    projector.project(mapper.map(0, tick, plane), start);
	    projector.project(mapper.map(1, tick, plane), end);
	} else {
	    projector.project(mapper.map(tick, 0, plane), start);
	    projector.project(mapper.map(tick, 1, plane), end);
	}

    }

    /*
     * Paints grid rectangles in one step.
     * p1 - line starting point.
     * p2 - line ending point.
     * pp1 - previous line starting point.
     * pp2 - previous line ending point.
     * All points should be transformed.
     */
    private void paintBars(boolean vertical, AbstractGraphics graphics, Point2D p1, Point2D p2, Point2D pp1, Point2D pp2) {
   	// A vertical band starts at (pp1.x, pp2.y), is |pp1.x − p1.x| wide and |p2.y − p1.y| high. A
   	// horizontal band starts at p1, is |p2.x − p1.x| wide and |p1.y − pp1.y| high. Nothing is
   	// painted when that orientation's background is null or the band misses the clip.
   	if (vertical) {
   	    if (paintStyle.getBackground(GridPaintTags.VERTICAL) == null) {
   		return; // nothing to paint
   	    }
   	    if (tempRect == null) {
   		tempRect = new Rectangle2D(pp1.x, pp2.y, Math.abs(pp1.x - p1.x), Math.abs(p2.y - p1.y));
   	    } else {
   		tempRect.setFrame(pp1.x, pp2.y, Math.abs(pp1.x - p1.x), Math.abs(p2.y - p1.y));
   	    }
   	    Rectangle2D clip = graphics.getClipBounds();
   	    if (clip.intersects(tempRect)) {
   		ShapePainter.paintFill(graphics, GridPaintTags.VERTICAL, getPaintMode(), tempRect, style);
   	    }
   	} else {
   	    if (paintStyle.getBackground(GridPaintTags.HORIZONTAL) == null) {
   		return; // nothing to paint
   	    }

   	    // Horisontal
   	    if (tempRect == null) {
   		tempRect = new Rectangle2D(p1.x, p1.y, Math.abs(p2.x - p1.x), Math.abs(p1.y - pp1.y));
   	    } else {
   		tempRect.setFrame(p1.x, p1.y, Math.abs(p2.x - p1.x), Math.abs(p1.y - pp1.y));
   	    }

   	    Rectangle2D clip = graphics.getClipBounds();
   	    if (clip.intersects(tempRect)) {
   		ShapePainter.paintFill(graphics, GridPaintTags.HORIZONTAL, getPaintMode(), tempRect, style);
   	    }
   	}
       }

    @Override
    public void draw(AbstractGraphics graphics) {
	ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();

	// Antialiasing is forced off after the hints are applied, so in draft mode it overrides
	// whatever the hints set.
	Graphics2DFallback.strategy.setHints(graphics, paintStyle.getRenderingHints());
	if (getChart().isDraftMode()) {
	    Graphics2DFallback.strategy.setAntialiasing(graphics, false);
	}
	Projector t = getProjector();

	if (tempPoint1 == null) {
	    tempPoint1 = new Point2D();
	}
	// mapper.map writes into tempPoint1, which is then projected in place to the screen corner for
	// plane (0,0).
	t.project(mapper.map(0, 0, tempPoint1), tempPoint1);
	if (tempPoint2 == null) {
	    tempPoint2 = new Point2D();
	}
	t.project(mapper.map(1, 1, tempPoint2), tempPoint2);

	if (drawRect == null) {
	    drawRect = new Rectangle2D(tempPoint1, tempPoint2);
	} else {
	    drawRect.setFrame(tempPoint1, tempPoint2);
	}
	Rectangle2D initialClip = null;
	// Saves the current clip and intersects it with the grid rectangle minus one unit at each
	// disabled edge. Example: drawTop false on a rectangle at y=10 with height 100 gives clip
	// y=11, height 99.
	if (!drawBottom || !drawTop) {
	    initialClip = graphics.getClipBounds();
	    int top = !drawTop ? 1 : 0;
	    int bottom = !drawBottom ? 1 : 0;
	    if (tempClipRect == null) {
		tempClipRect = new Rectangle2D();
	    }
	    tempClipRect.setFrame(drawRect.x, drawRect.y + top, drawRect.width, drawRect.height - top - bottom);
	    graphics.setClip(initialClip.createIntersection(tempClipRect));
	}
	// One clip test decides both the background fill and the outline, and each is registered in
	// the chart objects map only when drawn.
	boolean inClip = graphics.getClipBounds().intersects(drawRect);
	if (inClip) {
	    ShapePainter.paintFill(graphics, GridPaintTags.DEFAULT, getPaintMode(), drawRect, style);
	    chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, drawRect);
	}

	// yMapper yields horizontal lines (vertical=false) and xMapper vertical lines, both based at
	// the projected (0,0) corner.
	if (yMapper != null) {
	    drawGrid(yMapper, yDepth, false, graphics, t, tempPoint1);
	}
	if (xMapper != null) {
	    drawGrid(xMapper, xDepth, true, graphics, t, tempPoint1);
	}

	if (inClip) {
	    if (paintStyle.getForeground(GridPaintTags.OUTLINE) != null) {
  		ShapePainter.paintOutline(graphics, GridPaintTags.OUTLINE, drawRect, style);
  		chartObjectsMap.mapChartObject(this, GridPaintTags.OUTLINE, drawRect);
  	    }
	}
	// Restores the clip saved before trimming, so painting after the grid sees the original clip.
	if (initialClip != null) {
	    graphics.setClip(initialClip);
	}
    }

    /*
     * Common function for both vertical and horizontal orientation paintings
     * depth specifies axis mapper depth to paint.
     * vertical - vertical or not.
     * graphics - graphics.
     * t - transform.
     * plane - base point.
     */
    @Override
	protected void drawGrid(AxisMapper axisMapper, int depth, boolean vertical, AbstractGraphics graphics, Projector t, GeneralPoint plane) {
	// start/end hold the current mark's projected line, and currentStart/currentEnd the previous
	// one, for band filling.
	Point2D start = new Point2D();
	Point2D end = new Point2D();

	AxisScale scale = axisMapper.getScale();

	/* Start and end of the previous mark line. */
	Point2D currentStart = new Point2D();
	Point2D currentEnd = new Point2D();

	/* Paints each scale level down to the requested depth. */
	for (int stage = 0; stage < depth && scale != null; stage++, scale = scale.getSubScale()) {
	    // With more than two marks, compares the first two mark lines along the axis direction. If
	    // they are under 7 units apart, the method returns and no further stage of this axis is
	    // drawn.
	    if (scale.getMarkCount() > 2) {
		mapMarker(vertical, t, plane, start, end, scale.mapMarkTicks(0)[0]);
		currentStart = new Point2D(start);
		currentEnd = new Point2D(end);
		mapMarker(vertical, t, plane, start, end, scale.mapMarkTicks(1)[0]);
		// Marks are too close to each other to paint the grid
		if (vertical) {
		    if (Math.abs(currentEnd.x - end.x) < 7) {
			return;
		    }
		} else {
		    if (Math.abs(currentEnd.y - end.y) < 7) {
			return;
		    }
		}
	    }
	    // A CountableAxisMapper selects the routine that may fill bands one mark beyond each end
	    // of the scale.
	    if (axisMapper instanceof CountableAxisMapper) {
		drawGridForCountableAxis(depth, vertical, graphics, t, plane, start, end, scale, currentStart, currentEnd, stage);
	    } else {
		drawGridForAnalogAxis(depth, vertical, graphics, t, plane, start, end, scale, currentStart, currentEnd, stage);
	    }

	    /* Stops after the last requested depth. */
	    if (stage + 1 == depth) {
		break;
	    }
	}
    }
}
