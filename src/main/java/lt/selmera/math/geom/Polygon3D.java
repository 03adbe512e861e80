/*
 * Extends the 2D polygon with a third coordinate array kept in step with x and y, and stores
 * points only through the three-coordinate list method. Adding a point discards the path, and
 * getPath rebuilds it on demand from x and y alone. The rebuilt outline follows a strip layout in
 * which even-index vertices form one side and odd-index vertices the other. transformTo2D produces
 * the same outline as a closed, offset 2D polygon, and transformTo2DTriangles splits the vertices
 * into offset triangles. A selection id travels with the polygon and defaults to -1.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;

public class Polygon3D extends Polygon2D implements Primitive3D {

    private static final long serialVersionUID = 232770437581256799L;

    protected double zpoints[] = null;

    public int colors[] = null;

    private int selectionId = -1;

    public Polygon3D() {
        this(10);
    }

    public Polygon3D(final int capacity) {
        super(capacity);
        // The superclass has sized x and y to the same capacity, so all three arrays start equal
        // in length. The growth check on xpoints in addPointToList relies on this.
        zpoints = new double[capacity];
    }

    public Polygon3D(final List<Double> xpoints, final List<Double> ypoints, final List<Double> zpoints, final int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(xpoints.get(i), ypoints.get(i), zpoints.get(i));
        }
    }

    public Polygon3D(Polygon3D polygon3D) {
        // The added points leave the path null, so a source that already has a path passes on a
        // clone of it, and one without a path leaves the copy to rebuild lazily.
        this(polygon3D.xpoints, polygon3D.ypoints, polygon3D.zpoints, polygon3D.filledPointCount);
        if (polygon3D.path != null) {
            path = (GeneralPath) polygon3D.path.clone();
        }
        isClosed = polygon3D.isClosed;
    }

    public Polygon3D(final double[] xpoints, final double[] ypoints, final double[] zpoints, final int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(xpoints[i], ypoints[i], zpoints[i]);
        }

    }

    private void calculatePath() {
        // Walks the even indices forward and then the odd indices backward. With 5 points the
        // order is 0, 2, 4, 3, 1, and with 6 points it is 0, 2, 4, 5, 3, 1. The path is always
        // closed, whatever isClosed says.
        path = new GeneralPath();
        int size = filledPointCount;

        path.moveTo((float) xpoints[0], (float) ypoints[0]);

        for (int i = 2; i < size; i += 2) {
            path.lineTo((float) xpoints[i], (float) ypoints[i]);
        }

        // Moves size to the last odd index: 5 becomes 4 and then 3, while 6 becomes 5.
        if (size % 2 == 1) size--;
        size--;

        for (int i = size; i > 0; i -= 2) {
            path.lineTo((float) xpoints[i], (float) ypoints[i]);
        }
        path.closePath();
    }

    public void addPoint(final double x, final double y) {
        // Points given with two coordinates get z = 0, and like every other overload they end up
        // in the three-coordinate addPointToList.
        addPoint(x, y, 0.0);
    }

    public void addPoint(final double x, final double y, final double z) {
        addPointToList(x, y, z);
    }

    public void addPoint(Double x, Double y) {
        if (x == null || y == null) return;

        addPoint(x, y, Double.valueOf(0.0));
    }

    public void addPoint(Double x, Double y, Double z) {
        if (x == null || y == null || z == null) return;

        addPoint(x.doubleValue(), y.doubleValue(), z.doubleValue());
    }

    public void addPoint(Point3D p) {
        addPoint(p.x, p.y, p.z);
    }

    /**
     * The two-coordinate list method has an empty body here, so in this class coordinates are
     * stored only through the three-coordinate version.
     */
    @Deprecated
    protected void addPointToList(double x, double y) {
        /*
         * Этот метод запрещен для использования в этом классе.
         */
    }

    protected void addPointToList(double x, double y, double z) {
        if (xpoints == null || xpoints.length <= filledPointCount) {
            final int oldNoPoints = xpoints != null? xpoints.length: 0;
            final int newNoPoints = oldNoPoints != 0? oldNoPoints * 2: 4;
            final double[] xs = new double[newNoPoints];
            final double[] ys = new double[newNoPoints];
            final double[] zs = new double[newNoPoints];

            for (int i = 0; i < oldNoPoints; i++) {
                xs[i] = xpoints[i];
                ys[i] = ypoints[i];
                zs[i] = zpoints[i];
            }

            xpoints = xs;
            ypoints = ys;
            zpoints = zs;
        }

        xpoints[filledPointCount] = x;
        ypoints[filledPointCount] = y;
        zpoints[filledPointCount] = z;

        filledPointCount++;
        // Any cached outline is dropped, so the next getPath call rebuilds it with the new point
        // included.
        path = null;
    }

    public void addPoints(final List<Double> xpoints, final List<Double> ypoints, final List<Double> zpoints) {
        final int count = Math.min(Math.min(xpoints.size(), ypoints.size()), zpoints.size());
        for (int i = 0; i < count; i++) {
            addPoint(xpoints.get(i), ypoints.get(i), zpoints.get(i));
        }
    }

    public void addPoints(final Polygon3D polygon) {
        final int count = polygon.filledPointCount;
        for (int i = 0; i < count; i++) {
            addPoint(polygon.xpoints[i], polygon.ypoints[i], polygon.zpoints[i]);
        }
    }

    public void close() {
        // Only the flag changes, which affects get2DPoints. The rebuilt path is closed in any
        // case.
        isClosed = true;
    }

    public Polygon2D get2Dcopy() {
        // Builds a new Polygon2D from the first size() coordinates, copied by value. The copy is
        // not closed, even if this polygon is.
        return new Polygon2D(xpoints, ypoints, filledPointCount);
    }

    public List<Point3D> get3DPoints() {
        List<Point3D> points = new ArrayList<Point3D>();
        final int count = size();
        for (int i = 0; i < count; i++) {
            points.add(new Point3D(xpoints[i], ypoints[i], zpoints[i]));
        }
        return points;
    }

    public double[] get3DPointsArray() {
        int k = 0;
        int count = size();
        // Interleaved as x, y, z per vertex; for example, 2 points give 6 entries.
        double[] points = new double[count * 3];
        for (int i = 0; i < count; i++, k += 3) {
            points[k + 0] = xpoints[i];
            points[k + 1] = ypoints[i];
            points[k + 2] = zpoints[i];
        }
        return points;
    }

    public GeneralPath getPath() {
        // Rebuilds the path only when an added point has cleared it, so repeated queries reuse the
        // same path.
        if (path == null) {
            calculatePath();
        }
        return path;
    }

    public Point3D getPoint(int index) {
        return new Point3D(xpoints[index], ypoints[index], zpoints[index]);
    }

    public int getSelectionId() {
        return selectionId;
    }

    public double[] getZpoints() {
        return zpoints;
    }

    public void setSelectionId(int selectionId) {
        this.selectionId = selectionId;
    }

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer("Polygon{");
        int count = size();
        for (int i = 0; i < count; i++) {
            strBuffer.append('(').append(xpoints[i]).append(", ").append(ypoints[i]).append(", ").append(zpoints[i]).append(") ");
        }
        strBuffer.append('}');
        return strBuffer.toString();
    }

    public Polygon2D transformTo2D(final double dx, final double dy) {
        Polygon2D result = new Polygon2D();
        int size = size();

        // Same even-forward, odd-backward order as calculatePath, with every vertex shifted by dx
        // and dy.
        for (int i = 0; i < size; i +=2) {
            result.addPoint(xpoints[i] + dx, ypoints[i] + dy);
        }

        if (size % 2 != 0) size--;
        size--;

        for (int i = size; i > 0; i -= 2) {
            result.addPoint(xpoints[i] + dx, ypoints[i] + dy);
        }
        result.close();

        return result;
    }

    public List<Polygon2D> transformTo2DTriangles(final double dx, final double dy) {
        List<Polygon2D> result = new ArrayList<Polygon2D>();
        transformTo2DTriangles(dx, dy, result);
        return result;
    }

    public List<Polygon2D> transformTo2DTriangles(final double dx, final double dy, List<Polygon2D> polygons2D) {
        // The given list is emptied first and then returned, so a caller can reuse one list across
        // calls.
        polygons2D.clear();

        int size = size();
        Polygon2D polygon;
        // With more than three points there is one triangle per vertex i, and it wraps to the
        // start near the end. For 4 points the triangles are (0,1,2), (1,2,3), (2,3,0) and
        // (3,0,1).
        if (size > 3) {
            for (int i = 0; i < size; i++) {
                polygon = new Polygon2D();
                polygon.addPoint(xpoints[i] + dx, ypoints[i] + dy);
                if (i + 2 < size) {
                    polygon.addPoint(xpoints[i + 1] + dx, ypoints[i + 1] + dy);
                    polygon.addPoint(xpoints[i + 2] + dx, ypoints[i + 2] + dy);
                } else if (i + 1 < size) {
                    polygon.addPoint(xpoints[i + 1] + dx, ypoints[i + 1] + dy);
                    polygon.addPoint(xpoints[0] + dx, ypoints[0] + dy);
                } else {
                    polygon.addPoint(xpoints[0] + dx, ypoints[0] + dy);
                    polygon.addPoint(xpoints[1] + dx, ypoints[1] + dy);
                }
                polygon.close();
                polygons2D.add(polygon);
            }
        } else {
            // Three or fewer points become a single closed polygon. With no points it is an empty
            // polygon.
            polygon = new Polygon2D();
            for (int i = 0; i < size; i++) {
                polygon.addPoint(xpoints[i] + dx, ypoints[i] + dy);
            }
            polygon.close();
            polygons2D.add(polygon);
        }

        return polygons2D;
    }

}
