/*
 * Maps a flat, ordered list of distinct keys onto evenly spaced slots of a normalized axis and
 * exposes them as an AxisScale with one mark per visible key. A view range min..max zooms the
 * axis: diff = 1 / (max - min) scales it and min * diff shifts it. Each key then occupies weight =
 * diff / keyCount, with its centre at (index + 0.5) * weight - min * diff. The register and
 * unregister methods reject null or empty keys and fire a mapping change when the list changes;
 * RangeListener forwards range events the same way.
 */
package lt.selmera.chart.mapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public class LabelAxisMapper extends CountableAxisMapper {

	private static final long serialVersionUID = -8533976299424481321L;

	/**
	 * Insertion order gives each key its slot index, and the register methods keep entries unique.
	 */
	private ArrayList<Object> labels = new ArrayList<Object>();
	private final AxisMapperRangeListener rangeListener = new RangeListener();
	private AxisScale scale = new AxisScaleImpl();
	private final AxisMapperRange range;
	/**
	 * Reused by getRegisteredKeys while the key count stays the same.
	 */
	private Object[] tempKeysArray;

	public LabelAxisMapper() {
		this.range = new SimpleAxisMapperRange();
		range.addListener(rangeListener);
	}
	
	public LabelAxisMapper(Object[] keys) {
		this(keys, new SimpleAxisMapperRange());
	}

	public LabelAxisMapper(Object[] keys, AxisMapperRange range) {
		this.range = range;
		range.addListener(rangeListener);
		registerKeys(keys);
	}
	
	/**
	 * Rebuilds the scale after default deserialization; if a ClassNotFoundException occurs, it is
	 * printed and the scale is not rebuilt.
	 */
	private void readObject(ObjectInputStream stream) throws IOException {
		try {
			stream.defaultReadObject();
			scale = new AxisScaleImpl();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String formatKey(Object key) {
		return key.toString();
	}
	
	@Override
	public int getLabelCount() {
		return labels.size();
	}

	public double getPreferredHeight(AbstractGraphics graphics,
			AbstractTextPainter textPainter) {
		Object[] keys = getRegisteredKeys();
		double height = 0;
		for (Object key : keys) {
			height = Math.max(getTextHeigh(graphics, textPainter, key, null),
					height);
		}
		return height;
	}

	public double getPreferredWidth(AbstractGraphics graphics,
			AbstractTextPainter textPainter) {
		Object[] keys = getRegisteredKeys();
		double width = 0;
		for (Object key : keys) {
			width = Math.max(getTextWidth(graphics, textPainter, key, null),
					width);
		}
		return width;
	}

	/**
	 * The same array is returned and refilled on repeated calls while the count is unchanged, so a
	 * caller that keeps it will see later contents.
	 */
	public Object[] getRegisteredKeys() {
		int size = labels.size();
		if (tempKeysArray == null || tempKeysArray.length != size) {
			tempKeysArray = new Object[size];
		}
		return labels.toArray(tempKeysArray);
	}

	public AxisScale getScale() {
		return scale;
	}

	public AxisMapperRange getViewRange() {
		return range;
	}

	public double map(Object key) {
		int idx = labels.indexOf(key);
		// Example: with 3 keys and range 0..1, weight is 1/3, so key 1 maps to 1/3 + 1/6 = 0.5.
		if (idx < 0)
			throw new IllegalArgumentException("The label " + key
					+ " is not registered in LabelAxisMapper.");
		double min = range.getMinimum().doubleValue();
		double diff = (1) / (range.getMaximum().doubleValue() - min);
		double weight = diff / (labels.size());
		return ((idx ) * weight) + (weight / 2) - (min * diff);
	}

	public Object mapBack(double coord) {
		if (coord < 0 || coord > 1 || Double.isNaN(coord)) {
			throw new IllegalArgumentException(
					"The value to map back must be in range [0..1]");
		}
		double diff = (1) / (range.getMaximum().doubleValue() - range.getMinimum().doubleValue());
		double weight = diff / (labels.size());
		// Rounds to the nearest slot and caps the result at the last key; a negative index yields
		// null. With no keys, weight is infinite, the quotient is NaN, rounding gives 0, and the
		// cap of -1 makes the result null.
		int idx = (int) Math.min(Math.round(((diff * range.getMinimum().doubleValue())
				+ coord - (weight / 2)) / weight),  labels
				.size() - 1);
		return idx >= 0 && idx < labels.size() ? labels.get(idx) : null;
	}

	public void registerKey(Object key) {
		if (key == null || key.equals(""))
			throw new IllegalArgumentException(
					"The key cannot be null or an empty string.");
		if (labels.contains(key))
			throw new IllegalArgumentException(
					"The key already exists in the mapper.");
		labels.add(key);
		fireMappingChanged();
	}

	/**
	 * Duplicates, whether repeated in the array or already registered, are skipped silently. A
	 * null or empty key throws after any earlier keys in the array were added, and then no event
	 * fires.
	 */
	public void registerKeys(Object[] keys) {
		int size = labels.size();
		for (Object key : keys) {
			if (key == null || key.equals(""))
				throw new IllegalArgumentException(
						"The key cannot be null or an empty string.");
			if (!labels.contains(key))
				labels.add(key);
		}
		if (labels.size() != size)
			fireMappingChanged();
	}

	public void unregisterAll() {
		labels.clear();
		fireMappingChanged();
	}

	public void unregisterKey(Object key) {
		if (key == null || key.equals(""))
			throw new IllegalArgumentException(
					"The key cannot be null or an empty string.");
		if (!labels.contains(key))
			throw new IllegalArgumentException(
					"The key doesn't exist in the mapper.");
		labels.remove(key);
		fireMappingChanged();
	}

	/**
	 * Every key must be present when it is reached, so a key repeated in the array throws on its
	 * second occurrence; removals made before a throw stay, and no event fires.
	 */
	public void unregisterKeys(Object[] keys) {
		int size = labels.size();
		for (Object key : keys) {
			if (key == null || key.equals(""))
				throw new IllegalArgumentException(
						"The key cannot be null or an empty string.");
			if (!labels.contains(key))
				throw new IllegalArgumentException(
						"The key doesn't exist in the mapper.");
			labels.remove(key);
		}
		if (labels.size() != size)
			fireMappingChanged();
	}


	/**
	 * Marks are the keys whose centre lies inside the view, and mark 0 is the first such key;
	 * public methods add outOfRangeLowerBoundLabelCount to a mark index before indexing the key
	 * list.
	 */
	class AxisScaleImpl implements AxisScale, Serializable {

		private static final long serialVersionUID = 3382507960966791645L;

		/**
		 * Counts keys whose centre is at or before the view start. Example: 4 keys with range
		 * 0.5..1 give diff 2 and weight 0.5; (1 - 0.25) / 0.5 = 1.5 truncates to 1, and adding 1
		 * gives 2 hidden keys.
		 */
		private int outOfRangeLowerBoundLabelCount() {
			double diff = (1d) / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size());
			int numLabels;
			if (range.getMinimum() * diff - weight / 2d < 0)
				numLabels = 0;
			else
				numLabels = (int) ((range.getMinimum() * diff - weight / 2d) / weight) + 1;
			return numLabels;
		}

		/**
		 * Same count measured against (1 - max) * diff, the hidden space past the view end; 4 keys
		 * with range 0..0.5 also give 2.
		 */
		private int outOfRangeUpperBoundLabelCount() {
			double diff = (1d) / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size());
			int numLabels;
			if ((1 - range.getMaximum()) * diff - weight / 2d < 0)
				numLabels = 0;
			else
				numLabels = (int) (((1 - range.getMaximum()) * diff - weight / 2d) / weight) + 1;
			return numLabels;
		}

		/**
		 * Rounds to the nearest key centre in full-axis units; the result is not clamped to the
		 * mark count.
		 */
		public int findNearestMark(double val) {
			double diff = 1d / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size());
			int labelIdx = (int) Math
					.round((range.getMinimum() * diff + val - weight / 2)
							/ weight);
			return labelIdx - outOfRangeLowerBoundLabelCount();
		}

		public String getLabelAt(int idx) {
			idx = outOfRangeLowerBoundLabelCount() + idx;
			return labels.get(idx).toString();
		}

		/**
		 * The locale is not used.
		 */
		public String getLabelAt(int idx, Locale locale) {
			idx = outOfRangeLowerBoundLabelCount() + idx;
			Object key = labels.get(idx);
			return key.toString();
		}

		public int getMarkCount() {
			return labels.size() - outOfRangeLowerBoundLabelCount()
					- outOfRangeUpperBoundLabelCount();
		}

		public AxisScale getSubScale() {
			return null;
		}

		public double mapMark(int idx) {
			idx = idx + outOfRangeLowerBoundLabelCount();
			double diff = 1d / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size());
			return (weight / 2d) + weight * idx - range.getMinimum() * diff;
		}

		/**
		 * Single shared buffer: each mapMarkTicks call overwrites and returns the same array,
		 * which holds only the mark's centre.
		 */
		private double tempMarkTickArray[];
		
		public double[] mapMarkTicks(int idx) {
			if (tempMarkTickArray == null) {
				tempMarkTickArray = new double[1];
			}
			tempMarkTickArray[0] = mapMark(idx);
			
			return tempMarkTickArray;
		}

	}

	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -8157171460181925242L;

		public void rangeAdjusting(AxisMapperRange obj) {
			fireMappingChanged();
		}

		public void rangeChanged(AxisMapperRange obj) {
			if (!obj.isAdjusting())
				fireMappingChanged();
		}

		public void rangeShifted(AxisMapperRange obj) {
			if (!obj.isAdjusting())
				fireMappingChanged();
		}
	}

}
