package lt.selmera.chart.util;

import java.io.Serializable;

/**
 * Keeps the smallest and the largest of the values it is given (numbers or dates).
 * Both are {@code null} until the first value is given.
 */
public class MinMaxValues implements Serializable {

	private static final long serialVersionUID = -3196540786064958367L;

	private Object min;

	private Object max;

	public Object getMax() {
		return max;
	}

	public Object getMin() {
		return min;
	}

	/**
	 * Forgets the values given so far.
	 */
	public void resetMinMax() {
		min = null;
		max = null;
	}

	public void setMax(Object max) {
		this.max = max;
	}

	public void setMin(Object min) {
		this.min = min;
	}

	/**
	 * Takes the value into the minimum and the maximum.
	 * 
	 * @param value the value
	 */
	public void setMinMax(double value) {
		if (min == null || value < ((Number) min).doubleValue()) {
			min = value;
		}
		if (max == null || value > ((Number) max).doubleValue()) {
			max = value;
		}
	}

	/**
	 * Takes the value into the minimum and the maximum; {@code null} is ignored.
	 * 
	 * @param value a number or a date
	 */
	public void setMinMax(Object value) {
		if (value == null) {
			return;
		}
		if (min == null || ParseUtil.isSmaller(value, min)) {
			min = value;
		}
		if (max == null || ParseUtil.isSmaller(max, value)) {
			max = value;
		}
	}
}
