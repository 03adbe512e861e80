package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.NumberUtil;

/**
 * Maps [min..max] linearly onto [0..1] and describes the tick marks: step, first mark, mark count
 * and precision.
 */
public class NormalizedMathRange implements Range<Double>, Serializable {
	private static final long serialVersionUID = -7313776099036728025L;

	/** Constant needed to compute the step and its precision places. */
	protected final static double log10 = StrictMath.log(10);

	public NormalizedMathRange(double min, double max) {
		setRange(min, max);
	}

	public NormalizedMathRange(Range<Double> range) {
		setRange(range);
	}

	/** Adjusts mark range to the previously set minimum/maximum range. */
	public void adjustRange() {
		min = requestedMin;
		max = requestedMax;

		// Find first mark
		min = Math.floor(min / step) * step;
		max = Math.ceil(max / step) * step;
		firstMark = min;

		// Find step count
		determineStepCount();
	}

	/**
	 * Starts from the largest power of ten not above the range width. It then divides alternately
	 * by 2 and by 5 (1, 0.5, 0.1, 0.05, ...) until at least minSteps intervals fit. For example, a
	 * width of 2 with minSteps 3 rejects step 1 (2.1) and accepts 0.5 (4.1).
	 */
	public void adjustSteps() {
		double prange = getMaximum() - getMinimum();
		double ln = StrictMath.log(prange) / log10;
		// The tiny nudge keeps an exact power such as 1000 from flooring to 2 when its logarithm
		// comes out as 2.999...
		double nearest = Math.floor(ln + ln * 1e-15);

		if (Double.isNaN(nearest))
			return;

		double newStep = StrictMath.pow(10, nearest);
		while (true) {

			// If not enough marks fits into range, lower
			// the starting power
			if (prange / newStep + 0.1 >= minSteps) {
				break;

			} else {

				// Mark step - 2 times smaller mark step
				newStep /= 2;
				if (prange / newStep + 0.1 >= minSteps) {
					break;

				} else {

					// Mark step - 5 times smaller mark step
					newStep /= 5;
				}
			}
		}

		setStep(newStep);

		// Find needed precision
		neededPrecision = findNeededPrecision();
	}

	/**
	 * Counts marks from firstMark up to max at multiples of step. The precision/100 slack counts a
	 * max that sits on a mark. For example, firstMark 0, max 10 and step 2 give 6 marks.
	 */
	protected void determineStepCount() {
		double rangeRound = max + (precision / 100); // precision for rounding errors
		rangeRound = Math.floor(rangeRound / step);

		int magnitude = 1;
		for (int i = 1; i <= precisionPlaces; i++)
			magnitude *= 10;
		double r = rangeRound * (step * magnitude) / magnitude;

		steps = (int) Math.ceil((r - firstMark) / step) + 1;
	}

	/**
	 * Raises the digit count while adjacent mark labels format identically, capped at 13. The
	 * field is restored afterwards, so the count is only returned.
	 */
	protected int findNeededPrecision() {
		String[] digits = new String[steps];
		int prec_old = neededPrecision;
		neededPrecision = 0;
		int prec = 0;
		boolean ok = false;
		while (!ok && prec < 13) {
			for (int i = 0; i < steps - 1; i++) {
				double v = firstMark + i * step;

				// Do not bother to check negligible small values
				if (Math.abs(v - firstMark) < NumberUtil.getSmallestDoubleStep() && i != 0)
					break;

				digits[i] = format(v);
				digits[i + 1] = format(firstMark + (i + 1) * step);
				while (digits[i].compareTo(digits[i + 1]) == 0 && prec < 13) {
					neededPrecision = ++prec;
				}
			}
			ok = true;
		}

		neededPrecision = prec_old;
		return prec;
	}

