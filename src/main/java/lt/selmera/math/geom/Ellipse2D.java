package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * An ellipse given by its framing rectangle. Sizes are stored as given, and a zero or negative
 * width or height makes it contain and intersect nothing.
 */
public class Ellipse2D implements Primitive2D {

	private static final long serialVersionUID = 7458296097444568881L;

	/**
	 * The X coordinate of the upper-left corner of the framing rectangle of
	 * this <code>Ellipse2D</code>.
	 */
	public double x;

	/**
	 * The Y coordinate of the upper-left corner of the framing rectangle of
	 * this <code>Ellipse2D</code>.
	 */
	public double y;

	/**
	 * The overall width of this <code>Ellipse2D</code>.
	 */
	public double width;

	/**
	 * The overall height of this <code>Ellipse2D</code>.
	 */
	public double height;


	/**
	 * Constructs a new <code>Ellipse2D</code> with the specified framing
	 * rectangle.
	 * 
	 * @param x
	 *            the X coordinate of the upper-left corner
	 * @param y
	 *            the Y coordinate of the upper-left corner
	 * @param width
	 *            the width of the framing rectangle
	 * @param height
	 *            the height of the framing rectangle
	 */
	public Ellipse2D(double x, double y, double width, double height) {
		this.setFrame(x, y, width, height);
	}

	private boolean contains(double x, double y) {
		boolean b = false;
		if (this.width <= 0.0 || this.height <= 0.0) {
			b = false;
		} else {
			double ellw = this.width;
			// Maps the point into a unit square centred on the ellipse, which turns the ellipse
			// into a circle of radius 0.5. Example: frame (0,0,10,4) and point (5,2) give (0,0),
			// which is inside; point (10,2) gives normx 0.5, which lies on the edge and counts as
			// outside.
			double normx = (x - this.x) / ellw - 0.5;
			double ellh = this.height;
			double normy = (y - this.y) / ellh - 0.5;
			if (normx * normx + normy * normy < 0.25) {
				return true;
			}
		}
		return b;
	}

	/**
	 * Only the four corners of the rectangle are tested.
	 */
	private boolean contains(double x, double y, double w, double h) {
		return this.contains(x, y) && this.contains(x + w, y)
				&& this.contains(x, y + h) && this.contains(x + w, y + h);
	}

	private boolean intersects(double x, double y, double w, double h) {
		boolean b = false;
		if (w <= 0.0 || h <= 0.0) {
			b = false;
		} else {
			if (!(this.width <= 0.0 || this.height <= 0.0)) {
				double ellw = this.width;
				double normx = (x - this.x) / ellw - 0.5;
				double normx1 = normx + w / ellw;
				double ellh = this.height;
				double normy = (y - this.y) / ellh - 0.5;
				double normy1 = normy + h / ellh;
				// Moves each coordinate to the point of the rectangle's span nearest the centre.
				// That is the low edge if the span lies past the centre, the high edge if it lies
				// before it, or zero if the span straddles it.
				if (!(normx > 0.0)) {
					if (normx1 < 0.0) {
						normx = normx1;
					} else {
						normx = 0.0;
					}
				}
				if (!(normy > 0.0)) {
					if (normy1 < 0.0) {
						normy = normy1;
					} else {
						normy = 0.0;
					}
				}
				b = (normx) * (normx) + (normy) * (normy) < 0.25;
			}
		}
		return b;
	}

	@Override
	public boolean contains(Point2D p) {
		return this.contains(p.x, p.y);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return this.contains(r.x, r.y, r.width, r.height);
	}

	@Override
	public List<Point2D> get2DPoints() {
		List<Point2D> list = new ArrayList<Point2D>();
		return list;
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D(x, y, width, height);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return this.intersects(r.x, r.y, r.width, r.height);
	}

	/**
	 * Sets the location and size of this <code>Ellipse2D</code> to the
	 * specified double values.
	 * 
	 * @param x
	 *            the X coordinate of the upper-left corner of this
	 *            <code>Ellipse2D</code>.
	 * @param y
	 *            the Y coordinate of the upper-left corner of this
	 *            <code>Ellipse2D</code>.
	 * @param width
	 *            the width of this <code>Ellipse2D</code>.
	 * @param height
	 *            the height of this <code>Ellipse2D</code>.
	 */
	public void setFrame(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
