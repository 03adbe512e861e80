package lt.selmera.chart.mapper;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.models.DataColumnType;

/**
 * Mapper which operates with colors, not positions. This class can be used to
 * map a color for an item.
 */
public class ColorMapper implements Serializable {

    private static final long serialVersionUID = 3460500846194157972L;

    /// Mapper that maps color from.
    private AxisMapper mapper = null;
    /**
     * First color notifies a color for the lowest value of the dataset.
     */
    private Color first = Color.red;
    /**
     * Last color of the color mapper. This color is applied for highest value
     * of the dataset.
     */
    private Color last = Color.green;
    /**
     * Color palette of this mapper. It is used as a color data source instead
     * of first and last colors when specified. If it is null, first and last
     * are used to generate a palette.
     */
    private Color[] palette = null;

    /**
     * Value type for which the mapper is set
     */
    private DataColumnType valueType;

    public ColorMapper(DataColumnType valueType) {
        this.valueType = valueType;
    }

    /**
     * Returns a color of a column representing a key.
     */
    public Color getColor(Object key) {
    	// setMapper must be called first, because a null mapper fails here.
    	double min = mapper.getViewRange().getMinimum();
    	double visibleRange = mapper.getViewRange().getMaximum() - min;
        // With view range 0.2 to 0.6 and a mapped value of 0.5, x is 0.2 + 0.4 * 0.5 = 0.4.
        double x = min + visibleRange * mapper.map(key);

        Color c;
        if (palette == null) {
            float[] f = Color.RGBtoHSB(first.getRed(), first.getGreen(), first
                    .getBlue(), null);
            float[] l = Color.RGBtoHSB(last.getRed(), last.getGreen(), last
                    .getBlue(), null);
            // Hue, saturation and brightness are interpolated linearly without wrapping hue. So
            // red (hue 0) to green (hue 1/3) passes through orange and yellow.
            c = Color.getHSBColor((float) (f[0] + (l[0] - f[0]) * x),
                    (float) (f[1] + (l[1] - f[1]) * x),
                    (float) (f[2] + (l[2] - f[2]) * x));
        } else {
            // x must lie within 0 to 1 and the palette must be non-empty, or the index falls
            // outside it. With 5 colours and x of 0.4, round(1.6) gives index 2.
            int index = (int) Math.round(x * (palette.length - 1));
            c = palette[index];
        }
        return c;
    }

    /**
     * Returns color palette of this mapper.
     * 
     * @return color palette of the mapper
     */
    public Color[] getColorPalette() {
        return palette;
    }

    /**
     * Returns mapper responsible for this color mapper.
     * 
     * @return mapper of this color mapper
     */
    public AxisMapper getMapper() {
        return mapper;
    }

    /**
     * Returns type of the column which represents value of this mapper.
     * 
     * @return value type of the column represented by this mapper
     */
    public DataColumnType getValueType() {
        return valueType;
    }

    /**
     * Sets the color palette of this mapper.
     * 
     * @param palette
     *            palette to be set
     */
    public void setColorPalette(Color[] palette) {
        this.palette = palette;
    }

    /**
     * Sets the color for first and last values.
     * 
     * @param first
     *            color of the first value
     * @param last
     *            color of the last value
     */
    public void setColors(Color first, Color last) {
        this.first = first;
        this.last = last;
    }

    /**
     * Sets the mapper to which this mapper is bound.
     * 
     * @param mapper
     *            mapper to be set
     */
    public void setMapper(AxisMapper mapper) {
        this.mapper = mapper;
    }

}
