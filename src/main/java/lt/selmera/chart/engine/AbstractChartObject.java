/*
 * Base for chart elements: each owns a Style named after its runtime class and listens to it, so
 * any stylesheet change calls invalidate, which passes on to the owning chart when one is set.
 * setChart ties the style to the chart's stylesheet through activate, and falls back to the
 * default stylesheet through deactivate when the chart is replaced or cleared. repaint and
 * invalidate do nothing until a chart is attached. dispose detaches the listener and releases the
 * style, and finalize runs it only if dispose has not already run.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.StylesheetListener;
import lt.selmera.chart.style.StylesheetListenerAdapter;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base object in chart hierarchy
 *
 *
 */
public abstract class AbstractChartObject<E extends AbstractPaintTags>
        implements ChartObject, StyleEditorEntity, Serializable {


    /**
     * Sort position values; subclasses return one of these from getSortPosition, for example grids
     * return GRID_SORT_POSITION (0).
     */
    public static final int SERIES_SORT_POSITION = 1;
    public static final int MARKER_SERIES_SORT_POSITION = 4;

    public static final int GRID_SORT_POSITION = 0;
    public static final int MARKERS_SORT_POSITION = 2;
    public static final int DEFAULT_SORT_POSITION = 3;
    public static final int AXIS_SORT_POSITION = 5;
    public static final int BREAK_LINE_POSITION = 6;

    private static final long serialVersionUID = 5215785492813139029L;
    private Chart<? extends Projector> chart;
    public final Style style = new Style(getClass().getName());
    /**
     * Starts true and is cleared only by dispose; finalize reads it so the style is not disposed
     * twice.
     */
    private boolean dirty = true;
    private boolean visible = true;
    private transient StylesheetListener stylesheetLlistener = new StylesheetListenerImpl();

    protected PaintStyle<E> paintStyle;
    protected final int sortPosition;

    class StylesheetListenerImpl extends StylesheetListenerAdapter
            implements Serializable {
        private static final long serialVersionUID = -4744345578581713553L;

        public void stylesheetChanged(Stylesheet stylesheet) {
            invalidate();
        }
    }

    public AbstractChartObject() {
        style.addListener(stylesheetLlistener);
        // paintStyle is read once here and cached; getStyle(StyleType) serves the paint,
        // background image, gradient and hatch styles from this reference.
        paintStyle = style.getPaintStyle();
        // getSortPosition is overridable and runs before any subclass constructor body, so
        // overrides should return a constant, as the grid does.
        sortPosition = getSortPosition();
    }

    /**
     * activated when parent chart is set
     */
    protected void activate() {
        // Needs a chart; setChart calls this only after assigning a non-null one.
        style.setParentStylesheet(getChart().getStyle());
    }

    /**
     * use more suitable getChart method
     */
    @Deprecated
    public Chart chart() {
        return getChart();
    }

    public void copy(AbstractChartObject<?> other) {
        style.copyStyle(other.style);
    }

    protected void deactivate() {
        style.setParentStylesheet(Stylesheet.defaultStylesheet);
    }

    public void dispose() {
        style.removeListener(stylesheetLlistener);
        style.dispose();
        dirty = false;
    }

    protected void finalize() throws Throwable {
        if (dirty) dispose();
        super.finalize();
    }

    public Chart<? extends Projector> getChart() {
        return chart;
    }

    public Rectangle2D getChartObjectBounds() {
        return null;
    }

    public PaintStyle<E> getPaintStyle() {
        return paintStyle;
    }

    public Object getParent() {
        return this;
    }

    public int getSortPosition() {
        return DEFAULT_SORT_POSITION;
    }

    public AbstractStyle getStyle(StyleType styleType) {
        // Any other type, or a null paintStyle, yields null.
        if (styleType == StyleType.PAINT) {
            return paintStyle;
        } else if (styleType == StyleType.BACKGROUNDIMG) {
            return paintStyle != null ? paintStyle.getBackgroundImageStyle() : null;
        } else if (styleType == StyleType.GRADIENT) {
            return paintStyle != null ? paintStyle.getGradientStyle() : null;
        } else if (styleType == StyleType.HATCH) {
            return paintStyle != null ? paintStyle.getHatchStyle() : null;
        }
        return null;
    }

    public Style getStyle() {
        return style;
    }

    public void invalidate() {
        if (getChart() != null) {
            getChart().invalidate();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void layout(AbstractGraphics graphics2D) {
    }


    public void repaint() {
        if (getChart() != null) {
            getChart().repaint();
        }
    }

    public void repaint(Rectangle2D bounds) {
        if (getChart() != null) {
            getChart().repaint(bounds);
        }
    }

    /**
     * used by parent chart
     *
     * @param chart
     */
    public void setChart(Chart chart) {
        // Detach from the old chart before replacing it; passing the same chart again detaches and
        // then re-activates, and passing null leaves the style on the default stylesheet.
        if (this.chart != null) deactivate();
        this.chart = chart;
        if (this.chart != null) activate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
