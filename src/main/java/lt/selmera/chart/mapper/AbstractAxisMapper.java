package lt.selmera.chart.mapper;

import java.io.Serializable;

import lt.selmera.util.listener.DefaultListenerList;

/**
 * An abstract representation of an algorithm which converts "abstract" data to
 * visible form. One of the most important methods of this class is map.
 */
public abstract class AbstractAxisMapper implements AxisMapper, Serializable {

    /**
     * Clamps to the range 0 to 1, so 1.5 is stored as 1.0 and -0.2 as 0.0. Unlike the series
     * spacing, a negative value is never kept.
     */
    private static final long serialVersionUID = 6130967513148086860L;

    /**
     * Bar widths of this value are relative to distance between
     * highest and lowest ticks of the mapper.
     */
    private float barSpacing = DEFAULT_BAR_SPACING;
    /**
     * Series spacing of this value are relative to distance between
     * highest and lowest ticks of the mapper.
     */
    private float seriesSpacing = DEFAULT_SERIES_SPACING;

    /** Listener list used for event notification. */
    private final DefaultListenerList<AxisMapperListener> mappingListeners
            = new DefaultListenerList<AxisMapperListener>(
                    new AxisMapperListener[]{});

    /** Range representing the whole projection area. */
    private SimpleAxisMapperRange projectionRange = new SimpleAxisMapperRange();

    /**
     * Add AxisMapperListener to this AxisMapper.
     *
     * @param listener Listener to be addedd.
     */
    public void addListener(AxisMapperListener listener) {
        // A null listener is ignored, so adding or removing null does nothing.
        if (listener != null) {
            mappingListeners.addListener(listener);
        }
    }

    /**
     * Fire mapping changed.
     *
     */
    protected void fireMappingChanged(){
        // Every listener gets this mapper as the source, in the order the list returns them.
        AxisMapperListener[] list = mappingListeners.getListeners();
        for (AxisMapperListener listener : list) {
            listener.mappingChanged(this);
        }
    }

    /**
     * Returns bars spacing
     * @return Bar spacing
     */
    public float getBarSpacing(){
        return barSpacing;
    }

    /**
     * Returns projection range of the mapper.
     * @return Range representing whole projection area.
     */
    public AxisMapperRange getProjectionRange(){
        return projectionRange;
    }

    /**
     * Returns series spacing
     * @return Series spacing
     */
    public float getSeriesSpacing(){
        return seriesSpacing;
    }

    /**
     * Always null here. Subclasses that support reverse mapping must override this.
     */
    public Object mapBack(double mappedValue) {
        return null;
    }

    /**
     * Removes listener from listeners list.
     * @param listener Listener to be removed.
     */
    public void removeListener(AxisMapperListener listener) {
        if (listener != null) {
            mappingListeners.removeListener(listener);
        }

    }

    /**
     * Sets the bar tickSpacing
     * @param barSpacing Bar spacing compared to distance between
     *        highest and lowest ticks of the mapper.
     */
    public void setBarSpacing(float barSpacing) {
        // Clamps to the range 0 to 1, so 1.5 is stored as 1.0 and -0.2 as 0.0. Unlike the series
        // spacing, a negative value is never kept.
        barSpacing = (barSpacing > 1.0f) ? 1.0f
                : (barSpacing < 0.0f) ? 0.0f
                : barSpacing;
        this.barSpacing = barSpacing;
    }

    /**
     * Sets the default bar tickSpacing
     */
    public void setDefaultBarSpacing() {
        // Mapping listeners are not notified here. The same holds for every spacing setter in this
        // class.
        this.barSpacing = DEFAULT_BAR_SPACING;
    }

    /**
     * Sets the default series spacing
     */
    public void setDefaultSeriesSpacing() {
        this.seriesSpacing = DEFAULT_SERIES_SPACING;
    }

    /**
     * Sets the size of projection range. These sizes can be later changed in
     * to show information from other areas of the axis mapper.
     *
     * @param min
     * @param max
     */
    public void setProjectionRange(double min, double max){
        // Any events come from the range's own listeners, not from this mapper's mapping
        // listeners.
        projectionRange.setRange(min, max);
    }

    /**
     * Sets the series spacing
     * @param seriesSpacing Series spacing
     */
    public void setSeriesSpacing(float seriesSpacing) {
        // Negative spacing is allowed down to -1, so -1.5 is stored as -1.0 and 2 as 1.0.
        if (seriesSpacing > 1.0f) {
            seriesSpacing = 1.0f;
        }else if(seriesSpacing < -1.0f){
            seriesSpacing = -1.0f;
        }
        this.seriesSpacing = seriesSpacing;
    }
}