	/**
	 * The digits follow the precisionPlaces derived from step. For example, step 0.5 gives 1
	 * place, so 2.5 prints as "2.5". A step of 1 or more prints the rounded integer.
	 */
	public String format(double value) {
		if (Double.isInfinite(value) || Double.isNaN(value))
			return String.valueOf(value);

		if (tempFormatter == null) {
			tempFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		}
		DecimalFormat formatter = tempFormatter;
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(0);

		String key;
		String number = String.valueOf(value);
		// String.valueOf switches to E notation for magnitudes of at least 1e7 or below 1e-3. Such
		// values are kept in exponent form.
		boolean numberHasPointBig = number.indexOf('E') > 0 ? true : false;
		if (step < 1) {
			// Step in integer not possible
			if (numberHasPointBig) {
				formatter.applyPattern("0E0");
				key = formatter.format(value);
			} else {
				formatter.applyPattern("");
				if (precisionPlaces >= 0) {
					formatter.setMaximumFractionDigits(precisionPlaces);
					key = formatter.format(value);
				} else {
					key = formatter.format(value / StrictMath.pow(10, Math.abs(precisionPlaces)));
				}
			}
		} else if (numberHasPointBig && precisionPlaces < 0) {
			// pointBig number may contain decimal part(precision) if
			// format is applied differently
			StringBuilder placesSB = new StringBuilder("0.");
			int size = -precisionPlaces;
			for (int i = 0; i < size; i++) {
				placesSB.append('0');
			}
			placesSB.append("E0");
			formatter.applyPattern(placesSB.toString());
			key = formatter.format(value);
		} else if (numberHasPointBig) {
			formatter.applyPattern("0E0");
			key = formatter.format(value);
		} else {
			key = String.valueOf(Math.round(value));
		}
		return key;
	}

	/**
	 * For steps below 10, the value is rounded to precision/10000 and cut to precisionPlaces + 2
	 * fraction digits. For example, step 0.5 and value 2.345678 give "2.345". Larger steps give
	 * the rounded integer.
	 */
	public String formatPrecise(double value) {
		String key;
		if (step < 10) {
			// 4 significant decimal places
			double precish = precision / 10000;

			// Round number if needed
			if (Double.isInfinite(value) || Double.isNaN(value)) {
				throw new IllegalArgumentException("Value must be a finite number.");
			}

			if (Double.isInfinite(value / precish)) {
				throw new IllegalArgumentException("Value is too large and multiplication results to infinity.");
			}

			double roundedValue = Math.round(value / precish) * precish;

			// Remove excess digits
			key = String.valueOf(roundedValue);
			if (!(key.indexOf('E') > 0)) {
				// The 3 covers the decimal point plus two digits beyond precisionPlaces. A minus
				// sign adds one more character.
				int strlen = 3 + precisionPlaces + Integer.toString(Math.abs((int) roundedValue)).length();
				if (roundedValue < 0) {
					strlen++;
				}

				key = (key.length() > strlen) ? key.substring(0, strlen) : key;
			}
		} else {
			key = String.valueOf((int) Math.round(value));
		}
		return key;
	}

	public final double getFirstMark() {
		return firstMark;
	}

	public final Double getMaximum() {
		return max;
	}

	public final Double getMinimum() {
		return min;
	}

	public int getPrecisionPlaces() {
		return precisionPlaces;
	}

	public final double getRange() {
		return max - min;
	}

	public final double getStep() {
		return step;
	}

	public final int getStepCount() {
		return steps;
	}

	/** Checks that the given value is within [min..max]. */
	public final boolean inRange(double value) {
		return (value >= min && value <= max);
	}

