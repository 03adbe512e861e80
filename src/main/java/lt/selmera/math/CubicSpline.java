package lt.selmera.math;

import java.util.Arrays;

import lt.selmera.math.geom.Point2D;

/**
 * A parametric cubic (Catmull-Rom) spline through the given points: each piece is a cubic
 * Hermite curve whose tangent at a point is half the difference of its neighbours (at the
 * ends, the difference to the only neighbour). The curve may turn back in x.
 */
public class CubicSpline implements AbstractSpline {

	private static final long serialVersionUID = 5106633404338219208L;

	private Point2D[] lines = new Point2D[0];

	@Override
	public CubicSpline clone() throws CloneNotSupportedException {
		CubicSpline clone = (CubicSpline) super.clone();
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
		return interpolateYAt(lines, x);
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
		double[] dx = tangents(x, sidebufs);
		double[] dy = tangents(y, sidebufs);

		lines = new Point2D[sidebufs > 0 ? (sidebufs - 1) * linebuffs + 1 : 0];
		int k = 0;
		for (int i = 0; i < sidebufs - 1; i++) {
			for (int j = 0; j < linebuffs; j++) {
				double s = (double) j / linebuffs;
				lines[k++] = new Point2D(hermite(x, dx, i, s), hermite(y, dy, i, s));
			}
		}
		if (sidebufs > 0) {
			lines[k] = new Point2D(x[sidebufs - 1], y[sidebufs - 1]);
		}
	}

	private static double[] tangents(double[] v, int n) {
		double[] d = new double[n];
		for (int i = 0; i < n; i++) {
			if (i == 0) {
				d[i] = n > 1 ? v[1] - v[0] : 0;
			} else if (i == n - 1) {
				d[i] = v[i] - v[i - 1];
			} else {
				d[i] = (v[i + 1] - v[i - 1]) / 2;
			}
		}
		return d;
	}

	/**
	 * @return the value at s (0..1) of the Hermite piece between the points i and i + 1.
	 */
	private static double hermite(double[] v, double[] d, int i, double s) {
		double s2 = s * s;
		double s3 = s2 * s;
		return (2 * s3 - 3 * s2 + 1) * v[i] + (s3 - 2 * s2 + s) * d[i]
				+ (-2 * s3 + 3 * s2) * v[i + 1] + (s3 - s2) * d[i + 1];
	}

	/**
	 * Finds the y values where a polyline crosses x, by linear interpolation within its segments.
	 * 
	 * @param lines the polyline
	 * @param x the x value
	 * @return the y values, in the order of the polyline
	 */
	static double[] interpolateYAt(Point2D[] lines, double x) {
		double[] found = new double[lines.length];
		int count = 0;
		for (int k = 0; k < lines.length - 1; k++) {
			Point2D p1 = lines[k];
			Point2D p2 = lines[k + 1];
			// a segment takes its first point, so a shared point is found once
			if ((p1.x <= x && x < p2.x) || (p2.x < x && x <= p1.x)) {
				found[count++] = p1.y + (p2.y - p1.y) * (x - p1.x) / (p2.x - p1.x);
			}
		}
		if (lines.length > 0 && lines[lines.length - 1].x == x) {
			found[count++] = lines[lines.length - 1].y;
		}
		return Arrays.copyOf(found, count);
	}
}
