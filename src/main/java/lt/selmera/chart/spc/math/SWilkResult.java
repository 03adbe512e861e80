/*
 * Mutable holder for four public result fields, initialised to 0, -1, 0 and false.
 */
package lt.selmera.chart.spc.math;

class SWilkResult {

	public double pw = 0.0D;
	public int ifault = -1;
	public double w = 0.0D;
	public boolean init = false;

}
