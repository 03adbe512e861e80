package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendPieSymbol;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.BackgroundImageStyle;
import lt.selmera.chart.style.JavaStylesheetDefaults;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.PieLabelFormat;
import lt.selmera.chart.style.enums.PieLegendFormat;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Lays out and draws a pie series: slices, slice labels, legend entries and a placeholder when
 * there is no data. Radii, centre and explode values are fractions of the chart plane; a full pie
 * has radius 0.5 centred at (0.5, 0.5). State is kept between draws.
 */
public class PieStrategy<ChartProjector extends Projector> implements Serializable {

    private static final long serialVersionUID = 4634865857126299788L;
    protected GeneralPoint tempPoint = new Point2D(0, 0);
    protected Point2D planePoint = new Point2D(0, 0);
    /** Pie inner radius relative to the width of the chart plane. The radius can be {@code  {0.0 <= radius <= 0.5}} */
    protected double innerRadius = 0;
    // full pie chart should have 0.5 overall radius
    protected double overallRadius = 0.5;
    // full pie chart should be centered at desktop, so centerPie always should be (0.5, 0.5)
    private Point2D centrePie = new Point2D(0.5, 0.5);
    // to make space for exploded slices, it shrinks full pie chart
    protected double shrinkRadius = 0;
    // if this is true, then pie slices shrinks when user makes pie exploded (in that case charts always can be whole inside its bounds)
    protected boolean explodeAndShrink = true;
    /** Minimal exploded slices value. */
    protected double minExplodeRadius = 0.0;
    /** Maximal exploded slices value. */
    protected double maxExplodeRadius = 0.4;
    // label margin
    protected double labelMargin = 0.0;
    // Labels format
    protected PieLabelFormat labelFormat = PieLabelFormat.CUSTOM_LABELS;
    // Legend format
    protected PieLegendFormat legendFormat = PieLegendFormat.CUSTOM_LABELS;
    // Locale for writing numbers
    protected Locale locale = Locale.US;
    // holds values of slices
    protected Double[] values = null;
    // holds percentages of slices (taken from values array)
    protected Double[] percentages = null;
    /**
     * Holds one slice per data point. It is reused by each drawPie and read by getSliceHalfPoint.
     */
    private ArrayList<PieChartSlice> pieSegmentList = new ArrayList<PieChartSlice>();
    /**
     * Rebuilt by every drawPie and consumed by drawLabels in the same draw.
     */
    private ArrayList<PieSliceLabelEntry> pieLabelList = new ArrayList<PieSliceLabelEntry>();
    // initial angle width of pie chart
    protected double overallAngle = 360;
    // initial angle position of pie chart
    protected double startAngle = 0;
    // legend entries for pie
    protected LegendEntry[] entries = null;
    protected MetaDataModel metaModel;
    protected ArrayDataModel model;
    protected Style style;
    protected Projector projector;
    protected Map<DataColumnType, MinMaxValues> minMaxValues;
    /**
     * This same object is stored under VALUE in minMaxValues.
     */
    private MinMaxValues minMaxValue = new MinMaxValues();
    protected PaintMode paintMode;
    protected PlaneMapper mapper;
    protected Point2D p1 = new Point2D(0, 0);
    protected Point2D p2 = new Point2D(0, 0);
    protected Point2D np = new Point2D(0, 0);
    /**
     * The arguments are value, percentage and category. For example, 4, 50 and "dog" give "4.00,
     * 50%, dog".
     */
    protected String labelFormatPattern = "%1$.2f, %2$.0f%%, %3$s";
    protected String legendFormatPattern = "%1$.2f, %2$.0f%%, %3$s";
    protected int numbersLabelPrecision = 0;
    protected int numbersLegendPrecision = 0;
    protected ArrayList<ChartElementEntity> sliceElements = new ArrayList<ChartElementEntity>();
    /**
     * Sets the label margin in pixels as the label font height times this value.
     */
    protected int labelAreaMultiplier = 4;

