/*
 * An axis-aligned rectangle kept as an origin plus width and height in public mutable fields.
 * Point containment is half-open, rectangle containment has inclusive edges, and intersection
 * needs real overlap. A rectangle whose width or height is zero or negative counts as empty.
 * intersect and the add methods compute the overlap and the union by comparing min and max edges.
 * intersectsLine clips a segment against the edges using the outcode bits, and equals compares the
 * fields within a small tolerance.
 */
package lt.selmera.math.geom;

import static java.lang.Double.doubleToLongBits;
import static java.lang.Math.max;
import static java.lang.Math.min;

import java.util.ArrayList;
import java.util.List;

public class Rectangle2D implements Primitive2D {
    /**
     * Tolerance per field in equals: values closer than this count as equal.
     */
    private static final double EPSILON = 0.00001;

    private static final long serialVersionUID = 3539482466637511117L;

    /**
     * The X coordinate of this <code>Rectangle2D</code>.
     */
    public double x;

    /**
     * The Y coordinate of this <code>Rectangle2D</code>.
     */
    public double y;

    /**
     * The width of this <code>Rectangle2D</code>.
     */
    public double width;

    /**
     * The height of this <code>Rectangle2D</code>.
     */
    public double height;

    /**
     * The bitmask that indicates that a point lies to the left of this <code>Rectangle2D</code>.
     */
    public static final int OUT_LEFT = 1;

    /**
     * The bitmask that indicates that a point lies above this <code>Rectangle2D</code>.
     */
    public static final int OUT_TOP = 2;

    /**
     * The bitmask that indicates that a point lies to the right of this <code>Rectangle2D</code>.
     */
    public static final int OUT_RIGHT = 4;

    /**
     * The bitmask that indicates that a point lies below this <code>Rectangle2D</code>.
     */
    public static final int OUT_BOTTOM = 8;

    public Rectangle2D() {
        this(0.0, 0.0, 0.0, 0.0);
    }

    public Rectangle2D(double x, double y) {
        this(x, y, 0.0, 0.0);
    }

    public Rectangle2D(double x, double y, double width, double height) {
        setFrame(x, y, width, height);
    }

    public Rectangle2D(Point2D p1, Point2D p2) {
        setFrame(p1, p2);
    }

    public Rectangle2D(Rectangle2D r) {
        this(r.x, r.y, r.width, r.height);
    }

    private boolean contains(double X, double Y) {
        // Half-open test: the left and top edges are inside, the right and bottom edges are not.
        // For (0,0,10,10), the point (0,0) is inside and (10,5) is outside.
        return (X >= this.x && Y >= this.y && X < this.x + this.width && Y < this.y + this.height);
    }

    private boolean contains(double X, double Y, double W, double H) {
        // Both rectangles need positive width and height, and edges may touch, so a rectangle
        // contains an exact copy of itself.
        return     (W > 0) && (H > 0)
                && !(W <= 0)
                && !(H <= 0)
                && !(this.width <= 0)
                && !(this.height <= 0)
                && (X >= this.x
                && Y >= this.y
                && (X + W) <= this.x + this.width
                && (Y + H) <= this.y + this.height);
    }

    public static void intersect(Rectangle2D src1,
                                 Rectangle2D src2,
                                 Rectangle2D dest)
    {
        // All four edges are read before dest is written, so dest may be one of the sources.
        // Disjoint inputs give a negative size: (0,0,5,5) and (10,0,5,5) yield x = 10 with width 5
        // - 10 = -5, which isEmpty reports as empty.
        double x1 = max(src1.x, src2.x);
        double y1 = max(src1.y, src2.y);
        double x2 = min(src1.x + src1.width, src2.x + src2.width);
        double y2 = min(src1.y + src1.height, src2.y + src2.height);
        dest.setFrame(x1, y1, x2 - x1, y2 - y1);
    }

    private boolean intersects(double x, double y, double w, double h) {
        // Strict comparisons, so rectangles that only share an edge do not intersect, and a
        // zero-sized rectangle never intersects anything.
        return (!(w <= 0)
                && !(h <= 0)
                && !(this.width <= 0)
                && !(this.height <= 0)
                && x + w > this.x
                && y + h > this.y
                && x < this.x + this.width
                && y < this.y + this.height);
    }

    public void add(final double X, final double Y) {
        // Stretches the frame to cover the point without first checking whether this rectangle is
        // empty, so a default (0,0,0,0) rectangle after add(5,5) becomes (0,0,5,5).
        double x1 = min(this.x, X);
        double x2 = max(this.x + this.width, X);
        double y1 = min(this.y, Y);
        double y2 = max(this.y + this.height, Y);
        setFrame(x1, y1, x2 - x1, y2 - y1);
    }

    public void add(final Point2D p) {
        add(p.x, p.y);
    }

    public void add(final Rectangle2D r) {
        // Union by outer edges, with the same behaviour for empty inputs as the point version.
        double x1 = min(this.x, r.x);
        double x2 = max(this.x + this.width, r.x + r.width);
        double y1 = min(this.y, r.y);
        double y2 = max(this.y + this.height, r.y + r.height);
        setFrame(x1, y1, x2 - x1, y2 - y1);
    }

    public boolean contains(Point2D p) {
        return contains(p.x, p.y);
    }

    public boolean contains(Rectangle2D r) {
        return contains(r.x, r.y, r.width, r.height);
    }

    public Rectangle2D createIntersection(Rectangle2D r) {
        Rectangle2D dest = new Rectangle2D();
        intersect(this, r, dest);
        return dest;
    }

