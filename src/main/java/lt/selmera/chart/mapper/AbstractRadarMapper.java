package lt.selmera.chart.mapper;

import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.models.AbstractDataModel;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.math.geom.PolarPoint;

/**
 * Base for radar mappers. Formatting, size, scale and view range all come from the wrapped mapper,
 * so only axis count and start angle are radar-specific.
 */
public abstract class AbstractRadarMapper extends AbstractAxisMapper {

    private static final long serialVersionUID = -107588298326932556L;

    /**
     * Radius of the radar
     */
    public final double radius = .4;

    /**
     * List of models which will be used in calculations
     */
    protected ArrayList<AbstractDataModel> models = new ArrayList<AbstractDataModel>();

    /**
     * Count of the axis, in conditions of this map
     */
    protected int axisCount = 1;
    /**
     * Starting position
     * of the axis of this map
     */
    protected double initAngle = 0;

    protected final AxisMapper axisMapper;

    /**
     * The mapper is not checked, so a null mapper only fails on the first delegated call.
     */
    public AbstractRadarMapper(AxisMapper mapper) {
        this.axisMapper = mapper;
    }


    /**
     * Maps point in the selected radarAxis
     *
     * @param x   value in double
     * @param key used as color
     * @return A PolarPoint representation of x point
     */
    public abstract PolarPoint map(Double x, Object key);

    /**
     * Maps axis from given index
     *
     * @param index value in int
     * @param key   used as color
     * @return PolarPoint representing point in axis
     */
    public abstract PolarPoint mapAxis(Integer index, Object key);

    public String formatKey(Object key) {
        return axisMapper.formatKey(key);
    }

    public int getAxisCount() {
        return axisCount;
    }

    /**
     * Returns the radians of starting position
     * of the axis
     *
     * @return Radians in double
     */
    public double getInitAxisPosition() {
        return initAngle;
    }

    public double getPreferredHeight(AbstractGraphics g,
                                     AbstractTextPainter labelPainter) {
        return axisMapper.getPreferredHeight(g, labelPainter);
    }

    public double getPreferredWidth(AbstractGraphics g,
                                    AbstractTextPainter labelPainter) {
        return axisMapper.getPreferredWidth(g, labelPainter);
    }

    public AxisScale getScale() {
        return axisMapper.getScale();
    }

    public AxisMapperRange getViewRange() {
        return axisMapper.getViewRange();
    }

    /**
     * Sets the axis count
     *
     * @param count Axis Count
     */
    public void setAxisCount(int count) {
        // Not validated, so zero or a negative count is stored as given.
        this.axisCount = count;
    }

    /**
     * Sets the starting position of axis in radians
     *
     * @param position Position to be set
     */
    public void setInitAxisPosition(double position) {
        // Stored as given and not normalised to one turn, so values above 2π are kept.
        this.initAngle = position;
    }
}
