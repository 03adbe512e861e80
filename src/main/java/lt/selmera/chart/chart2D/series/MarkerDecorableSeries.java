/*
 * Positions and paints markers such as symbols and labels on the points of an array data model.
 * Each key and value is mapped through the x and y axis mappers and projected onto the chart.
 * Markers are kept per pair of horizontal and vertical alignment. drawMarkers walks every entry
 * over every point and takes each position from raw mapped values, from a bar strategy's bar
 * geometry, from a radar mapper, or from a pseudo model that fills null points. It then skips
 * markers outside the chart area, records their extents, paints them with focus or null styling
 * and registers hot spots. draw resets the extent trackers and the pooled MarkerPosition objects,
 * so it must run before drawMarkers in each pass. A second path builds per-marker
 * MarkerConstraints lists in getMarkerConstraints, and the three-argument drawMarkers paints them
 * in a batch.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractMarkerSeries;
import lt.selmera.chart.engine.AlignmentEntry;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.AbstractMarker3D;
import lt.selmera.chart.marker.AbstractTextMarker;
import lt.selmera.chart.marker.BaloonLabelMarker;
import lt.selmera.chart.marker.EmptyMarker;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.marker.LabeledMarkerConstraints;
import lt.selmera.chart.marker.NullMarker;
import lt.selmera.chart.models.AbstractModelValidator;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.plugins.MarkerPainter;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Rectangle2D;

public abstract class MarkerDecorableSeries<Tags extends AbstractPaintTags, ChartProjector extends Projector>
        extends AbstractChartSeries<Tags, ChartProjector> implements AbstractMarkerSeries {
    private static final long serialVersionUID = -1265661787379557484L;

    /**
     * When set, getMarkerStyle replaces each marker's background with a color chosen per point;
     * setColorMapper binds it to the x or y mapper that matches its value type.
     */
    protected ColorMapper colorMapper;
    /**
     * Reference value handed to the bar strategy's getBarBottom; setBaseValue rejects null and
     * non-finite numbers, and the default is 0.0.
     */
    protected Object baseValue = 0.0;
    /**
     * Keyed by the alignment pair, so adding a second marker with the same horizontal and vertical
     * alignment replaces the first. Insertion order is kept, and getMarkers and
     * getMarkerConstraints depend on it so that list index j matches marker entry j.
     */
    protected Map<AlignmentEntry, MarkerEntry> markers = new LinkedHashMap<AlignmentEntry, MarkerEntry>();
    /**
     * Extents of drawn markers per column, in mapper coordinates before projection;
     * initMinMaxValues fills it, and getMinValue and getMaxValue map the extents back through the
     * axis mappers.
     */
    protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);
    protected MarkerPainter markerPainter;

    /**
     * Pool of MarkerPosition objects reused between draw calls; the counter below is the index of
     * the last position handed out, and -1 means none has been handed out in this pass.
     */
    private List<MarkerPosition> marekrPositionObjectCache;
    private int currentCachedMarkerPosition = -1;
    /**
     * Reused trackers that are reset rather than reallocated on each draw.
     */
    private MinMaxValues minMaxKey = new MinMaxValues();
    private MinMaxValues minMaxValue = new MinMaxValues();

    /**
     * Scratch point for secondaryMarkerAdjustemt, created on first use.
     */
    private Point2D secondaryAdjustmentPoint2DTmp;

    /**
     * The data model cast to an array model once at construction; pseudoModel wraps the same
     * instance.
     */
    private ArrayDataModel model;
    /**
     * Supplies substitute values for null data points of the series model.
     */
    protected PseudoArrayDataModel pseudoModel;
    /**
     * Scratch point for the projection in isMarkerInvisible, created on first use.
     */
    private Point2D tempPoint;

    /**
     * Leaves the model, pseudoModel and both mappers null, and methods that read them need them
     * set first.
     */
    public MarkerDecorableSeries() {

    }

    /**
     * Both mappers are checked before the model is touched; the cast model is then shared with the
     * pseudo model, which uses the same mappers for its substitute values.
     */
    public MarkerDecorableSeries(DataModel dataModel, MetaDataModel metaModel,
                                 AxisMapper xMapper, AxisMapper yMapper) {
        super(dataModel, metaModel);
        if (xMapper == null || yMapper == null) {
            throw new IllegalArgumentException("Mappers can't be null.");
        }
        this.xMapper = xMapper;
        this.yMapper = yMapper;

        this.model = dataModel.castToArray();
        this.pseudoModel = new PseudoArrayDataModel(this.model, xMapper, yMapper);
    }

    /**
     * Points the color mapper at the axis mapper of the column it colors by, so colors follow that
     * axis scale; for any other value type the mapper is left as it is.
     */
    private void adjustColorMapper() {
        if (colorMapper != null) {
            switch (colorMapper.getValueType()) {
                case KEY:
                    colorMapper.setMapper(xMapper);
                    break;
                case VALUE:
                    colorMapper.setMapper(yMapper);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When a labeled marker has no visible nested symbol (NullMarker or EmptyMarker), its offset
     * is zeroed so the label sits exactly on the computed center point.
     */
    private void centerMarker(Marker marker) {
        if (marker instanceof LabeledMarker) {
            LabeledMarker lm = (LabeledMarker) marker;
            Marker nm = lm.getNestedMarker();
            if (nm instanceof NullMarker || nm instanceof EmptyMarker) {
                lm.setOffset(0, 0);
            }
        }
    }

    /**
     * Focused points have the style's background, foreground and stroke swapped for the series
     * "focus" ones. When the point was null-filled and a "nullFocus" entry exists, that entry is
     * used instead. The point is drawn with the FOCUS tag and the originals are then restored.
     * Other points are drawn with the NULL or DEFAULT tag.
     */
    private void drawMarker(Marker marker, AbstractGraphics graphics,
                            Object colorValue, int id, boolean hadNulls) {
        Style style = getMarkerStyle(marker, colorValue, id);
        if (StyleUtils.isFocused(id, this.style)) {
            PaintStyle paintStyle = style.getPaintStyle();
            Color bg = paintStyle.getBackground();
            Color fg = paintStyle.getForeground();
            Stroke st = paintStyle.getStroke();
            paintStyle.setBackground((hadNulls && this.style.getBackground("nullFocus") != null) ? this.style.getBackground("nullFocus") : this.style.getBackground("focus"));
            paintStyle.setForeground((hadNulls && this.style.getForeground("nullFocus") != null) ? this.style.getForeground("nullFocus") : this.style.getForeground("focus"));
            paintStyle.setStroke((Stroke) ((hadNulls && this.style.getStroke("nullFocus") != null) ? this.style.getStroke("nullFocus") : this.style.getStroke("focus")));
            marker.draw(graphics, SeriesPaintTags.FOCUS, paintStyle.getStyleSheet());
            // The restore is needed because the same marker and style are drawn for every point;
            // without it, the focus colors would leak into the points drawn after this one.
            paintStyle.setBackground(bg);
            paintStyle.setForeground(fg);
            paintStyle.setStroke(st);
        } else {
            marker.draw(graphics, hadNulls ? SeriesPaintTags.NULL : SeriesPaintTags.DEFAULT, style);
        }
    }

    /**
     * Chooses what the color mapper colors by. It returns null without a mapper, and the
     * position's key or value for KEY or VALUE types. For any other column it reads that column
     * from sModel at index i.
     */
    private static Object getCollorMapperValue(MarkerPosition targetMarkerPoint, ColorMapper colorMapper,
                                               ArrayDataModel sModel, int i) {
        return (colorMapper == null) ? null :
                colorMapper.getValueType() == DataColumnType.KEY ? targetMarkerPoint.getKey()
                        : colorMapper.getValueType() == DataColumnType.VALUE ? targetMarkerPoint.getValue() :
                        sModel.getValueAt(colorMapper.getValueType(), i);
    }

    /**
     * Starts at the bar center and moves half a bar width for RIGHT or LEFT; other alignments keep
     * the center. For example, a position of 3.0, a width of 0.8 and RIGHT give 3.4.
     */
    private double getHorizontalPosition(int id, MarkerEntry entry, Marker marker, AbstractBarStrategy strategy) {
        double result = strategy.getBarPosition(id); // default center
        switch (entry.getHorizontalAlignment()) {
            case RIGHT: // right
                result += strategy.getBarWidth() / 2.0;
                break;
            case LEFT: // left
                result -= strategy.getBarWidth() / 2.0;
                break;
        }
        return result;
    }

    /**
     * Hands out the next pooled position. Past the end of the pool it appends a new one; otherwise
     * it rewrites the existing point's coordinates in place. Because the index only resets in
     * draw, the pool grows to the number of positions requested between two draw calls.
     */
    private MarkerPosition getNewMarkerPosition(double x, double y, Object key, Object value, boolean hadNulls) {
        if (marekrPositionObjectCache == null) {
            marekrPositionObjectCache = new ArrayList<>(64);
        }
        currentCachedMarkerPosition++;
        MarkerPosition cachedPosition;
        if (currentCachedMarkerPosition >= marekrPositionObjectCache.size()) {
            cachedPosition = new MarkerPosition(new Point2D(x, y), key, value, hadNulls);
            marekrPositionObjectCache.add(cachedPosition);
        } else {
            cachedPosition = marekrPositionObjectCache.get(currentCachedMarkerPosition);
            GeneralPoint point = cachedPosition.getPoint();
            point.setX(x);
            point.setY(y);
            cachedPosition.set(point, key, value, hadNulls);
        }
        return cachedPosition;
    }

    /**
     * Unlike the Cartesian variant, this stores the given polar point itself rather than writing
     * its coordinates into the pooled point.
     */
    private MarkerPosition getNewMarkerPosition(PolarPoint polarPoint, Object key, Object value, boolean hadNulls) {
        if (marekrPositionObjectCache == null) {
            marekrPositionObjectCache = new ArrayList<>(64);
        }
        currentCachedMarkerPosition++;
        MarkerPosition cachedPosition;
        if (currentCachedMarkerPosition >= marekrPositionObjectCache.size()) {
            cachedPosition = new MarkerPosition(polarPoint, key, value, hadNulls);
            marekrPositionObjectCache.add(cachedPosition);
        } else {
            cachedPosition = marekrPositionObjectCache.get(currentCachedMarkerPosition);
            cachedPosition.set(polarPoint, key, value, hadNulls);
        }
        return cachedPosition;
    }

    /**
     * Dispatches on the strategy type and returns null when the point gets no marker. With no
     * strategy, the raw key and value are mapped and a point is skipped if either is null. A bar
     * strategy replaces the mapped coordinates with bar geometry. The radar strategies produce
     * polar points. Any other strategy goes through the null-filling path on the strategy's model.
     */
    private MarkerPosition getPositionFromStrategy(AbstractStrategy strategyObject,
                                                   ArrayDataModel mainModel,
                                                   int i, MarkerEntry markerEntry, Marker marker) {
        MarkerPosition result = null;
        if (strategyObject == null) {
            Object xValueObject = mainModel.getValueAt(DataColumnType.KEY, i);
            Object yValueObject = mainModel.getValueAt(DataColumnType.VALUE, i);
            if (xValueObject != null && yValueObject != null) {
                result = getNewMarkerPosition(xMapper.map(xValueObject),
                        yMapper.map(yValueObject), xValueObject, yValueObject, false);
            }
        } else if (strategyObject instanceof AbstractBarStrategy) {
            double x, y;
            Object xValueObject = mainModel.getValueAt(DataColumnType.KEY, i);
            Object yValueObject = mainModel.getValueAt(DataColumnType.VALUE, i);
            boolean isBarPresent = xValueObject != null && yValueObject != null;
            if (isBarPresent) {
                x = xMapper.map(xValueObject);
                y = yMapper.map(yValueObject);

                // For vertical bars, x comes from the bar slot and horizontal alignment, and y
                // from the top, center or bottom. For horizontal bars the two axes swap roles.
                Orientation orientation = (Orientation) style.getProperty("orientation");
                switch (orientation) {
                    case VERTICAL:
                        x = getHorizontalPosition(i, markerEntry, marker, (AbstractBarStrategy) strategyObject);
                        y = getVerticalPosition(i, markerEntry, marker, (AbstractBarStrategy) strategyObject, y);
                        break;
                    case HORIZONTAL:
                        y = getHorizontalPosition(i, markerEntry, marker, (AbstractBarStrategy) strategyObject);
                        x = getVerticalPosition(i, markerEntry, marker, (AbstractBarStrategy) strategyObject, x);
                        break;
                }
                result = getNewMarkerPosition(x, y, xValueObject, yValueObject, false);
            }
        } else if (strategyObject instanceof RadarStrategy) {
            // Both radar branches read key and value from the series data model rather than from
            // mainModel, and neither branch checks them for null.
            ChartDataModel cModel = (ChartDataModel) getDataModel();
            AbstractRadarMapper rMapper = (AbstractRadarMapper) xMapper;
            Object k = cModel.getValueAt(DataColumnType.KEY, i);
            Object v = cModel.getValueAt(DataColumnType.VALUE, i);
            PolarPoint polarPoint = rMapper.mapAxis(i, k);
            result = getNewMarkerPosition(polarPoint, k, v, false);
        } else if (strategyObject instanceof PolarRadarStrategy) {
            ChartDataModel cModel = (ChartDataModel) getDataModel();
            Object k = cModel.getValueAt(DataColumnType.KEY, i);
            Object v = cModel.getValueAt(DataColumnType.VALUE, i);
            // The key must be a Double here; the value is passed to the radar mapper unmapped.
            PolarPoint polarPoint = ((AbstractRadarMapper) xMapper).map((Double) k, v);
            result = getNewMarkerPosition(polarPoint, k, v, false);
        } else {
            result = getPositionWithFilledNull(strategyObject.getModel(), i);
        }
        return result;
    }

    /**
     * Returns null when the pseudo model marks the whole point null. Each column uses the real
     * value when that column has no null at i. Otherwise it takes the pseudo model's substitute,
     * but only when showNullValues is set, and then marks hadNulls. For example, key 5 with a null
     * value gives a filled value and hadNulls true when null values are shown. When they are not
     * shown, y stays null and the result is null.
     */
    private MarkerPosition getPositionWithFilledNull(ArrayDataModel sModel, int i) {
        if (pseudoModel.isValueNull(i)) {
            return null;
        }
        Object x = null, y = null;
        boolean hadNulls = false;

        if (!pseudoModel.containsNulls(DataColumnType.KEY, i)) {
            x = sModel.getValueAt(DataColumnType.KEY, i);
        } else if (showNullValues) {
            x = pseudoModel.getValueAt(DataColumnType.KEY, i);
            hadNulls = true;
        }

        if (!pseudoModel.containsNulls(DataColumnType.VALUE, i)) {
            y = sModel.getValueAt(DataColumnType.VALUE, i);
        } else if (showNullValues) {
            y = pseudoModel.getValueAt(DataColumnType.VALUE, i);
            hadNulls = true;
        }

        if (x != null && y != null) {
            return getNewMarkerPosition(xMapper.map(x), yMapper.map(y),
                    x, y, hadNulls);
        }

        return null;
    }

    /**
     * TOP and RIGHT take the bar top, BOTTOM and LEFT take the bar bottom measured from baseValue,
     * and CENTER takes their midpoint. RIGHT and LEFT appear because with horizontal bars this
     * result becomes x. Other alignments keep the incoming y. For example, a top of 10 and a
     * bottom of 0 give a center of 5.
     */
    private double getVerticalPosition(int i, MarkerEntry entry, Marker marker,
                                       AbstractBarStrategy strategy, double y) {
        switch (entry.getVerticalAlignment()) {
            case TOP:
            case RIGHT:
                y = strategy.getBarTop(i);
                break;
            case CENTER:
                y = (strategy.getBarTop(i) + strategy.getBarBottom(i, baseValue)) / 2.0;
                centerMarker(marker);
                break;
            case LEFT:
            case BOTTOM:
                y = strategy.getBarBottom(i, baseValue);
                break;
        }
        return y;
    }

    /**
     * True when the chart is an AbstractChart and one of its MarkerPainter plugins lists this
     * series; drawMarkers(graphics) then draws nothing itself.
     */
    private boolean hasAssignedMarkerPainter() {
        if (getChart() instanceof AbstractChart) {
            List<ChartPlugin> plugins = ((AbstractChart) getChart()).getPlugins();
            for (int i = 0, s = plugins.size(); i < s; i++) {
                ChartPlugin plugin = plugins.get(i);
                if (plugin != null && plugin instanceof MarkerPainter
                        && (((MarkerPainter) plugin).getMarkerDecorableSeriesList().contains(this))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets both trackers and puts them back into the map, so the reported extents cover only the
     * markers drawn since the last draw.
     */
    private void initMinMaxValues() {
        minMaxKey.resetMinMax();
        minMaxValue.resetMinMax();
        minMaxValues.put(DataColumnType.KEY, minMaxKey);
        minMaxValues.put(DataColumnType.VALUE, minMaxValue);
    }

    /**
     * Projects the point and tests it against the chart rectangle, widened on each side by the
     * marker's width and height; it is invisible only when it lies past that margin. For example,
     * with a chart spanning x 0 to 400 and a marker 20 wide, x 415 is visible (395 is not above
     * 400) and x 425 is not. The marker must already be prepared so that getBounds is current.
     */
    private boolean isMarkerInvisible(Projector projector, GeneralPoint p, Marker marker) {
        boolean result = false;
        if (this.tempPoint == null) {
            this.tempPoint = new Point2D();
        }
// SKIP OUTSIDE COORDINATES
        Point2D tempPoint = (Point2D) projector.project(p, this.tempPoint);
        Rectangle2D bounds = marker.getBounds();
        double w = bounds.width;
        double h = bounds.height;
        boolean outsideHorizontal = (tempPoint.x + w < getChart().getX())
                || (tempPoint.x - w > getChart().getX() + getChart().getWidth());
        boolean outsideVertical = (tempPoint.y + h < getChart().getY())
                || (tempPoint.y - h > getChart().getY() + getChart().getHeight());

        if (outsideHorizontal || outsideVertical) {
            result = true;
        }
        return result;
    }

    private void resetCachedMarkerPosition() {
        currentCachedMarkerPosition = -1;
    }

    /**
     * Applies only to text markers on a SimpleProjector2D that have isAdjustingForNonFittingBars
     * set and sit on a bar strategy, centered in both directions. The bar top is projected, with
     * both coordinates set to it so that either axis works. If the marker overhangs the projected
     * top, its center moves half its size past the top and is projected back into markerLocation.
     * The method returns markerLocation when it moves the marker and null otherwise.
     */
    private GeneralPoint secondaryMarkerAdjustemt(AbstractStrategy strategyObject, int i,
                                                  MarkerEntry markerEntry, Marker marker, GeneralPoint markerLocation,
                                                  ChartProjector projector) {
        if (projector instanceof SimpleProjector2D && marker instanceof AbstractTextMarker
                && ((AbstractTextMarker) marker).isAdjustingForNonFittingBars()) {
            if (strategyObject instanceof AbstractBarStrategy) {
                if (markerEntry.getHorizontalAlignment() != Alignment.CENTER
                        || markerEntry.getVerticalAlignment() != Alignment.CENTER) {
                    return null;
                }

                double y = ((AbstractBarStrategy) strategyObject).getBarTop(i);
                if (secondaryAdjustmentPoint2DTmp == null) {
                    secondaryAdjustmentPoint2DTmp = new Point2D(y, y);
                } else {
                    secondaryAdjustmentPoint2DTmp.set(y, y);
                }

                SimpleProjector2D projector2D = (SimpleProjector2D) projector;
                projector.project(secondaryAdjustmentPoint2DTmp, secondaryAdjustmentPoint2DTmp);

                Rectangle2D markerRectangle = marker.getBounds();

                Orientation orientation = (Orientation) style.getProperty("orientation");
                switch (orientation) {
                    case VERTICAL:
                        // Vertical example: a projected top at y 100 and a marker 30 high give
                        // (int)(100 - 15 + 0.5) = 85 before projecting back; the + 0.5 with the
                        // int cast rounds to the nearest pixel for non-negative values.
                        if (markerRectangle.y < secondaryAdjustmentPoint2DTmp.y) {
                            secondaryAdjustmentPoint2DTmp.set(0.0,
                                    ((int) (secondaryAdjustmentPoint2DTmp.y - markerRectangle.height / 2f + 0.5)));
                            projector2D.projectBack(secondaryAdjustmentPoint2DTmp,
                                    secondaryAdjustmentPoint2DTmp);
                            ((Point2D) markerLocation).y = secondaryAdjustmentPoint2DTmp.y;
                            return markerLocation;
                        }
                        break;

                    case HORIZONTAL:
                        if (markerRectangle.x + markerRectangle.width > secondaryAdjustmentPoint2DTmp.x) {
                            secondaryAdjustmentPoint2DTmp.set(
                                    (int) (secondaryAdjustmentPoint2DTmp.x + markerRectangle.width / 2f + 0.5),
                                    0.0);
                            projector2D.projectBack(secondaryAdjustmentPoint2DTmp,
                                    secondaryAdjustmentPoint2DTmp);
                            ((Point2D) markerLocation).x = secondaryAdjustmentPoint2DTmp.x;
                            return markerLocation;
                        }
                        break;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Passes Alignment.TOP as the horizontal argument; the vertical alignment then defaults to
     * CENTER in the next overload.
     */
    public void addMarker(Marker marker) {
        addMarker(marker, Alignment.TOP);
    }

    public void addMarker(Marker marker, Alignment horizontal) {
        addMarker(marker, horizontal, Alignment.CENTER);
    }

    /**
     * Replaces any entry with the same alignment pair and records the marker under the style's
     * "marker" object, so that object always refers to the most recently added marker.
     */
    public void addMarker(Marker marker, Alignment horizontal,
                          Alignment vertical) {
        markers.put(new AlignmentEntry(horizontal, vertical),
                new MarkerEntry(marker, horizontal, vertical));
        style.setObject("marker", marker);
    }

    /**
     * Delegates to the pseudo model with the given series' array model, returning its substitute
     * for the null point at i.
     */
    protected Object calculateNullValue(MarkerDecorableSeries<Tags, ChartProjector> series, int i) {
        Object result = null;
        result = pseudoModel.calculateNullPointValue(series.model, i);
        return result;
    }

    /**
     * After the base copy, the other series' entries are added by reference. Matching alignment
     * pairs overwrite existing entries, and the MarkerEntry objects become shared between the two
     * series.
     */
    public void copy(MarkerDecorableSeries<?, ?> series) {
        super.copy(series);
        markers.putAll(series.markers);
    }

    /**
     * For stacked models, this walks the chain of bottom models and turns stacking by value on for
     * the top model if any level has it. The top model's previous flag is returned so that
     * getMarkerConstraints can restore it once the constraints are built.
     */
    protected boolean dataConstraintExtraction() {
        boolean oldValueOfStackedByValueFlag = false;

        if (model instanceof StackedDataModel) {
            oldValueOfStackedByValueFlag = ((StackedDataModel) model).isStackedByValue();

            ArrayDataModel tempModel = model;
            do {
                if (tempModel instanceof StackedDataModel && ((StackedDataModel) tempModel).isStackedByValue()) {
                    ((StackedDataModel) model).setStackedByValue(true);
                    break;
                }
                tempModel = ((StackedDataModel) tempModel).getBottomModel();
            } while (tempModel != null);
        }

        return oldValueOfStackedByValueFlag;
    }

    /**
     * Clearing the extents and rewinding the position pool here keeps drawMarkers from growing the
     * pool on every pass and keeps the reported extents to the current pass.
     */
    @Override
    public void draw(AbstractGraphics graphics) {
        updateClippingToProjector(graphics);
        initMinMaxValues();
        resetCachedMarkerPosition();
    }

    /**
     * Each marker entry is processed in insertion order, and only when the model is
     * array-addressed. For each point, the entity is set, the position computed, and the location
     * set and prepared. An optional secondary adjustment follows, with a second prepare. Invisible
     * markers are then skipped, the extents extended, the marker drawn and a hot spot mapped.
     */
    @Override
    public void drawMarkers(AbstractGraphics graphics) {
        if (!hasAssignedMarkerPainter()) {
            ChartObjectsMap objectsMap = getChart().container().getChartObjectsMap();
            HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
            Object strategyObject = style.getObject("strategy");
            ChartProjector projector = getProjector();

            Rectangle2D chartBounds = getChart().projector().getProjectionAreaReference();

            for (MarkerEntry markerEntry : markers.values()) {
                if (model.getAddressDimensions() == DataModelDimensions.ARRAY) {

                    ArrayDataModel drawingModel = model.castToArray();
                    Marker marker = markerEntry.getMarker();
                    marker.setChartObjectsMap(objectsMap);
                    for (int i = 0, s = drawingModel.getPointCount(); i < s; i++) {
                        marker.setEntity(new IndexedChartElementEntity(this, marker.getMetaModel(), model, i));
                        MarkerPosition markerPoint =
                                getPositionFromStrategy((AbstractStrategy) strategyObject, drawingModel, i, markerEntry, marker);
                        if (markerPoint == null) {
                            continue;
                        }
                        GeneralPoint location = markerPoint.getPoint();

                        marker.setLocation(projector, location);
                        // Preparing right after setLocation makes the bounds used by the
                        // adjustment and the visibility check belong to this point.
                        marker.prepare(graphics);

                        GeneralPoint newMarkerLocation = secondaryMarkerAdjustemt((AbstractStrategy) strategyObject, i,
                                markerEntry, marker, location, projector);
                        if (newMarkerLocation != null) {
                            marker.setLocation(projector, newMarkerLocation);
                            marker.prepare(graphics);
                            location = newMarkerLocation;
                        }

                        if (isMarkerInvisible(projector, location, marker)) {
                            continue;
                        }

                        // Extents are taken from the unprojected mapper coordinates; getMinValue
                        // and getMaxValue map them back to data values.
                        minMaxValues.get(DataColumnType.KEY).setMinMax(location.getX());
                        minMaxValues.get(DataColumnType.VALUE).setMinMax(location.getY());

                        drawMarker(marker, graphics, getCollorMapperValue(markerPoint, colorMapper, model, i), i, markerPoint.hadNulls());

                        // A NullHotSpotMap means hot spots are off, so no entity is built and the
                        // bounds are clipped to the projection area only when mapping.
                        if (!(hotSpotMap instanceof NullHotSpotMap)) {
                            hotSpotMap.mapEntity(new IndexedChartElementEntity(this,
                                            metaModel, model, i),
                                    chartBounds.createIntersection(
                                            marker.getBounds()
                                    ));
                        }
                    }
                }

            }
        }
    }

    /**
     * Draws batch of markers in passed graphics
     *
     * @param graphics    graphics used for drawing
     * @param baseMarker  marker to be drawn at positions from MarkerConstraints
     * @param constraints markers constraints that hold position and entity data
     */
    @SuppressWarnings("rawtypes")
    public void drawMarkers(AbstractGraphics graphics, Marker baseMarker, MarkerConstraints[] constraints) {
        // The strategy's model is used when a strategy is set, so the data read here can differ
        // from this.model.
        AbstractStrategy strategy = (AbstractStrategy) style.getObject("strategy");

        ArrayDataModel model;
        if (strategy != null) {
            model = strategy.getModel();
        } else {
            model = this.model;
        }

        if (model == null || baseMarker == null) {
            return;
        }

        ChartObjectsMap objectsMap = getChart().container().getChartObjectsMap();
        baseMarker.setChartObjectsMap(objectsMap);

        // An optional style marker that stands in for baseMarker on null-filled points when null
        // values are shown.
        Marker nullMarker = (Marker) style.getObject("null", "marker");
        if (nullMarker != null) {
            nullMarker.setChartObjectsMap(objectsMap);
        }

        Graphics2DFallback.strategy.setHints(graphics, style.getRenderingHints());
        HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
        ChartProjector projector = getProjector();
        Rectangle2D chartBounds = getChart().projector().getProjectionAreaReference();

        graphics.setColor(style.getForeground());

        final int cLen = constraints.length;
        boolean useNull = getShowNullValues();
        // mi is the index into constraints and stops the loop when they run out. A point that gets
        // no position still uses up a constraint if its value is non-null, and every positioned
        // point uses one. For example, points with positions, then none with a non-null value,
        // then positions read constraints 0, skip 1, and read 2.
        for (int i = 0, mi = 0, s = model.getPointCount(); i < s && mi < cLen; ++i) {
            MarkerPosition location = getPositionWithFilledNull(model, i);

            if (location == null) {
                if (model.getValueAt(DataColumnType.VALUE, i) != null) {
                    ++mi;
                }
                continue;
            }

            int j = mi;
            ++mi;
            MarkerConstraints mc = constraints[j];
            if (mc == null) {
                continue;
            }

            Marker marker = baseMarker;
            if (location.hadNulls()) {
                if (useNull && nullMarker != null) {
                    marker = nullMarker;
                }
            }

            marker.setEntity(new IndexedChartElementEntity(this, marker.getMetaModel(), model, i));
            // The constraint sets the marker's location and prepared state, so the visibility
            // check reads its location instead of the pooled position.
            mc.applyTo(marker, projector);

            if (isMarkerInvisible(projector, mc.getLocation(), marker)) {
                continue;
            }

            minMaxValues.get(DataColumnType.KEY).setMinMax(mc.getLocation().getX());
            minMaxValues.get(DataColumnType.VALUE).setMinMax(mc.getLocation().getY());

            drawMarker(marker, graphics, getCollorMapperValue(location, colorMapper, model, i),
                    i, location.hadNulls());

            // Hot spots are skipped in draft mode; labeled markers register their label bounds
            // rather than their full bounds.
            if (!getChart().isDraftMode()) {
                Rectangle2D bounds = marker instanceof LabeledMarker ?
                        ((LabeledMarker) marker).getLabelBounds()
                        : marker.getBounds();
                bounds = chartBounds.createIntersection(bounds);
                hotSpotMap.mapEntity(mc.getEntity(), bounds);
            }
            // The same marker instance is reused for the next point, so it is reset after each
            // one.
            marker.reset();
        }
    }

    /**
     * Labeled and balloon markers get LabeledMarkerConstraints, and all others plain ones. The
     * location is stored as passed, and the entity always refers to this.model, whatever model the
     * point came from.
     */
    protected MarkerConstraints generateConstaint(Marker marker, GeneralPoint location, int index) {
        MarkerConstraints result = null;
        if (marker instanceof LabeledMarker
                || marker instanceof BaloonLabelMarker) {
            result = new LabeledMarkerConstraints();
        } else {
            result = new MarkerConstraints();
        }
        result.setLocation(location);
        result.setEntity(new IndexedChartElementEntity(this, marker.getMetaModel(), model, index));
        return result;
    }

    public Object getBaseValue() {
        return baseValue;
    }

    public ColorMapper getColorMapper() {
        return colorMapper;
    }

    /**
     * Checks in order: a label or date mapper on x gives KEY, then one on y gives VALUE, then a
     * math or log mapper on x gives KEY; everything else gives VALUE. layout passes the result to
     * the model validator.
     */
    public DataColumnType getKeyType() {
        if (xMapper instanceof LabelAxisMapper
                || xMapper instanceof DateAxisMapper
                || xMapper instanceof DateListAxisMapper) {
            return DataColumnType.KEY;
        } else if (yMapper instanceof LabelAxisMapper
                || yMapper instanceof DateAxisMapper
                || yMapper instanceof DateListAxisMapper) {
            return DataColumnType.VALUE;
        } else if (xMapper instanceof MathAxisMapper
                || xMapper instanceof LogAxisMapper) {
            return DataColumnType.KEY;
        } else {
            return DataColumnType.VALUE;
        }
    }

    /**
     * Returns one list per marker entry, in insertion order, each holding a constraint for every
     * kept point; with no markers it returns an empty list without touching the stacking flag.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList<ArrayList<MarkerConstraints>> getMarkerConstraints() {
        AbstractStrategy strategy = (AbstractStrategy) style.getObject("strategy");
        ArrayDataModel model;
        if (strategy != null) {
            model = strategy.getModel();
        } else {
            model = this.model;
        }

        final int markersCount = markers.size();
        final int pointCount = model.getPointCount();

        ArrayList<ArrayList<MarkerConstraints>> result = new ArrayList<ArrayList<MarkerConstraints>>(markersCount);

        for (int i = 0; i < markersCount; i++) {
            result.add(new ArrayList<MarkerConstraints>(pointCount));
        }

        if (markersCount == 0) {
            return result;
        }

        boolean oldValueOfStackedByValueFlag = dataConstraintExtraction();
        final boolean useNull = getShowNullValues();

        for (int i = 0; i < pointCount; i++) {
            // A point is kept when both its key and value are non-null. When null values are shown
            // and exactly one of them is null, it is kept if the calculated substitute is
            // non-null. A point with both null is dropped even when null values are shown.
            boolean performDrawingCondition =
                    (useNull &&
                            ((model.getValueAt(DataColumnType.KEY,
                                    i) != null
                                    && model.getValueAt(DataColumnType.VALUE,
                                    i) == null)
                                    || (model.getValueAt(
                                    DataColumnType.KEY, i) == null
                                    && model.getValueAt(
                                    DataColumnType.VALUE, i) != null)
                            )
                    )
                    ?
                    calculateNullValue(this, i) !=
                            null
                    :
                    model.getValueAt(DataColumnType.KEY,
                            i) != null
                            && model.getValueAt(DataColumnType.VALUE,
                            i) != null;

            if (!performDrawingCondition) {
                continue;
            }
            GeneralPoint location = getPointForConstraint(model, i);
            if (location == null) {
                continue;
            }

            // Mapped coordinates are treated as a unit range with a tolerance of 0.01. For
            // example, x 1.005 is kept and x 1.02 is dropped.
            if (location.getY() < 0.0 - 0.01
                    || location.getY() > 1
                    + 0.01
                    || location.getX() < 0.0 - 0.01
                    || location.getX() > 1
                    + 0.01) {
                continue;
            }

            // getMarkers builds a fresh list for each point, and its order matches result because
            // both follow the markers insertion order.
            List<MarkerEntry> markerEntries = getMarkers();
            for (int j = 0; j < markersCount; j++) {
                Marker marker = markerEntries.get(j).getMarker();
                result.get(j).add(generateConstaint(marker, location, i));
            }
        }

        // Restores the flag that dataConstraintExtraction may have forced on.
        if (model instanceof StackedDataModel) {
            ((StackedDataModel) model).setStackedByValue(oldValueOfStackedByValueFlag);
        }
        return result;
    }

    /**
     * Starts from the marker's own style sheet, and the color mapper overwrites that sheet's
     * background. If the marker's meta model holds a STYLE entry for this point, that style is
     * returned instead, and it does not carry the mapped background.
     */
    protected Style getMarkerStyle(Marker marker, Object colorValue, int id) {
        Style paintStyle;
        if (marker instanceof AbstractMarker) {
            paintStyle = ((AbstractMarker) marker).style;
        }
        else if (marker instanceof AbstractMarker3D) {
            paintStyle = ((AbstractMarker3D) marker).style;
        }
        else {
            paintStyle = marker.getPaintStyle().getStyleSheet();
        }

        if (colorMapper != null) {
            paintStyle.setBackground(colorMapper.getColor(colorValue));
        }

        AbstractStyles styles = (AbstractStyles) marker.getMetaModel().getData(MetaDataType.STYLE, id,
                model);

        return styles != null ? styles.getStyle() : paintStyle;
    }

    /**
     * Returns a new list, so changing it leaves the marker map untouched.
     */
    public List<MarkerEntry> getMarkers() {
        List<MarkerEntry> result = new ArrayList<MarkerEntry>();
        result.addAll(markers.values());
        return result;
    }

    /* Getters, setters */

    @Override
    public Object getMaxValue(DataColumnType type) {
        MinMaxValues minMax = minMaxValues.get(type);
        return (minMax != null) ? mapMinMaxValue(type, minMax.getMax()) : null;
    }

    @Override
    public Object getMinValue(DataColumnType type) {
        MinMaxValues minMax = minMaxValues.get(type);
        return (minMax != null) ? mapMinMaxValue(type, minMax.getMin()) : null;
    }

    public final PaintMode getPaintMode() {
        return (PaintMode) style.getProperty("paintMode");
    }

    /**
     * A null key or value is replaced by calculateNullValue(this, i), and the same substitute is
     * used for either column. A new Point2D is created on each call rather than taken from the
     * pool, so every constraint keeps its own point.
     */
    protected GeneralPoint getPointForConstraint(ArrayDataModel model, int i) {
        Object k = model.getValueAt(DataColumnType.KEY, i);
        Object v = model.getValueAt(DataColumnType.VALUE, i);

        k = (k == null) ? calculateNullValue(this, i) : k;
        v = (v == null) ? calculateNullValue(this, i) : v;

        double x = xMapper.map(k);
        double y = yMapper.map(v);

        GeneralPoint location = new Point2D(x, y);
        return location;
    }

    @Override
    public int getSortPosition() {
        return 4;
    }

    /**
     * After the base layout, the model is validated against the key column chosen by getKeyType.
     */
    @Override
    public void layout(AbstractGraphics graphics) {
        super.layout(graphics);
        AbstractModelValidator modelValidator = getModelValidator();
        if (modelValidator != null) {
            modelValidator.validate(getKeyType());
        }
    }

    /**
     * Maps a tracked mapper coordinate back to a data value through the axis mapper; the value
     * must be a Number, and any type other than KEY or VALUE throws.
     */
    protected Object mapMinMaxValue(DataColumnType type, Object value) {
        if (value == null) {
            return null;
        }
        Object result;
        double val = ((Number) value).doubleValue();
        switch (type) {
            case KEY:
                result = xMapper.mapBack(val);
                break;
            case VALUE:
                result = yMapper.mapBack(val);
                break;
            default:
                throw new IllegalArgumentException("The value type must be " + "KEY or VALUE.");
        }
        return result;
    }

    /**
     * Compares markers by identity and removes only the first matching entry. The immediate break
     * is needed because removing from the map while iterating its key set would otherwise fail on
     * the next iteration. The style's "marker" object is cleared if it was this marker.
     */
    public void removeMarker(Marker marker) {
        for (AlignmentEntry entry : markers.keySet()) {
            MarkerEntry markerEntry = markers.get(entry);
            if (markerEntry != null && markerEntry.getMarker() == marker) {
                markers.remove(entry);
                break;
            }
        }

        if (marker == style.getObject("marker")) {
            style.setObject("marker", null);
        }
    }

    /**
     * For example, Double.MAX_VALUE, NaN and infinities are rejected and 1e300 is accepted; values
     * that are not Numbers pass without any check.
     */
    public void setBaseValue(Object baseValue) {
        if (baseValue == null) {
            throw new IllegalArgumentException("Base value can't be null.");
        }
        if (baseValue instanceof Number
                && (Double.isInfinite(((Number) baseValue).doubleValue()) || Double.isNaN(((Number) baseValue).doubleValue())
                || Math.abs(((Number) baseValue).doubleValue()) == Double.MAX_VALUE)) {
            throw new IllegalArgumentException("Base value must be finite "
                    + "number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
        }
        this.baseValue = baseValue;
    }

    /**
     * Binding happens only when the mapper is assigned, so replacing an axis mapper later does not
     * rebind it here.
     */
    public void setColorMapper(ColorMapper colorMapper) {
        this.colorMapper = colorMapper;
        adjustColorMapper();
    }

    public final void setPaintMode(PaintMode paintMode) {
        style.setProperty("paintMode", paintMode);
    }

    /**
     * Mutable holder reused by the position pool. It keeps the unprojected point, the raw key and
     * value used for color mapping, and whether a null column was filled.
     */
    private static class MarkerPosition {
        private GeneralPoint point;
        private Object key;
        private Object value;
        private boolean hadNulls;

        public MarkerPosition(GeneralPoint point, Object key, Object value, boolean hadNulls) {
            this.point = point;
            this.key = key;
            this.value = value;
            this.hadNulls = hadNulls;
        }

        public Object getKey() {
            return key;
        }

        public GeneralPoint getPoint() {
            return point;
        }

        public Object getValue() {
            return value;
        }

        public boolean hadNulls() {
            return hadNulls;
        }

        /**
         * Replaces the point reference; the Cartesian pool path passes back the same point it just
         * updated.
         */
        public void set(GeneralPoint point, Object key, Object value, boolean hadNulls) {
            this.point = point;
            this.key = key;
            this.value = value;
            this.hadNulls = hadNulls;
        }
    }

    /**
     * Entity bound to the enclosing series, its meta model and its array model at the given point
     * index.
     */
    public class MarkerEntity extends IndexedChartElementEntity {
        private static final long serialVersionUID = 7442417811159444470L;

        public MarkerEntity(int index) {
            super(MarkerDecorableSeries.this, MarkerDecorableSeries.this.metaModel, MarkerDecorableSeries.this.model, index);
        }
    }
}
