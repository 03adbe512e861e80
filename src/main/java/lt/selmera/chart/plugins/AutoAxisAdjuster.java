/*
 * Fits the ranges of up to three axis mappers to the content the chart draws. When adjustChart
 * runs with a recalculation pending, adjustAll clears the collected extremes. For each non-null
 * mapper it then gathers the minimum and maximum of every series bound to that mapper, plus
 * markers on that axis widened by half their stroke width. recalculateRange swaps in any fixed
 * bounds, pads each end by the axis margin in mapped-position units and maps the result back.
 * setMapper writes the range only if min is below max, and activate arms one such pass while
 * deactivate disarms it.
 */
package lt.selmera.chart.plugins;

import java.util.Date;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartMarker;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.HorizontalMarkerRange;
import lt.selmera.chart.chart2D.MarkerRange;
import lt.selmera.chart.chart2D.VerticalMarkerLine;
import lt.selmera.chart.chart2D.VerticalMarkerRange;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.NullAxisMapper;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ParseUtil;
import lt.selmera.math.geom.Rectangle2D;

public class AutoAxisAdjuster extends AbstractChartPlugin<AbstractChart<?, ?>> {
    private static final long serialVersionUID = -8815581457421141889L;
    private AxisMapper xAxisMapper = null;
    private AxisMapper yAxisMapper = null;
    private AxisMapper zAxisMapper = null;
    /**
     * Extremes collected during the last adjustAll, one per axis; reset at the start of each pass.
     */
    protected MinMaxValues xAxisValues = new MinMaxValues();
    protected MinMaxValues yAxisValues = new MinMaxValues();
    protected MinMaxValues zAxisValues = new MinMaxValues();
    /**
     * Fraction of the mapped span added beyond each end of the axis; setMargin keeps it within 0
     * to 0.5.
     */
    private double xMargin = .1;
    private double yMargin = .1;
    private double zMargin = .1;
    /**
     * Fixed bounds; null means the bound is taken from the data, otherwise the value replaces the
     * collected one.
     */
    private Object maxXValue = null;
    private Object maxYValue = null;
    private Object maxZValue = null;
    private Object minXValue = null;
    private Object minYValue = null;
    private Object minZValue = null;
    /**
     * When non-null, only these objects are scanned instead of the chart's own object list.
     */
    private ChartObject[] objectList = null;
    /**
     * Set by activate and cleared by adjustChart, so one activation yields one recalculation.
     */
    private boolean isReadjustNeded = true;
    /**
     * Read by isEnabledForChart to tell whether an adjuster is currently working on a chart.
     */
    private boolean isActive = false;

    public AutoAxisAdjuster(AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        this(xAxisMapper, yAxisMapper, null);
    }

    public AutoAxisAdjuster(AxisMapper xAxisMapper, AxisMapper yAxisMapper, AxisMapper zAxisMapper) {
        this(null, xAxisMapper, yAxisMapper, zAxisMapper);
    }

    public AutoAxisAdjuster(ChartObject[] objects, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        this(objects, xAxisMapper, yAxisMapper, null);
    }

    /**
     * Label and date-list mappers on x or y are dropped to null so those axes are never rescaled;
     * the z mapper is kept whatever its type. A null objects array makes each pass read the
     * objects from the chart.
     */
    public AutoAxisAdjuster(ChartObject[] objects, AxisMapper xAxisMapper, AxisMapper yAxisMapper,
            AxisMapper zAxisMapper) {
        this.xAxisMapper = xAxisMapper;
        this.yAxisMapper = yAxisMapper;
        this.zAxisMapper = zAxisMapper;
        this.objectList = objects;

        /* exclude label axis */
        if (xAxisMapper instanceof LabelAxisMapper || xAxisMapper instanceof DateListAxisMapper) {
            this.xAxisMapper = null;
        }

        if (yAxisMapper instanceof LabelAxisMapper || yAxisMapper instanceof DateListAxisMapper) {
            this.yAxisMapper = null;
        }
    }

