package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import lt.selmera.chart.util.DoubleComparator;

/**
 * The class provides calculation of a logarithmic range for logarithmic axes.
 */
public class LogMathRange implements Range<Double>, Serializable {

	private static final long serialVersionUID = 1511119609826106798L;

	/** The step of the logarithmic scale, usually equals 1.0. */
	protected double step;

	/** The number of marks for each axis visible at the moment. */
	protected int steps;

	/** Logarithmic min and max. */
	protected double min, requestedMin; // lgMin
	/**
	 * min and max are logs of requestedMin and requestedMax. setRange and setRangeMinimum floor
	 * min, adjustRange does not, and map uses whichever ran last. For 5..100 base 10, min is 0
	 * after setRange and about 0.699 after adjustRange.
	 */
	protected double max, requestedMax; // lgMax

	protected int precisionPlaces;
	protected double precision;

	/** The base of the logarithm. */
	protected double base;

	/**
	 * The first mark of the logarithmic scale already mapped to the real axis.
	 * <p>
	 * It is always less than {@link #requestedMin}.
	 */
	protected double firstMark;

	private DecimalFormat lastNumberFormat = null;

	/**
	 * Constructs the logarithmic range with the given Minimum and Maximum.
	 * <p>
	 * The base of the logarithmic range is assumed to be equal to 10.
	 *
	 * @param minimum
	 *            The value to be used as Minimum, usually equals 1.d.
	 * @param maximum
	 *            The maximum to be used as Maximum.
	 */
	public LogMathRange(double minimum, double maximum) {
		// These defaults must be set before adjustStep, which counts steps from requestedMin,
		// requestedMax and base.
		this.requestedMin = 1;
		this.requestedMax = 100;

		this.precisionPlaces = 2;
		this.precision = 0.01;
		this.base = 10;
		adjustStep();
		setRange(minimum, maximum);
	}

	/**
	 * Constructs the logarithmic range with the given Minimum, Maximum and
	 * explicitly specified base of logarithm.
	 *
	 * @param minimum
	 *            The value to be used as a Minimum, usually equals 1.d.
	 * @param maximum
	 *            The value to be used as a Maximum.
	 * @param base
	 *            The logarithm base, default 10.d.
	 */
	public LogMathRange(double minimum, double maximum, double base) {
		// setBase runs adjustRange, which reads these defaults before setRange overwrites them.
		this.requestedMin = 1;
		this.requestedMax = 100;

		this.precisionPlaces = 2;
		this.precision = 0.01;
		this.base = 10;
		setBase(base);
		setRange(minimum, maximum);
	}

	/**
	 * Adjusts the range for possible non-zero minimum value matching the
	 * beginning of the scale.
	 */
	public void adjustRange() {
		min = lg(requestedMin);
		max = lg(requestedMax);

		if (requestedMin == Double.MAX_VALUE
				|| requestedMax == -Double.MAX_VALUE) {
			throw new IllegalStateException("Invalid range");
		}

		// Resets any step given to setStep back to 1.
		adjustStep();
		firstMark = findFirstMark();
		determineStepCount();
	}
	public void adjustStep() {
		setStep(1);
	}

	protected void determineStepCount() {
		double maximum = requestedMax;
		// Bases below 1 get a fixed two marks.
		if (base < 1d) {
			steps = 2;
		} else {
			// One mark per whole step between the bounds, plus one. 1..100 base 10 step 1 gives 3
			// (1, 10, 100), and 1..500 gives ceil(2.699) + 1 = 4.
			steps = (int) Math.ceil((lg(maximum) - lg(requestedMin)) / step) + 1;
		}
	}

	protected double findFirstMark() {
		return Math.floor(min);
	}

	public String format(double x) {
		// A fresh US format is made on each call and stored, so getLastNumberFormat returns the
		// one used last.
		NumberFormat lastNumberFormat = NumberFormat.getInstance(Locale.US);
		lastNumberFormat.setMinimumFractionDigits(0);
		lastNumberFormat.setMaximumFractionDigits(0);
		String out = String.valueOf(x);

		this.lastNumberFormat = (DecimalFormat) lastNumberFormat;

		// Text that String.valueOf already writes in E notation is returned unchanged.
		if (!Double.isNaN(x) && !Double.isInfinite(x) && out.indexOf('E') <= 0) {
			if (precisionPlaces < 0) {
				// Negative places scale down and drop fractions: -3 turns 25000 into "25".
				out = lastNumberFormat
						.format(x / StrictMath.pow(10, Math.abs(precisionPlaces)));
			} else {
				lastNumberFormat.setMaximumFractionDigits(precisionPlaces);
				// With 2 places, 1234.5678 becomes "1,234.57".
				out = lastNumberFormat.format(x);
			}
		}
		return out;
	}

