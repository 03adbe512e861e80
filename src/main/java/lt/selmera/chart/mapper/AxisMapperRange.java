package lt.selmera.chart.mapper;

/**
 * Values are in the mapper's normalised space, which the inverter mirrors with 1 - v.
 */
public interface AxisMapperRange extends Range<Double>{

    void addListener(AxisMapperRangeListener listener);

    boolean isAdjusting();

    /**
     * Tells whether zoom further is available.
     *
     * @return true if zoom is allowed, false otherwise.
     */
    boolean isMoreZoomAvailable();

    void removeListener(AxisMapperRangeListener listener);

    /**
     * Sets the extent of the displayed range.
     *
     * @param value Extent
     */
    void setExtent(double value);

    /**
     * In AbstractAxisMapperRange every call fires rangeAdjusting, whatever the previous value.
     */
    void setIsAdjusting(boolean value);

    /**
     * Sets the minimum value for the displayed range.
     *
     * @param value Minimum
     */
    void setMinimum(double value);

    void setRange(double min, double max);

}
