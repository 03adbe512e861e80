/*
 * Builds a smooth 3D curve by fitting two natural cubic splines that share the x values, one
 * through y and one through z, using the inherited step, then joining their sampled points by
 * index.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.math.NaturalCubicSpline;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

public class NaturalCubicSpline3DStrategy extends Spline3DStrategy {

    private static final long serialVersionUID = -7732343021223511209L;

    @Override
    protected Point3D[] calculateSplinePoints(final double[] xPoints, final double[] yPoints, final double[] zPoints, final int length) {
        final NaturalCubicSpline xy = new NaturalCubicSpline();
        final NaturalCubicSpline xz = new NaturalCubicSpline();
        xy.setData(xPoints, yPoints, length, step);
        xz.setData(xPoints, zPoints, length, step);
        final Point2D[] cp1 = xy.getLines();
        final Point2D[] cp2 = xz.getLines();
        // The output is cut to the shorter sample list, and x comes only from the x-y curve.
        // Example: 41 and 40 samples give 40 points.
        final int resultLength = Math.min(cp1.length, cp2.length);
        final Point3D[] result = new Point3D[resultLength];
        for (int i = 0; i < resultLength; i++) {
            result[i] = new Point3D(cp1[i].x, cp1[i].y, cp2[i].y);
        }
        return result;
    }

}
