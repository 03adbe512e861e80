package lt.selmera.chart.mapper;

import java.text.Format;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public abstract class CountableAxisMapper extends AbstractAxisMapper {

    private static final long serialVersionUID = 6140955275585870256L;

    public abstract int getLabelCount();

    public abstract Object[] getRegisteredKeys();

    /**
     * With a null format the key's toString is used, so the key must then be non-null. The painter
     * keeps the measured text afterwards.
     */
    protected double getTextHeigh(AbstractGraphics g, AbstractTextPainter labelPainter, Object key, Format format) {
        double height = 0;

        if (format != null) {
            labelPainter.setText(format.format(key)); // Set text into labelPainter and use bounds from it
            height = labelPainter.findBounds(g, null).height;
        } else {
            labelPainter.setText(key.toString()); // Set text into labelPainter and use bounds from it
            height = labelPainter.findBounds(g, null).height;
        }

        return height;
    }

    /**
     * Same fallback as getTextHeigh: a null format uses toString, so a null key fails there.
     */
    protected double getTextWidth(AbstractGraphics g, AbstractTextPainter labelPainter, Object key, Format format) {
        double width = 0;
        if (format != null) {
            labelPainter.setText(format.format(key)); // Set text into labelPainter and use bounds from it
            width = labelPainter.findBounds(g, null).width;
        } else {
            labelPainter.setText(key.toString()); // Set text into labelPainter and use bounds from it
            width = labelPainter.findBounds(g, null).width;
        }

        return width;
    }

}
