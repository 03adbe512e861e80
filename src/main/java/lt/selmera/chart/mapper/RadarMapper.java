/*
 * Turns chart values into polar points for a radar chart. The inherited axis mapper gives a
 * radius, which is scaled by 0.4, and each axis index gets an evenly spaced angle shifted by
 * initAngle. mapBack divides by 0.4 before asking the axis mapper, so it reverses that scaling.
 */
package lt.selmera.chart.mapper;

import lt.selmera.math.geom.PolarPoint;

public class RadarMapper extends AbstractRadarMapper {

	private static final long serialVersionUID = 3367360288053654448L;

	public RadarMapper(AxisMapper axisMapper) {
		super(axisMapper);
	}

	/**
	 * Returns axis range
	 * 
	 * @return {@link Range} object
	 */
	public Range<Double> getRange() {
		// The result is null unless the axis mapper is a MathAxisMapper.
		if (axisMapper instanceof MathAxisMapper)
			return ((MathAxisMapper) axisMapper).getRange();
		return null;
	}

	public double map(Object value) {
		double radius = axisMapper.map(value);
		return radius * 0.40;
	}

	@Override
	public PolarPoint map(Double angle, Object value) {
		double radius = map(value);
		double angleP = angle + initAngle;
		return new PolarPoint(angleP, radius);
	}

	public PolarPoint mapAxis(Integer index, Double value, PolarPoint location) {
		// Here the value skips the axis mapper and is scaled directly.
		double radius = value * 0.4;
		// With axisCount 4, index 1 lands at 2π/4 = π/2 plus initAngle.
		double angle = 2.0 * Math.PI * index.intValue() / axisCount + initAngle;
		return new PolarPoint(angle, radius);
	}

	@Override
	public PolarPoint mapAxis(Integer index, Object value) {
		double pRadius = axisMapper.map(value);
		double radius = pRadius * 0.4;
		double angle = 2.0 * Math.PI * index.intValue() / axisCount + initAngle;
		return new PolarPoint(angle, radius);
	}

	public Object mapBack(double value) {
		return axisMapper.mapBack(value / 0.4);
	}

	/**
	 * Sets axis range
	 * 
	 * @param minimum
	 * @param maximum
	 */
	public void setRange(double minimum, double maximum) {
		if (axisMapper instanceof MathAxisMapper)
			((MathAxisMapper) axisMapper).setRange(minimum, maximum);
	}

}
