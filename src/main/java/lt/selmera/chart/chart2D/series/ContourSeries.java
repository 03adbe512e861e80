/*
 * Renders matrix data as a colored contour plot, with optional markers placed at matrix index
 * positions on top of it. The constructor rejects array-shaped models, sets up seven contour
 * levels and an eight-color default palette, and builds a ContourStrategy that preprocesses the
 * model. A listener re-runs that preprocessing on every model change. Drawing follows a fixed
 * order: clip to the projector, optionally shrink one axis view extent to hold an aspect ratio,
 * let the strategy paint the matrix, draw markers, then restore the caller's clip. Contour levels
 * are kept normalized to 0..1 against the strategy's min and max.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.chart.style.enums.ColorPalette;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The contour series displays raw data in the contour graph (matrix colors and
 * interpolation). The data comes from the <b>Matrix data model</b>.
 * <p>
 * The series markers are drawn on top of the matrix and are bound to the
 * matrix coordinate points. The marker data is a {@link ArrayDataModel} whose
 * KEY column stores matrix indexes of the X coordinate as {@link Integer},
 * VALUE column stores matrix indexes of the Y coordinate as {@link Integer}
 * and the LABEL column stores {@link String} labels of the markers. The size,
 * shape and color of the markers are controlled by a {@link Marker} object
 * passed by the user.
 * <p>
 * It supports user defined color palettes or user chosen color pallete by
 * palette name.
 */
public class ContourSeries extends AbstractChartSeries<SeriesPaintTags, Projector2D> implements Serializable {

    private static final long serialVersionUID = -8630098300249143188L;

    /**
     * Target width/height ratio used when the aspect ratio is AUTO.
     */
    protected static final double aspectSquare43 = 4.0 / 3.0;

    /**
     * Golden ratio, about 1.618, used when the aspect ratio is INVERSE_GOLD.
     */
    protected static final double aspectGold = (Math.sqrt(5.0) + 1.0) / 2.0;

    protected Color[] color;

    /**
     * Contour levels as fractions of the data range, in 0..1; the strategy and the legend count
     * read this array.
     */
    protected double[] contourLevels;

    protected boolean wireFrame;

    protected ContourStrategy<Projector2D> strategy = null;

    protected ArrayDataModel markerData = null;

    protected AspectRatio aspectRatio;

    /**
     * View extents captured on the first aspect adjustment; later draws start from these, so
     * repeated redraws do not shrink the axis again and again.
     */
    protected Double orgXextent;

    protected Double orgYextent;

    /**
     * Legend entries cached by createLegendEntries and returned by getLegendEntries; null until a
     * legend has been built.
     */
    private LegendEntry[] entries = null;

    protected PlaneMapper mapper;

    protected ColorPalette palette;

    public ContourSeries(MatrixDataModel model, AxisMapper xMapper, AxisMapper yMapper) {
        this(model, null, xMapper, yMapper, null, new PlaneMapper2D());
    }

    public ContourSeries(MatrixDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
        this(model, null, xMapper, yMapper, zMapper, new PlaneMapper2D());
    }

    public ContourSeries(MatrixDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper, PlaneMapper mapper) {
        this(model, null, xMapper, yMapper, zMapper, mapper);
    }

    public ContourSeries(MatrixDataModel model, AxisMapper xMapper, AxisMapper yMapper, PlaneMapper mapper) {
        this(model, null, xMapper, yMapper, null, mapper);
    }

    public ContourSeries(MatrixDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper) {
        this(model, metaModel, xMapper, yMapper, null, new PlaneMapper2D());
    }

    public ContourSeries(
        MatrixDataModel model,
        MetaDataModel metaModel,
        AxisMapper xMapper,
        AxisMapper yMapper,
        AxisMapper zMapper) {
        this(model, metaModel, xMapper, yMapper, zMapper, new PlaneMapper2D());
    }

