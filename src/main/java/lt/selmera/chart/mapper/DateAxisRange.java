package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.Date;

/**
 * A data range defined a 2 dates. Has no Listeners.
 */
public final class DateAxisRange implements Range<Date>, Serializable {
	private static final long serialVersionUID = -6408595116326911614L;
	private Date max;
	private Date min;

	/**
	 * Cached difference in milliseconds, kept in step with min and max by setRange.
	 */
	private long range;

	public DateAxisRange(Date minimum, Date maximum) {
		setRange(minimum, maximum);
	}

	public DateAxisRange(Range<Date> range) {
		setRange(range);
	}

	/**
	 * @return Long representation of maximum value of the Axis range
	 */
	public final long getLongMaximum() {
		return max.getTime();
	}

	/**
	 * @return Long representation of minimum value of the Axis range
	 */
	public final long getLongMinimum() {
		return min.getTime();
	}

	@Override
	public final Date getMaximum() {
		return max;
	}

	@Override
	public final Date getMinimum() {
		return min;
	}

	/**
	 * @return difference between maximum and minimum values
	 */
	public final long getRange() {
		return range;
	}

	/**
	 * @return true if date in range (not equal)
	 */
	public final boolean inRange(Date date) {
		// Both ends are excluded.
		return date.after(min) && date.before(max);
	}

	/**
	 * Sets minimum and maximum fields, and calculates range
	 */
	public void setRange(Date minimum, Date maximum) {
		// Rejects equal or reversed dates, so range is always positive. The Date objects are
		// stored as given.
		if (minimum.getTime() == maximum.getTime())
			throw new IllegalArgumentException("Min and max must be different");
		if (minimum.getTime() > maximum.getTime())
			throw new IllegalArgumentException("Min must be before the max ");
		this.min = minimum;
		this.max = maximum;
		this.range = maximum.getTime() - minimum.getTime();
	}

	/**
	 * Sets minimum and maximum fields, and calculates range
	 */
	public void setRange(Range<Date> range) {
		setRange(range.getMinimum(), range.getMaximum());
	}

	@Override
	public String toString() {
		return "DateAxisRange[" + getMinimum() + ", " + getMaximum() + "]";
	}

	/**
	 * Updates minimum and maximum fields if necessary
	 */
	public void updateRange(Date date) {
		// Only widens the range so that it includes date.
		setRange(new Date(Math.min(min.getTime(), date.getTime())), new Date(Math.max(max.getTime(), date.getTime())));
	}
}
