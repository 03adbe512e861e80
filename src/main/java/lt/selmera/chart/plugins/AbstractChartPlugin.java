package lt.selmera.chart.plugins;

import java.io.Serializable;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewListener;

/**
 * The base of the chart plugins. A plugin is active while its chart is
 * attached to a container: {@link #activate()} is called when the plugin is
 * installed into such a chart or when its chart gets a container,
 * {@link #deactivate()} when the chart loses it or the plugin is uninstalled.
 * 
 * @param <C>
 *            the kind of chart the plugin works with
 */
public abstract class AbstractChartPlugin<C extends AbstractChart<?, ?>> implements ChartPlugin<C>, Serializable {

	private static final long serialVersionUID = -3311232627744734950L;

	private C chart;
	private boolean activated;

	private final ViewListener chartListener = new ChartListener();

	/**
	 * Called when the plugin starts to work with its chart (which is attached
	 * to a container): registers listeners, etc.
	 */
	public abstract void activate();

	/**
	 * Called when the plugin stops working with its chart: releases what
	 * {@link #activate()} took.
	 */
	public abstract void deactivate();

	public void adjustChart() {
	}

	/**
	 * @return the chart the plugin is installed into, or <code>null</code>
	 */
	public C getChart() {
		return chart;
	}

	public void install(C chart) {
		this.chart = chart;
		chart.addViewListener(chartListener);
		if (chart.getContainer() != NullViewContainer.instance) {
			setActivated(true);
		}
	}

	public boolean isActivated() {
		return activated;
	}

	public void paint(AbstractGraphics graphics) {
	}

	private void setActivated(boolean activated) {
		if (this.activated != activated) {
			this.activated = activated;
			if (activated) {
				activate();
			} else {
				deactivate();
			}
		}
	}

	public void uninstall(C chart) {
		setActivated(false);
		chart.removeViewListener(chartListener);
		this.chart = null;
	}

	private class ChartListener implements ViewListener, Serializable {

		private static final long serialVersionUID = 4306532473470810235L;

		public void viewActivated(View view) {
			setActivated(true);
		}

		public void viewDeactivated(View view) {
			setActivated(false);
		}

		public void viewInvalidated(View view) {
		}
	}
}