    public ContourSeries(
        MatrixDataModel model,
        MetaDataModel metaModel,
        AxisMapper xMapper,
        AxisMapper yMapper,
        AxisMapper zMapper,
        PlaneMapper mapper) {
        super(model, metaModel);
        aspectRatio = AspectRatio.NONE;
        orgXextent = null;
        orgYextent = null;
        style.setTag("contour");
        // Only the ARRAY address dimension is rejected, so every other dimension value counts as a
        // matrix here.
        if (model.getAddressDimensions().compareTo(DataModelDimensions.ARRAY) == 0) {
            throw new IllegalArgumentException(
                "Your data model is not a matrix. This is used only for matrix data models.");
        }
        this.mapper = mapper;
        this.xMapper = xMapper;
        this.yMapper = yMapper;
        this.zMapper = zMapper;
        palette = ColorPalette.DEFAULT_CONTOUR_PALETTE;
        // setContourCount goes through setNormContourLevels, which does not touch the strategy, so
        // it can run before the strategy exists; setContourLevels would need the strategy's min
        // and max.
        this.setContourCount(7);
        setColorPalette(palette, 8);

        strategy = new ContourStrategy<Projector2D>();
        // Preprocessing must come before the first draw, min/max query or setContourLevels call,
        // because those read values the strategy derives from the model.
        strategy.preprocesing(model, zMapper);

        model.addListener(new DataListener());
    }

    private void drawMarkers(AbstractGraphics graphics) {
        // The marker comes from the style under "marker" and is stored there by setMarkers
        // together with markerData.
        Marker marker = (Marker) style.getObject("marker");
        Graphics2DFallback.strategy.setHints(graphics, style.getRenderingHints());
        HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
        Projector projector = this.getProjector();
        Rectangle2D projectionArea = projector.getProjectionAreaReference();

        Point2D point = new Point2D();
        mapper.map(0.0, 0.0, point);
        
        int markerIndex;
        int count = markerData.getPointCount();
        for (markerIndex = 0; markerIndex < count; markerIndex++) {
            int xi, yi;
            try {
                // The KEY and VALUE columns hold matrix indexes, which the axis mappers turn into
                // normalized 0..1 positions.
                xi = (Integer) markerData.getValueAt(DataColumnType.KEY, markerIndex);
                yi = (Integer) markerData.getValueAt(DataColumnType.VALUE, markerIndex);
            } catch (NumberFormatException ignore) {
                continue;
            }
            double x = xMapper.map(xi);
            double y = yMapper.map(yi);
            // Only markers whose mapped position falls inside the unit square are drawn; markers
            // outside the current view are skipped.
            if (x >= 0.0 && x <= 1.0 && y >= 0.0 && y <= 1.0) {
                mapper.map(x, y, point);
                marker.setLocation(projector, point);
                ChartEntity entity = getMarkerEntity(markerIndex);
                marker.setEntity(entity);
                // The marker's own colors are saved so the focus colors below apply to this one
                // marker only and are restored after drawing.
                Color bgColor = marker.getPaintStyle().getBackground();
                Color fgColor = marker.getPaintStyle().getForeground();
                if (StyleUtils.isFocused(markerIndex, style)) {
                    marker.getPaintStyle().setBackground(style.getBackground("focus"));
                    marker.getPaintStyle().setForeground(style.getForeground("focus"));
                    Graphics2DFallback.strategy.setStroke(graphics, style.getStroke("focus"));
                }
                marker.prepare(graphics);
                marker.draw(graphics, SeriesPaintTags.DEFAULT);
                marker.getPaintStyle().setBackground(bgColor);
                marker.getPaintStyle().setForeground(fgColor);
                // Clears the focus stroke so it does not carry over to the next marker.
                Graphics2DFallback.strategy.setStroke(graphics, null);
                if (!getChart().isDraftMode() && !(hotSpotMap instanceof NullHotSpotMap)) {
                    // The entity is registered twice: once with the marker bounds cut to the
                    // projection area, and once with the projected marker point.
                    hotSpotMap.mapEntity(entity, projectionArea.createIntersection(marker.getBounds()));
                    Point2D mappedPoint = new Point2D();
                    projector.project(point, mappedPoint);
                    hotSpotMap.mapEntity(entity, mappedPoint);
                }
                // Resets the shared marker object before the next index reuses it.
                marker.reset();
            }
        }
    }

