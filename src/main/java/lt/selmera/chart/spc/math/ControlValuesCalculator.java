/*
 * Base for control-chart calculators. Subclasses supply the center, plotted line and control
 * limits, each in a returning and a fill-in-place form. Shared helpers read each row's VALUE list
 * as one sample. They give per-sample ranges, the average range, the sample size taken from the
 * first row, and a sigma estimate that picks its formula by whether all samples share one size.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

public abstract class ControlValuesCalculator extends ValuesCalculator {

    /**
     * Adds max − min of every sample and divides by the point count. For samples [2,5] and [3,9]
     * the ranges are 3 and 6, giving 4.5. Samples of unequal size are rejected first.
     */
    protected double averageRange(ChartDataModel model) throws DataFormatException {
        if (!isNconstant(model))
            throw new DataFormatException("average range can not yet be calculated sor samples with not consntant size");
        double n = model.getPointCount();
        double r = 0;
        for (int i = 0; i < n; i++)
            r += getRange((List) model.getValueAt(DataColumnType.VALUE, i));
        // With no points the loop never runs, so this check after it is what stops the division by
        // zero.
        if (n == 0)
            throw new DataFormatException("average range can not be calculated for an empty data set");
        return r / n;
    }

    public abstract ChartDataModel getCenter(ChartDataModel model) throws DataFormatException;

    public abstract void getCenter(ChartDataModel model, ChartDataModel centerModel) throws DataFormatException;

    public abstract ChartDataModel getChartLine(ChartDataModel model) throws DataFormatException;

    public abstract void getChartLine(ChartDataModel model, ChartDataModel chartModel) throws DataFormatException;

    public abstract ChartDataModel getLCL(ChartDataModel model) throws DataFormatException;

    public abstract void getLCL(ChartDataModel model, ChartDataModel lclModel) throws DataFormatException;

    /**
     * Null keys become the text "null", so the array always has one non-null label per point.
     */
    public Object[] getLabels(ChartDataModel model) {
        Object[] labels = new Object[model.getPointCount()];
        for (int i = 0; i < model.getPointCount(); i++) {
            Object label = model.getValueAt(DataColumnType.KEY, i);
            if (label != null) {
                labels[i] = label;
            } else {
                labels[i] = "null";
            }
        }
        return labels;
    }

    /**
     * Reads only the first row's size; the other rows are assumed to match, and 0 is returned when
     * there are no points.
     */
    protected int getN(ChartDataModel model) {
        return model.getPointCount() != 0 ? ((List) model.getValueAt(DataColumnType.VALUE, 0)).size() : 0;
    }

    protected double getRange(List<Object> args) throws DataFormatException {
        if (args == null || args.isEmpty()) throw new DataFormatException("Argument cannot be null or empty list.");
        return Statistics.max(args) - Statistics.min(args);
    }

    public abstract ChartDataModel getUCL(ChartDataModel model) throws DataFormatException;

    public abstract void getUCL(ChartDataModel model, ChartDataModel uclModel) throws DataFormatException;

    /**
     * For equal sample sizes, sigma is the average range divided by getd2 of that size. Otherwise
     * each sample's range is weighted by getE of its size, and the sum is divided by the sum of
     * getF over all sizes.
     */
    public double sigmaX(ChartDataModel model) throws DataFormatException {
        double ret;
        if (isNconstant(model)) {
            double rAvg = averageRange(model);
            double d2 = getd2(getN(model));
            ret = rAvg / d2;
        } else {
            int n = model.getPointCount();
            double nrSum = 0;
            double fSum = 0;
            for (int i = 0; i < n; i++) {
                nrSum += getE(((List) model.getValueAt(DataColumnType.VALUE, i)).size()) * getRange((List) model.getValueAt(DataColumnType.VALUE, i));
                fSum += getF(((List) model.getValueAt(DataColumnType.VALUE, i)).size());
            }
            ret = nrSum / fSum;
        }
        return ret;
    }

}
