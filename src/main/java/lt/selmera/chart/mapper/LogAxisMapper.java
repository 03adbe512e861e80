package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.Format;
import java.text.NumberFormat;

import lt.selmera.chart.style.enums.AxisNumberFormat;
import lt.selmera.chart.util.DoubleComparator;

/**
 * The default mapper for logarithmic axes
 *
 */
public class LogAxisMapper extends AnalogAxisMapper<LogMathRange> {

	/**
	 * Keeps the visible value range in step with the normalized view range (mapperRange). Each
	 * event maps the view bounds back through the total range into values.
	 */
	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -5407057991554834221L;

		@Override
		public void rangeAdjusting(AxisMapperRange range) {
			// Drops the cached scale and notifies on every adjusting step. The other two handlers
			// stay quiet until adjusting ends.
			scale = null;
			fireMappingChanged();
		}

		@Override
		public void rangeChanged(AxisMapperRange range) {
			double min = totalRange.mapBack(range.getMinimum().doubleValue());
			double max = totalRange.mapBack(range.getMaximum().doubleValue());
			// setRange floors the log of the minimum, and adjustRange then recomputes both log
			// bounds unfloored. Keep this order so the visible mapping starts exactly at the
			// requested value.
			LogAxisMapper.this.range.setRange(min, max);
			LogAxisMapper.this.range.adjustRange();

			scale = null;
			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}

