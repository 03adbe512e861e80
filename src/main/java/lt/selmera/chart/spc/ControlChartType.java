/*
 * Lists the control chart kinds, and ControlChart picks a values calculator for each one.
 */
package lt.selmera.chart.spc;

public enum ControlChartType {
	/**
	 * A new constant needs its own case in ControlChart.updateChart; otherwise that method throws
	 * "Unknown chart type".
	 */
	P, NP, C, X, Range, U, MovingRange, Sigma, Individuals
}
