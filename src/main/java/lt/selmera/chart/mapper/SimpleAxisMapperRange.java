/*
 * Keeps a zoom window as a minimum and an extent inside the normalized span 0 to 1, with the
 * maximum computed as minimum + extent. The setters clamp their input into that span and notify
 * listeners: a shift event for a moved window and a change event for a resized one.
 */
package lt.selmera.chart.mapper;

import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.NumberUtil;

/**
 * Extends {@link AbstractAxisMapperRange} and additionally implements
 * {@link #setExtent(double)}, {@link #setMinimum(double)} and
 * {@link #setRange(double, double)} methods. Filters invalid range values such
 * as Infinite, NaN.
 * 
 */
public class SimpleAxisMapperRange extends AbstractAxisMapperRange {

	private static final long serialVersionUID = 7488479280452809799L;

	/**
	 * Set false when setRange asks for a window narrower than the smallest zoom step, which leaves
	 * the window unchanged.
	 */
	private boolean isMoreZoomAvailable = true;
	private double minimum = 0;
	private double extent = 1.0f;

	@Override
	public Double getMaximum() {
		return minimum + extent;
	}

	@Override
	public Double getMinimum() {
		return minimum;
	}

	public boolean isMoreZoomAvailable() {
		return isMoreZoomAvailable;
	}

	@Override
	public void setExtent(double extent) {
		if (extent < NumberUtil.getSmallestDoubleStep())
			extent = NumberUtil.getSmallestDoubleStep();

		// Minimum 0.7 with extent 0.5 is cut to extent 0.3.
		if (minimum + extent > 1.0) {
			extent = 1.0 - minimum;
		}
		boolean fireEvent = !DoubleComparator.equals(this.extent, extent);
		this.extent = extent;
		if (fireEvent)
			fireRangeChanged();
	}

	@Override
	public void setMinimum(double minimum) {
		if (minimum < 0.0)
			minimum = 0;

		// The extent wins: with extent 0.4, minimum 0.8 becomes 0.6. The shift event fires even
		// when nothing changed.
		if (this.extent + minimum > 1) {// fix minimal value
			this.minimum = 1 - this.extent;
		} else
			this.minimum = minimum;
		fireRangeShifted();
	}

	@Override
	public void setRange(double minimum, double maximum) {

		// NaN or infinite bounds give IllegalArgumentException, and exactly ±Double.MAX_VALUE
		// gives IllegalStateException, both before any clamping.
		if (Double.isNaN(minimum) || Double.isInfinite(minimum) || Double.isNaN(maximum) || Double.isInfinite(maximum)) {
			throw new IllegalArgumentException(
					"Range values can't be infinite or NaN.");
		} else if (maximum == Double.MAX_VALUE
				|| minimum == -Double.MAX_VALUE) {
			throw new IllegalStateException(
					"Invalid range minimum or maximum. Range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}

		if (minimum < 0.0)
			minimum = 0.0;
		if (minimum > 1.0)
			minimum = 1.0;
		if (maximum > 1.0)
			maximum = 1.0;
		if (maximum < minimum)
			maximum = minimum;
		double extent = maximum - minimum;

		// Fix the range if minimum is the same as maximum
		if (extent == 0) {
			double smallestDoubleStep = NumberUtil.getSmallestDoubleStep();
			if (maximum - smallestDoubleStep > 0.0)
				minimum = maximum - smallestDoubleStep;
			else
				maximum = minimum + smallestDoubleStep;

			extent = maximum - minimum;
		}

		boolean fireExtentChanged = (!DoubleComparator.equals(this.extent,
				extent));
		// A shift is signalled only when the extent is unchanged; if both moved, only the change
		// event fires.
		boolean fireMinimumChanged = ((!DoubleComparator.equals(this.minimum,
				minimum)) && !fireExtentChanged);

		if (extent < NumberUtil.getSmallestZoomStep()) {
			// This range possibility not allowed - almost zero
			this.isMoreZoomAvailable = false;

		} else {
			this.minimum = minimum;
			this.extent = extent;
			if (fireMinimumChanged)
				fireRangeShifted();
			if (fireExtentChanged)
				fireRangeChanged();
			this.isMoreZoomAvailable = true;
		}

	}

	@Override
	public String toString() {
		return "AxisMapperRange[" + getMinimum() + ", " + getMaximum() + "]";
	}
}
