/*
 * Mirrors another scale by mapping each mark position p to 1 - p, and finds nearest marks at the
 * mirrored position. Mark count and labels are unchanged, so mark i keeps its label but moves to
 * the opposite side.
 */
package lt.selmera.chart.mapper;

import java.util.Locale;

/**
 * An axis scale that inverts any scale it is given.
 *
 */
class AxisScaleInverter implements AxisScale {

	private static final long serialVersionUID = 8976703489716147450L;
	private AxisScale scale;

	public AxisScaleInverter(AxisScale scale) {
		this.scale = scale;
	}

	@Override
	public int findNearestMark(double value) {
		return scale.findNearestMark(1 - value);
	}

	@Override
	public String getLabelAt(int markIndex) {
		return scale.getLabelAt(markIndex);
	}

	@Override
	public String getLabelAt(int markIndex, Locale locale) {
		return scale.getLabelAt(markIndex, locale);
	}

	@Override
	public int getMarkCount() {
		return scale.getMarkCount();
	}

	@Override
	public AxisScale getSubScale() {
		AxisScale subScale = scale.getSubScale();
		return subScale != null ? new AxisScaleInverter(subScale) : subScale;
	}

	@Override
	public double mapMark(int markIndex) {
		return 1 - scale.mapMark(markIndex);
	}

	@Override
	public double[] mapMarkTicks(int markIndex) {
		// The array is cloned before flipping, so the wrapped scale's own array is left unchanged.
		double[] ticks = scale.mapMarkTicks(markIndex).clone();
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = 1 - ticks[i];
		}
		return ticks;
	}

}
