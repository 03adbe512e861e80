package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

/**
 * A 2D shape. Together with the bounds and projecter it is used to create the 2D shape
 * with the actual Point2Ds.
 */
public abstract class Shape2D implements Serializable  {

    private static final long serialVersionUID = 6843484973311623869L;
    
    /**
     * The 2D rectangle
     */
    protected Rectangle2D bounds;
    
    /**
     * Rebuilt by initShape after each setBounds. List order is paint order.
     */
    protected ArrayList<ProjectableShape> shapeList = new ArrayList<ProjectableShape>();
    
    /**
     * A 2D mapper. Used to map a general 2D point to a point on the plane.
     */
    private PlaneMapper mapper = new PlaneMapper2D();
    /**
     * Scratch objects reused between draws to avoid per-element allocation. Each use overwrites
     * the previous contents.
     */
    private Line2D tempLine;
    
    private Rectangle2D tempRect2D;
    
    
    /**
     * Method to return this rect from shape if possible.
     * If shape is not instance of Rectangle2D standard bounds2D are returned.
     * Method is used in order to reduce garbage.
     * 
     * @param shape
     * @return the bounds of the shape
     */
    private Rectangle2D getReusedShapeBounds(Primitive shape) {
        // For a Rectangle2D the result is shared scratch that the next call overwrites, so callers
        // must copy it to keep it.
        if (shape instanceof Rectangle2D) {
            if (tempRect2D == null) {
                tempRect2D = shape.getBounds2D();
            } else {
                tempRect2D.setFrame((Rectangle2D) shape);
            }
            return tempRect2D;
        } 
        
        return shape.getBounds2D();
        
    }


    /**
     * Projects the shape and paints it with the default series paint tags.
     * 
     * @param index index of the element.
     * @param g
     * @param projector
     * @param mapper
     * @param style
     * @param mode
     */
    public void draw(int index, AbstractGraphics g, Projector projector,
            PlaneMapper mapper, Style style, PaintMode mode) {
        
        draw(index, g, projector, mapper, style, SeriesPaintTags.DEFAULT, mode);
    }
    
    /**
     * Projects the shape and paints its fill and outline. Lines and shapes with
     * zero width or height are painted as outlines only.
     * 
     * @param index index of the element.
     * @param g
     * @param projector
     * @param mapper
     * @param style
     * @param tags
     * @param mode
     */
    public void draw(int index, AbstractGraphics g, Projector projector,
            PlaneMapper mapper, Style style, AbstractPaintTags tags, PaintMode mode) {

        
        // projectPointInplace reads the mapper field, so it must be set before projecting.
        this.mapper = mapper;
        // Projection rewrites the points of rectangles, lines and polygons in place, so setBounds
        // must run again before the next draw to start from chart coordinates.
        projectShape(projector);
        
        int size = shapeList.size();
        
        for (int i = 0; i < size; i++) {
            Primitive shape = shapeList.get(i).getShapeRef();

            // Lines have no area, so only the outline is painted.
            if (shape instanceof Line2D) {
                ShapePainter.paintOutline(g, tags, shape, style, index);
            } else {
                Rectangle2D bounds2D = getReusedShapeBounds(shape);
                
                // A zero width or height has no inside to fill, so it is drawn as a line instead.
                if (bounds2D.getWidth() != 0 && bounds2D.getHeight() != 0) {
                    ShapePainter.paintFill(g, tags, mode, shape, style, index);
                    ShapePainter.paintOutline(g, tags, shape, style, index);
                } else {
                    // line point
                    double w = Math.max(1, bounds2D.getWidth());
                    // Each side counts as at least 1 and the end is inclusive. For example, bounds
                    // (10,20,0,5) give a line from (10,20) to (10,24), and a 0 by 0 box gives a
                    // single point.
                    double h = Math.max(1, bounds2D.getHeight());
                    double minx = bounds2D.getX();
                    double miny = bounds2D.getY();
                    
                    if (tempLine == null) {
                        tempLine = new Line2D(minx, miny, minx + w - 1, miny + h - 1);
                    } else {
                        tempLine.setLine(minx, miny, minx + w - 1, miny + h - 1);
                    }
                    
                    ShapePainter.paintOutline(g, tags, tempLine, style, index);
                }
            }
        }
    }
    
