/*
 * Provides an axis mapper that shows nothing: keys format to an empty string, the preferred size
 * is zero, there is no scale, and listeners are ignored. map passes a numeric key through
 * unchanged, and mapBack gives null. The projection and view ranges are the same
 * SimpleAxisMapperRange object. Bar and series spacing are stored with clamping.
 */
package lt.selmera.chart.mapper;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public class NullAxisMapper implements AxisMapper {
	private static final long serialVersionUID = 7034977810292634838L;

	private float barSpacing = 0.3f;
	private float seriesSpacing = 0.2f;

	/**
	 * Returned by both getProjectionRange and getViewRange, so a change through either is visible
	 * in the other.
	 */
	private SimpleAxisMapperRange projectionRange;

	public NullAxisMapper() {
		this.projectionRange = new SimpleAxisMapperRange();
	}
	
	public void addListener(AxisMapperListener listener) {
		// no adjustable properties
	}

	
	public String formatKey(Object key) {
		return "";
	}

	
	public float getBarSpacing() {
		return this.barSpacing;
	}

	
	public double getPreferredHeight(AbstractGraphics grafx, AbstractTextPainter labelPainter) {
		return 0;
	}

	
	public double getPreferredWidth(AbstractGraphics grafx, AbstractTextPainter labelPainter) {
		return 0;
	}

	
	public AxisMapperRange getProjectionRange() {
		return this.projectionRange;
	}

	
	public AxisScale getScale() {
		return null;
	}

	
	public float getSeriesSpacing() {
		return this.seriesSpacing;
	}

	
	public AxisMapperRange getViewRange() {
		return this.projectionRange;
	}

	
	/**
	 * Assumes that the key can be directly interpreted as a number.
	 * 
	 * @return key as double value
	 */
	public double map(Object key) {
		// Throws ClassCastException when the key is not a Number.
		return ((Number) key).doubleValue();
	}

	
	/**
	 * Always returns <code>null</code>.
	 */
	public Object mapBack(double screenPosition) {
		return null;
	}

	public void removeListener(AxisMapperListener listener) {
		// no adjustable properties
	}

	
	public void setBarSpacing(float spacing) {
		// Clamps to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
		this.barSpacing = (spacing > 1) ? 1 : spacing < 0 ? 0 : spacing;
	}

	
	public void setDefaultBarSpacing() {
		this.barSpacing = 0.3f;
	}

	
	public void setDefaultSeriesSpacing() {
		this.seriesSpacing = 0.2f;
	}

	@Override
	public void setProjectionRange(double min, double max) {
		this.projectionRange.setRange(min, max);
	}

	
	public void setSeriesSpacing(float spacing) {
		// Unlike bar spacing, negative values down to -1 are allowed. For example, -3 becomes -1.
		if (spacing > 1f) {
			spacing = 1f;
		} else if (spacing < -1f) {
			spacing = -1f;
		}
		this.seriesSpacing = spacing;
	}

}
