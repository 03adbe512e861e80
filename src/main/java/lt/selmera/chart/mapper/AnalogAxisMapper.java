/*
 * Measures how much room the labels of a numeric axis need, so that layout code can size the axis.
 * Subclasses supply the data range and one or more label formats. Preferred width formats the
 * range's minimum and maximum with each format and keeps the widest result; preferred height does
 * the same with the maximum only. Each measurement sets text on the shared label painter and reads
 * its bounds, so the painter is left holding the last measured text.
 */
package lt.selmera.chart.mapper;

import java.text.DecimalFormat;
import java.text.Format;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public abstract class AnalogAxisMapper<AnalogAxisRange extends Range<?>> extends AbstractAxisMapper {

    private static final long serialVersionUID = -7546301047455221988L;

    /**
     * Builds a worst-case label for a decimal format from the value's integer part, padded with
     * zeros up to the format's maximum fraction digits. For example, with two maximum fraction
     * digits and a '.' separator, 12.7 becomes longValue 12, which formats as "12" and is padded
     * to "12.00".
     */
    private static double getDecimalWidth(AbstractGraphics g, AbstractTextPainter labelPainter, DecimalFormat format, Number value) {
        char decimalSeparator = format.getDecimalFormatSymbols().getDecimalSeparator();
        int maxFractionDigits = format.getMaximumFractionDigits();
        String str = format.format(value.longValue());
        int pos = str.indexOf(decimalSeparator);
        if (pos >= 0) {
            // Adds only the fraction digits the string is missing; if none are missing, repeat
            // gets a count of zero or less and appends nothing.
            str += repeat('0', maxFractionDigits - (str.length() - pos - 1));
        } else {
            str += decimalSeparator + repeat('0', maxFractionDigits);
        }
        labelPainter.setText(str);
        return labelPainter.findBounds(g, null).width;
    }

    /**
     * A null format leaves the width at zero, so a null entry in the formats array adds no width.
     */
    private double getTextWidth(AbstractGraphics g, AbstractTextPainter labelPainter, Object min, Object max, Format format) {
        double width = 0;
        double maxLabel1;
        double maxLabel2;

        if (format != null) {

            if (format instanceof DecimalFormat) {
                DecimalFormat df = (DecimalFormat) format;
                maxLabel1 = getDecimalWidth(g, labelPainter, df, (Number) min);
                maxLabel2 = getDecimalWidth(g, labelPainter, df, (Number) max);
                width = Math.max(maxLabel1, maxLabel2);
            } else {
                // Exponent formats receive the bounds truncated to long rather than the Number
                // objects themselves.
                if (format instanceof LogAxisScale.ExponentFormat) {
                    LogAxisScale.ExponentFormat exponentFormat = (LogAxisScale.ExponentFormat) format;
                    labelPainter.setText(exponentFormat.format((((Number) min)).longValue()));
                    maxLabel1 = labelPainter.findBounds(g, null).width;
                    labelPainter.setText(exponentFormat.format((((Number) max)).longValue()));
                    maxLabel2 = labelPainter.findBounds(g, null).width;
                } else {
                    labelPainter.setText(format.format(min));
                    maxLabel1 = labelPainter.findBounds(g, null).width;
                    labelPainter.setText(format.format(max));
                    maxLabel2 = labelPainter.findBounds(g, null).width;
                }
                width = Math.max(maxLabel1, maxLabel2);
            }
        }
        return width;
    }

    private static String repeat(char c, int count) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buff.append(c);
        }
        return buff.toString();
    }

    protected abstract Format[] getFormats();

    /**
     * The height starts from whatever text the painter already holds, then rises to the tallest
     * label of the range maximum across all non-null formats.
     */
    public double getPreferredHeight(AbstractGraphics g, AbstractTextPainter labelPainter) {
        double height = 0;
        double maxLabel1;
        Object max = getRange().getMaximum();
        height = labelPainter.findBounds(g, null).height;

        for (Format format : getFormats()) { // There can be more formats
            if (format != null) {
                // TODO provide proper f.format(max) and f.format(min) implementation instead of this hack
                if (format instanceof LogAxisScale.ExponentFormat) {
                    labelPainter.setText(((LogAxisScale.ExponentFormat) format).format(((Number) max).longValue()));
                } else {
                    labelPainter.setText(format.format(max)); // Set text into labelPainter and use bounds from it
                }
                maxLabel1 = labelPainter.findBounds(g, null).height;
                height = Math.max(maxLabel1, height);
            }
        }

        return height;
    }

    public double getPreferredWidth(AbstractGraphics g, AbstractTextPainter labelPainter) {
        double width = 0;
        Object min = getRange().getMinimum();
        Object max = getRange().getMaximum();
        for (Format format : getFormats()) { // There can be more formats
            width = Math.max(getTextWidth(g, labelPainter, min, max, format), width);
        }

        return width;
    }

    public abstract AnalogAxisRange getRange();

    /**
     * Returns visible range of axis.
     * @return Visible range.
     */
    public abstract AnalogAxisRange getVisibleRange();

}
