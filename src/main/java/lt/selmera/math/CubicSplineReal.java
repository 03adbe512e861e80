package lt.selmera.math;

import java.util.Arrays;

import lt.selmera.math.geom.Point2D;

/**
 * A natural cubic spline of a real function y = f(x) through the given points: the curve is
 * smooth in its first and second derivatives and straight (no curvature) at both ends.
 * The points are taken in the order of their x values, which must not repeat.
 */
public class CubicSplineReal implements AbstractSpline {

	private static final long serialVersionUID = 2087463329412586357L;

	private double[] x = new double[0];

	private double[] y = new double[0];

	/**
	 * The second derivatives at the points.
	 */
	private double[] m = new double[0];

	private Point2D[] lines = new Point2D[0];

	@Override
	public CubicSplineReal clone() throws CloneNotSupportedException {
		CubicSplineReal clone = (CubicSplineReal) super.clone();
		clone.x = x.clone();
		clone.y = y.clone();
		clone.m = m.clone();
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
	 * @return the value of the function at x, or an empty array if x is outside the points.
	 */
	@Override
	public double[] interpolateYAt(double x) {
		int n = this.x.length;
		if (n == 1 && x == this.x[0]) {
			return new double[] { y[0] };
		}
		for (int i = 0; i < n - 1; i++) {
			if ((this.x[i] <= x && x <= this.x[i + 1]) || (this.x[i + 1] <= x && x <= this.x[i])) {
				return new double[] { interpolate(this.x, y, m, i, x) };
			}
		}
		return new double[0];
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
		x = Arrays.copyOf(abData, sidebufs);
		y = Arrays.copyOf(afData, sidebufs);
		m = secondDerivatives(x, y, sidebufs);

		lines = new Point2D[sidebufs > 0 ? (sidebufs - 1) * linebuffs + 1 : 0];
		int k = 0;
		for (int i = 0; i < sidebufs - 1; i++) {
			for (int j = 0; j < linebuffs; j++) {
				double px = x[i] + (x[i + 1] - x[i]) * j / linebuffs;
				lines[k++] = new Point2D(px, interpolate(x, y, m, i, px));
			}
		}
		if (sidebufs > 0) {
			lines[k] = new Point2D(x[sidebufs - 1], y[sidebufs - 1]);
		}
	}

	/**
	 * Solves the second derivatives of the natural cubic spline through the points (t[i], v[i]):
	 * zero at both ends, and from the tridiagonal system
	 * {@code h[i-1] m[i-1] + 2 (h[i-1] + h[i]) m[i] + h[i] m[i+1] = 6 ((v[i+1] - v[i]) / h[i] - (v[i] - v[i-1]) / h[i-1])}
	 * inside, where {@code h[i] = t[i+1] - t[i]}.
	 */
	static double[] secondDerivatives(double[] t, double[] v, int n) {
		double[] m = new double[n];
		double[] c = new double[n];
		double[] d = new double[n];
		for (int i = 1; i < n - 1; i++) {
			double h0 = t[i] - t[i - 1];
			double h1 = t[i + 1] - t[i];
			double r = 6 * ((v[i + 1] - v[i]) / h1 - (v[i] - v[i - 1]) / h0);
			double denominator = 2 * (h0 + h1) - h0 * c[i - 1];
			c[i] = h1 / denominator;
			d[i] = (r - h0 * d[i - 1]) / denominator;
		}
		for (int i = n - 2; i > 0; i--) {
			m[i] = d[i] - c[i] * m[i + 1];
		}
		return m;
	}

	/**
	 * @return the value at tt of the spline piece between the points i and i + 1.
	 */
	static double interpolate(double[] t, double[] v, double[] m, int i, double tt) {
		double h = t[i + 1] - t[i];
		double a = (t[i + 1] - tt) / h;
		double b = (tt - t[i]) / h;
		return a * v[i] + b * v[i + 1] + ((a * a * a - a) * m[i] + (b * b * b - b) * m[i + 1]) * h * h / 6;
	}
}