    private ChartEntity getMarkerEntity(final int setIndex) {
        // The entity reads its texts on demand from the marker model, so the descriptions follow
        // the current data at the index.
        return new IndexedChartElementEntity(ContourSeries.this, null, markerData, setIndex) {

            private static final long serialVersionUID = 248482318480233353L;

            @Override
            public String getDescription() {
                String hint = (String) SeriesHelper.getMetaData(
                    getMetaDataModel(),
                    getDataModel(),
                    DataColumnType.HINT,
                    getIndex());
                // A HINT value wins; otherwise the text is built from the KEY and VALUE matrix
                // indexes, e.g. "Matrix values: x=3; y=5".
                return hint != null
                    ? hint
                    : "Matrix values: x=" + ((Integer) SeriesHelper.getMetaData(
                        getMetaDataModel(),
                        getDataModel(),
                        DataColumnType.KEY,
                        getIndex())).intValue() + "; y=" + ((Integer) SeriesHelper.getMetaData(
                        getMetaDataModel(),
                        getDataModel(),
                        DataColumnType.VALUE,
                        getIndex())).intValue();
            }

            @Override
            public String getShortDescription() {
                String label = (String) SeriesHelper.getMetaData(
                    getMetaDataModel(),
                    getDataModel(),
                    DataColumnType.LABEL,
                    getIndex());
                // Falls back to "Marker " plus the index when no LABEL is set, e.g. "Marker 2".
                return label != null ? label : "Marker " + getIndex();
            }
        };
    }

    protected void adjustAspectRatio(Rectangle2D area, double xExtent, double yExtent) {
        // Example: an 800x400 area gives aspectScreen 2.0.
        double aspectScreen = area.width / area.height;
        double aspect;
        switch (aspectRatio) {
            case AUTO: {
                aspect = aspectSquare43;
                break;
            }
            case INVERSE_GOLD: {
                aspect = aspectGold;
                break;
            }
            // For any other aspect setting, such as NONE, the view ranges are left untouched.
            default: {
                return;
            }
        }
        if (orgXextent != null) {
            xExtent = orgXextent.doubleValue();
        } else {
            orgXextent = xExtent;
        }
        if (orgYextent != null) {
            yExtent = orgYextent.doubleValue();
        } else {
            orgYextent = yExtent;
        }
        // Example: with AUTO (4/3) and an 800x400 area, 2.0 > 1.333, so shrink = 800 / (1.333 *
        // 400) = 1.5 and the Y extent becomes two thirds of its original value.
        if (aspectScreen > aspect) {
            double shrink = area.width / (aspect * area.height);
            yExtent = yExtent / shrink;
            yMapper.getViewRange().setExtent(yExtent);
        } else if (aspectScreen < aspect) {
            double shrink = (aspect * area.height) / area.width;
            xExtent = xExtent / shrink;
            xMapper.getViewRange().setExtent(xExtent);
        }
    }

    @Override
    public LegendEntry[] createLegendEntries() {
        LegendEntry[] localentries;
        // With the legend turned off, null is returned and the cached entries are left as they
        // were.
        if (!this.showLegend) {
            localentries = null;
        } else {
            strategy.setLocale(getChart().getLocale());
            // One legend entry per contour level is requested, using the chart's locale for the
            // labels.
            entries = strategy.createLegendEntries(this, this.getContourLevels().length);
            localentries = entries;
        }
        return localentries;
    }

