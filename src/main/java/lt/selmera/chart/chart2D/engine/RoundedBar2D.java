package lt.selmera.chart.chart2D.engine;

/**
 * A 2D rounded bar shape. (A rectangle with rounded edges)
 */
public class RoundedBar2D extends Shape2D {

    private static final long serialVersionUID = 5400227978568764729L;
    /**
     * A 2D rectangle with rounded edges.
     */
    private Rectangle rectangle;
    
    @Override
    protected void initShape() {
        if (rectangle == null) {
            // Arcs of 10 are set only here. setRectangle keeps them, and projection moves only the
            // corners.
            rectangle = new Rectangle(bounds, 10, 10);
        } else {
            rectangle.setRectangle(bounds);
        }
        
        shapeList.add(rectangle);
    }
}
