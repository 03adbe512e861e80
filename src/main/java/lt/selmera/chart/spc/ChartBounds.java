package lt.selmera.chart.spc;

/**
 * Value ranges of an SPC chart: the X and Y intervals its mappers show and
 * the width of the X data interval.
 */
public class ChartBounds {

	private final double minx;

	private final double maxx;

	private final double miny;

	private final double maxy;

	private final double diffx;

	public ChartBounds(double minx, double maxx, double miny, double maxy, double diffx) {
		this.minx = minx;
		this.maxx = maxx;
		this.miny = miny;
		this.maxy = maxy;
		this.diffx = diffx;
	}

	/**
	 * @return the width of the X data interval
	 */
	public double getDiffx() {
		return diffx;
	}

	public double getMaxx() {
		return maxx;
	}

	public double getMaxy() {
		return maxy;
	}

	public double getMinx() {
		return minx;
	}

	public double getMiny() {
		return miny;
	}
}
