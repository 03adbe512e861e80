package lt.selmera.chart.engine;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * 2D Projector interface. Defines the operations of projecting a rectangle from World coordinate system to display coordinate system.<br>
 * <br>
 * e.g. :<br>
 * In order to draw a defined rectangle Rect in world coordinates,
 * its bounds must be transformed from world coordinates to display coordinates:<br><br>
 * <code>Polygon pt=projector.project(Rect);</code>
 * <br><br>
 * Classes should implement this interface, if they provide operations of conversions
 * from World coordinates to display coordinates.
 * @see Rectangle2D
 */
public interface Projector extends Cloneable {
	
  /**
   * Converts point from World coordinates system to display coordinate system.
   * @param p point in world coordinates
   * @return corresponding point in display coordinates
   */
  GeneralPoint project(GeneralPoint p);
  
  /**
   * Converts point from World coordinates system to display coordinate system.
   * @param src Source point
   * @param dest Destination point
   * @return destination point in display coordinates
   */
  GeneralPoint project(GeneralPoint src, GeneralPoint dest);

  /**
   * Converts rectangle from World coordinates system to display coordinate system.
   * @param g Rectangle containing information about the area to project
   * @return Polygon2D containing display coordinates of the projected area
   */
  Polygon2D project(final Rectangle2D g);
  
  /**
   * Sets projection area. 
   * @param projectionArea Rectangle2D
   */
  void setProjectionArea(Rectangle2D projectionArea);
  
  /**
   * Returns projection area.
   * @see Rectangle2D
   * @return Rectangle2D containing information about the projection area
   */
  Rectangle2D getProjectionArea();
  
  /**
   * Returns projection area reference.
   * @see Rectangle2D
   * @return Rectangle2D containing information about the projection area
   */
  Rectangle2D getProjectionAreaReference();
  
  /**
   * Prepares the projector for projecting.
   */
  void prepare();
  
  /**
   * Declared so clone is callable through the interface; Object.clone itself is protected.
   */
  Object clone();
}
