/*
 * Tracks the selection (focus) of chart elements as "selection" flags in a Style, keyed by the
 * element index as a string, and caches those index strings for small values so repeated lookups
 * reuse the same String.
 */
package lt.selmera.chart.util;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.style.Style;

public final class StyleUtils {
	private static final int MIN_CACHE_VALUE = -10;
	private static final int MAX_CACHE_VALUE = 100;

	private static String[] integerStringCache;

	private StyleUtils() {
		// do nothing
	}

	/**
	 * Values from -10 to 99 are cached in a lazily created 110-slot array at offset value+10, so 5
	 * lands in slot 15; other values are converted on each call.
	 */
	public static String getIntegerString(int value) {
		if (value < MIN_CACHE_VALUE || value >= MAX_CACHE_VALUE) {
			return String.valueOf(value);
		}

		if (integerStringCache == null) {
			integerStringCache = new String[MAX_CACHE_VALUE
					- MIN_CACHE_VALUE];
		}

		String res = integerStringCache[value - MIN_CACHE_VALUE];

		if (res == null) {
			res = String.valueOf(value);
			integerStringCache[value - MIN_CACHE_VALUE] = res;
		}

		return res;
	}

	public static boolean isFocused(int index, Style style) {
		return style.getFlag(getIntegerString(index), "selection") == 1;
	}

	public static void setFocused(int index, Style style, boolean focused) {
		style.setFlag(getIntegerString(index), "selection", focused ? 1 : 0);
	}

	/**
	 * An indexed element sets the per-index flag on its parent's style, and a whole chart object
	 * sets its own unkeyed flag. It returns false only for other entity types, and true for an
	 * indexed element even when its parent is neither type.
	 */
	public static boolean setFocused(ChartEntity chartEntity, boolean focused) {
		boolean working = true;

		if (chartEntity instanceof IndexedChartElementEntity) {
			IndexedChartElementEntity indexedObject = (IndexedChartElementEntity) chartEntity;
			ChartEntity parentEntity = indexedObject.getParentEntity();

			if (parentEntity instanceof AbstractChartObject) {
				setFocused(indexedObject.getIndex(),
						((AbstractChartObject) parentEntity).style, focused);
			}

			if (parentEntity instanceof AbstractView) {
				setFocused(indexedObject.getIndex(),
						((AbstractView) parentEntity).style, focused);
			}

		} else if (chartEntity instanceof AbstractChartObject) {
			((AbstractChartObject) chartEntity).style.setFlag("selection",
					focused ? 1 : 0);

		} else {
			working = false;
		}
		return working;
	}
}
