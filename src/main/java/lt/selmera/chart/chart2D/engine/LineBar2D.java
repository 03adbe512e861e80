/*
 * Builds a vertical line through the horizontal middle of the bounds as a two-point polygon part.
 * The points are created once and then updated in place. The polygon holds those same objects, so
 * it follows each bounds change without being rebuilt.
 */
package lt.selmera.chart.chart2D.engine;

import lt.selmera.math.geom.Point2D;

/**
 * A 2D line. 
 */
public class LineBar2D extends Shape2D {
    
    private static final long serialVersionUID = -644850289140778280L;
    /**
     * A 2D point.
     */
    private Point2D point1;
       
    /**
     * A 2D point.
     */
    private Point2D point2;
    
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
            // Bounds x=10, width=4 place the line at x=12.
            point1 = new Point2D(bounds.x + bounds.width / 2, bounds.y);
        } else {
            point1.x = bounds.x + bounds.width / 2;
            point1.y = bounds.y;
        }

        if (point2 == null) {
            point2 = new Point2D(bounds.x + bounds.width / 2, bounds.y + bounds.height);
        } else {
            point2.x = bounds.x + bounds.width / 2;
            point2.y = bounds.y + bounds.height;
        }
        
        // Filled only on the first call, so it never holds duplicate points.
        if (polygon == null) {
            polygon = new Polygon();
            polygon.addPoint(point1);
            polygon.addPoint(point2);
        }
        
        
        shapeList.add(polygon);
    }
}
