/*
 * Adds 3D vertex access, as objects or a flat array, plus a selection id.
 */
package lt.selmera.math.geom;

import java.util.List;

public interface Primitive3D extends Primitive {

    List<Point3D> get3DPoints();

    double[] get3DPointsArray();

    int getSelectionId();

    void setSelectionId(int selectionId);
}
