/*
 * Draws a 2D series of vectors, reading each point as a start (KEY, VALUE) and an end (EXTENT,
 * EXTRA), and places markers along them. Drawing the arrows is handed to a strategy object kept in
 * the style under "strategy". That strategy also collects the min/max values that getMinValue and
 * getMaxValue report. Markers and constraint points both interpolate between the mapped start and
 * end by markerPosition. When showNullValues is set, they use pseudoModel values in place of null
 * coordinates. getProjector narrows the chart's projection area to the axis mappers' projection
 * ranges, and both drawing and marker placement go through it.
 */
package lt.selmera.chart.chart2D.series;

import java.util.Iterator;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendVectorSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.plugins.MarkerPainter;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class VectorSeries extends MarkerDecorableSeries<SeriesPaintTags, Projector2D> {

   private static final long serialVersionUID = -1385238044098311350L;

   /**
    * Array view of the data, taken in the constructor; null checks and marker placement index it
    * by point number.
    */
   private ArrayDataModel model;

   /**
    * Plane mapper handed unchanged to the strategy's draw call.
    */
   protected final PlaneMapper mapper;

   /**
    * Fraction of the way from a vector's start to its end at which markers and constraint points
    * sit; setMarkerPosition keeps it within 0..1, and the default 1.0 puts them on the vector's
    * end.
    */
   private double markerPosition = 1.0;

   /**
    * The shorter constructors fill in no metadata model and/or a new PlaneMapper2D, then delegate
    * to the full constructor.
    */
   public VectorSeries(ArrayDataModel data, AxisMapper xMapper, AxisMapper yMapper) {
      this(data, null, new PlaneMapper2D(), xMapper, yMapper);
   }

   public VectorSeries(ArrayDataModel data, MetaDataModel metaDataModel, AxisMapper xMapper, AxisMapper yMapper) {
      this(data, metaDataModel, new PlaneMapper2D(), xMapper, yMapper);
   }

   public VectorSeries(ArrayDataModel data, PlaneMapper mapper, AxisMapper xMapper, AxisMapper yMapper) {
      this(data, null, mapper, xMapper, yMapper);
   }

   public VectorSeries(DataModel data, MetaDataModel metaDataModel, PlaneMapper mapper, AxisMapper xMapper,
                       AxisMapper yMapper) {
      super(data, metaDataModel, xMapper, yMapper);

      // Tag and default VectorStrategy are installed before anything draws; draw, getStrategy and
      // the min/max queries all read the strategy back from the style.
      style.setTag("vector2D");
      style.setObject("strategy", new VectorStrategy());

      this.mapper = mapper;
      this.model = data.castToArray();

      initLegendSymbol();
   }

   /**
    * Projects the marker's location to screen space. It reports the marker invisible when it lies
    * more than one marker width beyond the chart's left or right edge, or more than one marker
    * height beyond its top or bottom. Example: chart x 0, width 100, marker width 10: a point at x
    * = -15 gives -5 < 0 and is invisible, while x = -5 gives 5 and stays visible. drawMarkers
    * prepares the marker first, so the bounds are current.
    */
   private boolean isMarkerInvisible(Projector projector, Point2D location, Marker marker) {
      Point2D point2D = new Point2D();
      projector.project(location, point2D);

      Rectangle2D bounds = ((AbstractMarker) marker).getBounds();
      double width = bounds.width;
      double height = bounds.height;
      boolean v = point2D.x + width < getChart().getX() || point2D.x - width > (getChart().getX()+
            getChart().getWidth());
      boolean h = point2D.y + height < getChart().getY() || point2D.y - height > (getChart().getY()+
            getChart().getHeight());
      return v || h;
   }

   /**
    * For a plain model, true only when all four coordinate columns are null at i. For a stacked
    * model, it walks to the bottom layer and then climbs. A layer with all four columns null at i
    * returns true at once, even below this series' layer. Reaching this series' own layer with
    * data returns false.
    */
   private boolean isValueNull(int i) {
      if (model instanceof StackedDataModel) {
         StackedDataModel model = (StackedDataModel) this.model;

         // Descend to the lowest layer so the upward scan sees every layer beneath this series.
         while (model.getBottomModel() != null) {
            model = model.getBottomModel();
         }

         do {
            if (model.getValueAt(DataColumnType.KEY, i) != null || model.getValueAt(DataColumnType.VALUE, i) != null ||
                  model.getValueAt(DataColumnType.EXTENT, i) != null || model.getValueAt(DataColumnType.EXTRA, i) != null) {
               if (this.model.equals(model)) {
                  return false;
               }
            } else {
               return true;
            }
            model = model.getTopModel();
         } while (model != null);

         // Reached only when no layer was fully null at i and this series' layer never matched
         // during the climb.
         return false;
      } else {
         return model.getValueAt(DataColumnType.KEY, i) == null && model.getValueAt(DataColumnType.VALUE, i) == null &&
               model.getValueAt(DataColumnType.EXTENT, i) == null && model.getValueAt(DataColumnType.EXTRA, i) == null;
      }
   }

   @Override
   public void draw(AbstractGraphics graphics) {
      super.draw(graphics);
      // The strategy is fetched at draw time, so one installed through setStrategy takes effect on
      // the next repaint.
      VectorStrategy strategy = (VectorStrategy) style.getObject("strategy");
      HotSpotMap map = getChart().container().getHotSpotMap();
      Projector projector = getProjector();
      strategy.draw(graphics, projector, mapper, map, style, baseValue, this);
   }

   /**
    * Paints every marker entry at each vector's interpolated position, unless a MarkerPainter
    * plugin lists this series, in which case it draws nothing here.
    */
   @Override
   public void drawMarkers(AbstractGraphics graphics) {
      if (getChart() instanceof AbstractChart) {
         List<ChartPlugin> plugins = ((AbstractChart) getChart()).getPlugins();
         int pluginsSize = plugins.size();

         for (int i = 0; i < pluginsSize; i++) {
            ChartPlugin plugin = plugins.get(i);
            if (plugin != null && plugin instanceof MarkerPainter) {
               MarkerPainter painter = (MarkerPainter) plugin;
               // The plugin has claimed this series, so marker painting is left to it.
               if (painter.getMarkerDecorableSeriesList().contains(this)) {
                  return;
               }
            }
         }

      }

      // The iterator advances exactly once per loop pass, matching markers.size().
      Iterator<MarkerEntry> iterator = markers.values().iterator();
      HotSpotMap map = getChart().container().getHotSpotMap();
      Object strategy = this.style.getObject("strategy");

      for (int i = 0; i < markers.size(); i++) {
         MarkerEntry markerEntry = iterator.next();

         // Only array-addressed models get markers; for others every entry is passed over.
         if (model.getAddressDimensions() == DataModelDimensions.ARRAY) {
            ArrayDataModel array = model.castToArray();

            Marker marker = markerEntry.getMarker();

            // The colour mapper overwrites this background per point; it is restored after the
            // point loop so the marker's own colour survives the call.
            Color oldColor = marker.getPaintStyle().getBackground();

            for (int j = 0; j < array.getPointCount(); ++j) {
               // Each point binds its own entity to the marker before it is drawn.
               IndexedChartElementEntity entity = new IndexedChartElementEntity(this, marker.getMetaModel(), model, j);
               marker.setTextAlignment(Alignment.CENTER, Alignment.CENTER);
               marker.setEntity(entity);
               Point2D start = new Point2D();
               Point2D end = new Point2D();
               // Hold any substitute taken from pseudoModel for a null coordinate; they later
               // choose the colour mapper's input and switch the paint tag to NULL.
               Object pseudoXK = null;
               Object pseudoYV = null;
               Object pseudoXE = null;
               Object pseudoYE = null;

               // Coordinates come from the strategy's model. A null column is replaced by the
               // pseudoModel value when showNullValues is set. A point is skipped if it has no
               // data or a null column cannot be replaced.
               if (strategy != null && strategy instanceof AbstractStrategy) {
                  ArrayDataModel vectorModel = ((AbstractStrategy) strategy).getModel();

                  if (isValueNull(j)) {
                     continue;
                  }

                  // The same pattern repeats for VALUE, EXTENT and EXTRA: KEY and EXTENT go
                  // through xMapper, VALUE and EXTRA through yMapper.
                  if (pseudoModel.containsNulls(DataColumnType.KEY, j)) {
                     if (!showNullValues) {
                        continue;
                     }

                     Object value = pseudoModel.getValueAt(DataColumnType.KEY, j);
                     if (value == null) {
                        continue;
                     }
                     pseudoXK = value;
                     start.x = xMapper.map(value);
                  } else {
                     start.x = xMapper.map(vectorModel.getValueAt(DataColumnType.KEY, j));
                  }

                  if (pseudoModel.containsNulls(DataColumnType.VALUE, j)) {
                     if (!showNullValues) {
                        continue;
                     }

                     Object value = pseudoModel.getValueAt(DataColumnType.VALUE, j);
                     if (value == null) {
                        continue;
                     }
                     pseudoYV = value;
                     start.y = yMapper.map(value);
                  } else {
                     start.y = yMapper.map(vectorModel.getValueAt(DataColumnType.VALUE, j));
                  }

                  if (pseudoModel.containsNulls(DataColumnType.EXTENT, j)) {
                     if (!showNullValues) {
                        continue;
                     }

                     Object value = pseudoModel.getValueAt(DataColumnType.EXTENT, j);
                     if (value == null) {
                        continue;
                     }
                     pseudoXE = value;
                     end.x = xMapper.map(value);
                  } else {
                     end.x = xMapper.map(vectorModel.getValueAt(DataColumnType.EXTENT, j));
                  }

                  if (pseudoModel.containsNulls(DataColumnType.EXTRA, j)) {
                     if (!showNullValues) {
                        continue;
                     }

                     Object value = pseudoModel.getValueAt(DataColumnType.EXTRA, j);
                     if (value == null) {
                        continue;
                     }
                     pseudoYE = value;
                     end.y = yMapper.map(value);
                  } else {
                     end.y = yMapper.map(vectorModel.getValueAt(DataColumnType.EXTRA, j));
                  }
               }

               // Interpolates in mapped space. Example: start.x 0.2, end.x 0.6 and markerPosition
               // 0.5 give x = 0.4.
               double x = start.x + (end.x - start.x) * markerPosition;
               double y = start.y + (end.y - start.y) * markerPosition;

               // Mapped positions outside 0..1 are skipped; the 0.01 tolerance keeps markers lying
               // exactly on an edge.
               if (y < 0.0d - 0.01d || y > 1.0d + 0.01d) {
                  continue;
               }

               if (x < 0.0d - 0.01d || x > 1.0d + 0.01d) {
                  continue;
               }

               Point2D position = new Point2D(x, y);

               // Location and prepare must come before the visibility test, because that test
               // reads the marker's bounds.
               marker.setLocation(getProjector(), position);
               marker.prepare(graphics);

               if (isMarkerInvisible(getProjector(), position, marker)) {
                  continue;
               }

               PaintStyle pointStyle = null;

               /**
                * Assigning a color of the marker.
                */
               if (colorMapper != null) {
                  // With a colour mapper, the marker is coloured from the mapper's column,
                  // preferring the substituted pseudo value when that column was null. pointStyle
                  // stays null, so the marker's own style sheet is used.
                  Object value = null;

                  switch (colorMapper.getValueType()) {
                     case KEY:
                        if (pseudoXK != null) {
                           value = pseudoXK;
                        }
                        break;
                     case VALUE:
                        if (pseudoYV != null) {
                           value = pseudoYV;
                        }
                        break;
                     case EXTENT:
                        if (pseudoXE != null) {
                           value = pseudoXE;
                        }
                        break;
                     case EXTRA:
                        if (pseudoYE != null) {
                           value = pseudoYE;
                        }
                        break;
                  }

                  if (value == null) {
                     value = model.getValueAt(colorMapper.getValueType(), j);
                  }

                  marker.getPaintStyle().setBackground(colorMapper.getColor(value));
               } else {
                  // Without a colour mapper, a STYLE metadata entry for point j supplies a
                  // per-point paint style.
                  Object metaData = SeriesHelper.getMetaData(marker.getMetaModel(), model, DataColumnType.STYLE, j);
                  if (metaData != null) {
                     pointStyle = ((Styles) metaData).getPaintStyle();
                  }
               }

               // The hot spot covers the marker's bounds clipped to the chart's projection area.
               if (!(map instanceof NullHotSpotMap)) {
                  IndexedChartElementEntity e = new IndexedChartElementEntity(this, metaModel, model, j);
                  map.mapEntity(e, getChart().projector().getProjectionAreaReference()
                        .createIntersection(marker.getBounds()));
               }

               SeriesPaintTags tag = SeriesPaintTags.DEFAULT;

               // Any substituted coordinate marks the point as drawn from null data.
               if (pseudoXK != null || pseudoYV != null || pseudoXE != null || pseudoYE != null) {
                  tag = SeriesPaintTags.NULL;
               }

               // Focus wins over the DEFAULT or NULL tag; the style sheet comes from the per-point
               // style when one was found, else from the marker.
               if (pointStyle != null) {
                  if (paintStyle.isFocused(j)) {
                     marker.draw(graphics, SeriesPaintTags.FOCUS, pointStyle.getStyleSheet());
                  } else {
                     marker.draw(graphics, tag, pointStyle.getStyleSheet());
                  }
               } else {
                  if (paintStyle.isFocused(j)) {
                     marker.draw(graphics, SeriesPaintTags.FOCUS, marker.getPaintStyle().getStyleSheet());
                  } else {
                     marker.draw(graphics, tag, marker.getPaintStyle().getStyleSheet());
                  }
               }
            }

            marker.getPaintStyle().setBackground(oldColor);
         }
      }
   }

   public double getMarkerPosition() {
      return markerPosition;
   }

   /**
    * Reads the range collected by the strategy. The shown VectorStrategy.draw folds both start and
    * end x into KEY and both y values into VALUE. A column without an entry yields null.
    */
   @Override
   @SuppressWarnings({ "unchecked" })
   public Object getMaxValue(DataColumnType valueType) {
      MinMaxValues minMaxValues =
            getStrategy().getMinMaxValues().get(valueType);

      return minMaxValues != null ? minMaxValues.getMax() : null;
   }

   @Override
   @SuppressWarnings({ "unchecked" })
   public Object getMinValue(DataColumnType valueType) {
      MinMaxValues minMaxValues =
            getStrategy().getMinMaxValues().get(valueType);

      Object obj = minMaxValues != null ? minMaxValues.getMin() : null;

      // A stored minimum for any column other than KEY or VALUE raises IllegalArgumentException; a
      // missing entry or minimum gives null for every column.
      if (obj != null) {
         switch (valueType) {
            case KEY:
            case VALUE:
               break;
            default:
               throw new IllegalArgumentException("The value type must be KEY or VALUE.");
         }
      } else {
         obj = null;
      }

      return obj;
   }

   /**
    * Computes the same interpolated mapped point as drawMarkers for point i of the given model. It
    * returns null when the strategy is not an AbstractStrategy, the point has no data, or a null
    * coordinate cannot be replaced. Null checks use this series' own model, while coordinates come
    * from the model passed in.
    */
   @Override
   protected GeneralPoint getPointForConstraint(ArrayDataModel model, int i) {
      GeneralPoint p = null;
      Point2D start = new Point2D();
      Point2D end = new Point2D();
      AbstractVectorStrategy<Projector> strategy = getStrategy();

      if (strategy != null && strategy instanceof AbstractStrategy) {
         if (isValueNull(i)) {
            return p;
         }

         if (pseudoModel.containsNulls(DataColumnType.KEY, i)) {
            if (!showNullValues) {
               return p;
            }

            Object value = pseudoModel.getValueAt(DataColumnType.KEY, i);
            if (value == null) {
               return p;
            }
            start.x = xMapper.map(value);
         } else {
            start.x = xMapper.map(model.getValueAt(DataColumnType.KEY, i));
         }

         if (pseudoModel.containsNulls(DataColumnType.VALUE, i)) {
            if (!showNullValues) {
               return p;
            }

            Object value = pseudoModel.getValueAt(DataColumnType.VALUE, i);
            if (value == null) {
               return p;
            }
            start.y = yMapper.map(value);
         } else {
            start.y = yMapper.map(model.getValueAt(DataColumnType.VALUE, i));
         }

         if (pseudoModel.containsNulls(DataColumnType.EXTENT, i)) {
            if (!showNullValues) {
               return p;
            }

            Object value = pseudoModel.getValueAt(DataColumnType.EXTENT, i);
            if (value == null) {
               return p;
            }
            end.x = xMapper.map(value);
         } else {
            end.x = xMapper.map(model.getValueAt(DataColumnType.EXTENT, i));
         }

         if (pseudoModel.containsNulls(DataColumnType.EXTRA, i)) {
            if (!showNullValues) {
               return p;
            }

            Object value = pseudoModel.getValueAt(DataColumnType.EXTRA, i);
            if (value == null) {
               return p;
            }
            end.y = yMapper.map(value);
         } else {
            end.y = yMapper.map(model.getValueAt(DataColumnType.EXTRA, i));
         }

         double x = start.x + (end.x - start.x) * markerPosition;
         double y = start.y + (end.y - start.y) * markerPosition;

         p = new Point2D(x, y);
      }

      return p;
   }

   @Override
   public Projector2D getProjector() {
      // Works on a clone of the chart projector and narrows its projection area to the axis
      // mappers' projection ranges.
      Projector2D projector2D = (Projector2D) getChart().projector().clone();
      Rectangle2D ref = projector2D.getProjectionAreaReference();

      if (yMapper != null) {
         // Example: area y 0, height 200, range 0.5..1.0 gives y = 0 + 200 - 200 = 0 and height
         // 100; range 0..0.5 gives y 100 and height 100. The int casts truncate.
         ref.y = (int) (ref.y + ref.height - ref.height *
               yMapper.getProjectionRange().getMaximum().doubleValue());

         ref.height =
               (int) (ref.height * (yMapper.getProjectionRange().getMaximum().doubleValue() -
                     yMapper.getProjectionRange().getMinimum().doubleValue()));
      }

      if (xMapper != null) {
         // Same formula on x: width 200 with range 0..0.5 gives x = 0 + 200 - 100 = 100 and width
         // 100.
         ref.x = (int) (ref.x + ref.width -
               ref.width * xMapper.getProjectionRange().getMaximum().doubleValue());
         ref.width =
               (int) (ref.width * (xMapper.getProjectionRange().getMaximum().doubleValue() -
                     xMapper.getProjectionRange().getMinimum().doubleValue()));
      }
      projector2D.setProjectionArea(ref);
      return projector2D;
   }

   public AbstractVectorStrategy<Projector> getStrategy() {
      // Returns whatever the style holds under "strategy", cast without a check.
      return (AbstractVectorStrategy<Projector>) this.style.getObject("strategy");
   }

   protected void initLegendSymbol() {
      symbol = new LegendVectorSymbol(style);
   }

   public void setMarkerPosition(double position) {
      // Clamps to 0..1: -0.3 becomes 0.0 and 1.7 becomes 1.0.
      if (position < 0.0) {
         position = 0.0;
      } else if (position > 1.0) {
         position = 1.0;
      }

      this.markerPosition = position;
   }

   public void setStrategy(VectorStrategies strategy) {
      // Installs a new strategy instance, which draw and the min/max queries then read from the
      // style.
      this.style.setObject("strategy", strategy.getStrategy());
   }
}
