/*
 * Maps the leaf labels of a LabelsGroup tree onto evenly spaced slots of a normalized axis, and
 * builds an AxisScale whose marks are the groups at one level of that tree. map and mapBack give
 * each leaf a slot of width weight = diff / leafCount. Here diff = 1 / (max - min) stretches the
 * visible part of the view range to the whole axis, and min * diff shifts it. AxisScaleImpl uses
 * the same arithmetic but sizes each mark by its group's leaf count, and it drops groups whose
 * centre lies outside the view. The tree and the range are shared by the mapper and its scale, and
 * label or range changes end in fireMappingChanged.
 */
package lt.selmera.chart.mapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public class GroupedLabelsAxisMapper extends CountableAxisMapper {

	private static final long serialVersionUID = -8533976299424481321L;

	/**
	 * Root of the label tree; it is replaced by registerKeys and read again by the scale on every
	 * call.
	 */
	private LabelsGroup labels;
	private final AxisMapperRangeListener rangeListener = new RangeListener();
	private final AxisMapperRange range;
	private AxisScale scale;

	public GroupedLabelsAxisMapper(LabelsGroup labels) {
		this(labels, new SimpleAxisMapperRange());
	}

	public GroupedLabelsAxisMapper(LabelsGroup labels, AxisMapperRange range) {
		this.range = range;
		// A null tree gives a one-level scale; registerKeys below then stores the tree and
		// rebuilds the scale at the tree's top level.
		scale = new AxisScaleImpl(labels == null ? 1 : labels.getLevel());
		range.addListener(rangeListener);
		registerKeys(labels);
	}

	/**
	 * Rebuilds the scale after default deserialization so that its grouping level follows the
	 * restored tree; if a ClassNotFoundException occurs, it is printed and the scale is not
	 * rebuilt.
	 */
	private void readObject(ObjectInputStream stream) throws IOException {
		try {
			stream.defaultReadObject();
			scale = new AxisScaleImpl(labels == null ? 1 : labels.getLevel());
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
		// Keys come from dumpLabels, so group names are measured as well as leaves; the result is
		// 0 only when there are no keys.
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

	public Object[] getRegisteredKeys() {
		List<String> list = labels.dumpLabels();
		return list.toArray(new String[list.size()]);
	}

	public AxisScale getScale() {
		return scale;
	}

	public AxisMapperRange getViewRange() {
		return range;
	}

	/**
	 * Only leaf names resolve through indexOf, so a group name or an unknown key throws. Example:
	 * with 4 leaves and range 0.5..1, diff is 2 and weight is 0.5, so leaf 2 maps to 1 + 0.25 - 1
	 * = 0.25 and leaf 0 maps to -0.75, left of the view.
	 */
	public double map(Object key) {
		int idx = labels.indexOf((String) key);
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
		// Inverts map by rounding to the nearest slot, capped at the last leaf; a negative index
		// yields null. Example: with 4 leaves, range 0..1 and coord 0.4, (0.4 - 0.125) / 0.25 =
		// 1.1 rounds to leaf 1.
		int idx = (int) Math.min(Math.round(((diff * range.getMinimum().doubleValue())
				+ coord - (weight / 2)) / weight),  labels
				.size() - 1);
		return idx >= 0 && idx < labels.size() ? labels.get(idx) : null;
	}

	public void registerKeys(LabelsGroup labels) {
		this.labels = labels;
		// The scale is rebuilt here because its top grouping level depends on the depth of the new
		// tree.
		scale = new AxisScaleImpl(labels == null ? 1 : labels.getLevel());
		fireMappingChanged();
	}

	/**
	 * Clears the tree in place, which leaves the root as a one-leaf group under its own name; the
	 * scale keeps its old grouping level.
	 */
	public void unregisterAll() {
		labels.clear();
		fireMappingChanged();
	}

	/**
	 * Marks are the groups at groupingLevel, counted left to right, and mark 0 is the first group
	 * whose centre lies inside the view; every public method therefore shifts its index by
	 * outOfRangeLowerBoundLabelCount.
	 */
	class AxisScaleImpl implements AxisScale, Serializable {

		private static final long serialVersionUID = 3382507960966791645L;

		private int groupingLevel = 0;

		AxisScaleImpl(int level) {
			groupingLevel = level;
		}

		/**
		 * Counts the leading groups whose centre is at or before the view start, with cnt tracking
		 * leaves covered so far. Example: groups of 2 and 2 leaves with range 0.5..1 give diff 2
		 * and weight 0.5; the first centre, 0.5, is before 1 and counts, and the second, 1.5,
		 * breaks, so the result is 1.
		 */
		private int outOfRangeLowerBoundLabelCount() {
			int numLabels = 0;
			int cnt = 0;
			double diff = (1d) / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size(1));
			int size = labels.size(groupingLevel);
			for (int i = 0; i < size; i++) {
				int grpSize = labels.size(groupingLevel, i);
				cnt += grpSize;
				if (range.getMinimum() * diff - cnt * weight + grpSize * weight / 2d < 0)
					break;
				numLabels++;
			}

			return numLabels;
		}

		/**
		 * Mirrors the lower count, walking groups from the right against (1 - max) * diff, the
		 * hidden space past the view end.
		 */
		private int outOfRangeUpperBoundLabelCount() {
			int numLabels = 0;
			double diff = (1d) / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size(1));
			int cnt = 0;
			int size = labels.size(groupingLevel);
			for (int i = size -1 ; i >= 0; i--) {
				int grpSize = labels.size(groupingLevel, i);
				cnt += grpSize;
				if ((1 - range.getMaximum()) * diff - cnt * weight + grpSize
						* weight / 2d < 0)
					break;
				numLabels++;
			}

			return numLabels;
		}

		/**
		 * Compares pos, the value in unshifted full-axis units, with each group's centre; on a tie
		 * the earlier group wins, and the result is not clamped, so it can be negative.
		 */
		public int findNearestMark(double val) {
			double diff = 1d / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size(1));
			double pos = range.getMinimum() * diff + val;
			int size = labels.size(groupingLevel);
			double start = 0;
			double best = Double.MAX_VALUE;
			int labelIdx = 0;
			for (int i = 0; i < size; i++) {
				int grpSize = labels.size(groupingLevel, i);
				double dist = Math.abs(pos - (start + grpSize * weight / 2d));
				if (dist < best) {
					best = dist;
					labelIdx = i;
				}
				start += grpSize * weight;
			}
			return labelIdx - outOfRangeLowerBoundLabelCount();
		}

		public String getLabelAt(int idx) {
			return getLabelAt(idx, null);
		}

		/**
		 * The locale is not used; a null label at this level becomes an empty string.
		 */
		public String getLabelAt(int markIdx, Locale locale) {
			markIdx = outOfRangeLowerBoundLabelCount() + markIdx;
			String lab = labels.get(markIdx, groupingLevel);
			return (lab == null ? "" :  lab).toString();
		}

		public int getMarkCount() {
			return labels.size(groupingLevel) - outOfRangeLowerBoundLabelCount()
					- outOfRangeUpperBoundLabelCount();
		}

		/**
		 * Each call returns a fresh scale one level down; level 1, the leaves, has no sub-scale.
		 */
		public AxisScale getSubScale() {
			return groupingLevel > 1 ? new AxisScaleImpl(groupingLevel - 1) : null;
		}

		/**
		 * Centre of the group: the leaves of all earlier groups times weight, plus half its own
		 * width, shifted by the view start. Example: two groups of 2 leaves with range 0..1 put
		 * mark 1 at 0.5 + 0.25 = 0.75.
		 */
		public double mapMark(int markIdx) {
			markIdx = markIdx + outOfRangeLowerBoundLabelCount();
			double diff = 1d / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size(1));
			double start = 0;
			int len = markIdx;
			for (int i = 0; i < len; i++) {
				start += labels.size(groupingLevel, i) * weight;
			}
			return start  + (labels.size(groupingLevel, markIdx)  * weight) / 2d
					- range.getMinimum() * diff;
		}

		/**
		 * Returns the group's two edges instead of its centre; in the same example, mark 1 spans
		 * 0.5 to 1.0.
		 */
		public double[] mapMarkTicks(int markIdx) {
			markIdx = markIdx + outOfRangeLowerBoundLabelCount();
			double diff = 1d / (range.getMaximum() - range.getMinimum());
			double weight = diff / (labels.size(1));
			double start = 0;
			int len = markIdx;
			for (int i = 0; i < len; i++) {
				start += labels.size(groupingLevel, i) * weight;
			}
			return new double[] { start - range.getMinimum() * diff,
					start + (labels.size(groupingLevel, markIdx) ) * weight
							- range.getMinimum() * diff };
		}

	}

	/**
	 * rangeAdjusting always forwards, while changed and shifted events are forwarded only when the
	 * range is not adjusting, so during adjustment only rangeAdjusting produces mapping changes.
	 */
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
