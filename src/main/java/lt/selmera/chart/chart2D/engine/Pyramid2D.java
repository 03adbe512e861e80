/*
 * Builds a triangle part from the bounds: two corners on the bounds' y edge and an apex at the
 * middle of the y+height edge. Its three points are created once and updated in place on later
 * calls. The polygon keeps references to them, so a bounds change moves the triangle without
 * rebuilding it.
 */
package lt.selmera.chart.chart2D.engine;

import lt.selmera.math.geom.Point2D;

/**
 * A 2D triangle.
 */
public class Pyramid2D extends Shape2D {
    
    private static final long serialVersionUID = -3884012872898579954L;
    /**
     * A 2D point.
     */
    private Point2D point1;
    
    /**
     * A 2D point.
     */
    private Point2D point2;
    
    /**
     * A 2D point.
     */
    private Point2D point3;
    
    /**
     * A 2D polygon.
     */
    private Polygon polygon;
       
    /**
     * Initialization. Needs to be done after a bounds change.
     */
    @Override
    protected void initShape() {
        if (point1 == null) {
            point1 = new Point2D(bounds.x, bounds.y);
        } else {
            point1.x = bounds.x;
            point1.y = bounds.y;
        }
        
        if (point2 == null) {
            // Bounds (0,0,10,20) give the apex (5,20) between the corners (0,0) and (10,0).
            point2 = new Point2D(bounds.x + bounds.width / 2, bounds.y + bounds.height);
        } else {
            point2.x = bounds.x + bounds.width / 2;
            point2.y = bounds.y + bounds.height;
        }

        if (point3 == null) {
            point3 = new Point2D(bounds.x + bounds.width, bounds.y);
        } else {
            point3.x = bounds.x + bounds.width;
            point3.y = bounds.y;
        }
        
        // Filled once, so repeated calls never duplicate points.
        if (polygon == null) {
            polygon = new Polygon();
            polygon.addPoint(point1);
            polygon.addPoint(point2);
            polygon.addPoint(point3);
        }
        
        
        shapeList.add(polygon);
    }
}