    public boolean equals(final Object obj) {
        boolean result = true;
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Rectangle2D)) {
            return false;
        }

        Rectangle2D r2d = (Rectangle2D)obj;
        // Each field may differ by up to EPSILON.
        if (!(Math.abs(x - r2d.x) <= EPSILON)
                || !(Math.abs(y - r2d.y) <= EPSILON)
                || !(Math.abs(width - r2d.width) <= EPSILON)
                || !(Math.abs(height - r2d.height) <= EPSILON)) result = false;

        return result;
    }

    public List<Point2D> get2DPoints() {
        List<Point2D> points = new ArrayList<Point2D>();
        // Corners in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h).
        points.add(new Point2D(x, y));
        points.add(new Point2D(x + width, y));
        points.add(new Point2D(x + width, y + height));
        points.add(new Point2D(x, y + height));
        return points;
    }

    public Rectangle2D getBounds2D() {
        // Returns a new copy each time, so callers may change it freely.
        return new Rectangle2D(x, y, width, height);
    }

    /**
     * Returns the height of the framing rectangle in double precision.
     *
     * @return the height of the framing rectangle.
     */
    public double getHeight() {
        return height;
    }

    public Polygon2D getPolygon() {
        Polygon2D polygon = new Polygon2D();
        // Corners in the opposite order from get2DPoints, and the polygon is closed.
        polygon.addPoint(x, y);
        polygon.addPoint(x, y + height);
        polygon.addPoint(x + width, y + height);
        polygon.addPoint(x + width, y);
        polygon.close();
        return polygon;
    }

    /**
     * Returns the width of the framing rectangle in double precision.
     *
     * @return the width of the framing rectangle.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Returns the X coordinate of the framing rectangle in double precision.
     *
     * @return the X coordinate of the framing rectangle.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the Y coordinate of the framing rectangle in double precision.
     *
     * @return the Y coordinate of the framing rectangle.
     */
    public double getY() {
        return y;
    }

    public void grow(final double h, final double v) {
        // Moves each side outward by h horizontally and by v vertically: (0,0,10,10).grow(1,2)
        // gives (-1,-2,12,14). Negative values shrink the rectangle.
        x -= h;
        y -= v;
        width += h * 2.0;
        height += v * 2.0;
    }

    public int hashCode() {
        // Mixes the exact bits of all four fields with different multipliers and folds the 64-bit
        // sum into an int.
        long bits = doubleToLongBits(x);
        bits += doubleToLongBits(y) * 37;
        bits += doubleToLongBits(width) * 43;
        bits += doubleToLongBits(height) * 47;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    public boolean intersects(final Rectangle2D r) {
        return intersects(r.x, r.y, r.width, r.height);
    }

    public boolean intersectsLine(double x1, double y1, double x2, double y2) {
        double t;
        int out1;
        // If the second endpoint is inside, the answer is true at once. Otherwise the first
        // endpoint is moved onto the edge it lies beyond, with left and right handled before top
        // and bottom, until it is inside or both endpoints lie beyond the same side. For
        // (0,0,10,10) and the segment (-5,5) to (15,5), the first endpoint moves to (0,5), which
        // is inside, so the result is true.
        int out2 = outcode(x2, y2);
        if (out2 != 0) {
            do {
                out1 = outcode(x1, y1);
                // A shared outside bit means both endpoints lie beyond the same edge, so the
                // segment cannot reach the rectangle.
                if ((out1 & out2) != 0) {
                    return false;
                }
                if (out1 != 0) {
                    // Chop off an endpoint...
                    double newx, newy;
                    if ((out1 & (OUT_LEFT | OUT_RIGHT)) != 0) {
                        newx = x;
                        if ((out1 & OUT_RIGHT) != 0) {
                            newx += width;
                        }
                        t = newx - x1;
                        newy = y1 + t * (y2 - y1) / (x2 - x1);
                    } else {
                        newy = y;
                        if ((out1 & OUT_BOTTOM) != 0) {
                            newy += height;
                        }
                        t = newy - y1;
                        newx = x1 + t * (x2 - x1) / (y2 - y1);
                    }
                    x1 = newx;
                    y1 = newy;
                }
            } while (out1 != 0);
        }
        return true;
    }

    public boolean isEmpty() {
        return (width <= 0.0) || (height <= 0.0);
    }

    public int outcode(double x, double y) {
        int out = 0;
        // A zero or negative width sets both horizontal bits, so every point counts as outside.
        // Points exactly on an edge get no bit.
        if (width <= 0) {
            out |= OUT_LEFT | OUT_RIGHT;
        } else if (x < this.x) {
            out |= OUT_LEFT;
        } else if (x > this.x + this.width) {
            out |= OUT_RIGHT;
        }
        if (height <= 0) {
            out |= OUT_TOP | OUT_BOTTOM;
        } else if (y < this.y) {
            out |= OUT_TOP;
        } else if (y > this.y + this.height) {
            out |= OUT_BOTTOM;
        }
        return out;
    }

    public void setFrame(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.width  = w;
        this.height = h;
    }

    public void setFrame(Point2D p1, Point2D p2) {
        // Orders the corners so width and height are never negative: (5,1) and (2,4) give x = 2,
        // width = 3, y = 1, height = 3.
        if (p1.x > p2.x) {
            x = p2.x;
            width = (p1.x - p2.x);
        } else {
            x = p1.x;
            width = (p2.x - p1.x);
        }

        if (p1.y > p2.y) {
            y = p2.y;
            height = (p1.y - p2.y);
        } else {
            y = p1.y;
            height = (p2.y - p1.y);
        }
    }

    public void setFrame(Rectangle2D r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(Point2D p) {
        setLocation(p.x, p.y);
    }

    public void setSize(double w, double h) {
        // Changes only the size. setLocation and translate change only the origin.
        this.height = h;
        this.width = w;
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }

}
