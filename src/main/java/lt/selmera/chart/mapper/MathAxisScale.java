package lt.selmera.chart.mapper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Scale for {@link NormalizedMathRange} type axes.<br><br>
 * Creates axis markers based on <tt>range</tt> parameter including most important:
 * <br>- {@link #findNearestMark(double)}
 * <br>- {@link #mapMark(int)}
 * <br>.
 */
public class MathAxisScale extends AnalogAxisScale {
	private static final long serialVersionUID = -7965058973306957696L;

	/**
	 * Creates new marks described by the <tt>range</tt>.
	 *
	 * @param range used to get marker specific settings.
	 */
	public MathAxisScale(NormalizedMathRange range) {
		this.range = range; 
	}

	protected AnalogAxisScale createSubScale() {
		return new SubScale(range);
	}

	/**
	 * valuePos is a normalized position. It is turned into a step count from the first mark,
	 * rounded, and clamped to [0, markCount-1]. For example, with min 0, range 10, first mark 0
	 * and step 2, the position 0.55 gives 5.5 / 2 = 2.75, which rounds to mark 3.
	 */
	public int findNearestMark(double valuePos) {
		int i = (int) Math.round((valuePos * range.getRange() - (range.getFirstMark() - range.getMinimum())) / range.getStep());
		i = (i < 0) ? 0 : i;
		i = (i >= range.getStepCount()) ? range.getStepCount() - 1 : i;
		return i;
	}
	
	/**
	 * Formats axis key.
	 *
	 * @param key key to format.
	 * @return formatted key.
	 */
	protected String formatKey(double key) {
		return range.format(key);
	}
	
	protected NumberFormat getDefaultNumberFormat() {
		return defaultNumberFormat;
	}

	/**
	 * Formats mark label.
	 * Subclasses may override as needed.
	 *
	 * @param i mark index.
	 * @return formatted mark label.
	 */
	public String getLabelAt(int i) {
		// Mark i lies at firstMark + i * step.
		return formatKey(range.getFirstMark() + range.getStep() * i);
	}
	
	/**
	 * Labels are first formatted with the US default, then parsed back and reformatted for the
	 * locale. When no own format is set, the format built for the last locale is reused while the
	 * locale stays the same. If parsing fails, the unconverted label is returned.
	 */
	public String getLabelAt(int i, Locale locale) {
		String label; 
		if (numberFormat == null) {
			// get NumberFormat from lastNumberFormat field if possible
			NumberFormat numberFormat;
			if (locale.equals(getLastLocale()) && getLastNumberFormat() != null) {
				numberFormat = getLastNumberFormat();
			} else {
				setLastLocale(locale);
				numberFormat = NumberFormat.getInstance(locale);
				setLastNumberFormat(numberFormat);
			}
			try {
				label = numberFormat.format(getDefaultNumberFormat().parse(getLabelAt(i)).doubleValue());
			} catch (ParseException x) {
				label = getLabelAt(i);
			}
		} else {
			try {
				label =  numberFormat.format(getDefaultNumberFormat().parse(getLabelAt(i)).doubleValue());
			} catch (ParseException x) {
				label = getLabelAt(i);
			}
		}
		return label;
	}

	protected Locale getLastLocale() {
		return lastLocale;
	}
	
	protected NumberFormat getLastNumberFormat() {
		return lastNumberFormat;
	}
	
	public int getMarkCount() {
		return range.getStepCount();
	}
	
	/**
	 * Only returns original number format.
	 * @see #getLastNumberFormat()
	 */
	public NumberFormat getNumberFormat() {
		return numberFormat;
	}
	
	/**
	 * The sub scale is created once and kept. When drawing is off, it is hidden rather than
	 * discarded.
	 */
	public AxisScale getSubScale() {
		if (subScale == null && drawSubScale) {
			subScale = createSubScale();
		}
		return drawSubScale ? subScale : null;
	}
	
	public double mapMark(int i) {
		double tp = i * range.getStep() + range.getFirstMark();
		return range.map(tp);
	}

	/**
	 * The same array is returned on every call, and the next call overwrites it.
	 */
	public double[] mapMarkTicks(int i) {
		if (tempMarkTickArray == null) {
			tempMarkTickArray = new double[1];
		}
		tempMarkTickArray[0] = mapMark(i);
		return tempMarkTickArray;
	}
	
	protected void setDrawSubScale(boolean draw) {
		this.drawSubScale = draw;
	}

	protected void setLastLocale(Locale locale) {
		this.lastLocale = locale;
	}
	
	protected void setLastNumberFormat(NumberFormat format) {
		this.lastNumberFormat = format;
	}
	
	protected void setNumberFormat(NumberFormat format) {
		this.numberFormat = format;
	}
	// #################################################
	// Instance variables
	// #################################################

	protected final NormalizedMathRange range;
	private double[] tempMarkTickArray;

	// #################################################
	// Class: SubScale
	// #################################################
	
	public static class SubScale extends MathAxisScale {
		private static final long serialVersionUID = 529664077334410395L;
	
		private NormalizedMathRange parentRange;
	
		/**
		 * The parent range is copied so that changing the sub step leaves the parent unchanged.
		 * For example, a parent step of 10 with 5 ticks per segment gives a sub step of 2.
		 */
		public SubScale(NormalizedMathRange parentRange) {
			super(new NormalizedMathRange(parentRange));
			this.parentRange = parentRange;
			adjust(parentRange);
		}
	
		private void adjust(NormalizedMathRange range) {
			double step  = range.getStep();
			this.range.setStep(step / subscaleTickCount);
		}
	
		/**
		 * Sub-scale ticks carry no labels.
		 */
		public String getLabelAt(int i) {
			return null;
		}
		
		public String getLabelAt(int i, Locale locale) {
			return null;
		}
		
		/**
		 * How many ticks to add in each sub scale segment.
		 * 
		 */
		public void setSubscaleTickCount(int subscaleTickCount) {
			// The sub step is re-derived from the parent after the tick count changes.
			super.setSubscaleTickCount(subscaleTickCount);
			adjust(this.parentRange);
		}
	}
	
	private NumberFormat numberFormat = null;
	private NumberFormat defaultNumberFormat = NumberFormat.getInstance(Locale.US);
	private NumberFormat lastNumberFormat = null;
	private Locale lastLocale = null;
	
	private AnalogAxisScale subScale;
	private boolean drawSubScale = true;
}
