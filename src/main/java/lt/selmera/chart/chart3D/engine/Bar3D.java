/*
 * Builds a box-shaped bar from the six bounds values inherited from Shape3D. initShape empties
 * shapeList, then refills it with face polygons and then the twelve box edges as Line objects, all
 * taken from bounds.x to x2, y to y2 and z to z2. Because each call starts from an empty list,
 * calling it again after the bounds change replaces the old geometry instead of adding to it.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.math.geom.Point3D;

public class Bar3D extends Shape3D<Projector3D> {

    private static final long serialVersionUID = -9094869343471321309L;
    
    @Override
    protected void initShape() {
        // Emptying the list first makes each call replace the earlier geometry; without it, each
        // rebuild would stack another box on the previous one.
        shapeList.clear();

        // Face in the z plane; like the other faces, it takes its four corners from the two values
        // on each of the other two axes.
        Polygon p1 = new Polygon();
        p1.addPoint(new Point3D(bounds.x, bounds.y, bounds.z));
        p1.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z));
        p1.addPoint(new Point3D(bounds.x2, bounds.y, bounds.z));
        p1.addPoint(new Point3D(bounds.x2, bounds.y2, bounds.z));
        shapeList.add(p1);

        // Face in the x2 plane, followed by p3 at z2 and p4 at x, so the side faces go round the
        // box in turn.
        Polygon p2 = new Polygon();
        p2.addPoint(new Point3D(bounds.x2, bounds.y, bounds.z));
        p2.addPoint(new Point3D(bounds.x2, bounds.y2, bounds.z));
        p2.addPoint(new Point3D(bounds.x2, bounds.y, bounds.z2));
        p2.addPoint(new Point3D(bounds.x2, bounds.y2, bounds.z2));
        shapeList.add(p2);

        Polygon p3 = new Polygon();
        p3.addPoint(new Point3D(bounds.x2, bounds.y, bounds.z2));
        p3.addPoint(new Point3D(bounds.x2, bounds.y2, bounds.z2));
        p3.addPoint(new Point3D(bounds.x, bounds.y, bounds.z2));
        p3.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z2));
        shapeList.add(p3);

        Polygon p4 = new Polygon();
        p4.addPoint(new Point3D(bounds.x, bounds.y, bounds.z2));
        p4.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z2));
        p4.addPoint(new Point3D(bounds.x, bounds.y, bounds.z));
        p4.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z));
        shapeList.add(p4);

        Polygon p5 = new Polygon();
        p5.addPoint(new Point3D(bounds.x, bounds.y, bounds.z));
        p5.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z));
        p5.addPoint(new Point3D(bounds.x, bounds.y, bounds.z));
        p5.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z));
        shapeList.add(p5);

        // p6 and p7 close the box at the y and y2 planes.
        Polygon p6 = new Polygon();
        p6.addPoint(new Point3D(bounds.x, bounds.y, bounds.z));
        p6.addPoint(new Point3D(bounds.x, bounds.y, bounds.z2));
        p6.addPoint(new Point3D(bounds.x2, bounds.y, bounds.z));
        p6.addPoint(new Point3D(bounds.x2, bounds.y, bounds.z2));
        shapeList.add(p6);

        Polygon p7 = new Polygon();
        p7.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z));
        p7.addPoint(new Point3D(bounds.x, bounds.y2, bounds.z2));
        p7.addPoint(new Point3D(bounds.x2, bounds.y2, bounds.z));
        p7.addPoint(new Point3D(bounds.x2, bounds.y2, bounds.z2));
        shapeList.add(p7);

        // l1 to l4 trace the rectangle in the y plane, each starting where the last one ended,
        // with l4 coming back to (x, y, z).
        Line l1 = new Line(bounds.x, bounds.y, bounds.z, bounds.x2, bounds.y, bounds.z);
        shapeList.add(l1);

        Line l2 = new Line(bounds.x2, bounds.y, bounds.z, bounds.x2, bounds.y, bounds.z2);
        shapeList.add(l2);

        Line l3 = new Line(bounds.x2, bounds.y, bounds.z2, bounds.x, bounds.y, bounds.z2);
        shapeList.add(l3);

        Line l4 = new Line(bounds.x, bounds.y, bounds.z2, bounds.x, bounds.y, bounds.z);
        shapeList.add(l4);

        // l5 to l8 join y to y2 at each of the four x/z corners.
        Line l5 = new Line(bounds.x, bounds.y, bounds.z, bounds.x, bounds.y2, bounds.z);
        shapeList.add(l5);

        Line l6 = new Line(bounds.x2, bounds.y, bounds.z, bounds.x2, bounds.y2, bounds.z);
        shapeList.add(l6);

        Line l7 = new Line(bounds.x2, bounds.y, bounds.z2, bounds.x2, bounds.y2, bounds.z2);
        shapeList.add(l7);

        Line l8 = new Line(bounds.x, bounds.y, bounds.z2, bounds.x, bounds.y2, bounds.z2);
        shapeList.add(l8);

        // l9 to l12 repeat the first loop in the y2 plane, which gives twelve edges in all.
        Line l9 = new Line(bounds.x, bounds.y2, bounds.z, bounds.x2, bounds.y2, bounds.z);
        shapeList.add(l9);

        Line l10 = new Line(bounds.x2, bounds.y2, bounds.z, bounds.x2, bounds.y2, bounds.z2);
        shapeList.add(l10);

        Line l11 = new Line(bounds.x2, bounds.y2, bounds.z2, bounds.x, bounds.y2, bounds.z2);
        shapeList.add(l11);

        Line l12 = new Line(bounds.x, bounds.y2, bounds.z2, bounds.x, bounds.y2, bounds.z);
        shapeList.add(l12);
    }
}
