/*
 * Shared shape contract: point and rectangle containment, rectangle intersection and bounding box.
 */
package lt.selmera.math.geom;

import java.io.Serializable;

public interface Primitive extends Serializable {

    boolean contains(Point2D p);

    boolean contains(Rectangle2D r);

    Rectangle2D getBounds2D();

    boolean intersects(final Rectangle2D r);

}
