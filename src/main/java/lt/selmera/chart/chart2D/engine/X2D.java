package lt.selmera.chart.chart2D.engine;

import java.util.ArrayList;

/**
 * A 2D shape of X marks stacked along the height of the bounds: the bounds are split into
 * <code>xCount</code> equal cells, one above the other, and each cell holds an X (two crossing lines).
 */
public class X2D extends Shape2D {

    private static final long serialVersionUID = 5064911960117573519L;

    /**
     * The number of X marks; less than 1 draws a single X.
     */
    public int xCount = 1;

    /**
     * The size of each X relative to its cell, 0..1.
     */
    public double xScale = 1d;

    /**
     * The lines of the X marks, two for each mark, reused between bounds changes.
     */
    private ArrayList<Line> lines = new ArrayList<Line>();

    /**
     * Initialization. Needs to be done after a bounds change.
     */
    @Override
    protected void initShape() {
        int count = Math.max(1, xCount);
        double cellHeight = bounds.height / count;
        double halfWidth = bounds.width * xScale / 2;
        double halfHeight = cellHeight * xScale / 2;
        double centerX = bounds.x + bounds.width / 2;

        for (int i = 0; i < count; i++) {
            double centerY = bounds.y + cellHeight * i + cellHeight / 2;
            double x1 = centerX - halfWidth;
            double x2 = centerX + halfWidth;
            double y1 = centerY - halfHeight;
            double y2 = centerY + halfHeight;

            if (lines.size() < 2 * (i + 1)) {
                lines.add(new Line(x1, y1, x2, y2));                             // rising stroke
                lines.add(new Line(x1, y2, x2, y1));                             // falling stroke
            } else {
                lines.get(2 * i).setLine(x1, y1, x2, y2);
                lines.get(2 * i + 1).setLine(x1, y2, x2, y1);
            }
            shapeList.add(lines.get(2 * i));
            shapeList.add(lines.get(2 * i + 1));
        }
    }
}
