package lt.selmera.chart.chart2D.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The 2D transformation the bar strategies shift and turn their bars with.
 */
public class TransformationTest {

	/**
	 * The tolerance absorbs the rounding in sin and cos of a quarter turn: Math.cos(Math.PI / 2)
	 * is about 6e-17, not 0.
	 */
	private static final double EPS = 1e-9;

	@Test
	public void transformsAPointAboutItsOrigin() {
		Point2D p = new Point2D(3, 1);
		// (3, 1) lies 2 to the right of the centre (1, 1); a -90 degree turn moves it 2 below the
		// centre, to (1, -1).
		new Transformation(-Math.PI / 2).transformInplace(p, 1, 1);
		assertEquals(1, p.x, EPS);
		assertEquals(-1, p.y, EPS);

		Transformation shift = new Transformation(1, 0, 0, 1, 0.5, -2);
		assertEquals(0.5, shift.getXShift(), EPS);
		assertEquals(-2, shift.getYShift(), EPS);
		p.set(1, 1);
		// The expected (1.5, -1) is (1, 1) moved by the shift (0.5, -2) with the identity part
		// leaving it unchanged.
		shift.transformWithoutTranslateInplace(p);
		assertEquals(1.5, p.x, EPS);
		assertEquals(-1, p.y, EPS);
	}

	@Test
	public void transformsARectangleToTheBoundsOfItsCorners() {
		Rectangle2D r = new Rectangle2D(0, 0, 2, 1);
		new Transformation(1, 0, 0, 1, 5, -2).transformInplace(r);
		assertRect(5, -2, 2, 1, r);

		r.setFrame(0, 0, 2, 1);
		// The corners (0,0), (2,0), (0,1) and (2,1) turn to (0,0), (0,-2), (1,0) and (1,-2), whose
		// bounds are 1 wide and 2 high from (0, -2).
		new Transformation(-Math.PI / 2).transformInplace(r);
		assertRect(0, -2, 1, 2, r);
	}

	@Test
	public void turnsABarIntoAHorizontalBarAtItsPosition() {
		// as BarStrategy lays out a horizontal bar: a vertical bar from its left end, shifted for its series,
		// turned by -90 degrees about its corner
		double y = 0.5;
		double barWidth = 0.1;
		double shift = 0.02;
		Bar2D bar = new Bar2D();
		bar.setBounds(0.2, y + barWidth / 2, barWidth, 0.6);
		bar.transform(new Transformation(1, 0, 0, 1, shift, 0));
		bar.transform(new Transformation(-Math.PI / 2));

		// The 0.6 length now runs along x from 0.2. The 0.02 shift along x turns into -0.02 along
		// y, so y = 0.5 - 0.02 - 0.05 = 0.43, and the height is the bar width 0.1.
		assertRect(0.2, y - shift - barWidth / 2, 0.6, barWidth, bar.getShape().getBounds2D());
	}

	private static void assertRect(double x, double y, double w, double h, Rectangle2D r) {
		assertEquals("x", x, r.x, EPS);
		assertEquals("y", y, r.y, EPS);
		assertEquals("width", w, r.width, EPS);
		assertEquals("height", h, r.height, EPS);
	}
}
