package lt.selmera.math;

import java.util.Arrays;

import lt.selmera.math.geom.Point2D;

/**
 * A parametric natural cubic spline through the given points: x and y are each a natural cubic
 * spline of the point index, so the curve may turn back in x. It is smooth in its first and second
 * derivatives and straight at both ends.
 */
public class NaturalCubicSpline implements AbstractSpline {

	private static final long serialVersionUID = -4404856014069700263L;

	private Point2D[] lines = new Point2D[0];

	@Override
	public NaturalCubicSpline clone() throws CloneNotSupportedException {
		NaturalCubicSpline clone = (NaturalCubicSpline) super.clone();
		clone.lines = lines.clone();
		return clone;
	}

	/**
	 * @return the curve as a polyline, {@code linebuffs} segments between each pair of points.
	 */
	@Override
	public Point2D[] getLines() {
		return lines;
	}

	/**
	 * @return the y values where the curve's polyline crosses x.
	 */
	@Override
	public double[] interpolateYAt(double x) {
		return CubicSpline.interpolateYAt(lines, x);
	}

	/**
	 * Builds the spline.
	 * 
	 * @param abData the x values of the points
	 * @param afData the y values of the points
	 * @param sidebufs the number of points to use
	 * @param linebuffs the number of line segments drawn between two points
	 */
	@Override
	public void setData(double[] abData, double[] afData, int sidebufs, int linebuffs) {
		double[] x = Arrays.copyOf(abData, sidebufs);
		double[] y = Arrays.copyOf(afData, sidebufs);
		double[] t = new double[sidebufs];
		for (int i = 0; i < sidebufs; i++) {
			t[i] = i;
		}
		double[] mx = CubicSplineReal.secondDerivatives(t, x, sidebufs);
		double[] my = CubicSplineReal.secondDerivatives(t, y, sidebufs);

		lines = new Point2D[sidebufs > 0 ? (sidebufs - 1) * linebuffs + 1 : 0];
		int k = 0;
		for (int i = 0; i < sidebufs - 1; i++) {
			for (int j = 0; j < linebuffs; j++) {
				double tt = i + (double) j / linebuffs;
				lines[k++] = new Point2D(CubicSplineReal.interpolate(t, x, mx, i, tt),
						CubicSplineReal.interpolate(t, y, my, i, tt));
			}
		}
		if (sidebufs > 0) {
			lines[k] = new Point2D(x[sidebufs - 1], y[sidebufs - 1]);
		}
	}
}
