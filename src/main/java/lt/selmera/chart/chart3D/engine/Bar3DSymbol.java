/*
 * Draws a flat icon of a 3D bar inside a 2D rectangle. initShape scales seven fixed fractions of
 * the bounds width and height into corner points, then adds to shapeList an outline polygon over
 * those points and nine lines for the front face and depth edges. The Line objects are made on the
 * first call and moved with setLine on later calls, so one instance keeps the same objects across
 * changes of bounds.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.math.geom.Point2D;

/**
 * Bar3D symbol 2D engine entity class.
 * 
 */
public class Bar3DSymbol extends Shape2D {

    private static final long serialVersionUID = 2472239996470620663L;

    private Line line1;
    private Line line2;
    private Line line3;
    private Line line4;
    private Line line5;
    private Line line6;
    private Line line7;
    private Line line8;
    private Line line9;
    /**
     * Points 0 to 3 go round the front rectangle, starting at its low-x, low-y corner; 4, 5 and 6
     * are 0, 1 and 2 shifted by about 0.14 of the width and by -0.25 of the height.
     */
    private Point2D[] symbPts = new Point2D[7];
    private Polygon polygon;

    public Bar3DSymbol() {
        symbPts[0] = new Point2D();
        symbPts[1] = new Point2D();
        symbPts[2] = new Point2D();
        symbPts[3] = new Point2D();
        symbPts[4] = new Point2D();
        symbPts[5] = new Point2D();
        symbPts[6] = new Point2D();

        // The outline visits 0, 4, 5, 6, 2, 3 and back to 0, skipping corner 1, so it traces the
        // outer edge of the box; initShape only calls set on these point objects and never adds
        // points to the polygon again.
        polygon = new Polygon();
        polygon.addPoint(symbPts[0]);
        polygon.addPoint(symbPts[4]);
        polygon.addPoint(symbPts[5]);
        polygon.addPoint(symbPts[6]);
        polygon.addPoint(symbPts[2]);
        polygon.addPoint(symbPts[3]);
        polygon.addPoint(symbPts[0]);
    }

    @Override
    protected void initShape() {
        double x = bounds.x;
        double y = bounds.y;
        double w = bounds.width;
        double h = bounds.height;

        // set points
        symbPts[0].set((x + 0.042 * w), (y + 0.254 * h));
        symbPts[1].set((x + 0.814 * w), (y + 0.254 * h));
        symbPts[2].set((x + 0.814 * w), (y + 0.998 * h));
        symbPts[3].set((x + 0.042 * w), (y + 0.998 * h));
        symbPts[4].set((x + 0.184 * w), (y + 0.004 * h));
        symbPts[5].set((x + 0.957 * w), (y + 0.004 * h));
        symbPts[6].set((x + 0.957 * w), (y + 0.748 * h));

        shapeList.add(polygon);

        // create the lines on first use, update them afterwards
        if (line1 == null) {
            line1 = new Line(symbPts[0].x, symbPts[0].y, symbPts[1].x, symbPts[1].y);
        } else {
            line1.setLine(symbPts[0].x, symbPts[0].y, symbPts[1].x, symbPts[1].y);
        }

        if (line2 == null) {
            line2 = new Line(symbPts[1].x, symbPts[1].y, symbPts[2].x, symbPts[2].y);
        } else {
            line2.setLine(symbPts[1].x, symbPts[1].y, symbPts[2].x, symbPts[2].y);
        }

        if (line3 == null) {
            line3 = new Line(symbPts[2].x, symbPts[2].y, symbPts[3].x, symbPts[3].y);
        } else {
            line3.setLine(symbPts[2].x, symbPts[2].y, symbPts[3].x, symbPts[3].y);
        }
        
        if (line4 == null) {
            line4 = new Line(symbPts[3].x, symbPts[3].y, symbPts[0].x, symbPts[0].y);
        } else {
            line4.setLine(symbPts[3].x, symbPts[3].y, symbPts[0].x, symbPts[0].y);
        }

        // line5 to line9 join corners 0-4, 4-5, 5-6, 1-5 and 2-6, the back edges of the top face
        // and the depth edges on the right side.
        if (line5 == null) {
            line5 = new Line(symbPts[0].x, symbPts[0].y, symbPts[4].x, symbPts[4].y);
        } else {
            line5.setLine(symbPts[0].x, symbPts[0].y, symbPts[4].x, symbPts[4].y);
        }

        if (line6 == null) {
            line6 = new Line(symbPts[4].x, symbPts[4].y, symbPts[5].x, symbPts[5].y);
        } else {
            line6.setLine(symbPts[4].x, symbPts[4].y, symbPts[5].x, symbPts[5].y);
        }

        if (line7 == null) {
            line7 = new Line(symbPts[5].x, symbPts[5].y, symbPts[6].x, symbPts[6].y);
        } else {
            line7.setLine(symbPts[5].x, symbPts[5].y, symbPts[6].x, symbPts[6].y);
        }

        if (line8 == null) {
            line8 = new Line(symbPts[1].x, symbPts[1].y, symbPts[5].x, symbPts[5].y);
        } else {
            line8.setLine(symbPts[1].x, symbPts[1].y, symbPts[5].x, symbPts[5].y);
        }

        if (line9 == null) {
            line9 = new Line(symbPts[2].x, symbPts[2].y, symbPts[6].x, symbPts[6].y);
        } else {
            line9.setLine(symbPts[2].x, symbPts[2].y, symbPts[6].x, symbPts[6].y);
        }
        
        shapeList.add(line1);
        shapeList.add(line2);
        shapeList.add(line3);
        shapeList.add(line4);
        shapeList.add(line5);
        shapeList.add(line6);
        shapeList.add(line7);
        shapeList.add(line8);
        shapeList.add(line9);
    }
}