    public Rectangle2D getBounds() {
        return bounds;
    }
    
    /**
     * @return The single shape, or the combined bounds of all shapes if there are several.
     */
    public Primitive getShape() {
        // With one part, returns that part's shape. Otherwise returns the union of all part
        // bounds, or null if the list is empty.
        if (shapeList.size() == 1) {
            return shapeList.get(0).getShape();
        } else {
            Rectangle2D usedBounds2D = null;
            
            int size = shapeList.size();
            for (int i = 0; i < size; i++) {
                ProjectableShape shape = shapeList.get(i);
                
                if (usedBounds2D == null) {
                    // A new rectangle is needed because getReusedShapeBounds may return shared
                    // scratch that the next call overwrites.
                    usedBounds2D = new Rectangle2D(
                            getReusedShapeBounds(shape.getShape()));
                } else {
                    usedBounds2D.add(getReusedShapeBounds(shape.getShapeRef()));
                }
            }
            return usedBounds2D;
        }
    }
    
    /**
     * Initialization. Needs to be done after a bounds change.
     */
    protected abstract void initShape();
    
    /**
     * Returns a new projected point and leaves the argument unchanged. With a null projector the
     * argument itself is returned.
     */
    protected Point2D projectPoint(Point2D point, Projector projector) {
        if (projector != null) {
            Point2D tempPoint = new Point2D();
            mapper.map(point.x, point.y, tempPoint);
            projector.project(tempPoint, tempPoint);
            point = tempPoint;
        }
        return point;
    }
    
    /**
     * Uses given projector and mapper in order to project the inner point to the projection space.
     * 
     * @param src shape's point to project
     * @param projector
     * @return the projected point
     */
    protected Point2D projectPointInplace(Point2D src, Projector projector) {
        if (projector != null) {
            // Mapping into src and then projecting into src overwrite the shape's own point. With
            // a null projector the point is left as is.
            GeneralPoint intermediary = mapper.map(src.x, src.y, src);
            src = (Point2D) projector.project(intermediary, src);
        }
        return src;
    }
    
    protected void projectShape(Projector projector) {
        int size = shapeList.size();
        for (int i = 0; i < size; i++) {
            shapeList.get(i).project(projector);
        }
    }
    
    public void setBounds(double x, double y, double w, double h) {
        // The bounds object is reused. Subclasses such as Circle may change it inside initShape.
        if (bounds == null) {
            bounds = new Rectangle2D(x, y, w, h);
        } else {
            bounds.setFrame(x, y, w, h);
        }
        // initShape always adds its parts, so without clearing, the list would grow on every call.
        shapeList.clear();
        initShape();
    }

    /**
     * bounds must be set first. Each part receives bounds.x and bounds.y along with t.
     */
    public void transform(Transformation t) {
        int size = shapeList.size();
        for (int i = 0; i < size; i++) {
            shapeList.get(i).transform(t, bounds.x, bounds.y);
        }
    }
    
    /**
     * getShape returns a new object on every call. getShapeRef returns one reused object,
     * refreshed on each call.
     */
    protected static interface ProjectableShape extends Serializable {
        public Primitive getShape();
        public Primitive getShapeRef();
        public void project(Projector projector);
        public void transform(Transformation t, double x, double y);
    }
    
    /**
     * A 2D ellipse.
     */
    protected static class Elipse implements ProjectableShape {
        
        /**
         * Unlike Rectangle, Polygon and Line, this part is static and does not use the enclosing
         * shape's mapper.
         */
        private static final long serialVersionUID = -7187883899795737067L;
        /**
         * The internal 2D rectangle.
         */
        protected Rectangle2D bounds;
        private Ellipse2D tempEllipse;
        
