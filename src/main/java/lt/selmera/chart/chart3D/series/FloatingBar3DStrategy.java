/*
 * Draws floating 3D bars by overriding only where each bar starts and ends; sizing, placing and
 * painting stay as in Bar3DStrategy.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;

/**
 * Draws floating 3D bars: each bar starts at the point's EXTENT and is as long
 * as its VALUE (along the key axis for horizontal bars: starts at EXTENT, as
 * long as the KEY).
 */
public class FloatingBar3DStrategy<ChartProjector extends Projector> extends Bar3DStrategy<ChartProjector> {

	private static final long serialVersionUID = -1605446125933128462L;

	@Override
	@SuppressWarnings("rawtypes")
	public void drawPrimitive(AbstractGraphics g, int i, ChartProjector projector, HotSpotMap hotSpotMap,
			boolean isLegend, Object base, AbstractBarSeries bar) {
		// Without an EXTENT a bar has no start, so the point is skipped before the base class
		// computes its bounds.
		if (model.getValueAt(DataColumnType.EXTENT, i) == null) {
			return;
		}
		super.drawPrimitive(g, i, projector, hotSpotMap, isLegend, base, bar);
	}

	@Override
	public double getBarBottom(int i, Object barBaseValue) {
		double barBottom;
		Object value = model.getValueAt(DataColumnType.EXTENT, i);
		switch (orientation) {
		case VERTICAL: {
			// The start is the mapped EXTENT plus the stacked bottom and the mapped base value,
			// less twice the mapped zero, once for each added position. Example: with a mapper
			// that maps each number to itself, base value 0 and no stacking, an EXTENT of 2 starts
			// at 2.
			double base = getBottomBarTop(i, DataColumnType.VALUE, yMapper);
			barBottom = yMapper.map(value) + base + yMapper.map(barBaseValue) - getZeroValue(yMapper) * 2.0;
		}
			break;
		default: {
			double base = getBottomBarTop(i, DataColumnType.KEY, xMapper);
			barBottom = xMapper.map(value) + base + xMapper.map(barBaseValue) - getZeroValue(xMapper) * 2.0;
		}
			break;
		}
		return barBottom;
	}

	@Override
	public double getBarTop(int i) {
		double barTop;
		Object value = model.getValueAt(DataColumnType.EXTENT, i);
		switch (orientation) {
		case VERTICAL:
			// The end adds VALUE and EXTENT but not the stacked bottom. With the same mapper and
			// base value, VALUE 3 and EXTENT 2 end at 5, so the bar is 3 long.
			barTop = yMapper.map(model.getValueAt(DataColumnType.VALUE, i)) + yMapper.map(value)
					+ yMapper.map(baseValue) - getZeroValue(yMapper) * 2.0;
			break;
		default:
			barTop = xMapper.map(model.getValueAt(DataColumnType.KEY, i)) + xMapper.map(value)
					+ xMapper.map(baseValue) - getZeroValue(xMapper) * 2.0;
			break;
		}
		return barTop;
	}
}
