/*
 * Holds an ordered list of 2D vertices in two parallel double arrays and mirrors them in a
 * GeneralPath that answers the containment, intersection and bounds queries. Each addPoint
 * overload leads into the double or int version, which extends the path and then calls
 * addPointToList to store the coordinates, so the arrays and the path grow together.
 * filledPointCount, not the array length, marks how many entries are valid. close and clear change
 * only the closed flag and the path, and the arrays keep their capacity. Every path query reads
 * the path through getPath, so a subclass can rebuild it lazily there.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.util.DoubleComparator;

public class Polygon2D implements Primitive2D {

    private static final long serialVersionUID = -4436454439165142754L;

    /**
     * Created when the first point is added and extended by each later one. It stays null until a
     * point is added after construction or clear, and while it is null every path query answers
     * false or zero bounds.
     */
    protected GeneralPath path = null;

    /**
     * Parallel to ypoints: index i of both arrays is vertex i. Only the first filledPointCount
     * entries are meaningful, and the arrays may be longer.
     */
    protected double[] xpoints = null;

    protected double[] ypoints = null;

    protected int filledPointCount = 0;

    /**
     * Set by close. It makes get2DPoints repeat the first vertex at the end of its list.
     */
    protected boolean isClosed = false;

    /** For optimization, a reusable <code>Rectangle2D</code>. */
    private Rectangle2D tempBounds;

    public Polygon2D() {
        this(10);
    }

    /**
     * Capacity only presizes the arrays. Zero is allowed: the first added point then grows them to
     * 4 slots.
     */
    public Polygon2D(final int capacity) {
        xpoints = new double[capacity];
        ypoints = new double[capacity];
    }

    public Polygon2D(final List<Point2D> points) {
        this(points.size());

        for (Point2D p : points) {
            addPoint(p);
        }
    }

    /**
     * Reads exactly count entries from each list, so both lists must hold at least that many. A
     * null entry is skipped by the Double overload of addPoint, so the result can have fewer than
     * count points.
     */
    public Polygon2D(final List<Double> xpoints, final List<Double> ypoints, final int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(xpoints.get(i), ypoints.get(i));
        }
    }

    public Polygon2D(Polygon2D polygon2D) {
        // Copies the vertices by value, then swaps the freshly built path for a clone of the
        // source path, so a closed source stays closed in the path as well as in the flag.
        this(polygon2D.xpoints, polygon2D.ypoints, polygon2D.filledPointCount);
        if (polygon2D.path != null) {
            path = (GeneralPath) polygon2D.path.clone();
        }
        isClosed = polygon2D.isClosed;
    }

    public Polygon2D(final double[] xpoints, final double[] ypoints, final int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(xpoints[i], ypoints[i]);
        }
    }

    public Polygon2D(final Point2D[] points, final int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(points[i]);
        }
    }

    public void addPoint(final double x, final double y) {
        // The first point starts the subpath with moveTo and each later point extends it with
        // lineTo. The path stores float coordinates, while the arrays keep full double precision.
        if (path == null) {
            path = new GeneralPath(0, filledPointCount + 1);
            path.moveTo((float) x, (float) y);
        } else {
            path.lineTo((float) x, (float) y);
        }
        addPointToList(x, y);
    }

    public void addPoint(final int x, final int y) {
        if (path == null) {
            path = new GeneralPath(0, filledPointCount + 1);
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        addPointToList(x, y);
    }

    public void addPoint(Double x, Double y) {
        if (x == null || y == null) return;

        addPoint(x.doubleValue(), y.doubleValue());
    }

    public void addPoint(Point2D p) {
        addPoint(p.x, p.y);
    }

    protected void addPointToList(double x, double y) {
        // Grows only when full: the new size is double the old one, or 4 from empty. For example,
        // the default 10 slots become 20 when the 11th point arrives.
        if (xpoints == null || xpoints.length <= filledPointCount) {
            final int oldNoPoints = xpoints != null? xpoints.length: 0;
            final int newNoPoints = oldNoPoints != 0? oldNoPoints * 2: 4;
            final double[] xs = new double[newNoPoints];
            final double[] ys = new double[newNoPoints];
            for (int i = 0; i < oldNoPoints; i++) {
                xs[i] = xpoints[i];
                ys[i] = ypoints[i];
            }
            xpoints = xs;
            ypoints = ys;
        }

        xpoints[filledPointCount] = x;
        ypoints[filledPointCount] = y;

        filledPointCount++;
    }

    public void addPoints(final List<Double> xpoints, final List<Double> ypoints) {
        final int count = Math.min(xpoints.size(), ypoints.size());
        for (int i = 0; i < count; i++) {
            addPoint(xpoints.get(i), ypoints.get(i));
        }
    }

    public void addPoints(final Polygon2D polygon) {
        final int count = polygon.filledPointCount;
        for (int i = 0; i < count; i++) {
            addPoint(polygon.xpoints[i], polygon.ypoints[i]);
        }
    }

    /**
     * Old coordinates stay in the arrays but fall outside the valid count. The null path makes the
     * next addPoint start a fresh subpath with moveTo.
     */
    public void clear() {
        filledPointCount = 0;
        isClosed = false;
        path = null;
    }

    public void close() {
        isClosed = true;
        // If no point has been added yet, only the flag is set, and the path built later is not
        // closed by this call.
        if (path != null) path.closePath();
    }

    public boolean contains(double x, double y) {
        GeneralPath path = getPath();
        return (path != null) ? path.contains(x, y): false;
    }

    public boolean contains(Point2D p) {
        return contains(p.x, p.y);
    }

    public boolean contains(Rectangle2D r) {
        GeneralPath path = getPath();
        return (path != null) ? path.contains(r.x, r.y, r.width, r.height): false;
    }

    public List<Point2D> get2DPoints() {
        List<Point2D> points = new ArrayList<Point2D>();
        final int count = filledPointCount;
        for (int i = 0; i < count; i++) {
            points.add(new Point2D(xpoints[i], ypoints[i]));
        }

        // A closed polygon therefore lists size() + 1 points, with the first vertex repeated at
        // the end.
        if (isClosed) {
            points.add(new Point2D(xpoints[0], ypoints[0]));
        }

        return points;
    }

    public Rectangle2D getBounds2D() {
        // One rectangle is kept per polygon and overwritten on every call, so a returned bounds
        // object changes when getBounds2D is called again.
        if (tempBounds == null) tempBounds = new Rectangle2D();

        GeneralPath path = getPath();
        if (path != null) {
            lt.selmera.chart.android.stubs.java.awt.geom.Rectangle2D bounds2D = path.getBounds2D();
            tempBounds.setFrame(bounds2D.getMinX(), bounds2D.getMinY(), bounds2D.getWidth(), bounds2D.getHeight());
        } else {
            tempBounds.setFrame(0.0, 0.0, 0.0, 0.0);
        }
        return tempBounds;
    }

    public GeneralPath getPath() {
        return path;
    }

    public Point2D getPoint(int index) {
        return new Point2D(xpoints[index], ypoints[index]);
    }

    public Point2D getPoint(int index, Point2D point) {
        point.x = xpoints[index];
        point.y = ypoints[index];
        return point;
    }

    /**
     * Returns the backing array itself, which can be longer than size(). Only the first size()
     * entries hold vertices.
     */
    public double[] getXpoints() {
        return xpoints;
    }

    public double[] getYpoints() {
        return ypoints;
    }

    public boolean intersects(final Rectangle2D r) {
        GeneralPath path = getPath();
        return (path != null) ? path.intersects(r.x, r.y, r.width, r.height): false;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Linear scan over the valid points that stops at the first vertex matching on both
     * coordinates under DoubleComparator.equals.
     */
    public boolean isInList(Point2D p) {
        boolean result = false;
        final int count = filledPointCount;
        for (int i = 0; i < count; i++) {
            if (DoubleComparator.equals(p.x, xpoints[i]) && DoubleComparator.equals(p.y, ypoints[i])) {
                result = true;
                break;
            }
        }

        return result;
    }

    public int size() {
        return filledPointCount;
    }

    @Override
    public String toString() {
        Point2D point = new Point2D();
        StringBuffer strBuffer = new StringBuffer("Polygon{");
        // One Point2D is refilled for each vertex. This works because StringBuffer.append(Object)
        // turns the point into text at once.
        for (int i = 0; i < size(); i++) {
            strBuffer.append(getPoint(i, point)).append(' ');
        }
        strBuffer.append('}');
        return strBuffer.toString();
    }

}
