/*
 * Draws each vector of a series as a line from its projected start to its projected end, capped by
 * a filled four-point arrowhead at the end. For each drawn point it widens the KEY and VALUE
 * min/max ranges. It also registers the line and arrowhead in the chart objects map, again under
 * FOCUS when the point is focused, and maps hot spots for both shapes. arrowAngle, arrowHeadLength
 * and innerArrowHeadPosition shape the arrowhead. linePt1, linePt2 and np are scratch points
 * overwritten for each vector.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

public class VectorStrategy<ChartProjector extends Projector>
      extends AbstractVectorStrategy<ChartProjector> {

   private static final long serialVersionUID = -8210534345511731844L;
   /**
    * Half-angle of the arrowhead in degrees; each corner is rotated by plus or minus this from the
    * shaft, and the setter keeps it within 5..45.
    */
   private double arrowAngle = 15.0d;
   /**
    * Distance from the tip back to each arrowhead corner, in projected coordinates.
    */
   private int arrowHeadLength = 15;
   /**
    * Where the notch vertex sits between the tip (0) and the midpoint of the two corners (1); see
    * calculatePolygon.
    */
   private double innerArrowHeadPosition = 0.5d;
   /**
    * Scratch points reused for every vector; projectPoint writes the projected start and end into
    * them.
    */
   protected Point2D linePt1 = new Point2D(0.0d, 0.0d);
   protected Point2D linePt2 = new Point2D(0.0d, 0.0d);
   protected Point2D np = new Point2D(0.0d, 0.0d);

   /**
    * Takes the unit direction from linePt1 to point, rotates it by angle, scales it by
    * arrowHeadLength and steps back from point. Example: (0,0) to (100,0) at 15 degrees gives
    * about (100 - 15*0.966, -15*0.259) = (85.5, -3.9); at -15 degrees y becomes 3.9. If both
    * points coincide, the length is zero and the result is NaN.
    */
   private Point2D calculateArrowPosition(Point2D linePt1, Point2D point, double angle) {
      Point2D arrow = new Point2D();

      double length = Math.sqrt(StrictMath.pow(point.x - linePt1.x, 2.0d) +
            StrictMath.pow(point.y - linePt1.y, 2.0d));

      arrow.x = point.x - (arrowHeadLength *
            ((StrictMath.cos(Math.toRadians(angle)) * (point.x - linePt1.x) / length) -
                  (StrictMath.sin(Math.toRadians(angle)) * (point.y - linePt1.y) / length)));

      arrow.y = point.y - (arrowHeadLength *
            ((StrictMath.sin(Math.toRadians(angle)) * (point.x - linePt1.x) / length) +
                  (StrictMath.cos(Math.toRadians(angle)) * (point.y - linePt1.y) / length)));

      return arrow;
   }

   private Polygon2D calculatePolygon(Point2D linePt2, Point2D arrow1, Point2D arrow2) {
      Polygon2D polygon;

      // The fourth vertex lies between the tip and the corners' midpoint. Example: tip (100,0),
      // corners (85.5, ±3.9), midpoint (85.5,0), position 0.5 gives (92.75,0), a notched head;
      // position 1.0 puts it on the midpoint, a plain triangle.
      double midX = (arrow1.x + arrow2.x) / 2.0;
      double midY = (arrow1.y + arrow2.y) / 2.0;

      polygon = new Polygon2D();
      polygon.addPoint(arrow1.x, arrow1.y);
      polygon.addPoint(linePt2.x, linePt2.y);
      polygon.addPoint(arrow2.x, arrow2.y);
      polygon.addPoint(
            (midX * innerArrowHeadPosition + (1.0 - innerArrowHeadPosition) * linePt2.x),
            (midY * innerArrowHeadPosition + (1.0 - innerArrowHeadPosition) * linePt2.y));
      polygon.close();
      return polygon;
   }

   @Override
   public void draw(AbstractGraphics graphics, ChartProjector projector, PlaneMapper mapper,
                    HotSpotMap map, Style style, Object baseValue, VectorSeries vectorSeries) {
      ChartObjectsMap chartObjectsMap = vectorSeries.getChart().container().getChartObjectsMap();
      // The inherited draw runs first; the loop then reads the inherited model, metaModel, mappers
      // and minMaxValues.
      super.draw(graphics, projector, mapper, map, style, baseValue, vectorSeries);

      Style chartObjectStyle;

      // Clipping to the projection area cuts off the parts of vectors that reach outside the plot.
      graphics.clip(projector.getProjectionAreaReference());

      MinMaxValues keyMinMax = minMaxValues.get(DataColumnType.KEY);
      MinMaxValues valueMinMax = minMaxValues.get(DataColumnType.VALUE);

      int size = model.getPointCount();

      for (int i = 0; i < size; i++) {
         // Each point may carry its own style, whose foreground becomes the current colour.
         chartObjectStyle = SeriesHelper.getChartObjectStyle(metaModel, model, style, i);
         graphics.setColor(chartObjectStyle.getForeground());

         Object startX = model.getValueAt(DataColumnType.KEY, i);
         Object startY = model.getValueAt(DataColumnType.VALUE, i);
         Object endX = model.getValueAt(DataColumnType.EXTENT, i);
         Object endY = model.getValueAt(DataColumnType.EXTRA, i);

         // A point with any null coordinate is skipped entirely: no drawing, no range update and
         // no hot spot.
         if (startX != null && startY != null && endX != null && endY != null) {
            // Both ends widen the ranges, so KEY covers start and end x and VALUE covers start and
            // end y.
            keyMinMax.setMinMax(startX);
            keyMinMax.setMinMax(endX);
            valueMinMax.setMinMax(startY);
            valueMinMax.setMinMax(endY);

            projectPoint(projector, np, linePt1, xMapper.map(startX), yMapper.map(startY));
            projectPoint(projector, np, linePt2, xMapper.map(endX), yMapper.map(endY));

            // One corner on each side of the shaft, both measured back from the end point.
            Point2D arrow1 = calculateArrowPosition(linePt1, linePt2, arrowAngle);
            Point2D arrow2 = calculateArrowPosition(linePt1, linePt2, -arrowAngle);

            Line2D line = new Line2D(linePt1, linePt2);

            ShapePainter.paintOutline(graphics, SeriesPaintTags.DEFAULT, line, chartObjectStyle, i);

            Polygon2D polygon = calculatePolygon(linePt2, arrow1, arrow2);

            ShapePainter.paintFill(graphics, SeriesPaintTags.DEFAULT, vectorSeries.getPaintMode(),
                  polygon, chartObjectStyle, i);
            ShapePainter.paintOutline(graphics, SeriesPaintTags.DEFAULT, polygon, chartObjectStyle,
                  i);

            // Both shapes are registered as chart objects of the series under DEFAULT, and again
            // under FOCUS when the point is focused.
            chartObjectsMap.mapChartObject(vectorSeries, SeriesPaintTags.DEFAULT, polygon);
            chartObjectsMap.mapChartObject(vectorSeries, SeriesPaintTags.DEFAULT, line);

            if (StyleUtils.isFocused(i, style)) {
               chartObjectsMap.mapChartObject(vectorSeries, SeriesPaintTags.FOCUS, polygon);
               chartObjectsMap.mapChartObject(vectorSeries, SeriesPaintTags.FOCUS, line);
            }

            // Line and arrowhead each map to an entity for point i, so either shape identifies the
            // same point.
            if (!(map instanceof NullHotSpotMap)) {
               map.mapEntity(new IndexedChartElementEntity(vectorSeries, metaModel, model, i),
                     polygon);
               map.mapEntity(new IndexedChartElementEntity(vectorSeries, metaModel, model, i),
                     line);
            }

         }
      }
   }

   public double getArrowAngle() {
      return arrowAngle;
   }

   public double getInnerArrowHeadPosition() {
      return innerArrowHeadPosition;
   }

   public void setArrowAngle(double arrowAngle) {
      // Clamps to 5..45 degrees: 2 becomes 5 and 60 becomes 45.
      if (arrowAngle < 5.0d) {
         arrowAngle = 5.0d;
      } else if (arrowAngle > 45.0d) {
         arrowAngle = 45.0d;
      }

      this.arrowAngle = arrowAngle;
   }

   public void setInnerArrowHeadPosition(double position) {
      // Clamps to 0.2..1.0, so the notch vertex never reaches the tip.
      if (position < 0.2d) {
         position = 0.2d;
      } else if (position > 1.0d) {
         position = 1.0;
      }

      this.innerArrowHeadPosition = position;
   }
}
