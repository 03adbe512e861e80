package lt.selmera.chart.mapper;

/**
 * A listener for changes observed in an abstract data mapper.
 */
public interface AxisMapperListener {

	/**
	 * Triggered when the mapping between abstract data space and screen space
	 * has changed
	 * 
	 * @param mapper
	 *            the mapper that triggered the event usually is the place where
	 *            the event was called.
	 */
	void mappingChanged(AxisMapper mapper);

}
