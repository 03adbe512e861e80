/*
 * Computes error bar extents on top of the floating bar logic. The bar runs from VALUE minus
 * EXTENT up to VALUE plus EXTRA, and uses EXTENT on both sides when there is no EXTRA column. All
 * quantities are in mapped axis coordinates, and a different default shape is used.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Shapes;

public class ErrorBarStrategy extends FloatingBarStrategy {

    private static final long serialVersionUID = 4474485523907158541L;

     /**
     * Returns coordinates of the bar bottom border line (in pixels)
     */
    @Override
    @SuppressWarnings("unchecked")
    public double getBarBottom(final int i, Object barBaseValue) {
        double barBottom;
        Object value = model.getValueAt(DataColumnType.EXTENT, i);
        switch (orientation) {
        case VERTICAL: {
            // Example: with mapped VALUE 0.5, EXTENT 0.1 and base 0.0, the bottom is 0.5 - 0.1 +
            // 0.0 = 0.4.
            barBottom = yMapper.map(model.getValueAt(DataColumnType.VALUE, i)) - yMapper.map(value) + yMapper.map(barBaseValue);
        }
            break;
        default: {
            barBottom = xMapper.map(model.getValueAt(DataColumnType.KEY, i)) - xMapper.map(value) + xMapper.map(barBaseValue);
        }
            break;
        }
        return barBottom;
    }

    /**
     * Returns coordinates of the bar top border line (in pixels)
     */
    @Override
    @SuppressWarnings("unchecked")
    public double getBarTop(final int i) {
        // The upper arm uses EXTRA when the model has that column, so it can differ from the lower
        // arm; the top is worked out by the inherited getBarTopValue.
        return getBarTopValue(i, model.hasColumn(DataColumnType.EXTRA)
                                                                      ? model.getValueAt(DataColumnType.EXTRA, i)
                                                                      : model.getValueAt(DataColumnType.EXTENT, i));
    }

    @Override
    public Shape2D getDefaultShape() {
        return Shapes.ERROR_BAR_SHAPE.getShape();
    }


}
