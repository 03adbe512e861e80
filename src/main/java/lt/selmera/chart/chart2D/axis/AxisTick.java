package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Point2D;

/**
 * Holds the two end points of a tick vector by reference, so later changes to those points are
 * seen here. draw paints nothing.
 */
public class AxisTick {
	/**
	 * Reference to 2D point on axis (start of the vector).
	 */
	private Point2D pt1;
	/**
	 * Reference to 2D point on axis (end of the vector).
	 */
	private Point2D pt2;

	/**
	 * Defines constructor for the <code>AxisTick</code> class.
	 * 
	 * @param p1
	 *            start of the vector
	 * @param p2
	 *            end of the vector
	 */
	public AxisTick(final Point2D p1, final Point2D p2) {
		this.pt1 = p1;
		this.pt2 = p2;
	}

	/**
	 * Does not draw anything; ticks are not painted by this class.
	 * 
	 * @param g2d
	 *            graphics context
	 */
	public void draw(AbstractGraphics g2d) {
	}
}
