package lt.selmera.chart.chart2D.engine;

/**
 * A 2D circle, centered in the bounds and sized to the smaller side.
 */
public class Circle extends Shape2D {
    
    private static final long serialVersionUID = 2963593103421881951L;
    /**
     * The 2D Elipse
     */
    private Elipse elipse;
    
    @Override
    protected void initShape() {
        // Shrinks the longer side to the shorter one and centers it. For example, bounds
        // (0,0,10,30) become (0,10,10,10).
        double deltaHeight = bounds.height - bounds.width;
        
        if (deltaHeight > 0) {
            // This writes the inherited bounds field, so getBounds returns the square afterwards.
            bounds.y = bounds.y + deltaHeight / 2;
            bounds.height = bounds.width;
        }
        
        if (deltaHeight < 0) {
            bounds.x = bounds.x - deltaHeight / 2;
            bounds.width = bounds.height;
        }
        
        if (elipse == null) {
            elipse = new Elipse(bounds);
        } else {
            elipse.setElipse(bounds);
        }
        
        shapeList.add(elipse);
    }
}
