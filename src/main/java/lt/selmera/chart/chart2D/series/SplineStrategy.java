/*
 * Draws a line series as smoothed curves. calculatePoints splits the visible points, plus up to
 * ten on each side, into runs at null values and feeds each run of two or more points to an
 * AbstractSpline. It then projects the resulting curve into one Polygon2D per run. drawLine pairs
 * each run with the matching run of the bottom model when the series is stacked and passes both to
 * drawLineAndFill, which closes the shape, paints it and registers it for hit testing. The fields
 * start and end are scratch state that addPoint fills while one run is projected.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.AbstractSpline;
import lt.selmera.math.CubicSplineReal;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

public class SplineStrategy<ChartProjector extends Projector> extends LineStrategy<ChartProjector> {

  private static final long serialVersionUID = -6277097204571977832L;
  /**
   * Separate copy of the spline for the bottom model of a stacked series, so bottom data never
   * passes through splineStrategy's setData; it is null when cloning failed, and then
   * calculatePoints throws for stacked series.
   */
  private AbstractSpline bottomSpline;

  protected AbstractSpline splineStrategy;
  protected int step = 20;
  /**
   * First and latest projected curve position of the run being built, on the Y axis for vertical
   * lines and on the X axis otherwise; calculatePoints clears both before each run and copies them
   * into its SplinePolygon.
   */
  protected Double start = null;
  protected Double end = (double) 0;

  public SplineStrategy() {
    super();
    this.setSplineStrategy(new CubicSplineReal());
  }

  /**
   * Widens the key and value ranges, projects the point and appends it; start keeps the first
   * position after a reset while end is overwritten on every call.
   */
  protected void addPoint(Projector projector, GeneralPoint tempPoint, Point2D planePoint, Polygon2D poly2d, double tempX, double tempY) {
    minMaxValues.get(DataColumnType.KEY).setMinMax(tempX);
    minMaxValues.get(DataColumnType.VALUE).setMinMax(tempY);
    projector.project(mapper.map(tempX, tempY, tempPoint), planePoint);
    poly2d.addPoint(planePoint.x, planePoint.y);
    if (lineOrientation == Orientation.VERTICAL) {
      if (start == null) {
        start = tempY;
      }
      end = tempY;
    } else {
      if (start == null) {
        start = tempX;
      }
      end = tempX;
    }
  }

  /**
   * Splits the mapped data points into separate lists at null values and builds a spline polygon for each list.
   */
  protected List<SplinePolygon> calculatePoints(AbstractGraphics g, AbstractSpline splineStrategy, ArrayDataModel model, PseudoArrayDataModel pseudoModel) {
    tempPoint = mapper.map(0, 0, tempPoint);
    // j indexes the current list; isNull marks the current list as a null segment, and isNewList
    // makes the loop open a new list and SplinePolygon before the next point.
    int j = -1;
    boolean isNull = false;
    boolean isNewList = true;

    List<ArrayList<Double>> xLists = new ArrayList<ArrayList<Double>>();
    List<ArrayList<Double>> yLists = new ArrayList<ArrayList<Double>>();

    List<SplinePolygon> polygons = new ArrayList<SplinePolygon>();

    // Ten extra points on each side give the spline neighbours to bend through at the edges; e.g.
    // start index 3 and end index 50 with 40 points give from 0 and to 40.
    int from = Math.max(0, getStartIndex() - 10), to = Math.min(model.getPointCount(), getEndIndex() + 10);

    int i = from;
    while (i < to) {
      if (isNewList) {
        isNewList = false;
        xLists.add(new ArrayList<Double>());
        yLists.add(new ArrayList<Double>());
        j++;
        polygons.add(new SplinePolygon(isNull));
      }

      if (!pseudoModel.containsNulls(DataColumnType.KEY, i) && !pseudoModel.containsNulls(DataColumnType.VALUE, i)) {
        xLists.get(j).add(xMapper.map(model.getValueAt(DataColumnType.KEY, i)));
        yLists.get(j).add(yMapper.map(model.getValueAt(DataColumnType.VALUE, i)));
        i++;
      } else {
        if (showNullValues) {
          // On the first null after valid points the loop steps back one index and opens a
          // null-flagged list, so the last valid point starts that list; a null with an empty list
          // before it is skipped.
          if (!isNull) {
            if (xLists.get(j).isEmpty()) {
              i++;
              continue;
            }
            //start the null segment from the previous point
            i--;
            isNewList = true;
            isNull = true;
            continue;
          }
          i++;
          continue; //we don't put null values in the series
        }
        // Without showNullValues the null point is dropped and the current list continues across
        // the gap.
        i++;
      }

      // After a null segment takes a point and the next index is valid, a regular list opens and i
      // steps back so that point also starts it; e.g. valid 0 and 1, null 2, valid 3 give lists
      // [0,1], null [1,3] and [3,...].
      if (isNull && !pseudoModel.containsNulls(DataColumnType.KEY, i) && !pseudoModel.containsNulls(DataColumnType.VALUE, i) && i < to) {
        isNull = false;
        isNewList = true;
        //calculate the previous point again
        i--;
      }
    }

    for (int k = 0; k < xLists.size(); k++) {

      // start and end are shared with addPoint, so they are cleared before each run's curve points
      // are projected.
      start = null;
      end = null;
      AbstractSpline spline = splineStrategy;
      if (spline == null) {
        throw new IllegalArgumentException("You haven't set an appropriate Spline strategy in the constructor.");
      }
      ArrayList<Double> al = xLists.get(k);
      double[] xs = new double[al.size()];
      for (int a = 0; a < xs.length; a++)
        xs[a] = al.get(a);

      ArrayList<Double> al1 = yLists.get(k);
      double[] ys = new double[al1.size()];

      for (int a = 0; a < ys.length; a++)
        ys[a] = al1.get(a);

      // draw
      if (xs.length >= 2) {
        // Only runs of two or more points get here; shorter runs keep a SplinePolygon with a null
        // polygon, which drawLineAndFill skips.
        spline.setData(xs, ys, xs.length, step);
        Polygon2D poly2d = new Polygon2D();

        for (Point2D point2D : spline.getLines()) {
          double tempX = point2D.x;
          double tempY = point2D.y;
          addPoint(projector, tempPoint, planePoint, poly2d, tempX, tempY);
        }

        // With caching on, the projected polygon is swapped for the result of cacheLines over its
        // coordinates; an empty polygon is kept.
        if (cachingEnabled) {
          int count = poly2d.size();
          if (count > 0) {
            poly2d = cacheLines(poly2d.getXpoints(), poly2d.getYpoints(), count);
          }
        }

        SplinePolygon splinePolygon = polygons.get(k);
        splinePolygon.setEnd(end);
        splinePolygon.setStart(start);
        splinePolygon.setPolygon(poly2d);
      }
    }
    xLists.clear();
    yLists.clear();
    return polygons;
  }

  @Override
  protected void drawLine(AbstractGraphics g, AbstractLineSeries<ChartProjector> series) {
    determineLineDirection();

    List<SplinePolygon> polygons = calculatePoints(g, splineStrategy, model, pseudoModel);
    List<SplinePolygon> bottomPolygons = null;

    if (isStacked()) {
      // The bottom curve uses bottomSpline, so the top model's data set into splineStrategy is not
      // replaced by bottom data.
      bottomPolygons = calculatePoints(g, bottomSpline, ((StackedDataModel) model).getBottomModel(), pseudoModel.getBottomPseudoModel());
    }

    if (polygons != null) {
      int size = polygons.size();
      for (int i = 0; i < size; i++) {
        // Top and bottom runs are paired by index; a top run without a bottom counterpart gets
        // null and is closed against the base value.
        drawLineAndFill(g, projector, polygons.get(i), bottomPolygons == null || i >= bottomPolygons.size() ? null : bottomPolygons.get(i), series);
      }
    }
  }

  protected void drawLineAndFill(AbstractGraphics g, Projector projector, SplinePolygon splinePolygon, SplinePolygon bpolygon, AbstractLineSeries<ChartProjector> series) {
    tempPoint = mapper.map(0, 0, tempPoint);
    if (splinePolygon.polygon != null && splinePolygon.polygon.size() > 1) {
      // The outline is copied so the closing points go only into the fill shape; the outline
      // itself is painted from splinePolygon.polygon.
      Polygon2D polygon2D = new Polygon2D(splinePolygon.polygon.getXpoints(), splinePolygon.polygon.getYpoints(), splinePolygon.polygon.size());

      if (!isStacked() || bpolygon == null || bpolygon.polygon == null) {
        if (lineOrientation == Orientation.VERTICAL) {
          //add the last projector point to the projected polygon
          double x = xMapper.map(baseValue);
          // The base is clamped into [0,1]; e.g. a base that maps to -0.4 becomes 0.
          if (x < 0) x = 0;
          if (x > 1) x = 1;
          minMaxValues.get(DataColumnType.KEY).setMinMax(x);

          projector.project(mapper.map(x, splinePolygon.end, tempPoint), planePoint);
          polygon2D.addPoint(planePoint.x, planePoint.y);

          //add the first projector point to the projected polygon
          projector.project(mapper.map(x, splinePolygon.start, tempPoint), planePoint);
          polygon2D.addPoint(planePoint.x, planePoint.y);
        } else {
          //add the last projector point to the projected polygon
          double y = yMapper.map(baseValue);
          if (y < 0) y = 0;
          if (y > 1) y = 1;
          minMaxValues.get(DataColumnType.VALUE).setMinMax(y);

          // Appends (end, base) then (start, base), so the shape runs along the curve and back
          // along the base; e.g. start 0.2, end 0.8 and base 1.3 add (0.8, 1) and (0.2, 1).
          projector.project(mapper.map(splinePolygon.end, y, tempPoint), planePoint);
          polygon2D.addPoint(planePoint.x, planePoint.y);

          //add the first projector point to the projected polygon
          projector.project(mapper.map(splinePolygon.start, y, tempPoint), planePoint);
          polygon2D.addPoint(planePoint.x, planePoint.y);
        }
      } else {
        Point2D p = new Point2D();
        // Bottom points go in reverse order so the shape runs forward along the top curve and back
        // along the bottom one.
        for (int i = bpolygon.polygon.size() - 1; i >= 0; i--) {
          polygon2D.addPoint(bpolygon.polygon.getPoint(i, p));
        }
      }

      polygon2D.close();

      SeriesPaintTags paintTag = SeriesPaintTags.DEFAULT;
      if (splinePolygon.isNull) {
        paintTag = SeriesPaintTags.NULL;
      }

      boolean isFillDrawn = ShapePainter.paintFill(g, paintTag, paintMode, polygon2D, style, -1);
      ShapePainter.paintOutline(g, paintTag, splinePolygon.polygon, style, -1);

      ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
      // The fill shape is registered when a fill was painted; otherwise a selection area
      // calculated from the outline is registered.
      if (isFillDrawn) {
        chartObjectsMap.mapChartObject(series, paintTag, polygon2D);
      } else {
        Polygon2D selection = ShapePainter.calculateSelection(splinePolygon.polygon);
        chartObjectsMap.mapChartObject(series, paintTag, selection);
      }

      if (style.getFlag("selection") == 1) {
        chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, polygon2D);
      }
    }
  }

  @Override
  public Point2D getLinePointByX(double pos) {
    // Uses splineStrategy, which calculatePoints last fed with the final top-model run of two or
    // more points; only the first y value found is used.
    double[] yl = splineStrategy.interpolateYAt(pos);
    return yl.length > 0 ? new Point2D(pos, yl[0]) : null;
  }

  public AbstractSpline getSplineStrategy() {
    return splineStrategy;
  }

  public int getStep() {
    return step;
  }

  public Object getYValue(Object xValue) {
    // The key is mapped into chart space, interpolated there, and the first result is mapped back
    // to a data value.
    double xVal = xMapper.map(xValue);

    double[] yl = splineStrategy.interpolateYAt(xVal);
    return yl.length > 0 ? yMapper.mapBack(yl[0]) : null;
  }

  public Object[] getYValues(Object xValue) {
    double xVal = xMapper.map(xValue);

    // Every interpolated value is mapped back; no result gives null, not an empty array.
    double[] yl = splineStrategy.interpolateYAt(xVal);

    Object[] out;
    if (yl.length > 0) {
      out = new Object[yl.length];
      for (int q = 0; q < out.length; q++) {
        out[q] = yMapper.mapBack(yl[q]);
      }
    } else {
      out = null;
    }

    return out;
  }

  public void setSplineStrategy(AbstractSpline splineStrategy) {
    this.splineStrategy = splineStrategy;
    //it must be cloned so we can calculate the bottom line
    try {
      // A null strategy makes clone throw NullPointerException, which also leaves bottomSpline
      // null.
      bottomSpline = splineStrategy.clone();
    } catch (Exception ex) {
      bottomSpline = null;
    }
  }

  public void setStep(int step) {
    this.step = step;
  }

  @Override
  protected boolean showNullPoints() {
    return false;
  }

  /**
   * One run of the curve: its projected outline, its start and end along the orientation axis, and
   * whether it is a null segment.
   */
  protected static class SplinePolygon {

    protected double end;
    protected Polygon2D polygon;
    protected double start;
    protected boolean isNull = false;

    public SplinePolygon(boolean isNull) {
      this.isNull = isNull;
    }

    public void dispose() {
      if (polygon != null) polygon.clear();
    }

    @Override
    protected void finalize() throws Throwable {
      super.finalize();
      dispose();
    }

    public void setEnd(double end) {
      this.end = end;
    }

    public void setPolygon(Polygon2D polygon) {
      this.polygon = polygon;
    }

    public void setStart(double start) {
      this.start = start;
    }

  }

}
