/*
 * Turns the bounds into one ellipse part that fills the whole bounds, unlike Circle, which first
 * squares them.
 */
package lt.selmera.chart.chart2D.engine;

/**
 * A 2D ellipse.
 */
public class Ellipse extends Shape2D {

    private static final long serialVersionUID = -107848197481876378L;
    /**
     * The 2D Ellipse.
     */
    private Elipse elipse;

    /* (non-Javadoc)
     * @see lt.selmera.chart.chart2D.engine.Shape2D#initShape()
     */
    @Override
    protected void initShape() {
        if (elipse == null) {
            elipse = new Elipse(bounds);
        } else {
            elipse.setElipse(bounds);
        }
        
        // Without this add, draw paints nothing and getShape returns null.
        shapeList.add(elipse);
    }
}
