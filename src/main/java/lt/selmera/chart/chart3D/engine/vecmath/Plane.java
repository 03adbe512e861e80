package lt.selmera.chart.chart3D.engine.vecmath;

import lt.selmera.math.geom.Polygon3D;

/**
 * Plane in the form normal . p + distance = 0; findDistance gives a true distance only when normal
 * has unit length.
 */
public class Plane {

    private double distance = 0;

    private Vector3d normal = null;

    /**
     * Keeps the given normal reference, so later changes to that vector move the plane.
     */
    public Plane(Vector3d normal, double distance) {
        this.normal = normal;
        this.distance = distance;
    }

    /**
     * Computes an equation of the plane from 3 points of the polygon
     * 
     * @param poly
     *            Polygon3D
     * @param curr
     *            int
     * @param in
     *            int
     * @param out
     *            int
     */
    public Plane(Polygon3D poly, int curr, int in, int out) {
        double[] Xpoints = poly.getXpoints();
        double[] Ypoints = poly.getYpoints();
        double[] Zpoints = poly.getZpoints();

        Vector3d v1 = new Vector3d(Xpoints[curr] - Xpoints[in], Ypoints[curr]
                - Ypoints[in], Zpoints[curr] - Zpoints[in]);
        Vector3d v2 = new Vector3d(Xpoints[curr] - Xpoints[out], Ypoints[curr]
                - Ypoints[out], Zpoints[curr] - Zpoints[out]);
        normal = Vector3d.crossProduct(v1, v2).normalize();
        // Chosen so that findDistance of the curr vertex is zero.
        distance = -normal.x * Xpoints[curr] - normal.y * Ypoints[curr] - normal.z
                * Zpoints[curr];
    }

    /**
     * 
     * @param point
     *            Vector3d
     * @return double
     */
    public double findDistance(Vector3d point) {
        return (point.x * normal.x + point.y * normal.y + point.z * normal.z + distance);
    }

    public double getDistance() {
        return distance;
    }

    public Vector3d getNormal() {
        return normal;
    }

    /**
     * return the point of intersection of this plane with line v1 - v2
     * 
     * @param v1
     *            Vector3d
     * @param v2
     *            Vector3d
     * @return Vector3d
     */
    public Vector3d intersection(Vector3d v1, Vector3d v2) {
        Vector3d retvec = new Vector3d();

        intersection(v1, v2, retvec);
        return retvec;
    }

    /**
     * store the point of intersection of this plane with line v1 - v2 in
     * retval
     * 
     * @param v1
     *            Vector3d
     * @param v2
     *            Vector3d
     * @param retval
     *            Vector3d
     */
    public void intersection(Vector3d v1, Vector3d v2, Vector3d retval) {
        double dx = v2.x - v1.x;
        double dy = v2.y - v1.y;
        double dz = v2.z - v1.z;

        double denorm = normal.x * dx + normal.y * dy + normal.z * dz;

        // no test for 0
        double u = -(findDistance(v1) - distance + distance) / denorm;

        retval.x = dx * u + v1.x;
        retval.y = dy * u + v1.y;
        retval.z = dz * u + v1.z;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setNormal(Vector3d normal) {
        this.normal = normal;
    }
}
