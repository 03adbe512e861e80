package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A 2D projector. It translates polar points to a Point2D. 
 */
public class PolarProjector implements Projector2D, Serializable {

    private static final long serialVersionUID = 4770293820454441087L;
    
    /**
     * The 2D area.
     */
    private Rectangle2D area;
    
    /**
     * The viewableArea. If null then the viewable area is equal to the whole chart. 
     * All coordinates are scaled according to this area.
     */
    private Rectangle2D viewableArea = null;
    
    /**
     * A boolean indicating whether to round 2D coordinates to be integers.
     */
    private boolean rounding = true;
    
    /**
     * The clone shares the area and viewableArea rectangles with this projector. Returns null if
     * cloning is not supported.
     */
    @Override
    public Object clone() {
        PolarProjector clone;
        try {
            clone = (PolarProjector) super.clone();
            
            if (area != null) {
                clone.area = this.area;
            }
            if (viewableArea != null) {
                clone.viewableArea = this.viewableArea;
            }
        } catch (CloneNotSupportedException e) {
            clone = null;
        }

        return clone;
    }
    
    @Override
    public Rectangle2D getProjectionArea() {
        // Null until setProjectionArea is called; otherwise a new rectangle, not the stored one.
        if (area == null) {
            return null;
        } else {
            return new Rectangle2D(area);
        }
    }
    
    /**
     * Returns user defined projection area(non viewable portion included).
     * @return the projection area reference
     */
    @Override
    public Rectangle2D getProjectionAreaReference() {
        // This is the stored rectangle itself, so changing it changes later projections.
        return area;
    }

    /**
     * Returns user defined viewable area(portion).
     * May return null.
     * 
     * @return viewable area of projector.
     */
    @Override
    public Rectangle2D getViewableArea() {
        return viewableArea;
    }
    
    @Override
    public void prepare() {
        // Empty
    }

    @Override
    public GeneralPoint project(GeneralPoint point) {
        return project(point, new Point2D());
    }

    @Override
    public GeneralPoint project(GeneralPoint src, GeneralPoint dst) {
        // src must be a PolarPoint and the projection area must already be set. The angle runs
        // clockwise from the top around the center (0.5, 0.5).
        PolarPoint polar = (PolarPoint) src;
        double radiusLen = polar.getRadius();
        double angle = polar.getAngle();
        
        // StrictMath gives the same result on every platform.
        double x = StrictMath.sin(angle) * radiusLen + 0.5;
        double y = radiusLen * StrictMath.cos(angle) + 0.5;
        
        // If viewable area is set then scale axis to the viewable area.
        if (viewableArea != null) {
            x = (x - viewableArea.x ) / viewableArea.width;
            y = (y - viewableArea.y) / viewableArea.height;
        }
        

        // Flips y so that larger values go up. For example, area (0,0,100,100), radius 0.5 and
        // angle 0 give x 0.5, y 1.0 and pixel (50, 0).
        x = x * area.width + area.x;
        y = area.height - y * area.height + area.y; 
        
        
        if (rounding) {
            x = Math.round(x);
            y = Math.round(y);
        }
        dst.setX(x);
        dst.setY(y);
        
        return dst;
    }
    
    @Override
    public Polygon2D project(Rectangle2D rect) {
        Polygon2D polygon = new Polygon2D();
        // One point object is the destination for all four corners.
        Point2D point = new Point2D();
        PolarPoint polar = new PolarPoint();
        
        polar.setX(rect.x); // Bottom left
        polar.setY(rect.y);
        polygon.addPoint((Point2D) project(polar, point));
        
        polar.setX(rect.x); // Top left
        polar.setY(rect.y + rect.height);
        polygon.addPoint((Point2D) project(polar, point));
        
        polar.setX(rect.x + rect.width); // Top right
        polar.setY(rect.y + rect.height);
        polygon.addPoint((Point2D) project(polar, point));
        
        polar.setX(rect.x + rect.width); // Bottom right
        polar.setY(rect.y);
        polygon.addPoint((Point2D) project(polar, point));
        
        polygon.close();
        
        return polygon;
    }

    @Override
    public Point2D projectBack(Point2D point) {
        return null;
    }
    
    @Override
    public Point2D projectBack(Point2D src, Point2D dst) {
        return null;
    }

    /**
     * Sets the projection area, shrunk to a centered square.
     */
    @Override
    public void setProjectionArea(Rectangle2D area) {
        // Keeps a centered square of the shorter side. For example, (0,0,200,100) becomes
        // (50,0,100,100).
        double deltaHeight = area.width - area.height;
        
        if (deltaHeight < 0) {
            this.area = new Rectangle2D(area.x, area.y - deltaHeight / 2, area.width, area.height + deltaHeight);
        } else {
            this.area = new Rectangle2D(area.x + deltaHeight / 2, area.y, area.width - deltaHeight, area.height);
        }
        
    }

    /**
     * Enables/disables rounding of coordinates. Rounding should be turned on in cases such as
     * bar, rectangle shapes, when subpixel precision is redundant. 
     * Default value is <code>true</code>.
     * @param rounding 
     */
    public void setRoundingEnabled(boolean rounding) {
        this.rounding = rounding;
    }
    
    /**
     * Sets the viewable area. In the viewable area chart space shapes can be
     * translated. Set null, to disable this behaviour.
     * 
     * @param rect
     */
    @Override
    public void setViewableArea(Rectangle2D rect) {
        // Stored by reference. Null turns off viewable scaling.
        viewableArea = rect;
    }

}
