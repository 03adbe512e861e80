package lt.selmera.chart.mapper;

/**
 * Listener for changes in axis mapper range.
 *
 */
public interface AxisMapperRangeListener {

    /**
     * Fired by AbstractAxisMapperRange on every setIsAdjusting call, including repeats of the same
     * value.
     */
    void rangeAdjusting(AxisMapperRange range);

    void rangeChanged(AxisMapperRange range);

    void rangeShifted(AxisMapperRange range);

}
