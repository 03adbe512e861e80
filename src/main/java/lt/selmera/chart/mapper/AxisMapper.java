package lt.selmera.chart.mapper;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * An abstract representation of an algorithm which converts "abstract" data to
 * visible form. One of the most important methods of this class is map.
 */
public interface AxisMapper extends Serializable {

    /**
     * Is used as default bar spacing.
     */
    static final float DEFAULT_BAR_SPACING = 0.3f;
    /**
     * Is used as default series spacing.
     */
    static final float DEFAULT_SERIES_SPACING = 0.2f;

    /**
     * Add AxisMapperListener to this AxisMapper.
     *
     * @param listener Listener to be addedd.
     */
    void addListener(AxisMapperListener listener);

    /**
     * Formats the object to be displayed.
     *
     * @param object object to be formated
     * @return String representation of object
     */
    String formatKey(Object object);


    /**
     * Returns bars spacing
     * @return Bar spacing
     */
    float getBarSpacing();

    /**
     * Returns the preferred height of the axis.
     *
     * @param g Graphics object
     * @param labelPainter text painter used to measure width of the labels
     * @return preferred height of the axis
     */
    double getPreferredHeight(AbstractGraphics g, AbstractTextPainter labelPainter);

    /**
     * Returns the preferred width of the axis.
     *
     * @param g Graphics object
     * @param labelPainter text painter used to measure height of the labels
     * @return preferred width of the axis
     */
    double getPreferredWidth(AbstractGraphics g, AbstractTextPainter labelPainter);

    /**
     * Returns projection range of the mapper.
     * @return Range representing whole projection area.
     */
    AxisMapperRange getProjectionRange();

    /**
     * Returns raw scale of the values represented by the mapper.
     * @return Scale of values represented by the mapper.
     */
    AxisScale getScale();

    /**
     * Returns series spacing
     * @return Series spacing
     */
    float getSeriesSpacing();

    /**
     * Returns visible range of the mapper.
     *
     * @return Visible range.
     */
    AxisMapperRange getViewRange();

    /**
     * Maps a value from, usually abstract data space to visible screen space.
     */
    double map(Object value);

    /*
     * Maps a value from screen space to abstract data space.
     */
    Object mapBack(double value);

    /**
     * Removes listener from listeners list.
     * @param listener Listener to be removed.
     */
    void removeListener(AxisMapperListener listener);

     /**
     * Sets the bar tickSpacing
     * @param barSpacing Bar spacing compared to distance between
     *        highest and lowest ticks of the mapper.
     */
    void setBarSpacing(float barSpacing);
    /**
     * Sets the default bar spacing
     */
    void setDefaultBarSpacing();

    /**
     * Sets the default series spacing
     */
    void setDefaultSeriesSpacing();

    /**
     * Sets the size of projection range. These sizes can be later changed in
     * to show information from other areas of the axis mapper.
     *
     * @param min
     * @param max
     */
    void setProjectionRange(double min, double max);

    /**
     * Sets the series spacing
     * @param seriesSpacing Series spacing
     */
    void setSeriesSpacing(float seriesSpacing);
}