        /**
         * Ellipse constructor.
         * @param bounds the 2D rectangle.
         */
        public Elipse(Rectangle2D bounds) {
            this.bounds = new Rectangle2D(bounds);
        }
        
        @Override
        public Primitive getShape() {
            return new Ellipse2D(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        
        @Override
        public Primitive getShapeRef() {
            if (tempEllipse == null) {
                tempEllipse = new Ellipse2D(bounds.x, bounds.y, bounds.width, bounds.height);
            } else {
                tempEllipse.setFrame(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            return tempEllipse;
        }

        @Override
        public void project(Projector projector) {
        }

        public void setElipse(Rectangle2D bounds) {
            // Copies the values into the existing rectangle, so the caller's bounds object is not
            // held.
            this.bounds.setFrame(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        @Override
        public void transform(Transformation t, double x, double y) {
        }
    }
    
    /**
     * A 2D rectangle.
     */
    protected class Rectangle implements ProjectableShape {
        
        /**
         * Inner (non-static) so that project can reach projectPointInplace and the enclosing
         * shape's mapper.
         */
        private static final long serialVersionUID = -6596688336489083838L;
        /**
         * The 2D Point.
         */
        private Point2D pt1;
        
        /**
         * The 2D Point.
         */
        private Point2D pt2;
        
        /**
         * The width of the rounding area.
         */
        private double arcWidth;
        
        /**
         * The height of the rounding area.
         */
        private double arcHeight;
        
        private Rectangle2D tempRect;
        private RoundRectangle2D tempRoundRect;
        
        /**
         * Rectangle constructor.
         * @param rect2D 2D rectangle.
         */
        public Rectangle(Rectangle2D rect2D) {
            // Stored as two corners so each can be projected on its own. For example,
            // (10,20,30,40) gives (10,20) and (40,60).
            this.pt1 = new Point2D(rect2D.x, rect2D.y);                      // Start point
            this.pt2 = new Point2D(rect2D.x + rect2D.width, rect2D.y + rect2D.height);   // End point
        }
        
        /**
         * Rectangle constructor.
         * @param rect2D 2D rectangle.
         * @param arcWidth the width of the rounding area.
         * @param arcHeight the height of the rounding area.
         */
        public Rectangle(Rectangle2D rect2D, double arcWidth, double arcHeight) {
            this.pt1 = new Point2D(rect2D.x, rect2D.y);                      // Start point
            this.pt2 = new Point2D(rect2D.x + rect2D.width, rect2D.y + rect2D.height);   // End point 
            
            this.arcWidth = arcWidth;
            this.arcHeight = arcHeight;
        }

        @Override
        public Primitive getShape() {
            // Both arcs zero gives a plain rectangle; any nonzero arc gives a rounded one.
            if (arcWidth == 0 && arcHeight == 0) {
                return new Rectangle2D(pt1, pt2);
            } else {
                return new RoundRectangle2D(pt1, pt2, arcWidth, arcHeight);
            }
        }
        
        @Override
        public Primitive getShapeRef() {
            // The reused shape is a plain rectangle when either arc is zero.
            if (arcWidth == 0 || arcHeight == 0) {
                if (tempRect == null) {
                    tempRect = new Rectangle2D(pt1, pt2);
                } else {
                    tempRect.setFrame(pt1, pt2);
                }
                return tempRect;
            } else {
                if (tempRoundRect == null) {
                    tempRoundRect = new RoundRectangle2D(pt1, pt2, arcWidth, arcHeight);
                } else {
                    // setFrame updates only the corners. The arc sizes stay as given at
                    // construction.
                    tempRoundRect.setFrame(pt1, pt2);
                }
                return tempRoundRect;
            }
        }

        /**
         * Projects the rectangle's points in place.
         * @param projector the projector (general point to plane point translator).
         */
        @Override
        public void project(Projector projector) {
            // Overwrites both corners in place. The arcs are not projected.
            projectPointInplace(pt1, projector);
            projectPointInplace(pt2, projector);
        }

        public void setRectangle(Rectangle2D bounds) {
            this.pt1.x = bounds.x;
            this.pt1.y = bounds.y;
            
            this.pt2.x = bounds.x + bounds.width;
            this.pt2.y = bounds.y + bounds.height;
        }
        
        @Override
        public void transform(Transformation t, double x, double y) {
            t.transformInplace(pt1, x, y);
            t.transformInplace(pt2, x, y);
        }
    }
    
    /**
     * Holds the caller's point objects, so moving those points also moves the polygon.
     */
    public class Polygon implements ProjectableShape {

        private static final long serialVersionUID = 7357837709686481054L;
        protected ArrayList<Point2D> list = new ArrayList<Point2D>();
        private Polygon2D tempPolygon;

        /**
         * Adds a 2D point to this polygon.
         * @param point a 2D point
         */
        public void addPoint(Point2D point) {
            list.add(point);
        }

        /**
         * @return The 2D polygon.
         */
        @Override
        public Primitive getShape() {
            Polygon2D shape = new Polygon2D();

            int size = list.size();
            for (int i = 0; i < size; i++) {
                shape.addPoint(list.get(i));
            }
            shape.close();

            return shape;
        }
        
        @Override
        public Primitive getShapeRef() {
            // Rebuilt from the list on every call so in-place projection and transform are
            // reflected. The result is always closed.
            if (tempPolygon == null) {
                tempPolygon = new Polygon2D();

                int size = list.size();
                for (int i = 0; i < size; i++) {
                    tempPolygon.addPoint(list.get(i));
                }
                tempPolygon.close();
            } else {
                tempPolygon.clear();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    tempPolygon.addPoint(list.get(i));
                }
                tempPolygon.close();
            }
            
            return tempPolygon;
        }

        @Override
        public void project(Projector projector) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                projectPointInplace(list.get(i), projector);
            }
        }

        @Override
        public void transform(Transformation t, double x, double y) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                t.transformInplace(list.get(i), x, y);
            }
        }
    }
    
