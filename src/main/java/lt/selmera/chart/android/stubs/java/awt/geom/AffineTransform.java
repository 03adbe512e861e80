/*
 * Builds 2D transforms on an Android Matrix, taking coefficients in column order and storing them
 * as a row-major 3x3 matrix.
 */
package lt.selmera.chart.android.stubs.java.awt.geom;

import android.graphics.Matrix;

public class AffineTransform extends Matrix {
    public AffineTransform() {
        super();
        this.reset();
    }

    /**
     * Example: (1, 0, 0, 1, 5, 7) puts m02=5 and m12=7 at indexes 2 and 5, giving a translation by
     * (5, 7) with no scaling.
     */
    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        super();
        setValues(new float[] {
                (float) m00, (float) m01, (float) m02,
                (float) m10, (float) m11, (float) m12,
                0,            0,             1
        });
    }

    public static AffineTransform getRotateInstance(double theta, double x, double y) {
        AffineTransform transform = new AffineTransform();
        transform.setToRotation(theta, x, y);
        return transform;
    }

    public void setToRotation(double theta) {
        this.setRotate((float) theta);
    }

    public void setToRotation(double theta, double x, double y) {
        // Rotates about the pivot (x, y) rather than the origin; all values are narrowed to float.
        this.setRotate((float) theta, (float) x, (float) y);
    }
}