    @Override
    public void draw(AbstractGraphics graphics) {
        // The caller's clip is saved first so that every exit path, including the early return,
        // can restore it.
        Rectangle2D savedClip = graphics.getClipBounds();
        updateClippingToProjector(graphics);
        Rectangle2D clip = graphics.getClipBounds();
        // An empty clip means the projector area has no visible pixels, so nothing is drawn.
        if (clip.height <= 0 || clip.width <= 0) {
            graphics.setClip(savedClip);
            return;
        }
        // Aspect adjustment needs both axis mappers; the current view extent of each is maximum
        // minus minimum.
        if (xMapper != null && yMapper != null) {
            double xExtent =
                xMapper.getViewRange().getMaximum().doubleValue() - xMapper.getViewRange().getMinimum().doubleValue();
            double yExtent =
                yMapper.getViewRange().getMaximum().doubleValue() - yMapper.getViewRange().getMinimum().doubleValue();
            adjustAspectRatio(clip, xExtent, yExtent);
        }
        HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
        strategy.draw(graphics, getChart().projector(), mapper, hotSpotMap, style, this);
        // Markers are drawn after the matrix so they appear on top of it.
        if (markerData != null) {
            drawMarkers(graphics);
        }
        graphics.setClip(savedClip);
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns the current color palette array itself, not a copy.
     */
    public Color[] getColorPalette() {
        return color;
    }

    public double[] getContourLevels() {
        return contourLevels;
    }

    public LegendEntry[] getLegendEntries() {
        return entries;
    }

    ArrayDataModel getMarkerData() {
        return markerData;
    }

    @Override
    public Object getMaxValue(DataColumnType key) {
        // Min and max come from the strategy's preprocessed data; an unknown column key gives
        // null.
        MinMaxValues value = strategy.getMinMaxValues().get(key);
        return value != null ? value.getMax() : null;
    }

    @Override
    public Object getMinValue(DataColumnType key) {
        MinMaxValues value = strategy.getMinMaxValues().get(key);
        return value != null ? value.getMin() : null;
    }

    /** Returns a copy of the current color palette */
    public Color[] getPaletteCopy() {
        return color.clone();
    }

    public boolean isWireFrame() {
        return wireFrame;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** sets a standard color palette by name and number of colors */
    public void setColorPalette(ColorPalette palette, int numColors) {
        this.palette = palette;
        // The palette object builds the color array for the requested count, and that array
        // replaces the current one.
        this.color = this.palette.getPalette(numColors);
    }

    /**
     * sets a new color palette to be used in color contouring.
     */
    public void setColorPalette(Color[] color) {
        this.color = color;
    }

    /**
     * Rebuilds the colors from the last named palette with a new count; after
     * setColorPalette(Color[]) this still uses the earlier named palette.
     */
    public void setColorPallete(int numColors) {
        setColorPalette(palette, numColors);
    }

    /** Sets the automatically calculated contour levels */
    public void setContourCount(int numLevels) {
        // Produces the midpoints of numLevels equal bins in 0..1; e.g. 7 gives 0.5/7 ≈ 0.071,
        // 1.5/7 ≈ 0.214 and so on up to 6.5/7 ≈ 0.929. A count of zero gives an empty array, and a
        // negative count makes the allocation throw.
        double[] levels = new double[numLevels];
        for (int i = 0; i < numLevels; ++i) {
            levels[i] = ((i + 0.5d) / numLevels);
        }
        this.setNormContourLevels(levels);
    }

    /** Sets user defined contour levels */
    public void setContourLevels(double[] levels) {
        // A flat data range would divide by zero, so it is treated as a range of 1.0.
        double dif = strategy.getMax() - strategy.getMin();
        if (dif == 0.0) {
            dif = 1.0;
        }
        // The levels array becomes the stored array and is overwritten in place with its
        // normalized values.
        contourLevels = levels;
        for (int i = 0; i < levels.length; ++i) {
            if (strategy.getMax() < levels[i]) {
                contourLevels[i] = 1.0;
            } else if (strategy.getMin() > levels[i]) {
                contourLevels[i] = 0.0;
            } else {
                // Example: with min 10 and max 30, a level of 15 becomes (15 - 10) / 20 = 0.25;
                // levels above max clamp to 1.0 and levels below min clamp to 0.0.
                contourLevels[i] = (levels[i] - strategy.getMin()) / dif;
            }
        }
    }

    /** Sets markers to be placed on the plot */
    public void setMarkers(Marker marker, ArrayDataModel model) {
        // A null model turns off marker drawing, because draw checks markerData before calling
        // drawMarkers.
        this.markerData = model;
        style.setObject("marker", marker);
    }

    public void setNormContourLevels(double[] levels) {
        // The levels are stored as given and are expected to already be in 0..1.
        contourLevels = levels;
    }

    public void setWireFrame(boolean wireFrame) {
        this.wireFrame = wireFrame;
    }

    /** Listens to the data container changes and updates strategy */
    private class DataListener implements ChartDataModelListener {
        private static final long serialVersionUID = 1138854100365273996L;

        /**
         * Re-preprocessing keeps the strategy's min/max and derived data in step with the model,
         * but contour levels already normalized against the old range are not recomputed.
         */
        @Override
        public void modelChanged(DataModelChangeEvent event) {
            if (strategy != null) {
                strategy.preprocesing((MatrixDataModel) model, zMapper);
            }
        }
    }

}