	/**
	 * For example, with range 0..200 the value 50 maps to 0.25. Values outside the range map
	 * outside [0..1]. A zero-width range gives NaN.
	 */
	public double map(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new IllegalArgumentException("The value must be a finite number.");
		}
		if (value == Double.MAX_VALUE || value == -Double.MAX_VALUE) {
			throw new IllegalStateException("Invalid value. It must be from range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}

		double range = getRange();
		return range == 0 ? Double.NaN : ((value - min) / range);
	}

	public double mapBack(double position) {
		if (Double.isNaN(position) || Double.isInfinite(position)) {
			throw new IllegalArgumentException("Position on the coordinate axis should be a number between [0..1]. Was " + position);
		}
		if (position == Double.MAX_VALUE || position == -Double.MAX_VALUE) {
			throw new IllegalStateException("Invalid value. It must be from range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}

		return getRange() == 0 ? Double.NaN : ((getRange() * position) + min);
	}

	public void setMinimumSteps(int value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new IllegalArgumentException("The step value can't be NaN or Infinite.");
		}

		if (value <= 0) {
			throw new IllegalArgumentException("The step value must be greater than 0.0");
		}
		minSteps = value;
	}

	/**
	 * precision is 10^-places, so 2 places gives 0.01 and -3 gives 1000. min and max are
	 * re-rounded from the requested values, which drops any widening done by adjustRange.
	 */
	public void setPrecisionPlaces(int precisionPlaces) {
		this.precisionPlaces = precisionPlaces;
		// Set precision
		this.precision = 1;
		for (int i = 0; i < this.precisionPlaces; i++) {
			this.precision /= 10;
		}
		for (int i = 0; i < -this.precisionPlaces; i++) {
			this.precision *= 10;
		}

		// Take precision into account
		double r_precision = precision / 100;
		min = Math.round(requestedMin / r_precision) * r_precision;
		max = r_precision * Math.round(requestedMax / r_precision);
	}

	/**
	 * Set the new range minimum and maximum values.
	 * <p>
	 * When requested range minimum is different from range minimum a first mark
	 * will not be on the origin.
	 */
	public void setRange(double min, double max) {

		// The NaN and infinite values range will make the mapper non effective
		if (Double.isNaN(min) || Double.isInfinite(min) || Double.isNaN(max) || Double.isInfinite(max)) {
			throw new IllegalArgumentException("Range values can't be infinite or NaN.");
		}

		// The range should work proper when min value is lower than max value, when DoubleComparator.equals(value the
		// axis will contain only one marker instead of expected two.
		if (DoubleComparator.equals(min, max) || max - min <= 0) {
			throw new IllegalArgumentException("Range min value must be lower than max value.");
		}

		// These extremes are excluded because map and mapBack reject them.
		if (max == Double.MAX_VALUE || min == -Double.MAX_VALUE) {
			throw new IllegalStateException("Invalid range minimum or maximum. Range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}

		// Set range
		this.min = min;
		this.requestedMin = min;
		this.max = max;
		this.requestedMax = max;

		// Set first mark
		this.firstMark = min;
	}

	public void setRange(Range<Double> range) {
		setRange(range.getMinimum(), range.getMaximum());
	}

	/**
	 * Shifts the current and requested ranges to the new minimum, keeping both widths. The first
	 * mark becomes the first multiple of step at or above min.
	 */
	public void setRangeMinimum(double min) {
		
		// The NaN and infinite values range will make the mapper non effective
		if (Double.isNaN(min) || Double.isInfinite(min)) {
			throw new IllegalArgumentException("Range values can't be infinite or NaN.");
		}

		{
			// Move the current range
			double prange = this.max - this.min;
			this.min = min;
			this.max = this.min + prange;
		}
		{
			// Move the requested range
			double prange = this.requestedMax - this.requestedMin;
			this.requestedMin = min;
			this.requestedMax = this.requestedMin + prange;
		}

		// The range should work proper when min value is lower than max value, when DoubleComparator.equals(value the
		// axis will contain only one marker instead of expected two.
		if (DoubleComparator.equals(this.min, this.max) || this.max - this.min <= 0) {
			throw new IllegalArgumentException("Range min value must be lower than max value.");
		}

		if (min == Double.MAX_VALUE || min == -Double.MAX_VALUE) {
			throw new IllegalStateException("Invalid range minimum or maximum. Range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}

		// Set first mark
		this.firstMark = Math.ceil(this.min / step) * step;

		// Find step count
		determineStepCount();
	}

	/**
	 * For example, step 0.5 gives precisionPlaces 1, and step 200 gives -3.
	 */
	public void setStep(double step) {

		if (Double.isNaN(step) || Double.isInfinite(step)) {
			throw new IllegalArgumentException("The step value can't be NaN or Infinite.");
		}

		if (step <= 0) {
			throw new IllegalArgumentException("The step value must be greater than 0.0");
		}
		this.step = step;

		double logStep = StrictMath.log(step) / log10;
		int placesBig = -(int) (logStep > 0 ? Math.ceil(logStep) : Math.floor(logStep));
		// Must run before eps is computed, because it sets precision and re-rounds min.
		setPrecisionPlaces(placesBig);

		// Set first mark
		double eps = min - precision / 100;
		firstMark = Math.ceil(eps / step) * step;

		// Find step count
		determineStepCount();
	}

	public String toString() {
		return "NormalizedMathRange[" + getMinimum() + ", " + getMaximum() + "]";
	}

	/**
	 * Only ever extends the requested range to include the value, and resets the current range to
	 * it.
	 */
	public void updateRange(final double value) {
		double min;
		double max;

		min = Math.min(requestedMin, value);
		max = Math.max(requestedMax, value);
		setRange(min, max);
	}

	// #################################################
	// Instance variables
	// #################################################

	// the range requested through setRange
	protected double requestedMin  = 0.0;
	protected double requestedMax  = 100.0;
	protected int    minSteps      = 3;

	// current range
	protected double min;
	protected double max;
	protected double step           = 1;
	protected int    precisionPlaces;
	protected double precision      = 1;
	protected double firstMark;

	protected int neededPrecision = 0;
	
	/** Marker count. */
	protected int steps;

	private DecimalFormat tempFormatter;
}
