package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateAxisMapper extends AnalogAxisMapper<DateAxisRange> {
	private static final long serialVersionUID = 1921478998828095710L;

	private class RangeListener implements AxisMapperRangeListener, Serializable {
		private static final long serialVersionUID = -1597770529414945137L;

		public void rangeAdjusting(AxisMapperRange source) {
			fireMappingChanged();
		}

		public void rangeChanged(AxisMapperRange source) {
			adjustViewRange();
			if (!source.isAdjusting()) {
				fireMappingChanged();
			}
		}

		public void rangeShifted(AxisMapperRange source) {
			rangeChanged(source);
		}
	}

	public abstract class DateScale extends AnalogAxisScale implements Cloneable {
		private static final long serialVersionUID = -2476519921826263564L;

		protected DateFormat scaleDateFormat;
		protected AxisScale subScale;
		protected boolean dateFormatSetByUser = false;
		protected final Date[] dates;
		private final Date firstDateAboveMax;
		private final Date firstDateBelowMin;
		private double tempMarkTickArray[];
		protected Locale locale = Locale.getDefault();

		/**
		 * @param units
		 *          Calendar units. Such as {@link Calendar#WEEK_OF_MONTH}
		 * @param increment
		 *          Increment for units. Such as 1 hour increment for hour units
		 */
		protected DateScale(int units, int increment) {
			if (increment > 0) {
				calendar.setTime(visibleRange.getMinimum());
				Calendar base = Calendar.getInstance();
				base.clear();
				base.set(Calendar.MILLISECOND, 0);
				base.set(Calendar.SECOND, 0);
				base.set(Calendar.MINUTE, 0);
				base.set(Calendar.HOUR_OF_DAY, 0);
				base.set(Calendar.DAY_OF_MONTH, 1);
				base.set(Calendar.MONTH, Calendar.JANUARY);
				base.set(Calendar.YEAR, 2000);
				base.setTimeZone(calendar.getTimeZone());
				switch (units) {
				case Calendar.MILLISECOND:
					base.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
				case Calendar.SECOND:
					base.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
				case Calendar.MINUTE:
					base.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
				case Calendar.HOUR:
				case Calendar.HOUR_OF_DAY:
					base.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
				case Calendar.WEEK_OF_MONTH:
				case Calendar.DAY_OF_MONTH:
					base.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				case Calendar.MONTH:
					base.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				case Calendar.YEAR:
					base.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				}

				if(units>=Calendar.HOUR && base.getTimeZone().inDaylightTime(visibleRange.getMinimum())!=base.getTimeZone().inDaylightTime(base.getTime())){
					base.setTimeInMillis(base.getTimeInMillis()-base.getTimeZone().getDSTSavings());					
				}
				if (units == Calendar.WEEK_OF_MONTH) {
					// roll back to the first week day
					addTime(base, Calendar.DAY_OF_MONTH, (
					// max days distance
							-7 -
							// day distance
							(base.get(Calendar.DAY_OF_WEEK) - base.getFirstDayOfWeek())));
				}

				int offset = -base.get(units) % increment;
				addTime(base, units, offset);
				List<Date> dateList = new ArrayList<Date>();
				do {
					Date d = base.getTime();
					addTime(base, units, increment);
					if(!d.before(visibleRange.getMinimum()))
						if(d.after(visibleRange.getMaximum()))
							break;
						else
							dateList.add(d);
				} while (true);
				dates = dateList.toArray(new Date[dateList.size()]);
				addTime(base, units, -increment);
				firstDateAboveMax = base.getTime();
				if (dates.length != 0)
					base.setTime(dates[0]);
				base.add(units, -increment);
				firstDateBelowMin = base.getTime();
				return;
			}
			throw new IllegalArgumentException("Wrong increment number. Only positive is allowed");
		}

		private void addTime(Calendar calendar, int field, int amount) {
			if(amount>0)
				for(int i=0;i<amount;i++){
					calendar.add(field, 1);
				}
			else
				calendar.add(field, amount);
		}

		@Override
		public int findNearestMark(double position) {
			if (Double.isNaN(position) || Double.isInfinite(position) || position < 0 || position > 1) {
				throw new IllegalArgumentException("Argument should be from range [0..1]");
			}
			long minimum = visibleRange.getLongMinimum();
			long time = (long) (visibleRange.getRange() * position) + minimum;
			int foundDate = findDate(dates, time);
			if (foundDate > 0 && (time - dates[foundDate - 1].getTime()) < (dates[foundDate].getTime() - time)) {
				return foundDate - 1;
			}
			return foundDate;
		}

		@Override
		public String getLabelAt(int markNumber) {
			if (markNumber == -1)
				return getLabelFor(firstDateBelowMin);
			else if (markNumber == dates.length)
				return getLabelFor(firstDateAboveMax);

			return getLabelFor(dates[markNumber]);
		}
		@Override
		public String getLabelAt(int markNumber,Locale locale) {
			this.locale = locale;
			return getLabelAt(markNumber);
		}

		protected String getLabelFor(Date date) {
			if (scaleDateFormat instanceof SimpleDateFormat) {
				TimeZone timeZone = scaleDateFormat.getTimeZone();
				scaleDateFormat = new SimpleDateFormat(((SimpleDateFormat) scaleDateFormat).toPattern(), locale);
				scaleDateFormat.setTimeZone(timeZone);
			}
			return scaleDateFormat.format(date);
		}

		public Locale getLocale() {
			return locale;
		}

		@Override
		public int getMarkCount() {
			return dates.length;
		}

		@Override
		public AxisScale getSubScale() {
			return null;
		}

		@Override
		public double mapMark(int markNumber) {
			long time = markNumber == -1 ? firstDateBelowMin.getTime() : (markNumber == dates.length ? firstDateAboveMax : dates[markNumber])
					.getTime();
			long minimum = visibleRange.getLongMinimum();
			return ((double) (time - minimum)) / visibleRange.getRange();
		}

		@Override
		public double[] mapMarkTicks(int markNumber) {
			if (tempMarkTickArray == null) {
				tempMarkTickArray = new double[1];
			}
			tempMarkTickArray[0] = mapMark(markNumber);
			return tempMarkTickArray;
		}

		protected void setDefaultLabelFormat(DateFormat newFormat) {			
			scaleDateFormat = newFormat;
			scaleDateFormat.setTimeZone(calendar.getTimeZone());
		}

		protected void setLabelFormat(DateFormat newFormat) {
			if (newFormat != null) {
				scaleDateFormat = newFormat;
				scaleDateFormat.setTimeZone(calendar.getTimeZone());
				dateFormatSetByUser = true;
			} else {
				scaleDateFormat = null;
				dateFormatSetByUser = false;
			}
		}

		public void setLocale(Locale locale) {
			if (locale == null)
				throw new IllegalArgumentException("The locale can't be null");
			this.locale = locale;
		}
	}

	/**
	 * Used to get subscales for days, months and etc.
	 */
	protected class DefaultDateScale extends DateScale {

		private static final long serialVersionUID = -7167888126633544357L;
		private int units;
		private int increment;

		protected DefaultDateScale(int units) {
			this(units, 1);
		}

		/**
		 * @param units
		 * @param increment
		 *          Accept only 1, 10, 100, etc. Used as factor to create finer
		 *          subscales
		 */
		protected DefaultDateScale(int units, int increment) {
			super(units, increment);
			this.units = units;
			this.increment = increment;
			if (dateFormatHash.get(units) != null) {
				setLabelFormat(dateFormatHash.get(units));
			} else {
				setDefaultLabelFormat(defaultDateFormat.get(units * 100 * increment));
			}
		}

		@Override
		protected Object clone() {
			if (increment >= 10) {
				return new DefaultDateScale(units, increment / 10);
			}
			throw new IllegalArgumentException("Can't clone with increment <10. Used for to get finer scales.");
		}

		@Override
		protected String getLabelFor(Date date) {
			if (units == Calendar.WEEK_OF_MONTH) {
				calendar.setTime(date);
				return Integer.toString(calendar.get(Calendar.WEEK_OF_MONTH));
			}
			return super.getLabelFor(date);
		}

		@Override
		public AxisScale getSubScale() {
			if (subScale == null && finestScaleUnits != units) {
				if (increment / 10 > 0) {
					subScale = (DefaultDateScale) clone();
				} else {
					subScale = getSubscale(units);
				}
			}
			return subScale;
		}
	}

	/**
	 * Used for step axis
	 */
	protected class StepScale extends DateScale {
		private static final long serialVersionUID = -6702126745356001761L;

		protected StepScale() {
			super(stepScaleUnits, stepScaleStep);
			if (dateFormatHash.get(stepScaleUnits) != null)
				setLabelFormat(dateFormatHash.get(stepScaleUnits));
			else {
				setLabelFormat(defaultDateFormat.get(stepScaleUnits * 100));
			}
		}

		@Override
		public AxisScale getSubScale() {
			return null;
		}
	}

	private final AxisMapperRangeListener rangeListener;

	private AxisScale scale;
	private boolean stepScale;
	private int startingScaleUnits;
	private int finestScaleUnits;

	private int stepScaleUnits;

	private int stepScaleStep;

	private Hashtable<Integer, DateFormat> dateFormatHash;
	private Hashtable<Integer, DateFormat> defaultDateFormat;

	private AxisMapperRange mapperRange;

	private Calendar calendar;

	private DateFormat dateFormat;

	private DateAxisRange fullRange;
	private DateAxisRange visibleRange;

	public DateAxisMapper() {
		this(new Date(), new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000), new SimpleAxisMapperRange());
	}

	public DateAxisMapper(Date minimum, Date maximum) {
		this(minimum, maximum, new SimpleAxisMapperRange());
	}

	public DateAxisMapper(Date minimum, Date maximum, AxisMapperRange viewRange) {
		this.stepScale = false;
		this.startingScaleUnits = Calendar.YEAR;
		this.finestScaleUnits = Calendar.DAY_OF_MONTH;
		this.rangeListener = new RangeListener();
		this.dateFormatHash = new Hashtable<Integer, DateFormat>();
		this.defaultDateFormat = new Hashtable<Integer, DateFormat>();
		initDefaultFormats();
		this.mapperRange = viewRange;
		mapperRange.addListener(rangeListener);
		this.calendar = Calendar.getInstance();
		this.dateFormat = DateFormat.getInstance();
		this.fullRange = new DateAxisRange(minimum, maximum);
		this.visibleRange = new DateAxisRange(minimum, maximum);
		adjustViewRange();
	}

	private void adjustViewRange() {
		double viewMin = mapperRange.getMinimum().doubleValue();
		double viewRange = mapperRange.getMaximum().doubleValue() - viewMin;

		double fullRangeMin = fullRange.getLongMinimum();

		long visibleMinimum = (long) (fullRangeMin + viewMin * fullRange.getRange());
		long visibleMaximum = visibleMinimum + (long) (viewRange * fullRange.getRange());

		if (visibleMinimum < visibleMaximum)
			visibleRange.setRange(new Date(visibleMinimum), new Date(visibleMaximum));
		scale = null;
	}

	private static int findDate(Date[] dateTable, long time) {
		int startIdx = 0;
		int endIdx = dateTable.length - 1;

		while (startIdx < endIdx) {
			int middleIdx = (startIdx + endIdx) / 2;
			long middleDate = dateTable[middleIdx].getTime();
			if (time > middleDate) {
				startIdx = middleIdx + 1;
			} else {
				endIdx = middleIdx;
			}
		}
		return startIdx;
	}

	private DateScale getSubscale(int units) {
		switch (units) {
		case Calendar.YEAR:
			return new DefaultDateScale(Calendar.MONTH);
		case Calendar.MONTH:
			return this.finestScaleUnits == Calendar.WEEK_OF_MONTH ? new DefaultDateScale(Calendar.WEEK_OF_MONTH) : new DefaultDateScale(Calendar.DAY_OF_MONTH);
		case Calendar.DAY_OF_MONTH:
			return this.finestScaleUnits == Calendar.HOUR ? new DefaultDateScale(Calendar.HOUR) : new DefaultDateScale(Calendar.HOUR_OF_DAY);
		case Calendar.WEEK_OF_MONTH:
			return new DefaultDateScale(Calendar.DAY_OF_MONTH);
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			return new DefaultDateScale(Calendar.MINUTE, 10);
		case Calendar.MINUTE:
			return new DefaultDateScale(Calendar.SECOND, 10);
		case Calendar.SECOND:
			return new DefaultDateScale(Calendar.MILLISECOND, 100);
		case Calendar.MILLISECOND:
			return new DefaultDateScale(Calendar.MILLISECOND, 10);

		default:
			throw new IllegalArgumentException("Illegal date scale units");
		}
	}

	private void initDefaultFormats() {
		defaultDateFormat.put(Calendar.YEAR * 100, new SimpleDateFormat("yyyy"));
		defaultDateFormat.put(Calendar.MONTH * 100, new SimpleDateFormat("MMM"));
		defaultDateFormat.put(Calendar.DAY_OF_MONTH * 100, new SimpleDateFormat("dd"));
		defaultDateFormat.put(Calendar.WEEK_OF_MONTH * 100, new SimpleDateFormat("W"));
		defaultDateFormat.put(Calendar.HOUR * 100, new SimpleDateFormat("H':00'"));
		defaultDateFormat.put(Calendar.HOUR_OF_DAY * 100, new SimpleDateFormat("H':00'"));
		defaultDateFormat.put(Calendar.MINUTE * 1000, new SimpleDateFormat("HH:mm"));
		defaultDateFormat.put(Calendar.SECOND * 1000, new SimpleDateFormat("ss"));
		defaultDateFormat.put(Calendar.MINUTE * 100, new SimpleDateFormat("HH:mm"));
		defaultDateFormat.put(Calendar.SECOND * 100, new SimpleDateFormat("ss"));
		defaultDateFormat.put(Calendar.MILLISECOND * 100, new SimpleDateFormat("SSS"));
		defaultDateFormat.put(Calendar.MILLISECOND * 1000, new SimpleDateFormat("SS"));
		defaultDateFormat.put(Calendar.MILLISECOND * 10000, new SimpleDateFormat("S"));

	}

	private void validateScale(int units) {
		switch (units) {
		case Calendar.YEAR:
		case Calendar.MONTH:
		case Calendar.DAY_OF_MONTH:
		case Calendar.WEEK_OF_MONTH:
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

	@Override
	public String formatKey(Object key) {
		return dateFormat.format((Date) key);
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Return DateFormat used to represent specific scale units.
	 * 
	 * @param forScaleUnits
	 *          {@link Calendar#HOUR}, {@link Calendar#MINUTE}, etc.
	 * @return DateFormat used for scale labels or <b>null</b> if value has been
	 *         set by user and not initialized.
	 */
	public DateFormat getDateFormat(int forScaleUnits) {
		validateScale(forScaleUnits);
		return dateFormatHash.get(forScaleUnits) != null ? dateFormatHash.get(forScaleUnits) : defaultDateFormat.get(forScaleUnits * 100);
	}

	/**
	 * @return Scale units. {@link Calendar#DAY_OF_MONTH},
	 *         {@link Calendar#HOUR} and etc.
	 */
	public int getFinestScaleUnits() {
		return finestScaleUnits;
	}

	@Override
	protected Format[] getFormats() {
		List<Format> formats = new ArrayList<Format>();
		DateFormat f = dateFormatHash.get(Calendar.YEAR);
		formats.add(f == null ? defaultDateFormat.get(Calendar.YEAR * 100) : f);
		f = dateFormatHash.get(Calendar.MONTH);
		formats.add(f == null ? defaultDateFormat.get(Calendar.MONTH * 100) : f);
		f = dateFormatHash.get(Calendar.DAY_OF_MONTH);
		formats.add(f == null ? defaultDateFormat.get(Calendar.DAY_OF_MONTH * 100) : f);
		f = dateFormatHash.get(Calendar.WEEK_OF_MONTH);
		formats.add(f == null ? defaultDateFormat.get(Calendar.WEEK_OF_MONTH * 100) : f);
		f = dateFormatHash.get(Calendar.HOUR);
		formats.add(f == null ? defaultDateFormat.get(Calendar.HOUR * 100) : f);
		f = dateFormatHash.get(Calendar.HOUR_OF_DAY);
		formats.add(f == null ? defaultDateFormat.get(Calendar.HOUR_OF_DAY * 100) : f);
		f = dateFormatHash.get(Calendar.MINUTE);
		formats.add(f == null ? defaultDateFormat.get(Calendar.MINUTE * 1000) : f);
		f = dateFormatHash.get(Calendar.SECOND);
		formats.add(f == null ? defaultDateFormat.get(Calendar.SECOND * 1000) : f);
		f = dateFormatHash.get(Calendar.MINUTE);
		formats.add(f == null ? defaultDateFormat.get(Calendar.MINUTE * 100) : f);
		f = dateFormatHash.get(Calendar.SECOND);
		formats.add(f == null ? defaultDateFormat.get(Calendar.SECOND * 100) : f);
		f = dateFormatHash.get(Calendar.MILLISECOND);
		if(f==null){
			formats.add(defaultDateFormat.get(Calendar.MILLISECOND * 100));
			formats.add(defaultDateFormat.get(Calendar.MILLISECOND * 1000));
			formats.add(defaultDateFormat.get(Calendar.MILLISECOND * 10000));
		}

		return formats.toArray(new Format[formats.size()]);
	}

	@Override
	public DateAxisRange getRange() {
		return fullRange;
	}

	@Override
	public AxisScale getScale() {
		if (finestScaleUnits < startingScaleUnits)
			throw new IllegalArgumentException("Fine and start scales are chosen incorrectly.");
		if (stepScale) {
			return new StepScale();
		} else {
			if (scale == null) {
				scale = new DefaultDateScale(startingScaleUnits);
			}
			return scale;
		}
	}

	/**
	 * @return Scale units. {@link Calendar#DAY_OF_MONTH},
	 *         {@link Calendar#HOUR} and etc.
	 */
	public int getStartingScaleUnits() {
		return startingScaleUnits;
	}

	@Override
	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	@Override
	public DateAxisRange getVisibleRange() {
		return visibleRange;
	}

	@Override
	public double map(Object key) {
		if (key instanceof Date) {
			return (double) (((Date) key).getTime() - visibleRange.getLongMinimum()) / visibleRange.getRange();
		}
		throw new IllegalArgumentException("The key must be Date object");
	}

	@Override
	public Object mapBack(double position) {
		if (Double.isNaN(position) || Double.isInfinite(position)) {
			throw new IllegalArgumentException("Position on the coordinate axis should be from range [0..1].");
		}
		long date = (long) (visibleRange.getRange() * position) + visibleRange.getLongMinimum();
		return new Date(date);
	}

	public void setCalendar(Calendar newCalendar) {
		this.calendar = newCalendar;
	}

	/**
	 * Set the DateFormat to some units. In general | year | month | day of month |
	 * hour of day | minute | second | millisecond. With this DateFormat the
	 * scale label for specific units will be represent. If specific DateFormat
	 * are set for units which are not used by the current axis scale - nothing
	 * happen. In case the dateFormat setting as null removes the DateFormat if it
	 * was set previously.
	 * 
	 * @param dateFormat
	 *          New DateFormat to initialize specific sale unit or null if user
	 *          want to remove it.
	 * @param units
	 *          Scale units. Units must be :
	 *          <ul>
	 *          <li>{@link Calendar#YEAR} <li>{@link Calendar#MONTH} <li>
	 *          {@link Calendar#WEEK_OF_MONTH} <li>
	 *          {@link Calendar#DAY_OF_MONTH} <li>{@link Calendar#HOUR} <li>
	 *          {@link Calendar#HOUR_OF_DAY} <li>
	 *          {@link Calendar#MINUTE} <li>{@link Calendar#SECOND} <li>
	 *          {@link Calendar#MILLISECOND}
	 *          </ul>
	 */
	public void setDateFormat(DateFormat dateFormat, int units) {
		validateScale(units);
		if (dateFormat != null) {
			dateFormatHash.put(units, dateFormat);
			dateFormat.setTimeZone(calendar.getTimeZone());
			this.dateFormat = dateFormat;
		}else{
			dateFormatHash.remove(units);
		}
	}

	/**
	 * Sets the full visible date range. It will not only set the full and visible
	 * range but also update visible window range of the {@link AxisMapperRange}
	 * object.
	 * 
	 * @param minDate
	 *          Starting date for full and visible range of the graph
	 * @param maxDate
	 *          End date for full and visible range of the graph
	 */
	public void setDateRange(Date minDate, Date maxDate) {
		if (maxDate.getTime() < minDate.getTime())
			throw new IllegalArgumentException("The start date must be earlier than end date.");
		this.fullRange.setRange(minDate, maxDate);
		setVisibleRange(minDate, maxDate);
		fireMappingChanged();
	}

	/**
	 * Set the finest automatically chosen scale
	 * 
	 * @param scaleUnits
	 *          <ul>
	 *          <li>{@link Calendar#YEAR} <li>{@link Calendar#MONTH} <li>
	 *          {@link Calendar#WEEK_OF_MONTH} <li>
	 *          {@link Calendar#DAY_OF_MONTH} <li>{@link Calendar#HOUR} <li>
	 *          {@link Calendar#HOUR_OF_DAY} <li>
	 *          {@link Calendar#MINUTE} <li>{@link Calendar#SECOND} <li>
	 *          {@link Calendar#MILLISECOND}
	 *          </ul>
	 */
	public void setFinestScaleUnits(int scaleUnits) {
		validateScale(scaleUnits);
		finestScaleUnits = scaleUnits;
		scale = null;
	}

	/**
	 * Set the starting scale if automatic scale used.
	 * 
	 * @param scaleUnits
	 *          <ul>
	 *          <li>{@link Calendar#YEAR} <li>{@link Calendar#MONTH} <li>
	 *          {@link Calendar#WEEK_OF_MONTH} <li>
	 *          {@link Calendar#DAY_OF_MONTH} <li>{@link Calendar#HOUR} <li>
	 *          {@link Calendar#HOUR_OF_DAY} <li>
	 *          {@link Calendar#MINUTE} <li>{@link Calendar#SECOND} <li>
	 *          {@link Calendar#MILLISECOND}
	 *          </ul>
	 */
	public void setStartingScaleUnits(int scaleUnits) {
		validateScale(scaleUnits);
		startingScaleUnits = scaleUnits;
		scale = null;
	}

	/**
	 * Force the axis to use step scale with user set step and date units
	 * 
	 * @param stepScaleUnits
	 *          <ul>
	 *          <li>{@link Calendar#YEAR} <li>{@link Calendar#MONTH} <li>
	 *          {@link Calendar#WEEK_OF_MONTH} <li>
	 *          {@link Calendar#DAY_OF_MONTH} <li>{@link Calendar#HOUR} <li>
	 *          {@link Calendar#HOUR_OF_DAY} <li>
	 *          {@link Calendar#MINUTE} <li>{@link Calendar#SECOND} <li>
	 *          {@link Calendar#MILLISECOND}
	 *          </ul>
	 * @param stepScaleStep
	 */
	public void setStepScale(int stepScaleUnits, int stepScaleStep) {
		if (stepScaleStep < 1)
			stepScaleStep = 1;
		validateScale(stepScaleUnits);
		this.stepScale = true;
		this.stepScaleStep = stepScaleStep;
		this.stepScaleUnits = stepScaleUnits;
	}

	public void setTimeZone(TimeZone tz) {
		calendar.setTimeZone(tz);
		if (dateFormat != null) {
			dateFormat.setTimeZone(tz);
		}
		Iterator<DateFormat> iterator = dateFormatHash.values().iterator();
		while (iterator.hasNext()) {
			iterator.next().setTimeZone(tz);
		}
	}

	/**
	 * Sets the visible range of the axis. It will not only set the visible range
	 * but also update visible window range of the {@link AxisMapperRange} object
	 * 
	 * @param minimum
	 *          Starting date for visible range of axis, it must be later than
	 *          full minimum date
	 * @param maximum
	 *          End date for visible range of axis, it must be earlier than full
	 *          maximum date
	 */
	public void setVisibleRange(Date minimum, Date maximum) {
		visibleRange.setRange(minimum, maximum);
		double minimumPosition = (double) (minimum.getTime() - fullRange.getLongMinimum()) / fullRange.getRange();
		double maximumPosition = (double) (maximum.getTime() - fullRange.getLongMinimum()) / fullRange.getRange();
		mapperRange.setRange(minimumPosition, maximumPosition);
		scale = null;
	}
}
