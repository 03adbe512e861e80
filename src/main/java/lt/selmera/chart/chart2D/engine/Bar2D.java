/*
 * Turns the bounds into one plain rectangle part, reused across bounds changes, for Shape2D to
 * project and paint.
 */
package lt.selmera.chart.chart2D.engine;

/**
 * A 2D bar shape. (A rectangle)
 */
public class Bar2D extends Shape2D {

    private static final long serialVersionUID = -2658216594463820681L;
    /**
     * A 2D rectangle.
     */
    private Rectangle rectangle;
    
    @Override
    protected void initShape() {
        if (rectangle == null) {
            rectangle = new Rectangle(bounds);
        } else {
            rectangle.setRectangle(bounds);
        }
        
        // setBounds clears shapeList first, so this leaves it one entry.
        shapeList.add(rectangle);
    } 
}
