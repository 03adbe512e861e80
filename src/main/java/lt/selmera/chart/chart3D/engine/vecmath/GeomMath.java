package lt.selmera.chart.chart3D.engine.vecmath;

public final class GeomMath {

    /**
     * Absolute tolerance of 2^-52 (about 2.2e-16), not scaled to the size of the values compared.
     */
    private static final double macheps;

    public static double epsilon = 0.001;

    static {
        macheps = 2d / StrictMath.pow(2, 53);

    }

    /**
     * Method aboutEqual.
     * 
     * @param val1
     *            double
     * @param val2
     *            double
     * @return boolean
     */
    public static boolean aboutEqual(double val1, double val2) {
        double low;
        double high;

        low = val1 - macheps;
        high = val1 + macheps;
        return (inRangeIncluded(low, high, val2));
    }

    /**
     * Method clampByte.
     * 
     * @param temp
     *            int
     * @return int
     */
    public static int clampByte(int temp) {
        if (temp < 0)
            temp = 0;
        else if (temp > 255)
            temp = 255;
        return temp;
    }

    /**
     * Method doLinesIntersect2D.
     * 
     * @param p1
     *            Vector3d
     * @param p2
     *            Vector3d
     * @param p3
     *            Vector3d
     * @param p4
     *            Vector3d
     * @return boolean
     */
    public static boolean doLinesIntersect2D(Vector3d p1, Vector3d p2,
            Vector3d p3, Vector3d p4) {
        double signedArea1;
        double signedArea2;

        /*
         * intersecting lines have opposite orientation, check to see that the
         * end points of each line lie on opposite sides of the other line
         */

        // Compute signed area for p1p2p3 and check the sign
        signedArea1 = (p1.y - p3.y) * (p4.x - p3.x) - (p4.y - p3.y)
                * (p1.x - p3.x);

        // Compute signed area for p1p2p4 and check the sign
        signedArea2 = (p2.y - p3.y) * (p4.x - p3.x) - (p4.y - p3.y)
                * (p2.x - p3.x);

        // Both endpoints of p1p2 must lie strictly on opposite sides of line p3p4 before the
        // reverse test is worth computing.
        if (((signedArea1 < 0) && (signedArea2 > 0))
                || ((signedArea1 > 0) && (signedArea2 < 0))) {
            // Compute signed area for p3p4p1 and check the sign
            signedArea1 = (p3.y - p1.y) * (p2.x - p1.x) - (p2.y - p1.y)
                    * (p3.x - p1.x);

            // Compute signed area for p3p4p2 and check the sign
            signedArea2 = (p4.y - p1.y) * (p2.x - p1.x) - (p2.y - p1.y)
                    * (p4.x - p1.x);

            // Second half of the test: p3 and p4 must straddle line p1p2, which bounds the
            // crossing to both segments.
            if (((signedArea1 < 0) && (signedArea2 > 0))
                    || ((signedArea1 > 0) && (signedArea2 < 0))) {
                // The orientation is right
                return true;
            }
        }

        return false;
    }

    /**
     * Method inRangeIncluded. Note that the two bounds do not need to be
     * passed in ascending order.
     * 
     * @param val1
     *            double
     * @param val2
     *            double
     * @param compare
     *            double
     * @return boolean
     */
    public static boolean inRangeIncluded(double val1, double val2,
            double compare) {
        return (val1 <= compare && compare <= val2)
                || (val2 <= compare && compare <= val1);
    }

    /**
     * Method isCCW2D.
     * 
     * @param A
     *            Vector3d
     * @param B
     *            Vector3d
     * @param C
     *            Vector3d
     * @return boolean
     */
    private static boolean isCCW2D(Vector3d A, Vector3d B, Vector3d C) {
        double dABy = B.y - A.y;
        double dACx = C.x - A.x;
        double dACy = B.y - A.y;
        double dABx = C.x - A.x;

        return dABy * dACx > dACy * dABx;
    }

    /**
     * Method lineEquation2D returns positive value if C is above AB on the
     * plane XY
     * 
     * @param A
     *            Vector3d
     * @param B
     *            Vector3d
     * @param C
     *            Vector3d
     * @return double
     */
    public static double lineEquation2D(Vector3d A, Vector3d B, Vector3d C) {
        return (B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x);
    }

    /**
     * Method linesAreParallel2D Even if two lines are collinear and overlap,
     * they shall be consider as parallel.
     * 
     * @param A
     *            Vector3d
     * @param B
     *            Vector3d
     * @param C
     *            Vector3d
     * @param D
     *            Vector3d
     * @return boolean
     */
    public static boolean linesAreParallel2D(Vector3d A, Vector3d B, Vector3d C,
            Vector3d D) {
        double valAB;
        double valCD;

        valAB = (B.y - A.y) * (D.x - C.x);
        valCD = (D.y - C.y) * (B.x - A.x);

        return GeomMath.aboutEqual(valAB, valCD);
    }

    /**
     * Method planeEquation.
     * 
     * @param normal
     *            Vector3d
     * @param center
     *            Vector3d
     * @param point
     *            Vector3d
     * @return double
     */
    public static double planeEquation(Vector3d normal, Vector3d center,
            Vector3d point) {
        return (-normal.x * point.x) - (normal.y * point.y)
                - (normal.z * point.z) + (normal.x * center.x + normal.y
                * center.y + normal.z * center.z);
    }

    /**
     * Method pointInTriangle2D
     * 
     * @param p1
     *            Vector3d
     * @param p2
     *            Vector3d
     * @param p3
     *            Vector3d
     * @param pt
     *            Vector3d
     * @return boolean
     */
    public static boolean pointInTriangle2D(Vector3d p1, Vector3d p2,
            Vector3d p3, Vector3d pt) {
        // The swap only reassigns local parameters, fixing the vertex order so one sign test fits
        // every edge; the caller's vectors are not modified.
        boolean ccw = (p3.x - p1.x) * (p2.y - p1.y) - (p3.y - p1.y)
                * (p2.x - p1.x) > 0;
        if (!ccw) {
            Vector3d tmp = p3;
            p3 = p2;
            p2 = tmp;
        }

        return ((p3.x - p1.x) * (pt.y - p1.y) - (p3.y - p1.y) * (pt.x - p1.x) > 0)
                && ((p2.x - p3.x) * (pt.y - p3.y) - (p2.y - p3.y)
                        * (pt.x - p3.x) > 0)
                && ((p1.x - p2.x) * (pt.y - p2.y) - (p1.y - p2.y)
                        * (pt.x - p2.x) > 0);
    }

    /**
     * Static helpers only; no instances.
     */
    private GeomMath() {

    }
}
