package lt.selmera.chart.mapper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import lt.selmera.chart.style.enums.AxisNumberFormat;
import lt.selmera.chart.util.DoubleComparator;

/**
 * The default definition of the logarithmic scale for an axis of the chart.
 * Unlike an ordinary scale, this one has a sub scale shown between its marks.
 * <p>
 * Since values in an analog axis should be mapped with a unified metric
 * representation, logarithmic scales do not have a determined next and previous
 * mark valid for analog axes.
 *
 */
public class LogAxisScale extends AnalogAxisScale {

	/**
	 * Minor marks between the parent's major marks. Each interval holds base-1 marks, at 2..base
	 * times its start; for base 10 these are 2, 3, ..., 10.
	 */
	public class SubScale extends LogAxisScale {

		private static final long serialVersionUID = 2167386361605288933L;
		private LogAxisScale parentScale;

		public SubScale(LogMathRange logRange, LogAxisScale parentScale) {
			// Works on its own copy of the bounds. The base is then taken from the parent, which
			// recomputes the copy's log bounds.
			super(new LogMathRange(logRange.getMinimum().doubleValue(), logRange
					.getMaximum().doubleValue()));
			this.parentScale = parentScale;
			range.setBase(this.parentScale.range.getBase());
		}

		@Override
		public int findNearestMark(double samePosition) {
			int first = parentScale.findNearestMark(samePosition);
			int last = parentScale.findNearestMark(1);
			int before = parentScale.findNearestMark(0);
			// If the nearest major mark is the last one, this steps back so a full interval of
			// minor marks lies ahead.
			if (first >= last && first > before) {
				first--;
			}
			double listPos = parentScale.mapMark(first);
			// Steps back when the major mark lies right of the position, so the search starts at
			// or before it.
			if (listPos > samePosition) {
				first--;
			}
			// Turns a major index into the first minor index of its interval: for base 10, major 2
			// gives minor 18.
			first *= (int) (parentScale.range.getBase() - 1);
			double postPosition = mapMark(first);
			double diff = samePosition - postPosition;
			// Walks forward while the next minor mark is no farther from the position than the
			// current one.
			while (diff > 0) {
				double diff2 = Math.abs(samePosition - mapMark(first + 1));
				if (diff2 > diff) {
					break;
				} else {
					postPosition = mapMark(++first);
					diff = samePosition - postPosition;
				}
			}
			return first;
		}

		@Override
		public String getLabelAt(int index) {
			// Minor marks carry no labels.
			return null;
		}

		@Override
		public String getLabelAt(int index, Locale locale) {
			return null;
		}

		@Override
		public int getMarkCount() {
			// There are base-1 minor marks per interval: 1..100 base 10 has 3 major marks and 18
			// minor ones.
			return (int) ((range.getStepCount() - 1) * (parentScale.range
					.getBase() - 1));
		}

		@Override
		public AxisScale getSubScale() {
			return null;
		}

		@Override
		public double mapMark(int markIndex) {
			double base = parentScale.range.getBase();
			double coord = Math.floor(lg(range.getFirstMark()));
			// markIndex / (base - 1) is a double division, and floor picks the interval. Base 10,
			// first mark 1, index 12: interval 1, slot 12 % 9 = 3, value 10 + 10 * 4 = 50. Index 0
			// gives 2 and index 8 gives 10.
			int helpDegree = (int) Math
					.floor(coord + markIndex / (base - 1));
			double helpFrom = StrictMath.pow(base, helpDegree);
			double helpTo = StrictMath.pow(base, helpDegree + 1);
			double value = (helpTo - helpFrom) / (base - 1)
					* ((int) (markIndex % (base - 1)) + 1) + helpFrom;
			// Normalized with the parent's range so minor marks line up with major ones.
			return parentScale.range.map(value);
		}
	}

	/**
	 * Produces labels like "1.0E3"; exponent 0 gives "1.0".
	 */
	public static class ExponentFormat extends Format {
		private static final long serialVersionUID = 6031008730532392468L;