    /**
     * Widens axisValues with everything that uses the mapper, then applies the result; a null
     * mapper leaves that axis untouched. min and max are the fixed bounds, passed through
     * unchanged to setMapper.
     */
    private void adjust(DataColumnType columnType, AxisMapper mapper, Object min, Object max, MinMaxValues axisValues,
            double margin) {
        /* axis min and max */
        if (mapper != null) {
            /* loop on all chart object to scale axis */
            for (ChartObject chartObject : getChartObjects()) {
                if (chartObject instanceof AbstractChartSeries) {
                    /* check if chart object have mapper from the mapped axis */
                    AbstractChartSeries plotChartObject = (AbstractChartSeries) chartObject;
                    AxisMapper xAxisMapper = plotChartObject.getXMapper();
                    AxisMapper yAxisMapper = plotChartObject.getYMapper();
                    AxisMapper zAxisMapper = plotChartObject.getZMapper();
                    // Series are matched by mapper identity on any of their three axes, while a
                    // NullAxisMapper takes in every series. The series' extremes are read for the
                    // column type of this axis, e.g. KEY for x.
                    if (mapper == xAxisMapper || mapper == yAxisMapper || mapper == zAxisMapper
                            || mapper instanceof NullAxisMapper) {
                        /* include the series maximum */
                        axisValues.setMinMax(plotChartObject.getMaxValue(columnType));
        
                        /* include the series minimum */
                        axisValues.setMinMax(plotChartObject.getMinValue(columnType));
                    }
                } else if (chartObject instanceof MarkerRange) {
                    // Markers bound to a different mapper are ignored inside adjustToMarker.
                    adjustToMarker(mapper, axisValues, (AbstractChartMarker) chartObject);
                }
            }

            setMapper(mapper, axisValues, min, max, margin);
        }
    }

    /**
     * The stroke half-width in pixels is divided by the projection area's width for vertical
     * markers, or height for horizontal ones, to get an offset in mapped units. It is added above
     * the upper value and subtracted below the lower, so the whole stroke lies inside the range.
     * For example a 4-pixel BasicStroke on a 400-pixel-wide area gives 2 / 400 = 0.005. Other
     * stroke types give no widening.
     */
    private void adjustToMarker(AxisMapper mapper, MinMaxValues axisValues, AbstractChartMarker marker) {
        Rectangle2D projectionArea = ((AbstractChart<?, ?>) getChart()).projector().getProjectionAreaReference();

        Stroke stroke = marker.getPaintStyle().getStroke();
        float markerStrokeWidthHalf = 0;
        if (stroke instanceof BasicStroke) {
            markerStrokeWidthHalf = (((BasicStroke) stroke).getLineWidth()) * 0.5f;
        }

        if (marker instanceof VerticalMarkerLine) {
            VerticalMarkerLine vml = (VerticalMarkerLine) marker;
            if (vml.getAxisMapper() == mapper) {
                Object levelValue = vml.getLevel();
                axisValues.setMinMax(mapper.mapBack((mapper.map(levelValue))
                        + (markerStrokeWidthHalf / (float) projectionArea.getWidth())));
                axisValues.setMinMax(mapper.mapBack((mapper.map(levelValue))
                        - (markerStrokeWidthHalf / (float) projectionArea.getWidth())));
            }
        } else if (marker instanceof VerticalMarkerRange) {
            VerticalMarkerRange vmr = (VerticalMarkerRange) marker;
            if (vmr.getAxisMapper() == mapper) {
                Object maxValue = vmr.getMax();
                Object minValue = vmr.getMin();
                axisValues.setMinMax(mapper.mapBack((mapper.map(maxValue))
                        + (markerStrokeWidthHalf / (float) projectionArea.getWidth())));
                axisValues.setMinMax(mapper.mapBack((mapper.map(minValue))
                        - (markerStrokeWidthHalf / (float) projectionArea.getWidth())));
            }
        } else if (marker instanceof HorizontalMarkerLine) {
            HorizontalMarkerLine hml = (HorizontalMarkerLine) marker;
            if (hml.getAxisMapper() == mapper) {
                Object levelValue = hml.getLevel();
                axisValues.setMinMax(mapper.mapBack((mapper.map(levelValue))
                        + (markerStrokeWidthHalf / (float) projectionArea.getHeight())));
                axisValues.setMinMax(mapper.mapBack((mapper.map(levelValue))
                        - (markerStrokeWidthHalf / (float) projectionArea.getHeight())));
            }
        } else if (marker instanceof HorizontalMarkerRange) {
            HorizontalMarkerRange hmr = (HorizontalMarkerRange) marker;
            if (hmr.getAxisMapper() == mapper) {
                Object maxValue = hmr.getMax();
                Object minValue = hmr.getMin();
                axisValues.setMinMax(mapper.mapBack((mapper.map(maxValue))
                        + (markerStrokeWidthHalf / (float) projectionArea.getHeight())));
                axisValues.setMinMax(mapper.mapBack((mapper.map(minValue))
                        - (markerStrokeWidthHalf / (float) projectionArea.getHeight())));
            }
        }
    }

    /**
     * Uses the fixed list if one was given; otherwise asks a Chart2D or Chart3D for its objects,
     * and any other chart type yields an empty array.
     */
    private ChartObject[] getChartObjects() {
        ChartObject[] objects;
        if (objectList == null) {
            objects = new ChartObject[0];
            if (getChart() instanceof Chart2D) {
                objects = ((Chart2D) getChart()).getObjects();
            } else if (getChart() instanceof Chart3D) {
                objects = ((Chart3D) getChart()).getObjects();
            }
        } else {
            objects = objectList;
        }
        return objects;
    }