		@Override
		public void rangeShifted(AxisMapperRange range) {
			double min = totalRange.mapBack(range.getMinimum().doubleValue());
			// Only the minimum is passed. setRangeMinimum keeps the current span, so a shift moves
			// both ends.
			LogAxisMapper.this.range.setRangeMinimum(min);
			scale = null;
			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}

	}
	private static final long serialVersionUID = 47925861475303114L;

	/**
	 * Held in a field so one instance is registered in the constructor and is also called directly
	 * by setBase and setRange.
	 */
	private final AxisMapperRangeListener rangeListener = new RangeListener();
	/**
	 * Built lazily by getScale. Every change that alters marks or labels sets it back to null.
	 */
	private AxisScale scale = null;
	/**
	 * When non-null, this takes priority over numberFmt in createScale and getFormats.
	 */
	private NumberFormat numberFormat = null;
	private boolean drawSubscale = true;
	private AxisNumberFormat numberFmt = AxisNumberFormat.EXPONENTIAL;

	protected final LogMathRange totalRange;
	protected final AxisMapperRange mapperRange;
	protected final LogMathRange range;

	/**
	 * Each object of a mapper is responsible for converting numeric values of a
	 * specific range to the boundaries of the current axis. Values from 1 to
	 * 100 are mapped by default.
	 *
	 */
	public LogAxisMapper() {
		this(1, 100, new SimpleAxisMapperRange());
	}

	/**
	 * Each object of a mapper is responsible for converting numeric values of a
	 * specific range to the boundaries of the current axis.
	 *
	 * @param minimum
	 *            Minimum value of the value range usually equals 0.0d.
	 * @param maximum
	 *            Maximum value of the value range.
	 */
	public LogAxisMapper(double minimum, double maximum) {
		this(minimum, maximum, new SimpleAxisMapperRange());
	}

	/**
	 * Each object of a mapper is responsible for converting numeric values of a
	 * specific range to the boundaries of the current axis.
	 *
	 * @param minimum
	 *            Minimum value of the value range usually equals 0.0d.
	 * @param maximum
	 *            Maximum value of the value range.
	 * @param range
	 *            A range of the mapper to set.
	 */
	public LogAxisMapper(double minimum, double maximum, AxisMapperRange range) {
		this(new LogMathRange(minimum, maximum), range);
	}

	/**
	 * The listener is registered before the visible range exists. The visible range is then
	 * derived from the view range: with total 1..100 base 10 (log bounds 0..2), view bounds 0 and
	 * 1 give 1 and 100.
	 */
	protected LogAxisMapper(LogMathRange totalRange, AxisMapperRange mapperRange) {
		this.totalRange = totalRange;
		this.mapperRange = mapperRange;
		mapperRange.addListener(rangeListener);

		range = createRange(totalRange.mapBack(mapperRange.getMinimum().doubleValue()), totalRange.mapBack(mapperRange.getMaximum().doubleValue()));
		range.adjustStep();
		range.adjustRange();
	}

	protected LogMathRange createRange(double min, double max) {
		return new LogMathRange(min, max);
	}

	protected AxisScale createScale() {
		LogAxisScale as = new LogAxisScale(range);
		as.setDrawSubScale(drawSubscale);
		if (numberFormat != null) {
			as.setCustomNumberFormat(numberFormat);
		} else {
			as.setNumberFormat(numberFmt);
		}
		return as;
	}

	/**
	 * @return The mark-key String-based name according to the object in the
	 *         axis.
	 */
	@Override
	public String formatKey(Object o) {
		return o.toString();
	}

	/**
	 * The property returns user specified number format for the
	 * {@link AxisScale#getLabelAt(int)} and {@link AxisScale#getLabelAt(int, java.util.Locale)} methods.
	 *
	 * @return If, you previously have called
	 *         {@link #setCustomNumberFormat(NumberFormat)} method, then - it
	 *         returns a custom {@link NumberFormat}. Otherwise, it returns a null .
	 */
	public NumberFormat getCustomNumberFormat() {
		return numberFormat;
	}

	public int getElementCount() {
		return 0;
	}

	@Override
	protected Format[] getFormats() {
		Format[] fmts;
		if (numberFormat != null) {
			fmts = new Format[] { numberFormat };
		} else {
			AxisScale ds = getScale();
			// Indices follow LogAxisScale.getFormats: 0 is the exponent format, and 1..4 are the
			// default, custom, US and last-used formats.
			Format[] dsFormats = ((LogAxisScale) ds).getFormats();
			if (numberFmt == AxisNumberFormat.EXPONENTIAL) {
				fmts = new Format[] { dsFormats[0] };
			} else {
				// Entry 2 is null in this branch, because the scale only receives a custom format
				// when this mapper has one. Entry 4 stays null until the range has formatted a
				// label.
				fmts = new Format[] { dsFormats[1], dsFormats[2], dsFormats[3], dsFormats[4] };
			}
		}
		return fmts;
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
		return numberFmt;
	}

	@Override
	public LogMathRange getRange() {
		// This is the total range; the visible one comes from getVisibleRange.
		return totalRange;
	}

	/**
	 * Returns a logarithmic scaling for the logarithmic range.
	 *
	 * @return The logarithmic scaling function to initialize.
	 */
	@Override
	public AxisScale getScale() {
		if (scale == null) {
			scale = createScale();
		}
		return scale;
	}

	/**
	 * Retrieves the range of the current mapper.
	 *
	 * @return The range of the current mapper.
	 */
	@Override
	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	/**
	 * Retrieves currently visible range of the current mapper.
	 *
	 * @return The visible range of the current mapper.
	 */
	@Override
	public LogMathRange getVisibleRange() {
		return range;
	}

	/**
	 * Maps a value to the boundaries of an axis using logarithmic projection.
	 *
	 * @param value
	 *            The value to be converted.
	 * @return The value mapped to the boundaries of the axis.
	 */
	public double map(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new IllegalArgumentException("NaN or Infinite values can't be mapped.");
		}
		// Zero maps to 0 instead of reaching range.map, which rejects values <= 0; negatives still
		// throw there. Results are relative to the visible range: on 1..100 base 10, 10 maps to
		// 0.5.
		return value != 0.0f ? range.map(value) : 0.0f;
	}

	@Override
	public double map(Object obj) {
		Number number;
		// Anything other than a Number fails this cast.
		number = (Number) obj;
		return map(number.doubleValue());
	}

	/**
	 * Obtains a corresponding value via back logarithmic conversion of the
	 * mapped value.
	 *
	 * @param mappedValue
	 *            The value mapped to the axis' boundaries.
	 * @return Corresponding value mapped back from its mapped value.
	 */
	@Override
	public Object mapBack(double mappedValue) {
		if (Double.isNaN(mappedValue) || Double.isInfinite(mappedValue)) {
			throw new IllegalArgumentException("NaN or Infinite values can't be mapped back.");
		}
		// Negative mapped values come back as the visible minimum, because range.mapBack clamps
		// them to 0. Values above 1 are not clamped.
		return range.mapBack(mappedValue);
	}

	/**
	 * Sets the bases of logarithm to scale axis.
	 *
	 * @param base
	 *            Logarithm base. b>0 and b != 1
	 */
	public void setBase(double base) {
		if (Double.isNaN(base) || Double.isInfinite(base)) {
			throw new IllegalArgumentException("Logarithm base must be a number.");
		}
		if (base <= 0 || DoubleComparator.equals(base, 1)) {
			throw new IllegalArgumentException("Logarithm base 'b' must satisfy b>0 and b!= 1");
		}
		// Both ranges must share the base. Otherwise view bounds would be mapped through one log
		// scale and back through another.
		totalRange.setBase(base);
		range.setBase(base);
		// Re-normalizes the current visible values against the total range under the new base. The
		// explicit rangeChanged then rebuilds the visible range from those bounds and notifies.
		setVisibleRange(range.getMinimum(), range.getMaximum());
		rangeListener.rangeChanged(mapperRange);
		scale = null;
	}

	/**
	 * For advanced users, developers
	 * <p>
	 * The method allows a user to specify a custom {@link NumberFormat} for
	 * {@link AxisScale#getLabelAt(int)} and {@link AxisScale#getLabelAt(int, java.util.Locale)} methods.
	 * If you call this method with null parameter, internal number format is changed to
	 * default.
	 *
	 * @param numberFormat
	 *            Custom {@link NumberFormat} to display.
	 */
	public void setCustomNumberFormat(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
		// Pushes the format into a live scale instead of dropping the cache. Null makes that scale
		// fall back to its AxisNumberFormat.
		if (scale != null) {
			((LogAxisScale) scale).setCustomNumberFormat(numberFormat);
		}
	}

	/**
	 * The property determines whether subScale was drawn for the
	 * LogAxisMapper.
	 *
	 * @param drawSubscale
	 *            True -- draw subscale False -- don't draw subscale.
	 */
	public void setDrawSubScale(boolean drawSubscale) {
		((LogAxisScale) getScale()).setDrawSubScale(drawSubscale);
		// getScale builds the scale first if needed, using the old flag, and then receives the new
		// one. This field covers later rebuilds.
		this.drawSubscale = drawSubscale;
	}

	/**
	 * For advanced users and developers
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
	public void setNumberFormat(AxisNumberFormat numberFormat) {
		if (numberFormat == null) {
			throw new IllegalArgumentException("You must use enumeration, can't be null.");
		}
		this.numberFmt = numberFormat;
		if (scale != null) {
			((LogAxisScale) scale).setNumberFormat(numberFormat);
		}
	}

	/**
	 * Sets the minimum and maximum values for the total range of the mapper.
	 *
	 * @param min
	 *            Minimum value of the total range.
	 * @param max
	 *            Maximum value of the total range.
	 */
	public void setRange(double min, double max) {
		totalRange.setRange(min, max);
		// The total log minimum is floored, so the full visible range need not start at normalized
		// 0. Total 5..100 has log bounds 0..2, and 5 maps to about 0.35.
		setVisibleRange(totalRange.getMinimum(), totalRange.getMaximum());
		rangeListener.rangeChanged(mapperRange);
	}

	/**
	 * Sets the minimum and maximum values for the axis' range within the total
	 * range.
	 * <p>
	 * The method influences the value of {@link #getViewRange()}.
	 * The method can't change the total range.
	 *
	 * @param min
	 *            Minimum for the range.
	 * @param max
	 *            Maximum for the range.
	 */
	public void setVisibleRange(double min, double max) {
		// Bounds are clamped to 0..1 of the total range, so values outside it are cut off, and
		// values <= 0 throw in totalRange.map. With total 1..100, (10, 1000) gives 0.5 and 1.
		double minimum = Math.max(0.0f, totalRange.map(min));
		double maximum = Math.min(1.0f, totalRange.map(max));
		mapperRange.setRange(minimum, maximum);
	}

	/**
	 * Customizes the total range since it's automatically adjusted when the
	 * supplied values do not fall within the range of minimum and maximum values.
	 *
	 * @param value
	 *            The provided value tested for falling within the total range.
	 */
	public void updateRange(double value) {
		// inRange throws for values <= 0, so they never reach the silent skip in
		// LogMathRange.updateRange. Only the total range grows.
		if (!totalRange.inRange(value)) {

			totalRange.updateRange(value);
			scale = null;
			fireMappingChanged();
		}
	}
}