    /**
     * Registers the VALUE range in an EnumMap keyed by column type.
     */
    public PieStrategy() {
        minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);
        initMinMaxValues();
    }

    /**
     * Returns true when this slice is exploded, when it is the last point, or when the next point
     * is exploded. In each of these cases no neighbour shares this slice's end edge, so drawPie
     * passes the result to setOutlineClose.
     */
    private boolean calculateSliceOutside(int index) {
        boolean isLast = false;
        Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, index);
        if (obj != null) {
            double explode = ((Double) obj).doubleValue();
            if (explode != 0) {
                return true;
            }
        }
        // The last point has no following neighbour.
        if (index == model.getPointCount() - 1) {
            isLast = true;
        } else {
            obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, index + 1);
            if (obj != null) {
                double explode = ((Double) obj).doubleValue();
                if (explode != 0) {
                    isLast = true;
                }
            }
        }
        return isLast;
    }

    /**
     * Calculates shrink radius: how far the largest exploded slice reaches beyond 0.5.
     * <ul>
     * <li>0  - no shrink</li>
     * </ul>
     * Positive (<code>&gt; 0</code>) values mean that pie should be smaller.
     * @return shrink radius
     */
    protected double calculateShrink() {
        // The result is the largest amount by which overallRadius plus a slice's explode value
        // exceeds 0.5, or 0 if none does. For example, with radius 0.5 and explode values 0.1 and
        // 0.25, it returns 0.25 and the pie is drawn with radius 0.25. PIE_EXPLODE metadata must
        // be Double or the cast throws.
        double shrink = 0;
        boolean b = true;
        for (int i = 0; i < model.getPointCount(); i++) {
            Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);
            if (obj != null) {
                double d = ((Double) obj).doubleValue();
                // The first overshoot found seeds the value, and the next check keeps the larger
                // one, so together they give the maximum.
                if ((overallRadius + d) > 0.5 && b) {
                    shrink = (overallRadius + d) - 0.5;
                    b = false;
                }
                if ((overallRadius + d) > 0.5 && (overallRadius + d) - 0.5 > shrink) {
                    shrink = (overallRadius + d) - 0.5;
                }
            }
        }
        return shrink;
    }

    /**
     * Calculates percentages for every slice in the pie.
     * @param aDataModel
     */
    public void calculateValuesAndPercentages(ArrayDataModel aDataModel) {
        // Null or non-numeric values are left out of the sum and stay null in both arrays;
        // createLegendEntries turns those into null entries. The percentage is value * 100 / sum,
        // so values 1 and 3 give 25 and 75. A sum of 0 makes the results NaN or infinite under
        // double division. Negative values are summed as they are.
        double sumValue = 0.0d;
        for (int i = 0; i < aDataModel.getPointCount(); i++) {
            Object valueAsObject = aDataModel.getValueAt(DataColumnType.VALUE, i);

            if (valueAsObject != null && valueAsObject instanceof Number) {
                sumValue += ((Number) valueAsObject).doubleValue();
            }
        }

        values = new Double[aDataModel.getPointCount()];
        percentages = new Double[aDataModel.getPointCount()];
        for (int i = 0; i < aDataModel.getPointCount(); i++) {
            Object valueAsObject = aDataModel.getValueAt(DataColumnType.VALUE, i);

            if (valueAsObject != null && valueAsObject instanceof Number) {
                values[i] = ((Number) valueAsObject).doubleValue();
                percentages[i] = ((double) values[i] * 100 / sumValue);
            }
        }

    }

    /**
     * Converts {@code Double} object to string object with appropriate format defined by locale.
     * @param number - number for string conversion.
     * @param decimalPlaces - decimal places.
     * @param locale - Locale object.
     * @return string representation of {@code Double} object.
     */
    protected String convertToString(Double number, int decimalPlaces, Locale locale) {
        // Equal minimum and maximum fraction digits give exactly decimalPlaces digits, with the
        // locale's grouping and separator. For example, 1234.5 with 2 places in Locale.US gives
        // "1,234.50".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        decimalFormat.setMinimumFractionDigits(decimalPlaces);
        decimalFormat.setMaximumFractionDigits(decimalPlaces);
        return decimalFormat.format(number);
    }

    /**
     * Calculates percentages and creates legend entries.
     * @return legend entries for all data items
     */
    public LegendEntry[] createLegendEntries(ArrayDataModel aDataModel, MetaDataModel metaModel, Style seriesStyle) {
        // A null model gives null rather than an empty array.
        if (aDataModel == null) {
            return null;
        }

        calculateValuesAndPercentages(aDataModel.castToArray());

        // Kept in a field so drawPie can attach slice entities and updateLegendStyle can restyle
        // the symbols. The entry index equals the point index.
        entries = new LegendEntry[values.length];

        for (int i = 0; i < aDataModel.castToArray().getPointCount(); i++) {
            if (values[i] != null && percentages[i] != null) {
                Style updatedStyle = SeriesHelper.getChartObjectStyle(metaModel, aDataModel, seriesStyle, i);
                LegendPieSymbol symbol = new LegendPieSymbol(updatedStyle);
                LegendEntry entry = new LegendEntry(getLegendText(values[i].doubleValue(),
                        percentages[i].doubleValue(),
                        (String) aDataModel.getValueAt(DataColumnType.KEY, i)), symbol);
                entries[i] = entry;
            } else {
                entries[i] = null;
            }
        }

        return entries;
    }

    /**
     * Draws whole pie chart.
     * @param graphics
     *            graphics subsystem
     * @param projector
     *            plane projector
     * @param mapper
     *            plane mapper
     * @param map
     * @param aPieSeries
     */
    public void draw(AbstractGraphics graphics, ChartProjector projector, PlaneMapper mapper,
        HotSpotMap map, Style style, PieSeries aPieSeries) {
        // The order matters. drawPie fills pieLabelList and sets model and metaModel, which
        // drawLabels reads, and labels are painted over the slices.
        drawPie(graphics, projector, mapper, map, style, aPieSeries);
        drawLabels(graphics, projector, map, style, aPieSeries);
    }

    /**
     * Does nothing unless the style holds "labelLayouter", which must be an
     * AbstractPieLabelsLayouter. Each label is painted with its point's own style when one exists,
     * otherwise with the series style. The text colour is the LABEL colour first, then the general
     * text colour.
     */
    protected void drawLabels(AbstractGraphics graphics, ChartProjector projector, HotSpotMap map, Style style, PieSeries aPieSeries) {
        if (style.getObject("labelLayouter") != null) {
            ChartObjectsMap chartObjectsMap = aPieSeries.getChart().container().getChartObjectsMap();
            boolean useObjectsMap = !(chartObjectsMap instanceof NullChartObjectsMap);
            AbstractPieLabelsLayouter layouter = (AbstractPieLabelsLayouter) style.getObject("labelLayouter");
            // Layout must run before the bounds and areas of the labels are read below.
            layouter.layout(pieLabelList, projector);
            for (int i = 0; i < pieLabelList.size(); i++) {
                PieSliceLabelEntry pieSliceLabelEntry = pieLabelList.get(i);
                int index = pieSliceLabelEntry.getIndex();
                Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, index);
                Color textColor = null;
                Style labelStyle = style;
                if (obj != null) {
                    labelStyle = ((AbstractStyles) obj).getStyle();
                    textColor = ((AbstractStyles) obj).getTextStyle().getColor(SeriesPaintTags.LABEL);
                    if (null == textColor) {
                        textColor = ((AbstractStyles) obj).getTextStyle().getColor();
                    }
                }
                PaintStyle paintStyle = labelStyle.getPaintStyle();
                TextStyle textStyle = labelStyle.getTextStyle();
                Rectangle2D textBounds = pieSliceLabelEntry.getPreferredBounds(graphics.getFontMetrics(textStyle.getFont(SeriesPaintTags.LABEL)));
                Area labelArea = pieSliceLabelEntry.getFullArea();

                if (paintStyle.getBackground(SeriesPaintTags.LABEL) != null) {
                    // Paint label area (Background)
                    ShapePainter.paintFill(graphics, SeriesPaintTags.LABEL, PaintMode.FILL_PAINT, labelArea, labelStyle);
                }
                if (paintStyle.getForeground(SeriesPaintTags.LABEL) != null) {
                    // Paint label area (Outline)
                    ShapePainter.paintOutline(graphics, SeriesPaintTags.LABEL, labelArea, labelStyle);
                }
                // Objects are mapped only when the container supplies a real map, not the
                // NullChartObjectsMap.
                if (useObjectsMap) {
                    chartObjectsMap.mapChartObject(pieSliceLabelEntry.getSliceLabelEntity(aPieSeries, labelArea.getBounds2D(), paintStyle, textStyle), SeriesPaintTags.LABEL, labelArea);
                }

                // paint label
                graphics.setColor(textColor);
                graphics.setFont(textStyle.getFont(SeriesPaintTags.LABEL));
                pieSliceLabelEntry.paint(graphics, textBounds);

                // paint connector
                Line2D[] connector = pieSliceLabelEntry.getLines();
                if (connector != null) {
                    // One entity covers every segment of the connector, with bounds taken from all
                    // of its lines together.
                    ChartElementEntity connectorEntity = useObjectsMap ? pieSliceLabelEntry.getSliceLabelConnectorEntity(aPieSeries, Line2D.getBounds(connector), paintStyle) : null;
                    for (Line2D line : connector) {
                        ShapePainter.paintOutline(graphics, SeriesPaintTags.CONNECTOR, line, labelStyle);
                        if (useObjectsMap) {
                            chartObjectsMap.mapChartObject(connectorEntity, SeriesPaintTags.CONNECTOR, line);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the mapper, projector and style fields, which drawPie sets before calling this. A
     * configured NULL background image is centred on the pie centre. Otherwise a full ring over
     * overallAngle is drawn with a title in its middle.
     */
    protected void drawNoData(AbstractGraphics graphics, PieSeries aPieSeries, ChartObjectsMap oMap) {
        Point2D centerPnt = new Point2D();
        mapper.map(centrePie.x, centrePie.y, centerPnt);
        projector.project(centerPnt, centerPnt);

        BackgroundImageStyle<SeriesPaintTags> noDataImageStyle = aPieSeries.getPaintStyle().getBackgroundImageStyle(SeriesPaintTags.NULL);
        if (noDataImageStyle != null && noDataImageStyle.getBackgroundImage() != null) {
            Image image = noDataImageStyle.getBackgroundImage();
            double imageX = centerPnt.getX() - (double) image.getWidth(null) / 2;
            double imageY = centerPnt.getY() - (double) image.getHeight(null) / 2;
            Rectangle2D noDataShape = new Rectangle2D(imageX, imageY, image.getWidth(null), image.getHeight(null));
            ShapePainter.paintFill(graphics, SeriesPaintTags.NULL, PaintMode.IMAGE_PAINT, noDataShape, style);
            oMap.mapChartObject(aPieSeries, SeriesPaintTags.NULL, noDataShape);
        } else {
            Point2D centerPnt2 = new Point2D();
            projector.project(centrePie, centerPnt2);

            // calculates how much the pie needs to shrink
            double shrink = calculateShrink();

            // percentage of changing initial pie chart position and size
            double percentage = (overallRadius - shrink) / overallRadius;

            // outer radius point
            double x = centrePie.x + (overallRadius - shrink);
            double y = centrePie.y + (overallRadius - shrink);

            Point2D outerPoint = new Point2D(x, y);
            projector.project(outerPoint, outerPoint);

            // inner radius point
            x = centrePie.x + innerRadius * percentage;
            y = centrePie.y + innerRadius * percentage;

            Point2D innerPoint = new Point2D(x, y);
            projector.project(innerPoint, innerPoint);

            // Both radii in pixels come from horizontal distances only, so the placeholder ring
            // follows the x scale.
            double outerDelta = outerPoint.x - centerPnt2.x;
            double innerDelta = innerPoint.x - centerPnt2.x;
            PieSlice2D noDataSlice = new PieSlice2D(centerPnt2.x, centerPnt2.y, outerDelta, innerDelta, startAngle, overallAngle);
            noDataSlice.close();
            PaintMode paintMode = (this.paintMode == null ? PaintMode.FILL_PAINT : this.paintMode);
            ShapePainter.paintFill(graphics, SeriesPaintTags.NULL, paintMode, noDataSlice, style);
            ShapePainter.paintOutline(graphics, SeriesPaintTags.NULL, noDataSlice, style, 0);
            oMap.mapChartObject(aPieSeries, SeriesPaintTags.NULL, noDataSlice);
            // The "empty"/"title" style entry replaces the default "<no data>" text.
            String title = (style.getObject("empty", "title") == null) ? "<no data>" : (String) style.getObject("empty", "title");
            if (title != null) {
                // The colour and font are saved here and restored after the title, so later
                // painting is not affected.
                Color cc = graphics.getColor();
                Font oldFont = graphics.getFont();
                Color color = aPieSeries.getTextStyle().getColor(SeriesPaintTags.NULL);
                graphics.setColor(null == color ? Color.lightGray : color);
                graphics.setFont(aPieSeries.getTextStyle().getFont(SeriesPaintTags.NULL));
                FontMetrics metrics = graphics.getFontMetrics();
                TextPainter textPainter = new TextPainter(title);
                Dimension size = textPainter.getMinimumSize(metrics);
                // The text is centred on the pie centre using its minimum size.
                textPainter.paint(graphics, new Rectangle2D(centerPnt2.x - size.getWidth() / 2, centerPnt2.y - size.height / 2));

                graphics.setFont(oldFont);
                graphics.setColor(cc);
            }
        }
    }

    /**
     * The data model, metadata model, style and mapper are captured on the first call only; later
     * calls keep drawing from them even if the series is given other ones. Only the projector is
     * taken fresh on every call.
     */
    protected void drawPie(AbstractGraphics graphics, ChartProjector projector,
        PlaneMapper mapper, HotSpotMap map, Style style, PieSeries aPieSeries) {
        ChartObjectsMap chartObjectsMap = aPieSeries.getChart().container().getChartObjectsMap();
        // if model == null, set style and model
        if (model == null) {
            model = aPieSeries.getDataModel().castToArray();
            metaModel = aPieSeries.getMetaDataModel();
            this.style = style;
            this.mapper = mapper;
        }

        this.projector = projector;

        if (model == null || model.getPointCount() == 0) {
            drawNoData(graphics, aPieSeries, chartObjectsMap);
            return;
        }

        // Sets VALUE MinMaxValues
        MinMaxValues vValues = minMaxValues.get(DataColumnType.VALUE);
        paintMode = aPieSeries.getPaintMode();

        int labelMarginPx = 0;
        Object layoutManger = style.getObject("labelLayouter");
        // Room for labels is reserved only for a layouter that places them outside the pie. The
        // inside layouter, or no layouter at all, leaves the margin at 0.
        if (!(layoutManger instanceof PieLabelsInsideLayouter) && layoutManger != null) {
            // For example, a label font 15 px high with a multiplier of 4 gives a 60 px margin.
            labelMarginPx = graphics.getFontMetrics(style.getFont("label")).getHeight() * labelAreaMultiplier;
        }
        Rectangle2D area = projector.getProjectionAreaReference();
        // The margin is applied to a copy, which then becomes the projection area, so the
        // rectangle returned by the projector is not grown itself.
        Rectangle2D pieDrawingArea = new Rectangle2D(area.x, area.y, area.width, area.height);
        pieDrawingArea.grow(-labelMarginPx, -labelMarginPx);
        // Stored as a fraction of the plane height. For example, 60 px on a 600 px area gives 0.1.
        labelMargin = labelMarginPx / area.height;

        projector.setProjectionArea(pieDrawingArea);

        double prevSliceEndAngle;
        int pointCount = model.getPointCount();

        prevSliceEndAngle = startAngle;

        // Set default label and connector styles
        fixStyles();

        // clamp explode values to the allowed range
        validateExplodeData();

        // Slices persist between draws and are recreated only when the point count changes, so
        // state kept in a slice carries over.
        if (pieSegmentList.size() != pointCount) {
            // Recreate slices
            pieSegmentList.clear();

            for (int i = 0; i < pointCount; i++) {
                pieSegmentList.add(new PieChartSlice());
            }
        }
        updateLegendStyle();

        // When explodeAndShrink is off, shrinkRadius stays 0, and exploded slices may reach beyond
        // 0.5.
        if (explodeAndShrink) {
            shrinkRadius = calculateShrink();
        }

        // track values to recalculate new labels positions (they depends on explode)

        pieLabelList.clear();

        // Points whose VALUE is null or not a Number get no slice drawing, no label and no angle.
        // The next numeric slice starts where the previous numeric one ended.
        for (int i = 0; i < pointCount; i++) {
            Object valueAsObject = model.getValueAt(DataColumnType.VALUE, i);
            if (valueAsObject != null && valueAsObject instanceof Number) {
                // First check for personal style for data item
                Style sliceStyle;

                Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
                Object oFlat = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);
                if (obj != null) {
                    sliceStyle = ((AbstractStyles) obj).getStyle();
                    // A per-point style is given the focus state that the series style holds for
                    // this index.
                    StyleUtils.setFocused(i, sliceStyle, StyleUtils.isFocused(i, this.style));
                } else {
                    sliceStyle = style;
                }

                PaintStyle paintStyle = sliceStyle.getPaintStyle();
                TextStyle textStyle = sliceStyle.getTextStyle();
                // This local mode comes from the slice's own style. The paintMode field set above
                // is used only by drawNoData.
                PaintMode paintMode = paintStyle.getPaintMode();
                PieChartSlice slice = pieSegmentList.get(i);

                slice.setSliceRadius(overallRadius - shrinkRadius);
                // The inner radius is scaled by the same factor as the outer one, so a ring keeps
                // its proportions. For example, radius 0.5, shrink 0.1 and innerRadius 0.25 give
                // an outer radius of 0.4 and an inner radius of 0.2.
                slice.setInnerRadius((overallRadius - shrinkRadius) / overallRadius * innerRadius);

                slice.setStartAngle(prevSliceEndAngle);
                slice.setOverallAngle(overallAngle);

                slice.setValue(((Number) valueAsObject).doubleValue());
                // The VALUE range is only widened here, never reset, so it accumulates over draws
                // until initMinMaxValues runs.
                vValues.setMinMax(slice.getValue());

                // The total of all numeric values is the denominator for this slice's share.
                slice.setEntireValue(sumAllValues());
                slice.setCenterPoint(centrePie);

                // Slices are reused across draws, so a point without PIE_EXPLODE metadata keeps
                // whatever explode radius its slice was given in an earlier draw.
                if (oFlat != null) {
                    slice.setExplodeRadius((Double) oFlat);
                }

                slice.setOutlineClose(calculateSliceOutside(i));

                slice.draw(graphics, i, sliceStyle, projector, paintMode);

                // The label is built from the slice geometry computed by draw. LABEL_IMAGE values
                // must be Images or null.
                PieSliceLabelEntry sliceLabel = slice.getSliceLabelEntry(getLabelText(slice.getValue(),
                        slice.getPercentage(),
                        (String) model.getValueAt(DataColumnType.KEY, i)), slice.getSliceRadius(),
                        slice.getExplodeRadius(), slice.getInnerRadius(),
                        slice.getStartAngle(), slice.getOuterAngle(), centrePie,
                        graphics.getFontMetrics(textStyle.getFont(SeriesPaintTags.LABEL)), labelMargin,
                        (Image) model.getValueAt(DataColumnType.LABEL_IMAGE, i));

                sliceLabel.setIndex(i);
                pieLabelList.add(sliceLabel);

                // The next slice starts at this slice's end angle.
                prevSliceEndAngle = slice.getEndAngle();

                // put the slice composite shape into the object map and like chart element map
                // mapping of slice
                IndexedChartElementEntity aChartElementEntity = new IndexedChartElementEntity(aPieSeries, metaModel, model, i);
                // Hot spots are recorded only for a real map.
                if (!(map instanceof NullHotSpotMap)) {
                    map.mapEntity(aChartElementEntity, slice.getSlice());
                }
                chartObjectsMap.mapChartObject(slice.getSliceEntity(aPieSeries, new Rectangle2D(slice.getSlice().getBounds2D()), paintStyle), SeriesPaintTags.DEFAULT, slice.getSlice());
                if (entries != null) {
                    // Assumes entries were built by createLegendEntries from a model with at least
                    // as many points. Entries are non-null only at numeric points, which are the
                    // only ones reaching this line.
                    entries[i].setReferencedEntity(aChartElementEntity);
                }
            }
        }
    }

    /**
     * Fix styles (defaults)
     */
    protected void fixStyles() {
        // Only keys that have no value yet are filled, so values already present are kept. The
        // label and connector background keys and the label foreground keys get the "<NULL>"
        // marker, while the labels foreground and connector foreground get black.
        Key labelBackground = new Key("label", "background");
        Key labelForeground = new Key("label", "foreground");
        Key labelLabelBackground = new Key("labels.label", "background");
        Key labelLabelForeground = new Key("labels.label", "foreground");
        Key labelsBackground = new Key("labels", "background");
        Key labelsForeground = new Key("labels", "foreground");
        Key connectorBackground = new Key("connector", "background");
        Key connectorForeground = new Key("connector", "foreground");

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelBackground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelBackground, "<NULL>");
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelForeground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelForeground, "<NULL>");
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelLabelBackground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelLabelBackground, "<NULL>");
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelLabelForeground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelLabelForeground, "<NULL>");
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelsBackground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelsBackground, "<NULL>");
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelsForeground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(labelsForeground, Color.BLACK);
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(connectorBackground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(connectorBackground, "<NULL>");
        }

        if (JavaStylesheetDefaults.getUseDefaultValues(style).get(connectorForeground) == null) {
            JavaStylesheetDefaults.getUseDefaultValues(style).put(connectorForeground, Color.BLACK);
        }

        // Each point's own style gets the same defaults, because slices and labels are painted
        // with it instead of the series style.
        for (int i = 0; i < model.castToArray().getPointCount(); i++) {
            Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
            if (obj != null) {
                Style style = ((AbstractStyles) obj).getStyle();

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelBackground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(labelBackground, "<NULL>");
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelForeground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(labelForeground, "<NULL>");
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelLabelBackground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(labelLabelBackground, "<NULL>");
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelLabelForeground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(labelLabelForeground, "<NULL>");
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelsBackground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(labelsBackground, "<NULL>");
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(labelsForeground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(labelsForeground, Color.BLACK);
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(connectorBackground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(connectorBackground, "<NULL>");
                }

                if (JavaStylesheetDefaults.getUseDefaultValues(style).get(connectorForeground) == null) {
                    JavaStylesheetDefaults.getUseDefaultValues(style).put(connectorForeground, Color.BLACK);
                }
            }
        }
    }

    /**
     * Gets center point of pie chart
     * @return center point (from 0 to 1)
     */
    public Point2D getCenterPoint() {
        // Returns the stored object itself, so changing it moves the pie.
        return centrePie;
    }

    /**
     * Gets a pie inner radius value
     * @return inner radius value
     */
    public double getInnerRadius() {
        return innerRadius;
    }

    public int getLabelAreaMultiplier() {
        return labelAreaMultiplier;
    }

    /**
     * Gets a pie labels format.
     * @return labels format
     */
    public PieLabelFormat getLabelFormat() {
        return labelFormat;
    }

    /**
     * Gets a labels format pattern. Pattern is a adjusted {@link String#format(String, Object...)}
     * method pattern string. There are 3 params: {@code value}(<b>%1$.2f</b>),
     * {@code percentage}(<b>%2$.0f%%</b>), {@code categorie name}(<b>%3$s</b>). Default format
     * pattern is : <b>%1$.2f, %2$.0f%%, %3$s</b>, which can generate following format: <i>"4.00,
     * 50%,dog"</i>
     * @return labels format pattern
     */
    public String getLabelFormatPattern() {
        return labelFormatPattern;
    }

    /**
     * Returns label for a pie slice.
     * @param value - Double object.
     * @param percentage - Double object.
     * @param category - String with category name.
     * @return string of label for slice.
     */
    protected String getLabelText(double value, double percentage, String category) {
        String label = null;

        // if labels are VALUES
        if (labelFormat == PieLabelFormat.VALUE_LABELS) {
            label = convertToString(value, numbersLabelPrecision, locale);
        }
        // if labels are PERCENTAGES
        else if (labelFormat == PieLabelFormat.PERCENT_LABELS) {
            label = convertToString(percentage, numbersLabelPrecision, locale) + "%";
        }
        // if labels are SLICE NAME
        else if (labelFormat == PieLabelFormat.SLICE_NAME_LABELS) {
            label = category;
        }
        // if labels are CUSTOM
        else if (labelFormat == PieLabelFormat.CUSTOM_LABELS) {
            // String.format uses the JVM default locale, not the locale field, so the decimal
            // separator here can differ from the VALUE and PERCENT formats. A pattern whose
            // conversions don't fit double, double, String throws when the label is drawn, since
            // the setter only checks for an empty pattern.
            label = String.format(labelFormatPattern, value, percentage, category);
        }
        return label;
    }

    /**
     * Gets a pie legend format.
     * @return legend format
     */
    public PieLegendFormat getLegendFormat() {
        return legendFormat;
    }

    /**
     * Gets a legend format pattern. Pattern is a adjusted {@link String#format(String, Object...)}
     * method pattern string. There are 3 params: {@code value}(<b>%1$.2f</b>),
     * {@code percentage}(<b>%2$.0f%%</b>), {@code categorie name}(<b>%3$s</b>). Default format
     * pattern is : <b>%1$.2f, %2$.0f%%, %3$s</b>, which can generate following format: <i>"4.00,
     * 50%,dog"</i>
     * @return legend format pattern
     */
    public String getLegendFormatPattern() {
        return legendFormatPattern;
    }

    /**
     * Returns legend for a pie slice.
     * @param value - Double object.
     * @param percentage - Double object.
     * @param category - String with category name.
     * @return string of label for slice.
     */
    protected String getLegendText(double value, double percentage, String category) {
        String legend = null;

        // if legends are VALUES
        if (legendFormat == PieLegendFormat.VALUE_LABELS) {
            legend = convertToString(value, numbersLegendPrecision, locale);
        }
        // if legends are PERCENTAGES
        else if (legendFormat == PieLegendFormat.PERCENT_LABELS) {
            legend = convertToString(percentage, numbersLegendPrecision, locale) + "%";
        }
        // if legends are SLICE NAME
        else if (legendFormat == PieLegendFormat.SLICE_NAME_LABELS) {
            legend = category;
        }
        // if legends are CUSTOM
        else if (legendFormat == PieLegendFormat.CUSTOM_LABELS) {
            legend = String.format(legendFormatPattern, value, percentage, category);
        }

        return legend;
    }

    /**
     * Gets locale for number formatting.
     * @return locale used for number formatting
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Gets a map with minimum and maximum values. Map keys are columns types and
     * values are minimum and maximum values for every column type.
     */
    public Map<DataColumnType, MinMaxValues> getMinMaxValues() {
        return minMaxValues;
    }

    /**
     * Gets a pie labels numbers precision.
     * @return labels numbers precision
     */
    public int getNumbersLabelPrecision() {
        return numbersLabelPrecision;
    }

    /**
     * Gets a pie legend numbers precision.
     * @return legend numbers precision
     */
    public int getNumbersLegendPrecision() {
        return numbersLegendPrecision;
    }

    /**
     * Gets chart angle width.
     * @return Chart angle width.
     */
    public double getOverallAngle() {
        return overallAngle;
    }

    /**
     * Gets a full pie radius.
     * @return radius
     */
    public double getRadius() {
        return overallRadius;
    }

    /**
     * Gets middle point of the slice.
     * @param indexOfSlice - index of slice. It can be from 0 till <code>pointCount -1</code>.
     * @param werToScale - relative scale value - from 0 to 1
     * @return middle point of the slice.
     */
    public Point2D getSliceHalfPoint(int indexOfSlice, double werToScale) {
        // The index must be below the number of slices. Before the first drawPie the list is
        // empty, and get throws.
        if (Double.isNaN(werToScale) || Double.isInfinite(werToScale)) {
            throw new IllegalArgumentException("The radius can't be NaN or Infinite.");
        }
        return pieSegmentList.get(indexOfSlice) != null ? pieSegmentList.get(indexOfSlice).calculateHalfSlicePoint(werToScale) : null;
    }

    /**
     * Gets chart angle position.
     * @return Chart angle position.
     */
    public double getStartAngle() {
        return startAngle;
    }

    /**
     * Resets the shared range and registers it again under VALUE.
     */
    protected void initMinMaxValues() {
        minMaxValue.resetMinMax();
        minMaxValues.put(DataColumnType.VALUE, minMaxValue);
    }

    /**
     * Project point from galaxy position on desktop. Real xVal and yVal are inner coordinates,
     * mapper maps them to galaxy coordinates and projector from galaxy coordinate transforms to
     * screen coordinates
     * @param projector
     * @param point
     * @param dPoint
     * @param xVal
     * @param yVal
     * @return projected point
     */
    protected Point2D projectPoint(Projector projector, GeneralPoint point, Point2D dPoint,
        double xVal, double yVal) {
        // The mapper turns relative coordinates into plane coordinates, and the projector turns
        // those into screen coordinates.
        return (Point2D) projector.project(mapper.map(xVal, yVal, point), dPoint);
    }

    /**
     * Sets center point of pie chart. y and x values can be in range  {0.0 <= x <= 1.0} and {0.0 <=
     * y <= 1.0}
     * @param point
     *            coordinates of center point
     */
    public void setCenterPoint(GeneralPoint point) {
        if (point == null) {
            throw new IllegalArgumentException("The center point can't be null");
        }
        // The reference is kept, and it must be a Point2D or the cast throws. The range is not
        // checked here.
        centrePie = (Point2D) point;
    }

    /**
     * Turning this off clears the shrink at once; turning it on takes effect at the next drawPie.
     */
    public void setExplodeAndShrink(boolean explodeAndShrink) {
        this.explodeAndShrink = explodeAndShrink;
        if (!this.explodeAndShrink) {
            shrinkRadius = 0;
        }
    }

    /**
     * Sets a pie inner radius value
     * @param innerRadius
     *            The radius can be {@code 0.0 <= radius <= 0.5}
     * @throws IllegalArgumentException
     *             if value is not in range {@code 0.0 <= radius <= 0.5}
     */
    public void setInnerRadius(double innerRadius) {
        if (Double.isNaN(innerRadius) || Double.isInfinite(innerRadius)) {
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        }
        if (innerRadius < 0 || innerRadius > 0.5) {
            throw new IllegalArgumentException("The value must be in range [0, 0.5].");
        }

        if (innerRadius < 0) {
            this.innerRadius = 0;
        } else if (innerRadius > 0.5) {
            this.innerRadius = 0.5;
        } else if (innerRadius > overallRadius) {
            this.innerRadius = overallRadius;
        } else {
            this.innerRadius = innerRadius;
        }
    }

    /**
     * No range check. Zero removes the label margin.
     */
    public void setLabelAreaMultiplier(int labelAreaMultiplier) {
        this.labelAreaMultiplier = labelAreaMultiplier;
    }

    /**
     * Sets a pie labels format. The possible labels formats are defined by enum
     * {@link PieLabelFormat}. Default format is custom {@link PieLabelFormat#CUSTOM_LABELS}
     * @param labelFormat
     *            The label format can't be null
     * @throws IllegalArgumentException
     *             if format is null
     * @see #setLabelFormatPattern(String)
     */
    public void setLabelFormat(PieLabelFormat labelFormat) {
        if (labelFormat == null) {
            throw new IllegalArgumentException("The label format can't be null");
        }
        this.labelFormat = labelFormat;
    }

    /**
     * Sets a labels format pattern. Pattern is a adjusted {@link String#format(String, Object...)}
     * method pattern string. There are 3 params: value(<b>%1$.2f</b>), percentage(<b>%2$.0f%%</b>),
     * categorie name(<b>%3$s</b>). Default format pattern is : <b>%1$.2f, %2$.0f%%, %3$s</b>, which
     * can generate following format: <i>"4.00, 50%,dog"</i>
     * @param labelFormatPattern
     *            labels format pattern
     * @throws IllegalArgumentException
     *             if pattern is null or length lesser than 1 character
     */
    public void setLabelFormatPattern(String labelFormatPattern) {
        if (labelFormatPattern == null || labelFormatPattern.length() < 1) {
            throw new IllegalArgumentException("Wrong label format pattern");
        }
        this.labelFormatPattern = labelFormatPattern;
    }

    /**
     * Sets a pie legend format. The possible legend formats are defined by enum
     * {@link PieLegendFormat}. Default format is custom {@link PieLegendFormat#CUSTOM_LABELS}
     * @param legendFormat
     *            The legend format can't be null
     * @throws IllegalArgumentException
     *             if format is null
     */
    public void setLegendFormat(PieLegendFormat legendFormat) {
        if (legendFormat == null) {
            throw new IllegalArgumentException("The legend format can't be null");
        }
        this.legendFormat = legendFormat;
    }

    /**
     * Sets a legend format pattern. Pattern is a adjusted {@link String#format(String, Object...)}
     * method pattern string. There are 3 params: value(<b>%1$.2f</b>), percentage(<b>%2$.0f%%</b>),
     * categorie name(<b>%3$s</b>). Default format pattern is : <b>%1$.2f, %2$.0f%%, %3$s</b>, which
     * can generate following format: <i>"4.00, 50%,dog"</i>
     * @param legendFormatPattern
     *            legend format pattern
     * @throws IllegalArgumentException
     *             if pattern is null or length lesser than 1 character
     */
    public void setLegendFormatPattern(String legendFormatPattern) {
        if (legendFormatPattern == null || legendFormatPattern.length() < 1) {
            throw new IllegalArgumentException("Wrong legend format pattern");
        }
        this.legendFormatPattern = legendFormatPattern;
    }

    /**
     * The locale for float/double to string conversion used on labels and legends. Default value is
     * {@code Locale.US}.
     * @param locale
     *            - The locale can't be null
     * @throws IllegalArgumentException
     *             if locale is null
     */
    public void setLocale(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("The locale can't be null");
        }
        this.locale = locale;
    }

    /**
     * Sets a pie labels numbers precision. This value represents a number of decimal places after
     * comma. Default precision is 0. Precision can't be negative.
     * @param numbersLabelPrecision
     *            labels numbers precision
     * @throws IllegalArgumentException
     *             if precision is negative
     */
    public void setNumbersLabelPrecision(int numbersLabelPrecision) {
        if (numbersLabelPrecision < 0) {
            throw new IllegalArgumentException("The precision can't be negative");
        }
        this.numbersLabelPrecision = numbersLabelPrecision;
    }

    /**
     * Sets a pie legend numbers precision. This value represents a number of decimal places after
     * comma. Default precision is 0. Precision can't be negative.
     * @param numbersLegendPrecision
     *            legend numbers precision
     * @throws IllegalArgumentException
     *             if precision is negative
     */
    public void setNumbersLegendPrecision(int numbersLegendPrecision) {
        if (numbersLegendPrecision < 0) {
            throw new IllegalArgumentException("The precision can't be negative");
        }
        this.numbersLegendPrecision = numbersLegendPrecision;
    }

    /**
     * Sets chart angle width. Angle can be range [0, 360.0]
     * @param overallAngle
     *            The angle must be in range {@code [0, 360.0]}
     * @throws IllegalArgumentException
     *             if angle is not in range {@code 0 <= angle <= 360}
     */
    public void setOverallAngle(double overallAngle) {
        if (Double.isNaN(overallAngle) || Double.isInfinite(overallAngle)) {
            throw new IllegalArgumentException("The angle can't be NaN or Infinite.");
        }
        if (overallAngle < 0 || overallAngle > 360.0) {
            throw new IllegalArgumentException("The angle must be in range [0, 360.0]");
        }

        if (overallAngle > 360. || overallAngle < 0.) {
            this.overallAngle = 360;
        } else {
            this.overallAngle = overallAngle;
        }
    }

    /**
     * Sets a full pie radius. The radius can be {@code  0.0 <= radius <= 0.5}
     * @param radius full radius. Should be in range from 0 to 0.5, because it is relative value to width of chart plane
     * @throws IllegalArgumentException if value is not in range {@code 0.0 <= radius <= 0.5}
     */
    public void setRadius(double radius) {
        if (Double.isNaN(radius) || Double.isInfinite(radius)) {
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        }
        if (radius < 0 || radius > 0.5) {
            throw new IllegalArgumentException("The value must be in range [0, 0.5].");
        }

        // innerRadius is left unchanged, so it can end up larger than the new radius.
        overallRadius = radius;
    }

    /**
     * Sets chart angle position. Angle value must be in range [0, 360.0]
     * @param startAngle
     *            The angle must be in range {@code [0, 360.0]}
     * @throws IllegalArgumentException
     *             if angle is not in range {@code 0. <= angle <= 360.}
     */
    public void setStartAngle(double startAngle) {
        if (Double.isNaN(startAngle) || Double.isInfinite(startAngle)) {
            throw new IllegalArgumentException("The angle can't be NaN or Infinite.");
        }
        if (startAngle < 0 || startAngle > 360.0) {
            throw new IllegalArgumentException("The angle must be in range [0, 360.0]");
        }

        if (startAngle > 360. || startAngle < 0.) {
            this.startAngle = 360;
        } else {
            this.startAngle = startAngle;
        }
    }

    /**
     * Null and non-numeric values are skipped.
     */
    protected double sumAllValues() {
        double value = 0.0d;

        for (int i = 0; i < model.getPointCount(); i++) {
            Object valueAsObject = model.getValueAt(DataColumnType.VALUE, i);

            if (valueAsObject != null && valueAsObject instanceof Number) {
                value += ((Number) valueAsObject).doubleValue();
            }
        }

        return value;
    }

    /**
     * Restyles each existing legend symbol from its point's current style.
     */
    protected void updateLegendStyle() {
        LegendPieSymbol symbol = new LegendPieSymbol(style);
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    if (entries[i].getSymbol() instanceof LegendPieSymbol) {
                        symbol = (LegendPieSymbol) entries[i].getSymbol();
                    }
                    Style updatedStyle = SeriesHelper.getChartObjectStyle(metaModel, model, style, i);
                    symbol.setStyle(updatedStyle);
                }
            }
        }
    }

    /**
     * Check slices explode values. Values below {@code minExplodeRadius} are set to
     * {@code minExplodeRadius}, values above {@code maxExplodeRadius} are set to
     * {@code maxExplodeRadius}.
     */
    protected void validateExplodeData() {
        // Clamped values are written back into the metadata, so the model itself is changed. With
        // the defaults, 0.6 is stored as 0.4 and -0.1 as 0.0. Values must be Double.
        for (int i = 0; i < model.getPointCount(); i++) {
            Object obj = SeriesHelper.getMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i);
            if (obj != null) {
                // check lesser left side
                if (((Double) obj).doubleValue() < minExplodeRadius) {
                    SeriesHelper.setMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i, minExplodeRadius);
                }
                // check right side
                else if (((Double) obj).doubleValue() > maxExplodeRadius) {
                    SeriesHelper.setMetaData(metaModel, model, DataColumnType.PIE_EXPLODE, i, maxExplodeRadius);
                }
            }
        }
    }
}
