package lt.selmera.chart.chart2D.engine;

/**
 * A 2D error bar: two horizontal lines joined by a vertical line in the middle.
 */
public class ErrorBar extends Shape2D {

    private static final long serialVersionUID = -4395053478573568518L;
    
    /**
     * A 2D line.
     */
    private Line line1;
    
    /**
     * A 2D line.
     */
    private Line line2;
    
    /**
     * A 2D line.
     */
    private Line line3;
    
    /**
     * Top line at bounds.y, bottom line at bounds.y + height, and a vertical line at the center x.
     * For example, bounds (10,20,6,8) give (10,20)-(16,20), (10,28)-(16,28) and (13,20)-(13,28).
     */
    @Override
    protected void initShape() {
        // The lines are created once and then moved, so repeated setBounds calls allocate no new
        // lines.
        if (line1 == null) {
            line1 = new Line(
                    bounds.x, bounds.y,                                          // Start point
                    bounds.x + bounds.width, bounds.y);                          // End point 

        } else {
            line1.setLine(
                    bounds.x, bounds.y,                                          // Start point
                    bounds.x + bounds.width, bounds.y);                          // End point
        }

        if (line2 == null) {
            line2 = new Line(
                    bounds.x, bounds.y + bounds.height,                          // Start point
                    bounds.x + bounds.width, bounds.y + bounds.height);          // End point 
        } else {
            line2.setLine(
                    bounds.x, bounds.y + bounds.height,                          // Start point
                    bounds.x + bounds.width, bounds.y + bounds.height);          // End point 
        }
        
        if (line3 == null) {
            line3 = new Line(
                    bounds.x + bounds.width / 2, bounds.y,                       // Start point
                    bounds.x + bounds.width / 2, bounds.y + bounds.height);      // End point 
        } else {
            line3.setLine(
                    bounds.x + bounds.width / 2, bounds.y,                       // Start point
                    bounds.x + bounds.width / 2, bounds.y + bounds.height);      // End point
        }
        
        // The lines are added in this order, which is the order draw paints them.
        shapeList.add(line1);
        shapeList.add(line2);
        shapeList.add(line3);
    }
}
