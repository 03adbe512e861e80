package lt.selmera.chart.chart2D.engine;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A 2D projecter. It projects a general 2D point to a Point2D.
 */
public interface Projector2D extends Projector {

    /**
     * Returns viewable area of projector.
     * May return null. 
     * 
     * @return viewable area of projector.
     */
    public Rectangle2D getViewableArea();
    
    
    /**
     * Projects a point on the drawing surface back to a point in this plane.
     * @param dst
     * @return a 2D point on the plain
     */
    public Point2D projectBack(Point2D dst);
    
    /**
     * The projector to project back from a point in this plain to a point on the drawing surface
     * eg. convert pixel value to a value on the LeftAxis.
     * @param src
     * @param dst
     * @return a 2D point on the plain
     */
    public Point2D projectBack(Point2D src, Point2D dst);

    /**
     * Sets viewable area of projector.
     * 
     * @param rect
     */
    public void setViewableArea(Rectangle2D rect);
}