	public double getBase() {
		return base;
	}

	/**
	 * The field containing the first ({@link #getMinimum()}) mark on the range
	 * <p>
	 * It can change depending on the step and the base.
	 *
	 * @return First ({@link #getMinimum()}) mark on the range.
	 */
	public final double getFirstMark() {
		return requestedMin;
	}

	public DecimalFormat getLastNumberFormat() {
		return lastNumberFormat;
	}

	@Override
	public Double getMaximum() {
		return requestedMax;
	}

	@Override
	public Double getMinimum() {
		return requestedMin;
	}

	public int getPrecisionPlaces() {
		return precisionPlaces;
	}

	/**
	 * Retrieves the difference between the maximum and the minimum.
	 *
	 * @return The difference between the maximum and the minimum.
	 */
	public final double getRange() {
		return getMaximum() - getMinimum();
	}

	/**
	 * Retrieves the current step of the range.
	 *
	 * @return The current step of the range.
	 */
	public final double getStep() {
		return step;
	}

	/**
	 * Retrieves the step count equal to maximum divided by step.
	 *
	 * @return The current step of the range.
	 */
	public final int getStepCount() {
		// Recomputed on each call, so the count follows later changes to bounds, step or base.
		determineStepCount();
		return steps;
	}

	/**
	 * Indicates whether a value falls within the range from minimum to maximum.
	 * Logarithmic scaling requires values only greater than 0.
	 *
	 * @param value
	 *            The value being checked for falling within the range.
	 * @return Indicates whether a value falls within a range at the moment.
	 */
	public final boolean inRange(double value) {
		// Throws for non-positive values instead of returning false.
		if (value <= 0) {
			throw new IllegalArgumentException(
					"Negative or zero values cannot be logarithmically portrayed.");
		}
		return value >= requestedMin && value <= requestedMax;
	}

	/**
	 * Gets a logarithm for specified argument using base from this. Base -- any
	 * number b > 0 and b != 1 (b>0 and b!= 1). Arguments which you can use:
	 * Double.isInfinite() == false; Double.isNaN() == false; some of them: 1)
	 * Double.POSITIVE_INFINITY 2) Double.MAX_VALUE 3) Double.MIN_VALUE
	 * !!!EXCEPTIONS!!! For warnings: 1) Double.NaN 2) ALL x<=0 Restrictions: 1)
	 * all x<=0 2) Double.NEGATIVE_INFINITY 3) Double.POSITIVE_INFINITY 4)
	 * Double.NaN 5) DoubleUtils.equals(base,1) == true
	 *
	 * @param x
	 *            Any real number, debatable.
	 * @return Any real number.
	 */
	protected double lg(double x) {
		if (x <= 0) {
			// Returns NaN instead of throwing, and any arithmetic on it stays NaN.
			return Double.NaN;
		}

		// log10 is used for base 10 because a ratio of natural logs can fall just short of a whole
		// number (for 1000, slightly below 3). A later floor would then drop an exponent.
		return DoubleComparator.equals(base, 10) ? StrictMath.log10(x) : StrictMath.log(x) / StrictMath.log(base);
	}

	/**
	 * Maps a value to the boundaries of an axis using logarithmic projection.
	 *
	 * @param x
	 *            The value to be converted.
	 * @return The value mapped to the boundaries of the axis.
	 */
	public double map(double x) {
		if (Double.isNaN(x) || Double.isInfinite(x)) {
			throw new IllegalArgumentException("NaN or Infinite values can't be mapped.");
		}
		if (x <= 0) {
			throw new IllegalArgumentException(
					"Negative or zero values cannot be logarithmically portrayed.");
		}
		// A zero span yields NaN instead of a division.
		if (getRange() == 0) {
			return Double.NaN;
		}
		return (lg(x) - min) / (max - min);
	}

