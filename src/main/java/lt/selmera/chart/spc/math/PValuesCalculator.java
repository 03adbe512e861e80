/*
 * Computes p-chart lines from rows that each hold a sample size and a defectives count, where
 * sizes may differ from row to row. The center is the pooled fraction from getAvgP, and getLimits
 * turns it into one limit per row, so the LCL and UCL lines step with each row's size while the
 * center stays flat. Each public method validates first, and the two-argument forms compute their
 * values before clearing and refilling the destination.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Calculates the components of a p-chart: the fraction of defective units in
 * samples whose size may vary. Each data row holds two columns, the sample
 * size n<sub>i</sub> and the defectives count d<sub>i</sub>.
 * <ul>
 * <li>chart line: p<sub>i</sub> = d<sub>i</sub> / n<sub>i</sub></li>
 * <li>center: p = sum(d<sub>i</sub>) / sum(n<sub>i</sub>)</li>
 * <li>LCL<sub>i</sub> = max(0, p - 3SQRT(p(1 - p)/n<sub>i</sub>))</li>
 * <li>UCL<sub>i</sub> = min(1, p + 3SQRT(p(1 - p)/n<sub>i</sub>))</li>
 * </ul>
 */
public class PValuesCalculator extends ControlValuesCalculator {

    /**
     * Pools the counts rather than averaging per-row fractions, so larger samples weigh more: rows
     * (100, 10) and (25, 5) give 15 / 125 = 0.12, not the mean of 0.1 and 0.2.
     */
    private double getAvgP(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);

        double samples = 0;
        double defectives = 0;
        for (int p = 0, pointCount = model.getPointCount(); p < pointCount; p++) {
            List<?> values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            samples += getDouble(values.get(0));
            defectives += getDouble(values.get(1));
        }

        // Validation keeps every size above 0.0001, so this sum is positive for any non-empty
        // model.
        return defectives / samples;
    }

    /**
     * Returns one limit per row; the upper flag selects UCL or LCL so both share one loop.
     */
    private double[] getLimits(ChartDataModel model, boolean upper) throws DataFormatException {
        double avgP = getAvgP(model);
        double[] limits = new double[model.getPointCount()];
        for (int p = 0; p < limits.length; p++) {
            List<?> values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            // The spread shrinks with the row's own size: with p = 0.1, n = 100 gives sqrt(0.09 /
            // 100) = 0.03 and n = 25 gives 0.06.
            double sigma = Math.sqrt(avgP * (1 - avgP) / getDouble(values.get(0)));
            if (upper) {
                // Clamped to 1, the largest possible fraction; with p = 0.1 and n = 100 it is 0.1
                // + 0.09 = 0.19.
                limits[p] = Math.min(1, avgP + 3 * sigma);
            } else {
                // Clamped to 0: with p = 0.1 and n = 25, 0.1 - 0.18 is negative and becomes 0,
                // while n = 100 gives 0.01.
                limits[p] = Math.max(0, avgP - 3 * sigma);
            }
        }
        return limits;
    }

    /**
     * Calculates center-line.
     */
    public ChartDataModel getCenter(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        return fillConstant(getAvgP(model), model);
    }

    public void getCenter(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);
        double avgP = getAvgP(model);
        destinationModel.removeAll();
        fillConstant(avgP, model, destinationModel);
    }

    /**
     * Calculates actual chart line: the fraction defective of each sample.
     */
    public ChartDataModel getChartLine(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        double[] values = new double[model.getPointCount()];
        for (int p = 0; p < values.length; p++) {
            List<?> row = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            // Each point is d / n for its own row, such as 10 / 100 = 0.1.
            values[p] = getDouble(row.get(1)) / getDouble(row.get(0));
        }
        return fill(values, model);
    }

    public void getChartLine(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);
        double[] values = new double[model.getPointCount()];
        for (int p = 0; p < values.length; p++) {
            List<?> row = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            values[p] = getDouble(row.get(1)) / getDouble(row.get(0));
        }
        // Cleared only after the values are computed, so a failed validation leaves the
        // destination as it was.
        destinationModel.removeAll();
        fill(values, model, destinationModel);
    }

    /**
     * Calculates lower control limit of p-chart:
     * LCL<sub>i</sub> = max(0, p - 3SQRT(p(1 - p)/n<sub>i</sub>))
     */
    public ChartDataModel getLCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        return fill(getLimits(model, false), model);
    }

    public void getLCL(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);
        double[] limits = getLimits(model, false);
        destinationModel.removeAll();
        fill(limits, model, destinationModel);
    }

    /**
     * Calculates upper control limit of p-chart:
     * UCL<sub>i</sub> = min(1, p + 3SQRT(p(1 - p)/n<sub>i</sub>))
     */
    public ChartDataModel getUCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        return fill(getLimits(model, true), model);
    }

    public void getUCL(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);
        double[] limits = getLimits(model, true);
        destinationModel.removeAll();
        fill(limits, model, destinationModel);
    }

    protected void validateDataModel(ChartDataModel model) throws DataFormatException {
        validateDataModel("p-chart ", model, 2, 2, 1, null);
        for (int p = 0, size = model.getPointCount(); p < size; p++) {
            List<?> points = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            // A row fails when it does not have exactly two entries or either of its first two
            // entries is empty.
            if (points.size() != 2 || isEmpty(points.get(0)) || isEmpty(points.get(1))) {
                // Both entries present means the column count was wrong; otherwise the empty value
                // is reported.
                if (!isEmpty(points.get(0)) && !isEmpty(points.get(1))) {
                    throw new DataFormatException("p-chart data row should contain 2 columns (sample size & defectives)");
                } else
                    throw new DataFormatException("p-chart data should not contain empty values");
            }

            double samples = getDouble(points.get(0));
            double defectives = getDouble(points.get(1));
            // A small tolerance instead of zero keeps the divisions in getLimits and getChartLine
            // off near-zero sizes.
            if (samples <= 0.0001) {
                throw new DataFormatException("Samples count has to be positive greater than zero number");
            }
            // Keeps each fraction within 0..1, so p (1 - p) in getLimits is never negative.
            if (defectives < 0 || defectives > samples) {
                throw new DataFormatException("Defectives count has to be between 0 and the sample size");
            }
        }
    }

}
