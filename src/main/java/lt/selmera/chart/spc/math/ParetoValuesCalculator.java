/*
 * Builds Pareto chart data from a source model's VALUE column. Every non-empty value is counted by
 * its string form, and a point holding a list contributes each non-empty element. Keys are ordered
 * by descending count, and each one is appended to the bars model with its count and to the lines
 * model with its cumulative share of the total. Trailing small keys can be folded into one "Other"
 * entry, and the labels list receives the bars' keys in order.
 */
package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class ParetoValuesCalculator extends ValuesCalculator {

	/**
	 * Appends to the given labels and models without clearing them first. Returns how many
	 * non-empty values were counted, which is the denominator of every cumulative share.
	 */
	public int getModels(List<String> labels, ChartDataModel linesModel, ChartDataModel barsModel, ChartDataModel sourceModel) throws DataFormatException {
		if (labels == null) throw new DataFormatException("labels can not be null");
		if (linesModel == null) throw new DataFormatException("lines model can not be null");
		if (barsModel == null) throw new DataFormatException("bars model can not be null");
		if (sourceModel == null) throw new DataFormatException("source model can not be null");

		final ArrayList<String> values = new ArrayList<String>();

		int pointCount = sourceModel.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			Object value = sourceModel.getValueAt(DataColumnType.VALUE, i);
			if (value != null) {
				if (value instanceof List) {
					for (Object v : (List<?>) value) {
						if (v != null && !"".equals(v)) {
							// Values are keyed by toString, so an Integer 1 and a String "1" fall
							// into the same count.
							values.add(v.toString());
						}
					}
				} else {
					if (!"".equals(value)) {
						values.add(value.toString());						
					}
				}
			}
		}

		// generate hash map: label = number of appearance
		final HashMap<String, Integer> valuesCounts = new HashMap<String, Integer>();
		for (String value : values) {
			if (!valuesCounts.containsKey(value)) {
				valuesCounts.put(value, 1);
			} else {
				valuesCounts.put(value, valuesCounts.get(value) + 1);
			}
		}

		// sort keys by their counts, descending
		final ArrayList<String> sortedKeys = new ArrayList<String>();
		sortedKeys.addAll(valuesCounts.keySet());
		// Collections.sort is stable, so keys with equal counts keep the order the HashMap key set
		// produced.
		Collections.sort(sortedKeys, new Comparator<String>() {
			public int compare(String o1, String o2) {
				int valueOfo1 = valuesCounts.get(o1);
				int valueOfo2 = valuesCounts.get(o2);
				return valueOfo2 - valueOfo1;
			}
		});

		int temp = 0;
		int sumFirstFive = 0;
		for (int i = 0; i < sortedKeys.size(); i++) {
			temp += valuesCounts.get(sortedKeys.get(i));
			int sumRest = 0;
			for (int k = i + 1; k < sortedKeys.size() + sumFirstFive; k++) {
				sumRest += valuesCounts.get(sortedKeys.get(k));
			}
			barsModel.add(new Object[] { "" + sortedKeys.get(i), valuesCounts.get(sortedKeys.get(i)) });
			linesModel.add(new Object[] { "" + sortedKeys.get(i), (float) temp / (float) values.size(), });						
			// the remaining keys are merged into "Other" once together they count less than the current key
			if (sumRest < valuesCounts.get(sortedKeys.get(i)) && sortedKeys.size() - i -1 > 1) {
				barsModel.add(new Object[] { "Other", sumRest });
				linesModel.add(new Object[] { "Other", (float) (temp + sumRest)/ (float) values.size(), });						
				break;
			}
		}

		for (int i = 0; i < barsModel.getPointCount(); i++) {
			labels.add((String)barsModel.getValueAt(DataColumnType.KEY, i));
		}
		
		return values.size();
	}
	
	@Override
	protected void validateDataModel(ChartDataModel dataModel) throws DataFormatException {
	}

}
