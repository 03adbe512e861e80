/*
 * Holds the drawing state that vector series strategies share: the data model, metadata, axis
 * mappers, style and plane mapper are taken from the series on the first draw call, while the
 * projector and base value are replaced on every call. Each draw also resets the key and value
 * min/max trackers, which subclasses read through getMinMaxValues. projectPoint relies on that
 * stored plane mapper, so draw must run before any point is projected.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

public abstract class AbstractVectorStrategy<ChartProjector extends Projector> implements AbstractStrategy, Serializable {

    private static final long serialVersionUID = 2770374311613898692L;
    protected Object baseValue;
    protected PlaneMapper mapper;
    protected MetaDataModel metaModel;
    protected ArrayDataModel model;
    protected Projector projector;
    protected Style style;
    protected AxisMapper xMapper;
    protected AxisMapper yMapper;
    protected double zoomMultiplier = 1.0;
    /**
     * Stays empty until the first draw, so a lookup made before then returns null for both KEY and
     * VALUE.
     */
    protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);
    protected boolean dirty = true;
    private MinMaxValues minMaxKey = new MinMaxValues();
    private MinMaxValues minMaxValue = new MinMaxValues();

    /**
     * Resets the same two tracker objects in place and puts them back, so the map keeps one
     * tracker per column type and never grows between draws.
     */
    private void initMinMaxValues() {
        minMaxKey.resetMinMax();
        minMaxValue.resetMinMax();
        minMaxValues.put(DataColumnType.KEY, minMaxKey);
        minMaxValues.put(DataColumnType.VALUE, minMaxValue);
    }

    @SuppressWarnings("unchecked")
    public void draw(final AbstractGraphics context, final ChartProjector projector, final PlaneMapper mapper, final HotSpotMap hotSpotMap, final Style sStyle, final Object baseValue,
                     final VectorSeries series) {
        // apply model, style and mappers
        if (this.model == null) {
            this.model = series.getDataModel().castToArray();
            this.metaModel = series.getMetaDataModel();
            this.xMapper = series.getXMapper();
            this.yMapper = series.getYMapper();
            this.style = sStyle;
            this.mapper = mapper;
        }

        this.projector = projector;

        // apply baseValue
        this.baseValue = baseValue;

        // init minMax values
        initMinMaxValues();
    }

    protected Map<DataColumnType, MinMaxValues> getMinMaxValues() {
        return minMaxValues;
    }

    /* (non-Javadoc)
     * @see lt.selmera.chart.chart2D.series.AbstractStrategy#getModel()
     */
    public ArrayDataModel getModel() {
        return this.model;
    }

    protected Point2D projectPoint(final Projector projector, final GeneralPoint p, final Point2D pp, final double atx, final double aty) {
        // Converts (atx, aty, p) to plane coordinates with the stored mapper, then projects that
        // result into pp and casts the returned point to Point2D.
        return (Point2D) projector.project(mapper.map(atx, aty, p), pp);
    }
}
