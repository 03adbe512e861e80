/*
 * Maps plane coordinates straight to a Point2D with no change, either as a new point or written
 * into a point the caller supplies.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

/**
 * A 2D mapper.
 */
public final class PlaneMapper2D implements PlaneMapper, Serializable {

    private static final long serialVersionUID = -267358630642457282L;

    @Override
    public GeneralPoint map(double x, double y) {
        return new Point2D(x, y);
    }

    @Override
    public GeneralPoint map(double x, double y, GeneralPoint preallocPoint) {
        // The preallocated point must be a Point2D, or this cast throws ClassCastException.
        Point2D point = (Point2D) preallocPoint;
        point.x = x;
        point.y = y;
        
        return point;
    }
}
