/*
 * Draws event bars that start at the data point's position and reach out by the EXTENT value,
 * horizontally by default. It reuses the floating bar drawing flow but always uses the series
 * style and the bar's paint mode, with no per-point style. The top edge is simply the mapped KEY,
 * or the mapped VALUE when vertical. The bottom edge is the mapped EXTENT added to
 * getBottomBarTop. Each drawn bar is registered for hot spots and in the chart objects map.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

public class EventStrategy extends FloatingBarStrategy {

    private static final long serialVersionUID = -7913906585573285685L;

    public EventStrategy() {
        super();
        // Events run along the key axis, so the inherited orientation is replaced with HORIZONTAL.
        orientation = Orientation.HORIZONTAL;
    }

    @Override
    public void drawPrimitive(
        final AbstractGraphics g,
        final int i,
        final Projector projector,
        final HotSpotMap hotSpotMap,
        final boolean doDraw,
        final Object base,
        final AbstractBarSeries bar) {
        Object key = model.getValueAt(DataColumnType.KEY, i);
        Object value = model.getValueAt(DataColumnType.VALUE, i);
        Object extent = model.getValueAt(DataColumnType.EXTENT, i);
        // A point missing KEY, VALUE or EXTENT is handed to drawNoData instead of being drawn as a
        // bar.
        if (key == null || value == null || extent == null) {
            drawNoData(g, i, projector, doDraw, key, value, hotSpotMap);
            return;
        }
        // A null boundary result means the bar is skipped, and it gets no hot spot or object
        // mapping.
        if (getBarBoundaries(i, base) != null) {
            shape.draw(i, g, projector, mapper, style, bar.getPaintMode());
            Primitive shape2D = shape.getShape();
            // Hot spot entities are built only when a real hot spot map is in use.
            if (!(hotSpotMap instanceof NullHotSpotMap)) {
                hotSpotMap.mapEntity(new IndexedChartElementEntity(bar, metaModel, model, i), shape2D);
            }
            ChartObjectsMap objectsMap = bar.getChart().container().getChartObjectsMap();
            objectsMap.mapChartObject(bar, SeriesPaintTags.DEFAULT, shape2D);
            // Focused points are registered a second time under FOCUS so focus painting can find
            // the same shape.
            if (StyleUtils.isFocused(i, style)) {
                objectsMap.mapChartObject(bar, SeriesPaintTags.FOCUS, shape2D);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public double getBarBottom(final int i, Object barBaseValue) {
        double barBottom;
        Object value = model.getValueAt(DataColumnType.EXTENT, i);
        // Any orientation other than VERTICAL takes the key-axis branch.
        switch (orientation) {
            case VERTICAL: {
                final double base = getBottomBarTop(i, DataColumnType.VALUE, yMapper, barBaseValue);
                // The bottom edge is the mapped EXTENT offset by getBottomBarTop for the point's
                // VALUE column.
                barBottom = yMapper.map(value) + base;
            }
                break;
            default: {
                final double base = getBottomBarTop(i, DataColumnType.KEY, xMapper, barBaseValue);
                barBottom = xMapper.map(value) + base;
            }
                break;
        }
        return barBottom;
    }

    @Override
    @SuppressWarnings("unchecked")
    public double getBarTop(final int i) {
        return getBarTopValue(i, model.getValueAt(DataColumnType.EXTENT, i));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected double getBarTopValue(final int i, Object value) {
        double barTop;
        switch (orientation) {
            case VERTICAL: {
                // The value argument is not used here; the top edge is just the point's own mapped
                // VALUE, or KEY in the default branch, so the bar starts exactly at the event
                // position.
                barTop = yMapper.map(model.getValueAt(DataColumnType.VALUE, i));
            }
                break;
            default: {
                barTop = xMapper.map(model.getValueAt(DataColumnType.KEY, i));
            }
                break;
        }
        return barTop;
    }

    @Override
    public Shape2D getDefaultShape() {
        return Shapes.BAR_SHAPE.getShape();
    }

}
