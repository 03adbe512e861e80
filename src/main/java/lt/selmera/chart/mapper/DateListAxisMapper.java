/*
 * Places a list of dates on an axis in [0,1], giving each date an equal slot whose center is its
 * position, and builds nested tick scales from calendar units. The visible part of the list
 * follows an AxisMapperRange: RangeListener calls adjustViewRange to recompute the first and last
 * visible indices and the edge fractions whenever the range changes, and fires mapping events.
 * getScale lazily builds a DefaultDateScale for the starting unit. Each scale picks as marks the
 * visible dates where the given Calendar field changes, and hands out a finer sub-scale on demand,
 * down to the finest unit. All scales share the mapper's dates, view indices, formats and single
 * Calendar, so setters that change these drop the cached scale.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.util.DoubleComparator;

public class DateListAxisMapper extends CountableAxisMapper {
	
	/**
	 * A scale for one Calendar unit whose marks are the visible dates where that unit's field
	 * value changes from the previous date.
	 */
	class DefaultDateScale extends DateScale {

		private static final long serialVersionUID = 7614893251968217491L;
		private int unit;

		public DefaultDateScale(int unit) {
			this.unit = unit;
			
			// A user format set through setDateFormat for this unit wins and is flagged so
			// getLabelAt(index, locale) keeps it; otherwise the default pattern for the unit is
			// used.
			if ( dateFormatHash.get(unit) != null) {
				dateFormatSetByUser = true;
				dateFormat = dateFormatHash.get(unit);
			} else {
				dateFormat = defaultDateFormat.get(unit);
			}
			
			// With showAllTicks on and this unit being the finest, values stays null and every
			// visible date is a mark. Otherwise, for example, field values 5,5,6,6,7 on indices
			// 0..4 give marks [0,2,4].
			if (!showAllTicks || finestScaleUnits != unit) {
				
				ArrayList<Integer> valuesList = new ArrayList<Integer>();
				int prevTimeValue = -1;
				
				// Seeding with the date just before the view makes the first visible date a mark
				// only if its field differs from that neighbour; at index 0 the -1 seed matches no
				// field value, so the first date is always a mark.
				if (startViewI > 0) {
					calendar.setTime(dates[startViewI - 1]);
					prevTimeValue = calendar.get(unit);
				}
				for (int i = startViewI; i <= endViewI; i++) {
					
					// The shared Calendar is moved to each date in turn, so afterwards its time is
					// whichever date was read last.
					calendar.setTime(dates[i]);
					
					int currTimeValue = calendar.get(unit);
					
					if (currTimeValue != prevTimeValue) {
						valuesList.add(i);
						prevTimeValue = currTimeValue;
					}
					
				}
				super.setValues(valuesList.toArray(new Integer[valuesList.size()]));
			}
		}

		/**
		 * Get label at specified index
		 * 
		 * @param index
		 *            index representing label (starting from 0)
		 * @return label
		 */
		public String getLabelAt(int index, Locale locale) {
			// The locale is stored first because getLabelAt(index) rebuilds the format with it.
			this.locale = locale;
			if (this.dateFormatSetByUser && this.dateFormat != null) {
				return getLabelAt(index);
			} else {
				// Without a user format, a locale-aware copy of the default pattern is made once;
				// setting the flag makes later calls take the first branch instead of rebuilding
				// here.
				dateFormat = new SimpleDateFormat(defaultDateFormat.get(unit)
						.toPattern(), locale);
				this.dateFormatSetByUser = true;
				return getLabelAt(index);
			}
		}

		public AxisScale getSubScale() {
			// Built once and cached; the finest unit gets no sub-scale, so it returns null there.
			if (subScale == null) {
				if (finestScaleUnits != unit) {
					subScale = getSubscale(unit);
				}
			}
			return subScale;
		}
	}

	/**
	 * Mark logic shared by date scales: values holds the date indices of the marks, and null means
	 * every visible date from startViewI to endViewI is a mark, numbered from 0.
	 */
	abstract class DateScale implements AxisScale, Serializable {

		private static final long serialVersionUID = 9173967829715156092L;

		protected DateFormat dateFormat;
		protected AxisScale subScale;
		protected boolean dateFormatSetByUser = false;
		protected Locale locale = Locale.getDefault();
		private Integer[] values = null;

		public DateScale() {
		}

		/**
		 * Finds nearest marking index corresponding to input value in domain
		 * range 0,1
		 * 
		 * @param value
		 *            value in domain range
		 * @return index of nearest marking
		 */
		public int findNearestMark(double value) {
			int found;
			if (values != null && values.length > 0) {
				double maxV = mapMark(values.length - 1);
				double minV = mapMark(0);
				// Interpolates linearly between the first and last mark and adds half a step
				// before truncating, which rounds to the nearest mark. For example, with 3 marks
				// at 0.1 and 0.9, value 0.9 gives (1 + 0.5/3) * 2 = 2.33, so mark 2, and value 0.1
				// gives 0.33, so mark 0.
				found = (int) (((value - minV) / (maxV - minV) + 0.5 / values.length) * (values.length - 1));
				return Math.min(values.length - 1, Math.max(0, found));
			} else {
				// With no values, the marks are all the visible dates, and value is normalized
				// over the span left after removing the startMark and endMark edge fractions, then
				// clamped to 0..diff.
				int diff = endViewI - startViewI;
				found = (int) (((value - startMark)
						/ (1.0 - startMark - endMark) + 0.5 / diff) * diff);
				found = Math.max(0, found);
				found = Math.min(diff, found);
			}
			return found;
		}

		/**
		 * Get label at specified index
		 * 
		 * @param index
		 *            index representing label (starting from 0)
		 * @return label
		 */
		public String getLabelAt(int index) {

			// Each call makes a fresh SimpleDateFormat from the current pattern and locale,
			// keeping the old time zone, so a locale given through setLocale applies to the next
			// label.
			if (dateFormat instanceof SimpleDateFormat) {
				TimeZone tz = dateFormat.getTimeZone();
				dateFormat = new SimpleDateFormat(((SimpleDateFormat) dateFormat).toPattern(), locale);
				dateFormat.setTimeZone(tz);
			}
			
			// The index is a mark number: through values it selects a date index, otherwise it
			// counts from startViewI.
			if (values != null && values[index] != null) {
				return dateFormat.format(dates[values[index]]);
			} else {
				calendar.setTime(dates[startViewI + index]);
				return dateFormat.format(dates[startViewI + index]);
			}
		}

		/**
		 * Gets locale used for date formatting
		 * 
		 * @return locale
		 */
		public Locale getLocale() {
			return locale;
		}

		public int getMarkCount() {
			return values != null ? values.length : endViewI - startViewI + 1;
		}

		public boolean isDateFormatSetByUser() {
			return dateFormatSetByUser;
		}

		public double mapMark(int index) {
			// Marks from values are placed by index through map(int); otherwise the date is mapped
			// by value, which binary-searches for it again.
			return values != null && values.length > index ? map(values[index].intValue())
					: map(dates[startViewI + index]);
		}

		public double[] mapMarkTicks(int index) {
			return new double[] { mapMark(index) };
		}

		public void setLocale(Locale locale) {
			this.locale = locale;
		}

		protected void setValues(Integer[] indicies) {
			this.values = indicies;
		}
	}

	private static final long serialVersionUID = -2377926796506241874L;

	/**
	 * Set up the date list axis mapper. By default returned date scale unit is
	 * year and finest scale unit is second.
	 * 
	 * @param dates
	 *            initial date list
	 */
	public DateListAxisMapper(Date[] dates) {
		// Uses a new SimpleAxisMapperRange as the view range.
		this(dates, new SimpleAxisMapperRange());
	}
	/**
	 * Set up the date list axis mapper. By default returned date scale unit is
	 * year and finest scale unit is second.
	 * 
	 * @param dates
	 *            initial date list
	 */	
	public DateListAxisMapper(Date[] dates, AxisMapperRange range) {
		
		// Nulls are rejected up front because mapping, labels and lookups call methods on every
		// date.
		for (Date date: dates) {
			if (date == null)
				throw new IllegalArgumentException("There are null values in the date array.");
		}
		
		// Field initializers, including rangeListener declared below, run before this body, so the
		// hashtables and the listener are ready here.
		initDefaultFormats();
		// The caller's array is kept by reference, not copied; getDates and getRegisteredKeys
		// return it as is.
		this.dates = dates;
		this.mapperRange = range;
		mapperRange.addListener(rangeListener);

		// This Calendar sets the time zone in which unit fields are read to find marks.
		calendar = Calendar.getInstance();
		adjustViewRange();
	}
	private final AxisMapperRangeListener rangeListener = new RangeListener();
	/**
	 * Finds the first and last dates whose slot centers (i + 0.5) fall inside the range scaled to
	 * slot units, and stores how far those indices sit from each range edge as fractions of the
	 * range. For example, 4 dates with range [0,1] give p0 = 0, p1 = 4, si = 0, ei = 3, startMark
	 * = 0 and endMark = 0.25.
	 */
	private void adjustViewRange() {
		double p0 = dates.length * mapperRange.getMinimum().doubleValue();
		double p1 = dates.length * mapperRange.getMaximum().doubleValue();

		int si = (int) Math.ceil(p0 - 0.5);
		int ei = (int) Math.floor(p1 - 0.5);
		// The cached scale's marks depend on the visible indices, so it is dropped only when they
		// change.
		if(startViewI != si || endViewI != ei) {
			scale = null;
		}
		startViewI = si;

		endViewI = ei;

		startMark = (si - p0) / (p1 - p0);

		endMark = (p1 - ei) / (p1 - p0);

	}
	/**
	 * A lower-bound binary search that assumes ascending times and demands an exact match. For
	 * example, with times 10,20,30,40 and time 30, middle 1 moves start to 2, then middle 2 moves
	 * end to 2, and 2 is returned.
	 */
	private static int findDate(Date[] dates, long time) {
		int start = 0;
		int end = dates.length - 1;

		// binary search for the index of the given time
		while (start < end) {
			int middle = (start + end) / 2;
			if (time > dates[middle].getTime()) {
				start = middle + 1;
			} else {
				end = middle;
			}
		}

		if (dates[end].getTime() != time) {
			throw new IllegalArgumentException(
					"Can't find specified date. It is not in the mapper list.");
		}
		return end;
	}
	/**
	 * The last non-null format given to setDateFormat for any unit, used only by formatKey.
	 */
	private DateFormat dateFormat;

	/**
	 * Fraction of the range between the last visible index and the range end.
	 */
	private double endMark;

	/**
	 * Inclusive index of the last visible date.
	 */
	private int endViewI;

	/**
	 * Cached top-level scale, rebuilt by getScale after a setter sets it to null.
	 */
	private AxisScale scale;

	/**
	 * Fraction of the range between the range start and the first visible index.
	 */
	private double startMark;

	/**
	 * Inclusive index of the first visible date.
	 */
	private int startViewI;

	/**
	 * Unit of the top-level scale built by getScale.
	 */
	private int startingScaleUnits = Calendar.YEAR;

	/**
	 * No sub-scale is built below this unit.
	 */
	private int finestScaleUnits = Calendar.SECOND;

	/**
	 * User formats keyed by Calendar field constant.
	 */
	private Hashtable<Integer, DateFormat> dateFormatHash = new Hashtable<Integer, DateFormat>();

	/**
	 * Default patterns per unit, including WEEK_OF_MONTH, which validateScale does not accept.
	 */
	private Hashtable<Integer, SimpleDateFormat> defaultDateFormat = new Hashtable<Integer, SimpleDateFormat>();

	private boolean showAllTicks = false;

	private Date[] dates;

	private AxisMapperRange mapperRange;

	/**
	 * A single Calendar shared by all scales; they call setTime on it, so it is not left at any
	 * fixed time.
	 */
	private Calendar calendar;

	/**
	 * Returns the scale for the next finer unit: HOUR and HOUR_OF_DAY both step to MINUTE,
	 * MILLISECOND gets none, and any unit without a case throws.
	 */
	private DateScale getSubscale(int unit) {
		
		DefaultDateScale dize = null;
		
		switch (unit) {
		case Calendar.YEAR:
			dize = new DefaultDateScale(Calendar.MONTH);
			break;

		case Calendar.MONTH:
			dize = new DefaultDateScale(Calendar.DAY_OF_MONTH);
			break;

		case Calendar.DAY_OF_MONTH:
			dize = new DefaultDateScale(Calendar.HOUR_OF_DAY);
			break;

		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			dize = new DefaultDateScale(Calendar.MINUTE);
			break;

		case Calendar.MINUTE:
			dize = new DefaultDateScale(Calendar.SECOND);
			break;

		case Calendar.SECOND:
			dize = new DefaultDateScale(Calendar.MILLISECOND);
			break;

		case Calendar.MILLISECOND:
			dize = null;
			break;

		default:
			throw new IllegalArgumentException("Illegal date scale units");
		}

		return dize;
	}

	private void initDefaultFormats() {
		this.defaultDateFormat.put(Calendar.YEAR, new SimpleDateFormat("yyyy"));

		this.defaultDateFormat.put(Calendar.MONTH, new SimpleDateFormat("MMM"));
		this.defaultDateFormat.put(Calendar.DAY_OF_MONTH, new SimpleDateFormat(
				"dd"));
		this.defaultDateFormat.put(Calendar.WEEK_OF_MONTH,
				new SimpleDateFormat("W"));
		this.defaultDateFormat.put(Calendar.HOUR, new SimpleDateFormat("hh"));
		this.defaultDateFormat.put(Calendar.HOUR_OF_DAY, new SimpleDateFormat(
				"HH"));
		this.defaultDateFormat.put(Calendar.MINUTE, new SimpleDateFormat("mm"));
		this.defaultDateFormat.put(Calendar.SECOND, new SimpleDateFormat("ss"));
		this.defaultDateFormat.put(Calendar.MILLISECOND, new SimpleDateFormat(
				"SSS"));
	}

	/**
	 * Accepts the eight units that getSubscale handles; WEEK_OF_MONTH is rejected.
	 */
	private void validateScale(int unit) {
		switch (unit) {
		case Calendar.YEAR:
		case Calendar.MONTH:
		case Calendar.DAY_OF_MONTH:
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
		case Calendar.MINUTE:
		case Calendar.SECOND:
		case Calendar.MILLISECOND:
			break;
		default:
			throw new IllegalArgumentException("Illegal date scale units");
		}
	}

	/**
	 * Adds new date into the date list.
	 * 
	 * @param date
	 *            data which should be add into list.
	 * @throws IllegalArgumentException
	 *             in cases when date parameter is null or if the date is
	 *             already in the date list.
	 */
	public void addDate(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Null is not allowed for the dates.");
		
		// Duplicates are judged by millisecond time, not by Date identity.
		for (Date d: dates) {
			if (d.getTime() == date.getTime())
				throw new IllegalArgumentException("This date already was added to the date list.");	
		}
		Date[] dd = dates;
		
		// The date goes at the end unsorted; lookups by date through findDate keep working only
		// while times stay ascending.
		dates = new Date[dd.length + 1];
		System.arraycopy(dd, 0, dates, 0, dd.length);
		dates[dates.length - 1] = date;		
		// The scale is dropped even if the visible indices stay the same, because the marks may
		// now include the new date.
		scale = null;
		adjustViewRange();
		fireMappingChanged();
	}

	public String formatKey(Object key) {
		// Falls back to the platform's default date-time format when no format was ever set.
		return (dateFormat != null ? dateFormat : DateFormat.getInstance()).format((Date) key);
	}

	/**
	 * Gets the Calendar used to determine new scale units. By default Calendar
	 * uses current time zone.
	 * 
	 * @return Calendar
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	public DateFormat getDateFormat(int scaleUnit) {
		validateScale(scaleUnit);
		return dateFormatHash.get(scaleUnit);
	}

	public Date[] getDates() {
		return dates;
	}

	public int getElementCount() {
		return dates.length;
	}

	/**
	 * One format per unit in a fixed order, preferring the user's format over the default; the
	 * preferred-size methods use these to measure labels.
	 */
	protected Format[] getFormats() {

		List<Format> formats = new ArrayList<Format>();
		DateFormat format = dateFormatHash.get(Calendar.YEAR);
		formats
				.add(format == null ? (DateFormat) defaultDateFormat
						.get(Calendar.YEAR) : format);

		format = dateFormatHash.get(Calendar.MONTH);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.MONTH) : format);

		format = dateFormatHash.get(Calendar.DAY_OF_MONTH);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.DAY_OF_MONTH) : format);

		format = dateFormatHash.get(Calendar.WEEK_OF_MONTH);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.WEEK_OF_MONTH) : format);

		format = dateFormatHash.get(Calendar.HOUR);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.HOUR) : format);

		format = dateFormatHash.get(Calendar.HOUR_OF_DAY);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.HOUR_OF_DAY) : format);

		format = dateFormatHash.get(Calendar.MINUTE);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.MINUTE) : format);

		format = dateFormatHash.get(Calendar.SECOND);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.SECOND) : format);

		format = dateFormatHash.get(Calendar.MILLISECOND);
		formats.add(format == null ? (DateFormat) defaultDateFormat
				.get(Calendar.MILLISECOND) : format);

		return formats.toArray(new Format[formats.size()]);

	}

	public int getLabelCount() {
		return dates.length;
	}

	public double getPreferredHeight(AbstractGraphics g, AbstractTextPainter tp) {
		double h = 0;

		// The height is the tallest rendering of the first date over all unit formats, measured
		// with the inherited text helper; it is 0 when there are no dates.
		Object[] k = getRegisteredKeys();
		if (k != null && k.length > 0) {
			Object s_ = k[0];
			Format[] colFormats = getFormats();
			for (int col = 0, size = colFormats.length; col < size; col++) {
				h = Math.max(getTextHeigh(g, tp, s_, colFormats[col]), h);
			}
		}

		return h;
	}

	public double getPreferredWidth(AbstractGraphics g, AbstractTextPainter tp) {

		double w = 0;

		// The width is the widest rendering of the first date over all unit formats; it is 0 when
		// there are no dates.
		Object[] k = getRegisteredKeys();
		if (k != null && k.length > 0) {
			Object s_ = k[0];
			Format[] colFormats = getFormats();
			for (int col = 0, size = colFormats.length; col < size; col++) {
				w = Math.max(getTextWidth(g, tp, s_, colFormats[col]), w);
			}
		}

		return w;
	}

	public Object[] getRegisteredKeys() {
		return dates;
	}

	public AxisScale getScale() {

		// Lazily builds the top-level scale from the current view, units and formats.
		if (scale == null) {
			scale = new DefaultDateScale(startingScaleUnits);
		}
		return scale;
	}
	
	/**
	 * Gets view range of the axis mapper that is visible graph area will show
	 * dates only from such range
	 * 
	 * @return view range of the mapper
	 */
	public AxisMapperRange getViewRange() {
		return mapperRange;
	} 

	protected double map(int dateIndx) {
		if (dates.length == 0) {
			throw new IllegalArgumentException(
					"0 dates are register in the mapper. Can't perform mapping.");
		}

		if (dateIndx < 0 || dateIndx >= dates.length) {
			throw new IllegalArgumentException(
					"Index of the dates list element should be between 0 and max index of the list.");
		}
		
		// Slots are 1/n wide at full range; zooming scales them by 1/(max - min), and the min
		// offset shifts the view start to 0. For example, 4 dates with range [0.5,1] give
		// scaleRange 2 and distance 0.5, so index 2 maps to 1 + 0.25 - 1 = 0.25.
		double scaleRange = 1 / (mapperRange.getMaximum().doubleValue() - mapperRange.getMinimum().doubleValue());
		double distance = scaleRange /  dates.length;

		return dateIndx * distance + distance / 2 - mapperRange.getMinimum().doubleValue() * scaleRange;
	}

	public double map(Object obj) {
		long time = ((Date) obj).getTime();

		// findDate already throws when no exact match exists.
		int dateIndx = findDate(dates, time);
		if (dates[dateIndx].getTime() != time) {
			throw new IllegalArgumentException("Can't map this time: " + obj);
		}

		return map(dateIndx);
	}

	public Object mapBack(double p) {

		if (Double.isNaN(p) || Double.isInfinite(p) || p < 0 || p > 1) {
			throw new IllegalArgumentException(
					"Position on the coordinate axis should be from range [0..1].");
		}

		// Treats the n dates as points spaced step apart from 0 to 1 at full range, and rounds to
		// the nearest by subtracting half a step before ceil. For example, 5 dates at [0,1] give
		// step 0.25; p = 0.3 gives ceil(0.7) = 1, and p = 1 gives ceil(3.5) = 4.
		double scaleRange = 1.0 /  (mapperRange.getMaximum().doubleValue() - mapperRange.getMinimum().doubleValue());
		double step = scaleRange / (dates.length-1);

		int shift = (int) Math.ceil((p + mapperRange.getMinimum().doubleValue() * scaleRange - step / 2)/step);

		return dates[shift];
	}

	/**
	 * Sets the Calendar used to determine new scale units. By default Calendar
	 * uses current time zone.
	 * 
	 * @param calendar
	 *            calendar instance
	 */
	public void setCalendar(Calendar calendar) {
		// The scale is not reset here, so marks already computed keep the fields read through the
		// previous Calendar.
		this.calendar = calendar;
	}

	public void setDateFormat(DateFormat df, int scaleUnit) {
		validateScale(scaleUnit);

		// A null format removes the unit override but leaves formatKey's last format as it was.
		if (df != null) {
			dateFormatHash.put(scaleUnit, df);
			this.dateFormat = df;
		} else {
			dateFormatHash.remove(scaleUnit);
		}
		scale = null;

	}

	public void setDates(Date[] dates) {
		for (Date date: dates) {
			if (date == null)
				throw new IllegalArgumentException("There are null values in the date array.");
		}
		this.dates = dates;
		// When the range is already full, the view is recomputed and announced here; otherwise
		// only the range is reset, and the recompute and event come through RangeListener if the
		// range reports the change.
		double min = mapperRange.getMinimum().doubleValue();
		double max = mapperRange.getMaximum().doubleValue();
		if(DoubleComparator.equals(min, 0.0) && DoubleComparator.equals(max, 1.0)) {
			adjustViewRange();
			fireMappingChanged();
		}
		else {
			mapperRange.setRange(0.0, 1.0);
		}
		// Always dropped, since new dates change the marks even when the visible indices match.
		scale = null;
	}

	/**
	 * Set finest scale unit. By default the scale is Calendar.SECOND.
	 * 
	 * @param finestScaleUnits
	 *            one of the units: Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
	 *            Calendar.HOUR, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND,
	 *            Calendar.MILLISECOND
	 */
	public void setFinestScaleUnits(int finestScaleUnits) {
		validateScale(finestScaleUnits);
		this.finestScaleUnits = finestScaleUnits;
		scale = null;
	}

	/**
	 * Set initial scale unit. By default the scale is Calendar.YEAR.
	 * 
	 * @param scaleUnit
	 *            one of the units: Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
	 *            Calendar.HOUR, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND,
	 *            Calendar.MILLISECOND
	 */
	public void setStartingScaleUnits(int scaleUnit) {
		validateScale(scaleUnit);
		startingScaleUnits = scaleUnit;
		scale = null;
	}

	/**
	 * Sets visible range
	 * 
	 * @param startDate
	 * @param endDate
	 */
	public void setVisibleRange(Date startDate, Date endDate) {

		long min = dates[0].getTime();
		long max = dates[dates.length - 1].getTime();

		long minTime = startDate.getTime();
		long maxTime = endDate.getTime();

		// Clamps both times into the span from dates[0] to the last element, which treats those
		// two as the extremes.
		minTime = Math.max(Math.min(minTime, max), min);
		maxTime = Math.min(Math.max(maxTime, min), max);

		// Equal clamped times, for example both earlier than the first date, leave no span.
		if (minTime == maxTime) {
			throw new IllegalArgumentException(
					"Visible range must be greater than 0 miliseconds");

		}

		// Both clamped times must equal listed dates, or findDate throws.
		startViewI = findDate(dates, minTime);
		endViewI = Math.max(0, findDate(dates, maxTime));

		startMark = 0;

		endMark = 0;
		
		// The range covers whole slots, from the start of the first slot to the end of the last.
		// For example, 10 dates with indices 2 and 5 give [0.2, 0.6].
		double min1 = (double) startViewI / (double) dates.length;
		double max1 = (double) (endViewI + 1) / (double) dates.length;
		mapperRange.setRange(min1, max1);
		scale = null;
	}

	/**
	 * Sets the mode whether date ticks should be always visible or not. Default
	 * is false.
	 * 
	 * @param show
	 *            true if date ticks should always be visible.
	 */
	public void showAllTicks(boolean show) {
		showAllTicks = show;
		scale = null;
	}
	
	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -5052370480838247519L;

		/**
		 * While the range is adjusting, only an event is fired; the view indices wait for
		 * rangeChanged.
		 */
		public void rangeAdjusting(AxisMapperRange mapperRange) {
			fireMappingChanged();		
		}

		public void rangeChanged(AxisMapperRange mapperRange) {
			adjustViewRange();
			// Recomputes the view on every change but fires only once adjusting ends, since
			// rangeAdjusting already fired during the adjustment.
			if (!mapperRange.isAdjusting())
				fireMappingChanged();	
		}

		public void rangeShifted(AxisMapperRange mapperRange) {
			rangeChanged(mapperRange);
		}
		
	}

}