    /**
     * True only when the chart is an AbstractChart holding at least one AutoAxisAdjuster plugin
     * that is currently active; the scan stops at the first such plugin.
     */
    public static boolean isEnabledForChart(Chart<?> chart) {
        boolean isEnabled = false;
        if (chart instanceof AbstractChart) {
            List<?> plugins = ((AbstractChart<?, ?>) chart).getPlugins();
            int nPlugins = plugins.size();
            for (int i = 0; i < nPlugins; i++) {
                ChartPlugin<?> plugin = (ChartPlugin<?>) plugins.get(i);
                if (plugin instanceof AutoAxisAdjuster && ((AutoAxisAdjuster) plugin).isActive) {
                    isEnabled = true;
                    break;
                }
            }
        }
        return isEnabled;
    }

    /**
     * Works in mapped positions. Each end comes from the fixed bound if set, else the collected
     * extreme, else the mapper's view range; if that lookup throws, the default 0 or 1 stays. An
     * end taken from the view range is not padded, because its value is still null. Both ends use
     * the span measured before padding: positions 0.2 and 0.8 with margin 0.1 give a span of 0.6
     * and padded positions 0.14 and 0.86, which are then mapped back into axis values.
     */
    private Object[] recalculateRange(AxisMapper mapper, MinMaxValues axisMinMax, Object min, Object max, double margin) {
        double minimumPosition = 0;
        if (min == null) {
            try {
                min = axisMinMax.getMin();
                if (min != null) {
                    minimumPosition = mapper.map(min);
                } else {
                    minimumPosition = mapper.getViewRange().getMinimum().doubleValue();
                }
            } catch (Exception e) {
                // ignored, the default position is kept
            }
        } else {
            minimumPosition = mapper.map(min);
        }

        double maximumPosition = 1;
        if (max == null) {
            try {
                max = axisMinMax.getMax();
                if (max != null) {
                    maximumPosition = mapper.map(max);
                } else {
                    maximumPosition = mapper.getViewRange().getMaximum().doubleValue();
                }
            } catch (Exception e) {
                // ignored, the default position is kept
            }
        } else {
            maximumPosition = mapper.map(max);
        }

        double postitionRange = maximumPosition - minimumPosition;

        /* calculate margins if necessary */
        if (max != null) {
            maximumPosition += postitionRange * margin;
        }
        if (min != null) {
            minimumPosition -= postitionRange * margin;
        }

        min = mapper.mapBack(minimumPosition);
        max = mapper.mapBack(maximumPosition);

        return new Object[] { min, max };
    }

    /**
     * Nothing changes unless ParseUtil.isSmaller reports min below max, so ends that map back to
     * the same value, as with a series of identical values, leave the previous range in place.
     * Only Math, Date, Log and Radar mappers are updated, with the ends cast to Number, or to Date
     * for a DateAxisMapper.
     */
    private void setMapper(AxisMapper mapper, MinMaxValues axisValues, Object min, Object max, double margin) {
        if (mapper != null) {
            Object[] range = recalculateRange(mapper, axisValues, min, max, margin);
            min = range[0];
            max = range[1];

            if (ParseUtil.isSmaller(min, max)) {
                if (mapper instanceof MathAxisMapper) {
                    ((MathAxisMapper) mapper).setRange(((Number) min).doubleValue(), ((Number) max).doubleValue());
                } else if (mapper instanceof DateAxisMapper) {
                    ((DateAxisMapper) mapper).setDateRange((Date) min, (Date) max);
                } else if (mapper instanceof LogAxisMapper) {
                    ((LogAxisMapper) mapper).setRange(((Number) min).doubleValue(), ((Number) max).doubleValue());
                } else if (mapper instanceof RadarMapper) {
                    ((RadarMapper) mapper).setRange(((Number) min).doubleValue(), ((Number) max).doubleValue());
                }
            }
        }
    }

    /**
     * Accepts null, any Number and any Date; rejects a Double that is NaN or infinite, and any
     * other type, with IllegalArgumentException.
     */
    private void validateValue(Object margin) {
        if (margin instanceof Double) {
            double m = (Double) margin;
            if (Double.isNaN(m) || Double.isInfinite(m)) {
                throw new IllegalArgumentException("Argument must be a Number");
            }
        } else if (!(margin instanceof Number) && !(margin instanceof Date) && margin != null) {
            throw new IllegalArgumentException("Argument must be a Number or Date");
        }
    }

    @Override
    public void activate() {
        // Arms the next adjustChart call to recompute.
        isReadjustNeded = true;
        isActive = true;
    }

