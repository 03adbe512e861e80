package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A 2D affine transformation of chart space points:
 * <pre>
 * x' = m00 * x + m01 * y + m02
 * y' = m10 * x + m11 * y + m12
 * </pre>
 * The matrix values are given in the same order as the AWT <code>AffineTransform</code> takes them.
 * Shapes are transformed about their own origin (see {@link #transformInplace(Point2D, double, double)}),
 * so a rotation turns a shape around its corner and a shift moves it.
 */
public class Transformation implements Serializable {

    private static final long serialVersionUID = -2753326457946287367L;

    private final double m00;
    private final double m10;
    private final double m01;
    private final double m11;
    private final double m02;
    private final double m12;

    /**
     * Creates the identity transformation.
     */
    public Transformation() {
        this(1, 0, 0, 1, 0, 0);
    }

    /**
     * Creates a rotation.
     * 
     * @param angle rotation angle in radians; a positive angle turns the x axis towards the y axis.
     */
    public Transformation(double angle) {
        this(Math.cos(angle), Math.sin(angle), -Math.sin(angle), Math.cos(angle), 0, 0);
    }

    /**
     * Creates a transformation from its matrix values.
     * 
     * @param m00 x scale
     * @param m10 y shear
     * @param m01 x shear
     * @param m11 y scale
     * @param m02 x shift
     * @param m12 y shift
     */
    public Transformation(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    /**
     * @return the shift along the x axis.
     */
    public double getXShift() {
        return m02;
    }

    /**
     * @return the shift along the y axis.
     */
    public double getYShift() {
        return m12;
    }

    /**
     * Transforms the point about the origin (x, y): the point is taken relative to the origin,
     * transformed and put back.
     * 
     * @param p the point to transform; it receives the result.
     * @param x x of the origin
     * @param y y of the origin
     */
    public void transformInplace(Point2D p, double x, double y) {
        double dx = p.x - x;
        double dy = p.y - y;
        p.x = m00 * dx + m01 * dy + m02 + x;
        p.y = m10 * dx + m11 * dy + m12 + y;
    }

    /**
     * Transforms the point about the coordinate origin (0, 0), without moving it to a local origin first.
     * 
     * @param p the point to transform; it receives the result.
     */
    public void transformWithoutTranslateInplace(Point2D p) {
        transformInplace(p, 0, 0);
    }

    /**
     * Transforms the rectangle's corners about the coordinate origin; the rectangle becomes the bounds
     * of the transformed corners.
     * 
     * @param r the rectangle to transform; it receives the result.
     */
    public void transformInplace(Rectangle2D r) {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        Point2D corner = new Point2D();

        for (int i = 0; i < 4; i++) {
            corner.x = (i == 1 || i == 2) ? r.x + r.width : r.x;
            corner.y = (i >= 2) ? r.y + r.height : r.y;
            transformInplace(corner, 0, 0);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
        }
        r.setFrame(minX, minY, maxX - minX, maxY - minY);
    }
}
