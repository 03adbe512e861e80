package lt.selmera.chart.mapper;

import lt.selmera.math.geom.GeneralPoint;

/**
 * Plane mapper interface is used to get
 * plot point screen locations from logical coordinates.
 */
public interface PlaneMapper {

	/**
	 * Get a plot point screen location
	 * from the logical x, y coordinates.
	 *
	 * @param x plot point x logical position.
	 * @param y plot point y logical position.
	 * @param recycle point to be updated 
	 *                and returned.
	 * @return point screen location.
	 */
	GeneralPoint map(double x, double y, GeneralPoint recycle);

	/**
	 * Get a plot point screen location
	 * from the logical x, y coordinates.
	 * 
	 * @param x plot point x logical position.
	 * @param y plot point y logical position.
	 *
	 * @return point screen location as {@link lt.selmera.math.geom.GeneralPoint}.
	 * 
	 * @see #map(double, double, GeneralPoint)
	 */
	GeneralPoint map(double x, double y);
}
