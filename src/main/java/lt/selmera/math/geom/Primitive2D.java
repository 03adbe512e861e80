/*
 * Adds to that contract a listing of the vertices as 2D points.
 */
package lt.selmera.math.geom;

import java.util.List;

public interface Primitive2D extends Primitive {

    List<Point2D> get2DPoints();

}
