/*
 * Approximates a cone whose elliptical base lies in the y plane of the bounds, centered on the
 * middle of x and z, with its apex over that center at y2. initShape walks pointsCount steps round
 * the base, adding a line from each rim point to the apex, a line between neighbouring rim points,
 * and polygons for the side and, when drawBottom is set, for the base.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle3D;

public class Cone3D extends Shape3D<Projector3D> {

    private static final long serialVersionUID = -1934900773911471883L;

    /**
     * Number of rim segments; 6 gives a hexagonal base. It must be above zero, because zero makes
     * alpha infinite and the coordinates NaN.
     */
    private int pointsCount = 6;

    private boolean drawBottom = true;

    /**
     * @return the pointsCount
     */
    public int getPointsCount() {
        return pointsCount;
    }

    @Override
    protected void initShape() {
        shapeList.clear();

        double centerX = (bounds.x + bounds.x2) / 2;
        double centerZ = (bounds.z + bounds.z2) / 2;

        Point3D circleCenter = new Point3D(centerX, bounds.y, centerZ);
        Point3D peak = new Point3D(centerX, bounds.y2, centerZ);

        // Example: pointsCount 6 gives alpha 60 degrees; the loop runs from i = 0 to 6, and i = 6
        // lands on 360 degrees, the first rim point again, which closes the ring.
        double alpha = 360. / pointsCount;
        double radiusX = Math.abs(bounds.x2 - bounds.x) / 2;
        double radiusZ = Math.abs(bounds.z2 - bounds.z) / 2;

        Polygon cone = new Polygon();
        Polygon oval = new Polygon();

        Point3D tmpPoint1 = new Point3D(0, 0, 0);
        Point3D tmpPoint2 = new Point3D(0, 0, 0);

        for (int i = 0; i <= pointsCount; i++) {
            double x = circleCenter.x + StrictMath.cos(Math.toRadians(i * alpha)) * radiusX;
            double y = circleCenter.y;
            double z = circleCenter.z + StrictMath.sin(Math.toRadians(i * alpha)) * radiusZ;

            Line l = new Line(x, y, z, peak.x, peak.y, peak.z);
            shapeList.add(l);

            // The previous rim point moves into tmpPoint1 before the new one is stored, so from i
            // = 1 on they are the two ends of the current rim segment.
            tmpPoint1.set(tmpPoint2);
            tmpPoint2.set(x, y, z);

            if (i != 0) {
                l = new Line(tmpPoint1, tmpPoint2);
                shapeList.add(l);
            }

            cone.addPoint(peak);
            cone.addPoint(new Point3D(x, y, z));

            if (drawBottom) {
                oval.addPoint(new Point3D(x, y, z));
                oval.addPoint(circleCenter);
                shapeList.add(oval);
            }
        }
        shapeList.add(cone);
    }
    
    /**
     * @return the drawBottom
     */
    public boolean isDrawBottom() {
        return drawBottom;
    }

    
    /**
     * @see lt.selmera.chart.chart3D.engine.Shape3D#setBounds(double, double, double, double, double,
     *      double)
     * 
     */
    @Override
    public void setBounds(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Setting the bounds rebuilds the shape at once, but setPointsCount and setDrawBottom do
        // not, so their changes show only at the next initShape.
        bounds = new Rectangle3D(x1, y1, z1, x2, y2, z2);
        initShape();
    }

    /**
     * @param drawBottom
     *            the drawBottom to set
     */
    public void setDrawBottom(boolean drawBottom) {
        this.drawBottom = drawBottom;
    }

    /**
     * @param pointsCount
     *            the pointsCount to set
     */
    public void setPointsCount(int pointsCount) {
        this.pointsCount = pointsCount;
    }
}
