/*
 * Converts numeric axis values to normalized positions and back, and builds the tick scale for a
 * linear numeric axis. Three objects share the state: totalRange holds the full data extent,
 * mapperRange holds a normalized 0..1 window into it, and visibleRange is that window mapped back
 * into data units. Window changes reach visibleRange through RangeListener. A change sets scale to
 * null, and the next call to map, mapBack, formatKey, getRange or getScale rebuilds it through
 * adjust().
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.Format;
import java.text.NumberFormat;

public class MathAxisMapper extends AnalogAxisMapper<Range<Double>> {
	private static final long serialVersionUID = 1650583330786329548L;
	
	/**
	 * Registered with mapperRange in the constructor. setRange also calls it directly.
	 */
	private final AxisMapperRangeListener rangeListener = new RangeListener();

	public MathAxisMapper() {
		this(0d, 1d);
	}
	
	public MathAxisMapper(double min, double max) {
		this(min, max, new SimpleAxisMapperRange());
	}

	/**
	 * The listener is added before visibleRange is first derived from the window's current bounds.
	 */
	MathAxisMapper(final NormalizedMathRange totalRange, final AxisMapperRange mapperRange) {
		this.totalRange = totalRange;
		this.mapperRange = mapperRange;

		mapperRange.addListener(rangeListener);

		double min = totalRange.mapBack(mapperRange.getMinimum().doubleValue());
		double max = totalRange.mapBack(mapperRange.getMaximum().doubleValue());

		this.visibleRange = new NormalizedMathRange(min, max);
		this.visibleRange.adjustSteps();
	}

	public MathAxisMapper(double min, double max, AxisMapperRange mapperRange) {
		this(new NormalizedMathRange(min, max), mapperRange);
	}

	/**
	 * Rebuilds visibleRange's steps and the scale only when a range change has set scale to null.
	 * Otherwise the cached scale is kept.
	 */
	private void adjust() {
		if (scale == null) {
			adjustRange(visibleRange);
			scale = createScale();
		}
	}

	/**
	 * When isAdjusting is set, min and max are widened outward to whole steps. For example, 3..97
	 * gets step 10 from adjustSteps and becomes 0..100.
	 */
	protected void adjustRange(final NormalizedMathRange range) {
		range.adjustSteps();
		if (isAdjusting)
			range.adjustRange();
	}

	
	protected AnalogAxisScale createScale() {
		MathAxisScale s = new MathAxisScale(visibleRange);
		s.setNumberFormat(this.numberFormat);
		s.setDrawSubScale(this.drawSubScale);
		return s;
	}
	
	/**
	 * Throws ClassCastException when the key is not a Number.
	 */
	public String formatKey(Object key) {
		adjust();
		return visibleRange.formatPrecise(((Number) key).doubleValue());
	}

	
	/**
	 * Reuses one array, so each call overwrites the element returned by the previous call. The
	 * format is chosen in this order: explicit format, the scale's format, the last locale format,
	 * then the default.
	 */
	protected Format[] getFormats() {
		if (formats == null) {
			formats = new Format[1];
		}
		formats[0] = null;
		
		// getScale rebuilds the scale first if it was invalidated.
		MathAxisScale scale = (MathAxisScale) getScale();
		if (numberFormat != null) {
			formats[0] = numberFormat;
		} else if (scale.getNumberFormat() != null) {
			formats[0] = scale.getNumberFormat();
		} else if (scale.getLastNumberFormat() != null) {
			formats[0] = scale.getLastNumberFormat();
		} else if (scale.getDefaultNumberFormat() != null) {
			formats[0] = scale.getDefaultNumberFormat();
		}
		return formats;
	}
	
	/**
	 * Only returns original number format.
	 * @see #getFormats()
	 */
	public NumberFormat getNumberFormat() {
		return numberFormat;
	}
	
	/**
	 * Returns the full range, not the visible window.
	 */
	public Range<Double> getRange() {
		adjust();
		return totalRange;
	}

	public AxisScale getScale() {
		adjust();
		return scale;
	}

	
	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	
	public Range<Double> getVisibleRange() {
		return visibleRange;
	}
	

	public boolean isAdjusting() {
		return isAdjusting;
	}
	
	/**
	 * Maps a value of the visible range to its normalized position.
	 */
	public double map(double value) {
		adjust();
		return visibleRange.map(value);
	}

	
	public double map(Object key) {
		return map(((Number) key).doubleValue());
	}

	
	public Object mapBack(double position) {
		adjust();
		return visibleRange.mapBack(position);
	}

	/**
	 * The flag is also stored so that scales rebuilt later by createScale keep it.
	 */
	public void setDrawSubScale(boolean draw) {
		((MathAxisScale) getScale()).setDrawSubScale(draw);
		this.drawSubScale = draw;
	}

	public void setIsAdjusting(boolean value) {
		isAdjusting = value;
	}
	
	/**
	 * Zero passes this check, but the range's setMinimumSteps rejects values <= 0.
	 */
	public void setMinimumSteps(int stepCount) {
		if (stepCount < 0)
			throw new IllegalArgumentException("Minimum step must be positive nunmber");
		visibleRange.setMinimumSteps(stepCount);
		visibleRange.adjustSteps();
	}

	/**
	 * If no scale exists yet, createScale applies the format when the scale is built.
	 */
	public void setNumberFormat(final NumberFormat format) {
		this.numberFormat = format;
		if (scale != null ) {
			((MathAxisScale) scale).setNumberFormat(format);
		}
	}
	
	/**
	 * The direct listener call recomputes visibleRange from the new total range, whether or not
	 * the window notifies its listeners.
	 */
	public void setRange(double min, double max) {
		
		totalRange.setRange(min, max);

		setVisibleRange(totalRange.getMinimum(), totalRange.getMaximum());
		
		rangeListener.rangeChanged(mapperRange);
	}
	
	/**
	 * For total range 0..200, the values 50..150 become the window 0.25..0.75. Values outside the
	 * total range are clamped to 0..1.
	 */
	public void setVisibleRange(double min, double max) {

		double start = Math.max(0, totalRange.map(min));
		double end = Math.min(1, totalRange.map(max));

		mapperRange.setRange(start, end);
	}

	/**
	 * Only grows the ranges. For visible 0..10, the value 15 widens both ranges to 0..15, and any
	 * value already inside does nothing.
	 */
	public void updateRange(final double value) {
		if (!visibleRange.inRange(value)) {
			visibleRange.updateRange(value);
			totalRange.updateRange(value);
			scale = null;
			fireMappingChanged();
		}
	}

	// ############################################################
	// Helper classes
	// ############################################################

	class RangeListener implements AxisMapperRangeListener, Serializable {
		private static final long serialVersionUID = 582479617713721659L;

		/**
		 * Invalidates the scale without recomputing visibleRange.
		 */
		public void rangeAdjusting(AxisMapperRange range) {
			scale = null;
			fireMappingChanged();
		}

		public void rangeChanged(AxisMapperRange range) {
			double min = totalRange.mapBack(range.getMinimum().doubleValue());
			double max = totalRange.mapBack(range.getMaximum().doubleValue());
			visibleRange.setRange(min, max);
			adjustRange(visibleRange);

			scale = null;
			// Listeners are notified only once the window reports it is no longer adjusting.
			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}

		public void rangeShifted(AxisMapperRange range) {
			double min = totalRange.mapBack(range.getMinimum().doubleValue());
			// Moves the visible range so it starts at the new minimum and keeps its width.
			visibleRange.setRangeMinimum(min);
			scale = null;

			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}
	}

	// ############################################################
	// Instance variables
	// ############################################################

	protected final NormalizedMathRange totalRange;
	protected final NormalizedMathRange visibleRange;

	protected final AxisMapperRange mapperRange;

	private Format[] formats;
	private NumberFormat numberFormat = null;

	private AnalogAxisScale scale;
	private boolean drawSubScale = true;

	private boolean isAdjusting = false;
}
