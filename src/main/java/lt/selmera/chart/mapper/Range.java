package lt.selmera.chart.mapper;

/**
 * A plain pair of bounds. Nothing here requires the minimum to be at most the maximum.
 */
public interface Range<RangeType> {

	/**
	 * Gets minimum of a range.
	 * 
	 * @return
	 */
	public RangeType getMinimum();

	/**
	 * Gets maximum of a range.
	 * 
	 * @return
	 */
	public RangeType getMaximum();
}
