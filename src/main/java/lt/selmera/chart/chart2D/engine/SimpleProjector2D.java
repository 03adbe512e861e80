package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The default 2D projector of a chart. It maps the chart space, (0, 0) at the bottom left and (1, 1) at the
 * top right, onto the projection area on the drawing surface, whose y axis goes down, and back.
 * <p>
 * When a viewable area is set (in chart space), only that part of the chart space is stretched over the
 * projection area; this is how a chart is zoomed and scrolled.
 */
public class SimpleProjector2D implements Projector2D, Serializable {

    private static final long serialVersionUID = -3417416405651391457L;

    /**
     * The area on the drawing surface.
     */
    private Rectangle2D area;

    /**
     * The viewable part of the chart space. If null, the whole chart space is viewable.
     */
    private Rectangle2D viewableArea = null;

    /**
     * The clone gets its own copies of the areas, since their users change them in place.
     */
    @Override
    public Object clone() {
        SimpleProjector2D clone;
        try {
            clone = (SimpleProjector2D) super.clone();

            if (area != null) {
                clone.area = new Rectangle2D(area);
            }
            if (viewableArea != null) {
                clone.viewableArea = new Rectangle2D(viewableArea);
            }
        } catch (CloneNotSupportedException e) {
            clone = null;
        }

        return clone;
    }

    @Override
    public Rectangle2D getProjectionArea() {
        if (area == null) {
            return null;
        } else {
            return new Rectangle2D(area);
        }
    }

    @Override
    public Rectangle2D getProjectionAreaReference() {
        return area;
    }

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
        double x = src.getX();
        double y = src.getY();

        // If viewable area is set then scale the chart space to the viewable area.
        if (viewableArea != null) {
            x = (x - viewableArea.x) / viewableArea.width;
            y = (y - viewableArea.y) / viewableArea.height;
        }

        dst.setX(area.x + x * area.width);
        dst.setY(area.y + area.height - y * area.height);

        return dst;
    }

    @Override
    public Polygon2D project(Rectangle2D rect) {
        Polygon2D polygon = new Polygon2D();

        polygon.addPoint((Point2D) project(new Point2D(rect.x, rect.y)));                              // Bottom left
        polygon.addPoint((Point2D) project(new Point2D(rect.x, rect.y + rect.height)));                // Top left
        polygon.addPoint((Point2D) project(new Point2D(rect.x + rect.width, rect.y + rect.height)));   // Top right
        polygon.addPoint((Point2D) project(new Point2D(rect.x + rect.width, rect.y)));                 // Bottom right

        polygon.close();

        return polygon;
    }

    @Override
    public Point2D projectBack(Point2D point) {
        return projectBack(point, new Point2D());
    }

    @Override
    public Point2D projectBack(Point2D src, Point2D dst) {
        double x = (src.x - area.x) / area.width;
        double y = (area.y + area.height - src.y) / area.height;

        if (viewableArea != null) {
            x = x * viewableArea.width + viewableArea.x;
            y = y * viewableArea.height + viewableArea.y;
        }

        dst.x = x;
        dst.y = y;

        return dst;
    }

    @Override
    public void setProjectionArea(Rectangle2D area) {
        this.area = area;
    }

    /**
     * Sets the viewable area (in chart space). Set null to view the whole chart space.
     * 
     * @param rect
     */
    @Override
    public void setViewableArea(Rectangle2D rect) {
        viewableArea = rect;
    }
}
