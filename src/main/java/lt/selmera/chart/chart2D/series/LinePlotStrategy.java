package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.X2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Shapes;

/**
 * Draws bars as X shapes, taking the number of X marks from the value column.
 * 
 */
public class LinePlotStrategy extends BarStrategy {

    private static final long serialVersionUID = 1099240262017577776L;
    protected double xScale = 1d;

    @Override
    public void drawPrimitive(final AbstractGraphics g, final int pos,
	    final Projector projector, final HotSpotMap hsm,
	    boolean showNullValues, final Object primitiveId,
	    final AbstractBarSeries s) {
	Object value = model.getValueAt(DataColumnType.VALUE, pos);
	int countValue = 0;
	try {
	    // The count is parsed from the value's string form. Null, text, or decimals such as "2.0"
	    // fail parsing and leave the count at 0.
	    countValue = Integer.valueOf(String.valueOf(value));
	} catch (NumberFormatException e) {
	}

	// The default shape is X2D, and any other shape fails this cast. The count and scale are
	// written onto the shared shape before every primitive is drawn.
	X2D xShape = (X2D) shape;
	xShape.xCount = countValue;
	xShape.xScale = xScale;

	super.drawPrimitive(g, pos, projector, hsm, showNullValues,
		primitiveId, s);
    }

    @Override
    public Shape2D getDefaultShape() {
	return Shapes.X_SHAPE.getShape();
    }

    /**
     * Returns the scale value used for drawing the X shape for bar
     * representation.
     * 
     * @return double scale
     */
    public double getXScale() {
	return xScale;
    }

    /**
     * Sets the scale value used for drawing the X shape for bar representation.
     * The scale is bounded between range of 0.1 <= 1
     * 
     * @param xScale
     */
    public void setXScale(double xScale) {
	// Clamped to [0.1, 1], so 5 becomes 1 and 0 becomes 0.1. NaN passes both Math.min and Math.max
	// unchanged.
	this.xScale = Math.max(Math.min(xScale, 1d), .1d);
    }
}
