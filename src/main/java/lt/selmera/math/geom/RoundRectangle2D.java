package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle with rounded corners, defined by its framing rectangle and the width and height
 * of the arc that rounds off its corners.
 */
public class RoundRectangle2D implements Primitive2D {

	private static final long serialVersionUID = -5434406524466399433L;

	/**
	 * The X coordinate of this <code>RoundRectangle2D</code>.
	 */
	public double x;

	/**
	 * The Y coordinate of this <code>RoundRectangle2D</code>.
	 */
	public double y;

	/**
	 * The width of this <code>RoundRectangle2D</code>.
	 */
	public double width;

	/**
	 * The height of this <code>RoundRectangle2D</code>.
	 */
	public double height;

	/**
	 * The width of the arc that rounds off the corners.
	 */
	public double arcwidth;

	/**
	 * The height of the arc that rounds off the corners.
	 */
	public double archeight;

	/**
	 * Constructs a <code>RoundRectangle2D</code> framed by two opposite corners.
	 */
	public RoundRectangle2D(Point2D p1, Point2D p2, double arcWidth, double arcHeight) {
		setFrame(p1, p2);
		this.arcwidth = arcWidth;
		this.archeight = arcHeight;
	}

	/**
	 * Constructs a <code>RoundRectangle2D</code> from the specified coordinates.
	 */
	public RoundRectangle2D(double x, double y, double w, double h, double arcWidth, double arcHeight) {
		setFrame(x, y, w, h);
		this.arcwidth = arcWidth;
		this.archeight = arcHeight;
	}

	private boolean contains(double px, double py) {
		if (width <= 0.0 || height <= 0.0) {
			return false;
		}
		if (px < x || py < y || px >= x + width || py >= y + height) {
			return false;
		}
		return insideCorners(px, py);
	}

	// a point of the frame lies inside unless it is in a corner square and outside that corner's ellipse
	private boolean insideCorners(double px, double py) {
		double aw = Math.min(width, Math.abs(arcwidth)) / 2.0;
		double ah = Math.min(height, Math.abs(archeight)) / 2.0;
		double cx, cy;
		if (px < x + aw) {
			cx = x + aw;
		} else if (px > x + width - aw) {
			cx = x + width - aw;
		} else {
			return true;
		}
		if (py < y + ah) {
			cy = y + ah;
		} else if (py > y + height - ah) {
			cy = y + height - ah;
		} else {
			return true;
		}
		double nx = (px - cx) / aw;
		double ny = (py - cy) / ah;
		return nx * nx + ny * ny <= 1.0;
	}

	private boolean contains(double rx, double ry, double rw, double rh) {
		return rw > 0 && rh > 0
				&& contains(rx, ry) && contains(rx + rw, ry)
				&& contains(rx, ry + rh) && contains(rx + rw, ry + rh);
	}

	@Override
	public boolean contains(Point2D p) {
		return contains(p.x, p.y);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return contains(r.x, r.y, r.width, r.height);
	}

	@Override
	public List<Point2D> get2DPoints() {
		List<Point2D> points = new ArrayList<Point2D>();
		points.add(new Point2D(x, y));
		points.add(new Point2D(x + width, y));
		points.add(new Point2D(x + width, y + height));
		points.add(new Point2D(x, y + height));
		return points;
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D(x, y, width, height);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		if (r.width <= 0 || r.height <= 0 || width <= 0 || height <= 0
				|| r.x + r.width <= x || r.y + r.height <= y || r.x >= x + width || r.y >= y + height) {
			return false;
		}
		// the point of the rectangle nearest to the centre must lie inside the rounded corners
		double cx = x + width / 2.0;
		double cy = y + height / 2.0;
		return insideCorners(Math.max(r.x, Math.min(cx, r.x + r.width)), Math.max(r.y, Math.min(cy, r.y + r.height)));
	}

	/**
	 * Sets the framing rectangle of this <code>RoundRectangle2D</code>.
	 */
	public void setFrame(double x, double y, double w, double h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/**
	 * Sets the framing rectangle to the rectangle spanned by two opposite corners.
	 */
	public void setFrame(Point2D p1, Point2D p2) {
		setFrame(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
	}
}
