/*
 * Wraps another axis mapper and mirrors its mapping, so every mapped value and every view-range
 * bound becomes one minus the wrapped value. The scale is mirrored through AxisScaleInverter.
 * Formatting, sizing, the projection range and listener registration pass straight to the wrapped
 * mapper. Because listeners live on the wrapped mapper, events come from it and the local fire
 * method does nothing.
 */
package lt.selmera.chart.mapper;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public class AxisMapperInverter extends AbstractAxisMapper {

    private static final long serialVersionUID = 2636637848632428268L;
    protected AxisMapper mapper;
    protected InvertedAxisMapperRange invertedRange;

    /**
     * Shows the wrapped view range mirrored around one half: a wrapped range of 0.2 to 0.5 reads
     * as 0.5 to 0.8.
     */
    protected static class InvertedAxisMapperRange implements AxisMapperRange {

        private AxisMapperRange range;

        public InvertedAxisMapperRange(AxisMapperRange range) {
            this.range = range;
        }

        public void addListener(AxisMapperRangeListener listener) {
            range.addListener(listener);
        }

        public Double getMaximum() {
            return 1 - range.getMinimum();
        }

        public Double getMinimum() {
            return 1 - range.getMaximum();
        }

        public boolean isAdjusting() {
            return range.isAdjusting();
        }

        public boolean isMoreZoomAvailable() {
            return range.isMoreZoomAvailable();
        }

        public void removeListener(AxisMapperRangeListener listener) {
            range.removeListener(listener);
        }

        public void setExtent(double extent) {
            range.setExtent(extent);
        }

        public void setIsAdjusting(boolean value) {
            range.setIsAdjusting(value);
        }

        /**
         * Passes 1 - (extent + value) as the wrapped minimum. With a wrapped range of 0.2 to 0.5
         * and value 0.1, that gives 1 - (0.3 + 0.1) = 0.6.
         */
        public void setMinimum(double value) {
            range.setMinimum(1 - (range.getMaximum() - range.getMinimum() + value));
        }

        /**
         * Swaps and mirrors the bounds, so setRange(0.1, 0.4) sets the wrapped range to 0.6 to
         * 0.9.
         */
        public void setRange(double min, double max) {
            range.setRange(1 - max, 1 - min);
        }
    }

    /**
     * Create an AxisMapper sitting between mapper chain and providing an axis with its
     * values inverted.
     * 
     * @param mapper
     *        the AxisMapper to make inverse
     */
    public AxisMapperInverter(AxisMapper mapper) {
        this.mapper = mapper;
        this.invertedRange = new InvertedAxisMapperRange(mapper.getViewRange());
    }

    public void addListener(AxisMapperListener listener) {
        mapper.addListener(listener);
    }

    @Override
    protected void fireMappingChanged() {
        // listeners are registered on the wrapped mapper, which fires the events
    }

    public String formatKey(Object object) {
        return mapper.formatKey(object);
    }

    /**
     * @return the underlying AxisMapper
     */
    public AxisMapper getMapper() {
        return mapper;
    }

    public double getPreferredHeight(AbstractGraphics g, AbstractTextPainter labelPainter) {
        return mapper.getPreferredHeight(g, labelPainter);
    }

    public double getPreferredWidth(AbstractGraphics g, AbstractTextPainter labelPainter) {
        return mapper.getPreferredWidth(g, labelPainter);
    }

    @Override
    public AxisMapperRange getProjectionRange() {
        return mapper.getProjectionRange();
    }

    /**
     * A new inverting scale is created on each call, around the scale the wrapped mapper returns
     * at that time.
     */
    public AxisScale getScale() {
        return new AxisScaleInverter(mapper.getScale());
    }

    public AxisMapperRange getViewRange() {
        return invertedRange;
    }

    public double map(Object value) {
        return 1 - mapper.map(value);
    }

    @Override
    public Object mapBack(double value) {
        return mapper.mapBack(1 - value);
    }

    public void removeListener(AxisMapperListener listener) {
        mapper.removeListener(listener);
    }

    @Override
    public void setProjectionRange(double min, double max) {
        mapper.setProjectionRange(min, max);
    }

}