    /**
     * Recalculates all available axis
     */
    protected void adjustAll() {
        // Reset so extremes from an earlier pass cannot keep the axis wider than the current
        // content.
        xAxisValues.resetMinMax();
        yAxisValues.resetMinMax();
        zAxisValues.resetMinMax();

        // x uses KEY, y VALUE and z EXTENT data from each series.
        adjust(DataColumnType.KEY, xAxisMapper, minXValue, maxXValue, xAxisValues, xMargin);
        adjust(DataColumnType.VALUE, yAxisMapper, minYValue, maxYValue, yAxisValues, yMargin);
        adjust(DataColumnType.EXTENT, zAxisMapper, minZValue, maxZValue, zAxisValues, zMargin);
    }

    @Override
    public void adjustChart() {
        // The flag is cleared before the work, so later calls return at once until activate arms
        // it again.
        if (isReadjustNeded) {
            isReadjustNeded = false;
            adjustAll();
        }
    }

    @Override
    public void deactivate() {
        // Also disarms any pending recalculation.
        isReadjustNeded = false;
        isActive = false;
    }
    
    /**
     * Returns the margin boxed as a Double, or null for a column type outside KEY, VALUE and
     * EXTENT.
     */
    public Object getMargin(DataColumnType dataColumnType) {
        Double margin = null;
        switch (dataColumnType) {
        case KEY:
            margin = xMargin;
            break;
        case VALUE:
            margin = yMargin;
            break;
        case EXTENT:
            margin = zMargin;
            break;
        default:
            break;
        }
        return margin;
    }

    /**
     * Returns the fixed maximum for the axis of that column type; null means the data decides.
     */
    public Object getMaxValue(DataColumnType dataColumnType) {
        Object max = null;
        switch (dataColumnType) {
        case KEY:
            max = maxXValue;
            break;
        case VALUE:
            max = maxYValue;
            break;
        case EXTENT:
            max = maxZValue;
            break;
        default:
            break;
        }
        return max;
    }

    /**
     * Same column-to-axis mapping as getMaxValue, for the fixed minimum.
     */
    public Object getMinValue(DataColumnType dataColumnType) {
        Object min = null;
        switch (dataColumnType) {
        case KEY:
            min = minXValue;
            break;
        case VALUE:
            min = minYValue;
            break;
        case EXTENT:
            min = minZValue;
            break;
        default:
            break;
        }
        return min;
    }
    
    /**
     * Seeds the collected extremes with each mapper's values at positions 0 and 1; adjustAll
     * resets them at the start of its pass.
     */
    public void init() {
        if (xAxisMapper != null) {
            xAxisValues.setMin(xAxisMapper.mapBack(0.0));
            xAxisValues.setMax(xAxisMapper.mapBack(1.0));
        }

        if (yAxisMapper != null) {
            yAxisValues.setMin(yAxisMapper.mapBack(0.0));
            yAxisValues.setMax(yAxisMapper.mapBack(1.0));
        }

        if (zAxisMapper != null) {
            zAxisValues.setMin(zAxisMapper.mapBack(0.0));
            zAxisValues.setMax(zAxisMapper.mapBack(1.0));
        }
    }

    public boolean isReadjustNeeded() {
        return isReadjustNeded;
    }

    /**
     * The boxed value reaches validateValue, so NaN or infinity throws. Others are clamped to 0 to
     * 0.5, so 0.7 becomes 0.5 and -0.2 becomes 0, and take effect at the next recalculation.
     */
    public void setMargin(DataColumnType dataColumnType, double margin) {
        validateValue(margin);
        validateValue(margin);
        if (margin < 0) {
            margin = 0;
        } else if (margin > 0.5) {
            margin = 0.5;
        }

        switch (dataColumnType) {
        case KEY:
            xMargin = margin;
            break;
        case VALUE:
            yMargin = margin;
            break;
        case EXTENT:
            zMargin = margin;
            break;
        default:
            break;
        }
    }

    /**
     * A fixed bound is still padded by the margin in recalculateRange, and it is only read by the
     * next adjustAll.
     */
    public void setMaxValue(DataColumnType dataColumnType, Object maximum) {
        validateValue(maximum);
        switch (dataColumnType) {
        case KEY:
            maxXValue = maximum;
            break;
        case VALUE:
            maxYValue = maximum;
            break;
        case EXTENT:
            maxZValue = maximum;
            break;
        default:
            break;
        }
    }

    public void setMinValue(DataColumnType dataColumnType, Object minimum) {
        validateValue(minimum);
        switch (dataColumnType) {
        case KEY:
            minXValue = minimum;
            break;
        case VALUE:
            minYValue = minimum;
            break;
        case EXTENT:
            minZValue = minimum;
            break;
        default:
            break;
        }
    }
}