    /**
     * A 2D line.
     */
    public class Line implements ProjectableShape {
        
        private static final long serialVersionUID = -6799926152471007961L;
        /**
         * The 2D Point.
         */
        protected Point2D pt1;
        
        /**
         * The 2D Point.
         */
        protected Point2D pt2;
        
        private Line2D tempLine2D;
        
        /**
         * The 2D line constructor.
         * @param x1 x coordinate of first point
         * @param y1 y coordinate of first point
         * @param x2 x coordinate of second point
         * @param y2 y coordinate of second point
         */
        public Line(double x1, double y1, double x2, double y2) {
            this.pt1 = new Point2D(x1, y1);
            this.pt2 = new Point2D(x2, y2);
        }

        @Override
        public Primitive getShape() {
            return new Line2D(pt1.x, pt1.y, pt2.x, pt2.y);
        }
        
        @Override
        public Primitive getShapeRef() {
            if (tempLine2D == null) {
                tempLine2D = new Line2D(pt1.x, pt1.y, pt2.x, pt2.y);
            } else {
                tempLine2D.setLine(pt1.x, pt1.y, pt2.x, pt2.y);
            }
            return tempLine2D;
        }

        /**
         * Projects the line's points in place.
         * @param projector the projector (general point to plane point translator).
         */
        @Override
        public void project(Projector projector) {
            projectPointInplace(pt1, projector);
            projectPointInplace(pt2, projector);
        }
        
        /**
         * Sets the line's end points.
         * 
         * @param x1
         * @param y1
         * @param x2
         * @param y2
         */
        public void setLine(double x1, double y1, double x2, double y2) {
            this.pt1.x = x1;
            this.pt1.y = y1;
            
            this.pt2.x = x2;
            this.pt2.y = y2;
        }
        
        @Override
        public void transform(Transformation t, double x, double y) {
            t.transformInplace(pt1, x, y);
            t.transformInplace(pt2, x, y);
        }
    }
}