	public double mapBack(double x) {
		if (Double.isNaN(x) || Double.isInfinite(x)) {
			throw new IllegalArgumentException("NaN or Infinite values can't be mapped back.");
		}
		if (x == Double.MAX_VALUE || x == -Double.MAX_VALUE) {
			throw new IllegalStateException("Invalid value. It must be from "
					+ "range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}
		if (getRange() == 0) {
			return Double.NaN;
		}
		// Negative inputs clamp to the minimum, but there is no upper clamp. With log bounds 0..2
		// base 10, 0.5 gives 10 and 1.5 gives 1000.
		return StrictMath.pow(base, Math.max(0.0, x) * (max - min) + min);
	}

	/**
	 * The method is for setting base for logarithmic scaling.
	 * <p>
	 * Before that, the method checks whether the base value is valid and throws
	 * the exception in the case it's not.
	 *
	 * @param base
	 *            Any number b that must satisfy the condition: b>0 and b!= 1.
	 */
	public void setBase(double base) {
		if (base <= 0 || DoubleComparator.equals(base, 1)) {
			throw new IllegalArgumentException("Logarithm base 'b' must satisfy b>0 and b!= 1");
		}
		if (Double.isNaN(base) || Double.isInfinite(base)) {
			throw new IllegalArgumentException("The base values can't be NaN or Infinite.");
		}

		this.base = base;

		// Log bounds, first mark and step count are recomputed in the new base, and the step goes
		// back to 1.
		adjustRange();
	}

	/**
	 * Sets the decimal place precision for print values.
	 *
	 * @param precisionPlaces
	 *            Number of decimal places; negative values scale by powers of ten.
	 */
	public void setPrecisionPlaces(int precisionPlaces) {
		this.precisionPlaces = precisionPlaces;

		// precision becomes 10^-places: 2 gives 0.01 and -2 gives 100.
		precision = 1;
		for (int i = 0; i < this.precisionPlaces; i++) {
			precision /= 10;
		}
		for (int i = 0; i < -this.precisionPlaces; i++) {
			precision *= 10;
		}
	}

	/**
	 * Sets the minimum and maximum values for the total range. The minimum must
	 * obligatory be less than the maximum.
	 *
	 * @param minimum
	 *            New minimum value for the range.
	 * @param maximum
	 *            New maximum value for the range.
	 * @exception IllegalArgumentException
	 *                if value are NaN, infinity and so on.
	 */
	public void setRange(double minimum, double maximum) {
		// minimum >= maximum is false for NaN, so NaN is caught by the next check instead.
		if (minimum >= maximum) {
			throw new IllegalArgumentException("Minimum must be lower than maximum.");
		} else if (Double.isNaN(maximum) || Double.isNaN(minimum)
				|| Double.isInfinite(maximum) || Double.isInfinite(minimum)) {
			throw new IllegalArgumentException("The range values can't be NaN or Infinite.");
		} else if (minimum == -Double.MAX_VALUE || maximum == Double.MAX_VALUE) {
			throw new IllegalArgumentException("The range must be between (-Double.MAX_VALUE..Double.MAX_VALUE).");
		} else if (minimum <= 0) {
			throw new IllegalArgumentException(
					"Negative or zero values cannot be logarithmically portrayed.");
		}
		requestedMin = minimum;
		requestedMax = maximum;
		// The log minimum is floored to a whole exponent, but the maximum stays exact. The step is
		// left as is.
		min = Math.floor(lg(minimum));
		max = lg(maximum);

		firstMark = findFirstMark();
		determineStepCount();
	}

	/**
	 * Sets the current mapper range to the same values as the provided range.
	 *
	 * @param range
	 *            The range to set.
	 */
	public void setRange(Range<Double> range) {
		setRange(range.getMinimum().doubleValue(), range.getMaximum().doubleValue());
	}

	/**
	 * Sets the new minimum value of the range while maintaining difference
	 * between the maximum and the minimum.
	 *
	 * @param minimum
	 *            New minimum value of the range.
	 */
	public void setRangeMinimum(double minimum) {
		if (minimum <= 0) {
			throw new IllegalArgumentException(
					"Negative or zero values cannot be logarithmically portrayed.");
		} else if (Double.isNaN(minimum) || Double.isInfinite(minimum)) {
			throw new IllegalArgumentException("The range values can't be NaN or Infinite.");
		}

		// The log span and the linear span are each kept, both measured before the move.
		double diewyed = max - min;

		min = Math.floor(lg(minimum));
		max = diewyed + min;

		diewyed = requestedMax - requestedMin;
		requestedMin = minimum;
		requestedMax = diewyed + requestedMin;
		firstMark = findFirstMark();
		determineStepCount();
	}

	/**
	 * Sets the new step for the range.
	 *
	 * @param step
	 *            The new step for the range.
	 */
	public void setStep(double step) {
		if (Double.isNaN(step) || Double.isInfinite(step)) {
			throw new IllegalArgumentException("The step value can't be NaN or Infinite.");
		} else if (step <= 0) {
			throw new IllegalArgumentException("The step value must be greater than 0.0");
		}
		this.step = step;
		determineStepCount();
	}

	/**
	 * Customizes the total range since it's automatically adjusted when the
	 * supplied values do not fall within the range of minimum and maximum
	 * values.
	 * <p>
	 * Note: values x <= 0 are ignored.
	 *
	 * @param x
	 *            The value tested for falling within the total range.
	 */
	public void updateRange(double x) {
		if (x <= 0) {
			return;
		} else {
			// Only grows: the new bounds always contain the old ones and x. Values <= 0 are
			// skipped silently.
			setRange(Math.min(requestedMin, x), Math.max(requestedMax, x));
		}
	}
}