		public final String format(double num) {
			// Rounds to the nearest exponent, so 999 gives "1.0E3". A non-positive input has a NaN
			// or negative infinite log, which Math.round turns into 0 or Long.MIN_VALUE.
			long tmp = Math.round(StrictMath.log10(num));
			return tmp == 0 ? "1.0" : "1.0E" + tmp;
		}

		public final String format(int num) {
			return format((long) num);
		}

		public final String format(long num) {
			// Truncates instead, so 999 gives "1.0E2".
			long tmp = (long) StrictMath.log10(num);
			return tmp == 0 ? "1.0" : "1.0E" + tmp;
		}

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo,
				FieldPosition pos) {
			return null;
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			return null;
		}
	}

	private static final long serialVersionUID = 5678505190781660536L;

	/**
	 * One array is reused by every mapMarkTicks call, so callers must read it before the next
	 * call.
	 */
	private double[] tempMarkTickArray;
	private NumberFormat defaultNumberFormat = NumberFormat.getInstance();
	private AxisNumberFormat numberFormat;
	private NumberFormat customNumberFormat;
	private NumberFormat usNumberFormat;
	private ExponentFormat expFormat;
	private AxisScale subScale;
	private boolean drawSubScale;

	protected LogMathRange range;

	/**
	 * Constructs a logarithmic scaler with a range of axis values already
	 * defined. There should be defined at least the base for the logarithmic
	 * function.
	 *
	 * @param range
	 *            The given initial range of the axis values.
	 */
	public LogAxisScale(LogMathRange range) {
		super();
		defaultNumberFormat.setMinimumFractionDigits(1);
		defaultNumberFormat.setMaximumFractionDigits(3);
		numberFormat = AxisNumberFormat.EXPONENTIAL;
		customNumberFormat = null;
		usNumberFormat = NumberFormat.getInstance(Locale.US);
		expFormat = new ExponentFormat();
		drawSubScale = true;

		if (range == null) {
			throw new IllegalArgumentException("LogMathRange mustn't be null.");
		}
		this.range = range;
	}

	private double lg(double value) {
		return range.lg(value);
	}

	/**
	 * Only whole-number bases get a subscale, since each interval is split into base-1 marks. When
	 * this returns null, getSubScale retries on each call.
	 */
	protected AxisScale createSubScale() {
		return DoubleComparator.equals(Math.round(range.getBase()), range.getBase())
				&& drawSubScale ? new SubScale(range, this) : null;
	}

	/**
	 * Finds the index of the nearest mark, values of which in the range from
	 * the minimum value to the specified position are to be represented.
	 *
	 * @param position
	 *            The position of the last point before the nearest mark. The
	 *            value must be from 0 to 1.
	 * @return The integer index of the nearest mark according to the specified
	 *         position of the point.
	 */
	@Override
	public int findNearestMark(double position) {
		if (Double.isNaN(position) || Double.isInfinite(position)) {
			throw new IllegalArgumentException(
					"The position of the mark must be a number");
		}
		// Position 0..1 spans the log distance from minimum to maximum, shifted by the first mark
		// and divided by the step. For 1..100 base 10 step 1, position 0.5 gives round(2 * 0.5 /
		// 1) = 1, the mark at 10. Results outside the marks are clamped below.
		int retVal = (int) Math.round(((lg(range.getMaximum()) - lg(range
				.getMinimum()))
				* position - (lg(range.getFirstMark()) - lg(range.getMinimum())))
				/ range.getStep());

		if (retVal < 0) {
			retVal = 0;
		}
		if (retVal >= range.getStepCount()) {
			retVal = range.getStepCount() - 1;
		}

		return retVal;
	}

	/**
	 * The property returns user specified number format for the
	 * {@link AxisScale#getLabelAt(int)} and {@link AxisScale#getLabelAt(int, Locale)} methods.
	 *
	 * @return If, you previously have called
	 *         {@link #setCustomNumberFormat(NumberFormat)} method, then - it
	 *         returns a custom {@link NumberFormat}. Otherwise, it returns a null .
	 */
	public NumberFormat getCustomNumberFormat() {
		return customNumberFormat;
	}

	/**
	 * LogAxisMapper.getFormats reads this array by index, so keep the order. Entries 2 and 4 may
	 * be null.
	 */
	public Format[] getFormats() {
		return new Format[] { expFormat, defaultNumberFormat,
				customNumberFormat, usNumberFormat, range.getLastNumberFormat() };
	}

	/**
	 * Declares the mark representation within the axis.
	 *
	 * @param markIndex
	 *            The index of the mark to be printed.
	 * @return The mark to print with the chart instance.
	 */
	@Override
	public String getLabelAt(int markIndex) {
		// The exponent is the first mark's whole exponent plus step times index, truncated. With
		// first mark 1, index 2 gives 10^2 = 100, shown as "1.0E2".
		long coord = (long) (Math.floor(lg(range.getFirstMark())) + range
				.getStep() * markIndex);

		// Exponential labels are used only for base 10 with no custom format, then the custom
		// format. Otherwise the range formats the value and keeps that format as getFormats' last
		// entry.
		return numberFormat == AxisNumberFormat.EXPONENTIAL
				&& DoubleComparator.equals(range.getBase(), 10) && customNumberFormat == null ? expFormat.format(StrictMath.pow(range.getBase(), coord)) : customNumberFormat != null ? customNumberFormat
				.format(StrictMath.pow(range.getBase(), coord))
				: range.format(StrictMath.pow(range.getBase(), coord));
	}

	/**
	 * Declares the mark representation within the axis.
	 *
	 * @param markIndex
	 *            The index of the mark to be printed.
	 * @param locale
	 *            Locale for which NumberFormat instance is obtained.
	 * @return The mark to print with the chart instance.
	 */

	@Override
	public String getLabelAt(int markIndex, Locale locale) {
		/* Get number format for current locale */
		NumberFormat lnf;
		if (customNumberFormat == null) {
			// Replaces the shared default format, so getFormats afterwards returns this locale's
			// version.
			defaultNumberFormat = NumberFormat.getInstance(locale);
			defaultNumberFormat.setMinimumFractionDigits(1);
			defaultNumberFormat.setMaximumFractionDigits(3);

			lnf = defaultNumberFormat;
		} else {
			lnf = NumberFormat.getInstance(locale);
			// Only a DecimalFormat pattern can be copied onto the locale's format. Other custom
			// formats give the locale default.
			if (customNumberFormat instanceof DecimalFormat) {
				String pattern = ((DecimalFormat) customNumberFormat)
						.toPattern();
				((DecimalFormat) lnf).applyPattern(pattern);
			}
		}

		long coord = (long) (Math.floor(lg(range.getFirstMark())) + range
				.getStep() * markIndex);

		String result;
		if (numberFormat == AxisNumberFormat.EXPONENTIAL
				&& DoubleComparator.equals(range.getBase(), 10) && customNumberFormat == null) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
			// The exponent text always uses '.', so it is swapped for the locale's separator, e.g.
			// "1,0E3".
			result = expFormat.format(StrictMath.pow(range.getBase(), coord))
					.replace('.', symbols.getDecimalSeparator());
		} else {
			if (customNumberFormat != null) {
				result = lnf.format(StrictMath.pow(range.getBase(), coord));
			} else {
				String d = String.valueOf(StrictMath.pow(range.getBase(), coord));
				try {
					if (locale != null) {
						d = lnf.format(Double.parseDouble(d));
					} else {
						double aD = usNumberFormat.parse(d).doubleValue();
						d = lnf.format(aD);
					}
				} catch (ParseException e) {
					/* Ignored */
				}
				// On a ParseException the plain String.valueOf text is kept.
				result = d;
			}
		}
		return result;
	}

	/**
	 * Defines the number of marks in the axis.
	 *
	 * @return Number of marks in the axis.
	 */
	@Override
	public int getMarkCount() {
		return range.getStepCount();
	}

	/**
	 * The property specifies the type of the label exponent number format,
	 * which is used for representation--e.g., drawing as {@link AxisScale#getLabelAt(int)}
	 * and {@link AxisScale#getLabelAt(int, java.util.Locale)}.
	 *
	 * @return one of the following values: Normal - usually used when
	 *         exponentiation not used. Exponential - used to draws labels in
	 *         exponential form, valid only for base=1 and 10. otherwise
	 *         toString(base^value) will be used. {@link AxisNumberFormat}
	 *
	 * @see #setNumberFormat(AxisNumberFormat)
	 */
	public AxisNumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Obtains a scaler object responsible for dividing the original scale of
	 * the axis into submarks.
	 *
	 * @return The object of {@link AxisScale} that is used as a scaler.
	 */
	@Override
	public AxisScale getSubScale() {
		// Cached once built. Turning drawing off hides it without discarding it.
		if (subScale == null && drawSubScale) {
			subScale = createSubScale();
		}
		return drawSubScale ? subScale : null;
	}

	/**
	 * The property determines whether subScale was drawn for the
	 * LogAxisMapper.
	 *
	 * @return TRUE -- draw subscale FALSE -- don't draw subscale.
	 */
	public boolean isDrawSubScale() {
		return drawSubScale;
	}

	/**
	 * Method searches for the exact position corresponding to the mark with the
	 * specified index ranging from 0 to getIntervalCount()-1.
	 *
	 * @param markIndex
	 *            The index of the mark in the range from 0 to
	 *            getIntervalCount()-1.
	 * @return The floating-point value of the mark from 0 to 1, or NaN.
	 */
	@Override
	public double mapMark(int markIndex) {
		// Major marks sit at whole powers of the base: index i is base^(floor(lg first) + i *
		// step), then normalized.
		double coord = markIndex * range.getStep() + Math.floor(lg(range.getFirstMark()));
		return range.map(StrictMath.pow(range.getBase(), coord));
	}

	@Override
	public double[] mapMarkTicks(int markIndex) {
		if (tempMarkTickArray == null) {
			tempMarkTickArray = new double[1];
		}
		tempMarkTickArray[0] = mapMark(markIndex);
		return tempMarkTickArray;
	}

	/**
	 * For developers
	 * <p>
	 * The method allows a user to specify a custom {@link NumberFormat} for
	 * {@link #getLabelAt(int)} and {@link #getLabelAt(int, java.util.Locale)} methods.
	 *
	 * @param numberFormat
	 *            Custom {@link NumberFormat} to display.
	 */
	protected void setCustomNumberFormat(NumberFormat numberFormat) {
		customNumberFormat = numberFormat;
	}

	/**
	 * For developers
	 * <p>
	 * The property determines whether subScale was drawn for the LogAxisMapper.
	 *
	 * @param drawSubScale
	 *            TRUE -- draw subscale FALSE -- don't draw subscale.
	 */
	protected void setDrawSubScale(boolean drawSubScale) {
		// Only affects later getSubScale calls; a cached subscale is kept.
		this.drawSubScale = drawSubScale;
	}

	/**
	 * For developers
	 * <p>
	 * The method specifies the type of label exponent number format, which is
	 * used for drawing exponent label.
	 *
	 * @param numberFormat
	 *            use one of the following values: NORMAL - usually used when
	 *            exponentiation not used. EXPONENTIAL - used to draws labels in
	 *            exponential form, valid only for base=1 and 10. otherwise will
	 *            be sed toString(pow(base,value)).
	 *
	 * @see #getNumberFormat()
	 * @see AxisNumberFormat
	 */
	protected void setNumberFormat(AxisNumberFormat numberFormat) {
		if (numberFormat == null) {
			throw new IllegalArgumentException(
					"You must use enumeration, can't be null.");
		}

		this.numberFormat = numberFormat;
	}

	/**
	 * Sets the precised values to the logarithmic scale.
	 *
	 * @param precisionPlaces
	 *            Number of precision places.
	 */
	public void setPrecisionPlaces(int precisionPlaces) {
		if (range != null) {
			range.setPrecisionPlaces(precisionPlaces);
		}
	}
}
