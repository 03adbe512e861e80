/*
 * Turns each strategy constant into a new bar strategy; only FLOATING_BAR_STRATEGY gets its own
 * class.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.Projector3D;

public enum Bar3DStrategies {
	BAR_STRATEGY, ERROR_BAR_STRATEGY, EVENT_STRATEGY, FLOATING_BAR_STRATEGY, WATERFALL_STRATEGY;

	public AbstractBar3DStrategy<Projector3D> getStrategy() {

		AbstractBar3DStrategy<Projector3D> ret = null;

		switch (this) {
			case BAR_STRATEGY:
				ret = new Bar3DStrategy<Projector3D>();
				break;
			case FLOATING_BAR_STRATEGY:
				ret = new FloatingBar3DStrategy<Projector3D>();
				break;
			// ERROR_BAR, EVENT and WATERFALL all fall back to the plain bar strategy.
			default:
				ret = new Bar3DStrategy<Projector3D>();
		}

		return ret;
	}
}
