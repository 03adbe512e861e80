package lt.selmera.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lt.selmera.math.geom.Point2D;

/**
 * Each spline through known points, against values worked out by hand.
 */
public class SplinesTest {

	private static final double E = 1e-9;

	private static void assertPoint(double x, double y, Point2D p) {
		assertEquals("x", x, p.x, E);
		assertEquals("y", y, p.y, E);
	}

	@Test
	public void cubicSplineRealIsTheNaturalSplineOfY() {
		// (0,0), (1,1), (3,0): h = 1, 2; 2(1+2) M1 = 6((0-1)/2 - (1-0)/1) = -9, M1 = -1.5
		CubicSplineReal spline = new CubicSplineReal();
		// Three points and two steps per segment: getLines gives 2 × 2 + 1 = 5 points.
		spline.setData(new double[] { 0, 1, 3 }, new double[] { 0, 1, 0 }, 3, 2);

		Point2D[] lines = spline.getLines();
		assertEquals(5, lines.length);
		assertPoint(0, 0, lines[0]);
		assertPoint(0.5, 0.5 + 0.375 * 1.5 / 6, lines[1]); // (b^3 - b) M1 h^2 / 6 with b = 1/2
		assertPoint(1, 1, lines[2]);
		assertPoint(2, 0.5 + 0.375 * 1.5 * 4 / 6, lines[3]); // 0.875
		assertPoint(3, 0, lines[4]);

		assertEquals(0.875, spline.interpolateYAt(2)[0], E);
		// x = 4 lies beyond the last point, so no y is returned.
		assertEquals(0, spline.interpolateYAt(4).length);
	}

	@Test
	public void naturalCubicSplineIsParametric() {
		// x(t) = t; y(t) through 0, 1, 0: 4 M1 = 6(-1 - 1), M1 = -3, y(1/2) = 1/2 + 0.375 * 3 / 6
		NaturalCubicSpline spline = new NaturalCubicSpline();
		spline.setData(new double[] { 0, 1, 2 }, new double[] { 0, 1, 0 }, 3, 2);
		Point2D[] lines = spline.getLines();
		assertEquals(5, lines.length);
		assertPoint(0, 0, lines[0]);
		// 0.5 + 0.375 * 3 / 6 = 0.6875, from M1 = -3 above.
		assertPoint(0.5, 0.6875, lines[1]);
		assertPoint(1, 1, lines[2]);
		assertPoint(1.5, 0.6875, lines[3]);
		assertPoint(2, 0, lines[4]);
		assertEquals(0.6875, spline.interpolateYAt(0.5)[0], E);

		// x through 0, 2, 0 turns back: x = 1 is crossed twice, symmetrically about y = 1
		spline.setData(new double[] { 0, 2, 0 }, new double[] { 0, 1, 2 }, 3, 10);
		assertPoint(1.375, 0.5, spline.getLines()[5]); // 1 + 0.375 * 6 / 6
		double[] ys = spline.interpolateYAt(1);
		assertEquals(2, ys.length);
		// By symmetry the two crossings are y and 2 - y, so only their sum is checked.
		assertEquals(2, ys[0] + ys[1], 1e-6);
	}

	@Test
	public void cubicSplineUsesCatmullRomTangents() {
		// tangents of y: 1, (0 - 0) / 2, -1; at s = 1/2: (1/8) * 1 + (1/2) * 1 = 0.625
		CubicSpline spline = new CubicSpline();
		spline.setData(new double[] { 0, 1, 2 }, new double[] { 0, 1, 0 }, 3, 2);
		Point2D[] lines = spline.getLines();
		assertEquals(5, lines.length);
		assertPoint(0, 0, lines[0]);
		assertPoint(0.5, 0.625, lines[1]);
		assertPoint(1, 1, lines[2]);
		assertPoint(1.5, 0.625, lines[3]);
		assertPoint(2, 0, lines[4]);
		// interpolateYAt reads the polyline of getLines, not the curve: (0.625 + 1) / 2.
		assertEquals(0.8125, spline.interpolateYAt(0.75)[0], E); // halfway along the polyline from 0.625 to 1
	}
}
