/*
 * Draws a line series as steps, where each value is held level until the next key and then rises
 * or falls vertically. drawLine runs buildSeriesPolygons once for regular data and, when
 * showNullPoints is true, again for null segments. buildSeriesPolygons fills the inherited
 * polygon, bottomPolygon, firstX and lastX arrays, clipping steps to the [0,1] key range and
 * starting new polygons at gaps and at exits from that range. drawLine then closes each non-empty
 * polygon against the base value or the reversed bottom outline, paints it and registers it for
 * hit testing.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

public class SteppedLineStrategy<ChartProjector extends Projector> extends LineStrategy<ChartProjector> {

  private static final long serialVersionUID = 6836238197527347058L;

  public SteppedLineStrategy() {
    super();
    isConnected = true;
  }

  @Override
  protected void drawLine(AbstractGraphics g, AbstractLineSeries<ChartProjector> series) {
    ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();

    int size = model.getPointCount();
    if (size != 0) {
      Point2D p = new Point2D();
      int count = 1;
      // The second pass paints null segments with the NULL tag.
      if (showNullPoints()) {
        count = 2;
      }
      for (int k = 0; k < count; k++) {
        boolean nullPass = k > 0;
        // initDrawing runs before each pass, ahead of buildSeriesPolygons, which writes into the
        // shared arrays.
        initDrawing();
        int size0 = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, nullPass);

        for (int i = 0; i < size0; i++) {
          if (!polygon[i].isEmpty()) {

            //draw the calculated polygon/polyline
            Polygon2D linePolygon;
            if (cachingEnabled) {
              linePolygon = cacheLines(polygon[i].getXpoints(), polygon[i].getYpoints(), polygon[i].size()); // (use cache)
            } else {
              linePolygon = polygon[i];
            }

            Polygon2D fillPolygon = new Polygon2D(linePolygon.getXpoints(), linePolygon.getYpoints(), linePolygon.size());
            // Unstacked fills close at the mapped base: (lastX, base) and then (firstX, base);
            // e.g. lastX 0.9, firstX 0.1 and base 0 add (0.9, 0) and (0.1, 0).
            if (!isStacked()) {
              double baseValueY = yMapper.map(baseValue);
              double y = Math.max(Math.min(baseValueY, 1.0), 0.0);
              minMaxValues.get(DataColumnType.VALUE).setMinMax(baseValueY);

              planePoint = projectPoint(projector, tempPoint, planePoint, lastX[i], baseValueY);
              fillPolygon.addPoint(planePoint);

              planePoint = projectPoint(projector, tempPoint, planePoint, firstX[i], baseValueY);
              fillPolygon.addPoint(planePoint);

            } else {
              // Bottom points go in reverse order so the fill runs back along the bottom outline.
              for (int j = bottomPolygon[i].size() - 1; j >= 0; j--) {
                fillPolygon.addPoint(bottomPolygon[i].getPoint(j, p));
              }
            }
            fillPolygon.close();

            boolean isFillDrawn;
            // The null pass always registers the fill shape; the regular pass registers the fill
            // only when one was painted, and otherwise a selection area around the outline.
            if (nullPass) {
              //draw the (closed) polygon of the chart  
              ShapePainter.paintFill(g, SeriesPaintTags.NULL, paintMode, fillPolygon, style, -1);
              ShapePainter.paintOutline(g, SeriesPaintTags.NULL, linePolygon, style, -1);

              chartObjectsMap.mapChartObject(series, SeriesPaintTags.NULL, fillPolygon);
            } else {
              //draw the (closed) polygon of the chart  
              isFillDrawn = ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, fillPolygon, style, -1);
              ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, linePolygon, style, -1);

              if (!isFillDrawn) {
                Polygon2D selection = ShapePainter.calculateSelection(linePolygon);
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, selection);
              } else {
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, fillPolygon);
              }
            }

            if (style.getFlag("selection") == 1) {
              chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, fillPolygon);
            }
          }
        }
      }
    }
  }

  @Override
  public Point2D getLinePointByX(double pos) {
    int size = getModel().getPointCount();

    // The binary search relies on keys rising with index and ends with two neighbouring indices;
    // e.g. keys 0.1, 0.4, 0.7 and pos 0.5 give idx1 1 and idx2 2.
    int idx1 = 0, idx2 = size - 1;
    double v1, v2;

    while (idx2 - idx1 > 1) {
      int centerIdx = (idx2 + idx1) / 2;
      v1 = xMapper.map(getX(centerIdx));
      if (v1 > pos) {
        idx2 = centerIdx;
      } else {
        idx1 = centerIdx;
      }
    }

    v1 = xMapper.map(getX(idx1));
    v2 = xMapper.map(getX(idx2));

    // A key equal to idx2's key takes idx2's value; a key in [v1, v2) takes idx1's value, since a
    // step holds until the next key; other keys, such as one before the first point, give null.
    if (DoubleComparator.equals(v2, pos)) {
      return new Point2D(pos, yMapper.map(getY(idx2)));
    }
    if (v1 <= pos && v2 > pos) {
      return new Point2D(pos, yMapper.map(getY(idx1)));
    }
    return null;
  }

  /**
   * Returns paintID + 1 polygon slots, and the last slot may be empty; firstX and lastX hold, for
   * each polygon, the keys where its fill meets the base.
   */
  private int buildSeriesPolygons(Polygon2D polygon[], double[] firstX, double[] lastX, Polygon2D bottomPolygon[], boolean nullPass) {
    int size = model.getPointCount();
    // top and bottom positions of the previous point
    double y = 0, by = 0;
    // vh is the mapped height of the current value; a stacked step's bottom edge is pointY minus
    // vh.
    double vh = 0;

    boolean inverted = isDataInverted();

    // index counts the points added since the current polygon was started
    int index = 0, paintID = 0;
    // In the null pass first is true while a real point that comes before a null run is awaited,
    // and it flips as the real points bordering a run are taken.
    boolean first = true;

    polygon[paintID] = new Polygon2D();
    if (isStacked()) {
      bottomPolygon[paintID] = new Polygon2D();
    }
    firstX[paintID] = 0;
    lastX[paintID] = 0;

    int start = getStartIndex();
    int end = getEndIndex();

    for (int i = start; i <= end; i++) {

      // For inverted data k walks the model from its end, while i keeps the visiting order.
      int k = inverted ? size - i - 1 : i;
      Object xObject = getX(k);
      Object yObject = getY(k);

      // together marks a point with a null key or value in the null pass; single marks a point
      // with both values present in the same pass.
      boolean together = nullPass && (pseudoModel.containsNulls(DataColumnType.KEY, k) || pseudoModel.containsNulls(DataColumnType.VALUE, k));
      boolean single = nullPass && xObject != null && yObject != null;

      if (together) {

        if (pseudoModel.isValueNull(k)) {
          continue;
        }

        // Null components are replaced by the pseudo model's values at k; a point that still lacks
        // one is skipped.
        if (pseudoModel.containsNulls(DataColumnType.KEY, k))
          xObject = pseudoModel.getValueAt(DataColumnType.KEY, k);
        if (pseudoModel.containsNulls(DataColumnType.VALUE, k))
          yObject = pseudoModel.getValueAt(DataColumnType.VALUE, k);

        if (xObject == null || yObject == null) {
          continue;
        }

        if (first) {
          first = false;
        }

      } else if (single) {

        int preIdx, postIdx;
        preIdx = inverted ? k + 1 : k - 1;
        postIdx = inverted ? k - 1 : k + 1;

        // In the null pass a real point is kept only next to a null run, either just before it
        // (first true) or just after it (first false). Entering a run starts a new polygon, and
        // first flips back after the closing point unless another null follows; other real points
        // start a new polygon and are dropped.
        if (first && postIdx >= start && postIdx < end && (pseudoModel.containsNulls(DataColumnType.KEY, postIdx) || pseudoModel.containsNulls(DataColumnType.VALUE, postIdx)) ||
            !first && preIdx >= start && preIdx < end && (pseudoModel.containsNulls(DataColumnType.KEY, preIdx) || pseudoModel.containsNulls(DataColumnType.VALUE, preIdx))) {
          if (first) {
            paintID = formNewPolygon(polygon, firstX, lastX, bottomPolygon, paintID);
            index = 0;
          }
          if (first || !(postIdx >= start && postIdx < end && (pseudoModel.containsNulls(DataColumnType.KEY, postIdx) || pseudoModel.containsNulls(DataColumnType.VALUE, postIdx)))) {
            first = !first;
          }

        } else {
          paintID = formNewPolygon(polygon, firstX, lastX, bottomPolygon, paintID);
          index = 0;
          continue;
        }

      } else if (!nullPass && (pseudoModel.containsNulls(DataColumnType.KEY, k) || pseudoModel.containsNulls(DataColumnType.VALUE, k))) {
        // In the regular pass a null point is dropped; with showNullValues it also ends the
        // polygon, and otherwise the step continues past the gap in the same polygon.
        if (showNullValues) {
          paintID = formNewPolygon(polygon, firstX, lastX, bottomPolygon, paintID);
          index = 0;
        }
        continue;
      }

      double x = xMapper.map(xObject);
      Point2D pointPosition = getPointPosition(k);
      // pointY comes from getPointPosition when that returns a point, otherwise from the mapped
      // value.
      double pointY = pointPosition != null ? pointPosition.y : yMapper.map(yObject);
      vh = getDataValueMappingHeight(yObject, k);
      minMaxValues.get(DataColumnType.KEY).setMinMax(x);
      minMaxValues.get(DataColumnType.VALUE).setMinMax(pointY);

      // When a point re-enters [0,1] with an empty polygon after earlier points, the previous
      // level y is carried in from the edge it came from, 0 when lastX is at most 0 and 1
      // otherwise, and that edge becomes firstX.
      if (x >= 0 && x <= 1 && polygon[paintID].isEmpty()) {
        firstX[paintID] = x;

        if (index != 0) {
          double xP = lastX[paintID] <= 0 ? 0 : 1;
          firstX[paintID] = xP;
          projectPoint(projector, tempPoint, planePoint, xP, y);
          polygon[paintID].addPoint(planePoint.x, planePoint.y);
          if (isStacked()) {
            planePoint = projectPoint(projector, tempPoint, planePoint, xP, by);
            bottomPolygon[paintID].addPoint(planePoint);
          }
        }
      }
      else if ((x < 0 || x > 1) && !polygon[paintID].isEmpty()) {
        //end the current polygon
        double xP;
        // On leaving [0,1] the previous level is carried to the crossed edge, which becomes this
        // polygon's lastX; a sorted series stops the loop here.
        xP = x < 0 ? 0 : 1;
        projectPoint(projector, tempPoint, planePoint, xP, y);
        polygon[paintID].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          planePoint = projectPoint(projector, tempPoint, planePoint, xP, by);
          bottomPolygon[paintID].addPoint(planePoint);
        }
        lastX[paintID] = xP;
        index = 0;
        paintID = formNewPolygon(polygon, firstX, lastX, bottomPolygon, paintID);
        if (isSortedSeries) {
          break;
        }
      }
      //the step from the previous point crosses the whole [0,1] interval
      else if ((x < 0 || x > 1) && polygon[paintID].isEmpty() && (index != 0 && lastX[paintID] < 0 && x > 1 || lastX[paintID] > 1 && x < 0)) {
        // A step that jumps from one side of [0,1] to the other draws only a level line across,
        // from the edge near lastX to the edge near x.
        double xP;
        xP = lastX[paintID] <= 0 ? 0 : 1;
        firstX[paintID] = xP;
        projectPoint(projector, tempPoint, planePoint, xP, y);
        polygon[paintID].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          projectPoint(projector, tempPoint, planePoint, xP, by);
          bottomPolygon[paintID].addPoint(planePoint.x, planePoint.y);
        }
        xP = x < 0 ? 0 : 1;
        projectPoint(projector, tempPoint, planePoint, xP, y);
        polygon[paintID].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          projectPoint(projector, tempPoint, planePoint, xP, by);
          bottomPolygon[paintID].addPoint(planePoint.x, planePoint.y);
        }
        lastX[paintID] = xP;
        index = 0;
        paintID = formNewPolygon(polygon, firstX, lastX, bottomPolygon, paintID);
        if (isSortedSeries) {
          break;
        }
      }

      //the point lies inside the [0,1] interval
      if (x >= 0 && x <= 1) {
        //add the extra step
        if (!polygon[paintID].isEmpty()) {
          // The corner at (x, y) on the previous level comes first, then (x, pointY); e.g.
          // previous (0.2, 0.5) and current (0.4, 0.8) add (0.4, 0.5) and (0.4, 0.8).
          projectPoint(projector, tempPoint, planePoint, x, y);
          polygon[paintID].addPoint(planePoint.x, planePoint.y);
          if (isStacked()) {
            planePoint = projectPoint(projector, tempPoint, planePoint, x, by);
            bottomPolygon[paintID].addPoint(planePoint.x, planePoint.y);
          }
        }

        projectPoint(projector, tempPoint, planePoint, x, pointY);
        polygon[paintID].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          planePoint = projectPoint(projector, tempPoint, planePoint, x, pointY - vh);
          bottomPolygon[paintID].addPoint(planePoint.x, planePoint.y);
        }
      }

      // lastX takes this key unless getX and getY at index i + 1 are both null; by and y keep this
      // point's levels for the next step.
      if (i == size - 1 || getX(i + 1) != null || getY(i + 1) != null) {
        lastX[paintID] = x;
      }
      by = pointY - vh;
      index++;
      y = pointY;
    }

    return paintID + 1;
  }

}
