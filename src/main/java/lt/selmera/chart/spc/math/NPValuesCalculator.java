/*
 * Computes np-chart lines from a model whose rows each hold one defectives count, with the sample
 * size n fixed at construction. Every public method validates the model first. The center and both
 * limits come from the pooled fraction p that getAvgP returns, so they move together when any row
 * changes. The two-argument forms clear a destination model and refill it instead of returning a
 * new one.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Calculates the components of an np-chart: the number of defective units
 * in samples of a constant size n. Each data row holds one column, the
 * defectives count of the sample.
 * <ul>
 * <li>center: n&middot;p, where p = sum(defectives) / (m&middot;n)</li>
 * <li>LCL = max(0, n&middot;p - 3SQRT(n&middot;p(1 - p)))</li>
 * <li>UCL = n&middot;p + 3SQRT(n&middot;p(1 - p))</li>
 * </ul>
 */
public class NPValuesCalculator extends ControlValuesCalculator {

    /** Constant sample size n. */
    protected int samplesCount;

    /**
     * No check is made here: a size of zero or below is rejected by validateDataModel on the first
     * calculation.
     */
    public NPValuesCalculator(int samplesCount) {
        this.samplesCount = samplesCount;
    }

    /**
     * Average fraction of defective units over all samples.
     */
    private double getAvgP(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        int m = model.getPointCount();
        double defectives = 0;
        for (int i = 0; i < m; i++) {
            // Adds up the defectives counts of all m rows, each already limited to 0..n by the
            // validation above.
            defectives += getColumn(0, model.getValueAt(DataColumnType.VALUE, i));
        }
        // Pools over all units: n = 50 and counts 2, 4, 3, 5, 6 give 20 / (5 * 50) = 0.08. The
        // cast keeps the product of m and n out of int arithmetic.
        return defectives / ((double) m * samplesCount);
    }

    private double getSigma(double avgP) {
        // Standard deviation of the count, sqrt(n p (1 - p)); with n = 50 and p = 0.08 it is
        // sqrt(3.68), about 1.92.
        return Math.sqrt(samplesCount * avgP * (1 - avgP));
    }

    @Override
    public ChartDataModel getCenter(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        return fillConstant(samplesCount * getAvgP(model), model);
    }

    @Override
    public void getCenter(ChartDataModel model, ChartDataModel centerModel) throws DataFormatException {
        validateDataModel(model);
        // Computed before the destination is cleared, so a DataFormatException leaves centerModel
        // untouched.
        double center = samplesCount * getAvgP(model);
        centerModel.removeAll();
        fillConstant(center, model, centerModel);
    }

    @Override
    public ChartDataModel getChartLine(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        // The chart line is the raw defectives count of each row, read from column 0 as given.
        return fillColumn(model, 0);
    }

    @Override
    public void getChartLine(ChartDataModel model, ChartDataModel chartModel) throws DataFormatException {
        validateDataModel(model);
        chartModel.removeAll();
        fillColumn(model, chartModel, 0);
    }

    @Override
    public ChartDataModel getLCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        double avgP = getAvgP(model);
        // With n = 50 and p = 0.08 this is 4 - 3 * 1.92, about -1.75, which the max below raises
        // to 0.
        double v = samplesCount * avgP - 3 * getSigma(avgP);
        return fillConstant(Math.max(0, v), model);
    }

    @Override
    public void getLCL(ChartDataModel model, ChartDataModel lclModel) throws DataFormatException {
        validateDataModel(model);
        double avgP = getAvgP(model);
        double v = samplesCount * avgP - 3 * getSigma(avgP);
        lclModel.removeAll();
        fillConstant(Math.max(0, v), model, lclModel);
    }

    @Override
    public ChartDataModel getUCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        double avgP = getAvgP(model);
        double ucl = samplesCount * avgP + 3 * getSigma(avgP);
        return fillConstant(ucl, model);
    }

    @Override
    public void getUCL(ChartDataModel model, ChartDataModel uclModel) throws DataFormatException {
        validateDataModel(model);
        double avgP = getAvgP(model);
        double ucl = samplesCount * avgP + 3 * getSigma(avgP);
        uclModel.removeAll();
        fillConstant(ucl, model, uclModel);
    }

    protected void validateDataModel(ChartDataModel model) throws DataFormatException {
        validateDataModel("np-chart ", model, 1, 1, 1, null);
        // Checked here rather than in the constructor, so every calculation fails with a
        // DataFormatException while n is not positive.
        if (samplesCount <= 0) {
            throw new DataFormatException("Samples count has to be positive number");
        }
        for (int i = 0, n = model.getPointCount(); i < n; i++) {
            List row = (List) model.getValueAt(DataColumnType.VALUE, i);
            if (1 != row.size() || isEmpty(row.get(0))) {
                if (isEmpty(row.get(0)))
                    throw new DataFormatException("np-chart should not contain empty values");
                else
                    throw new DataFormatException("np-chart data row should contain only 1 column (defectives)");
            }
            double defectives = getDouble(row.get(0));
            // Each count must lie in 0..n, which keeps p within 0..1 and n p (1 - p) non-negative
            // for the square root.
            if (defectives < 0 || defectives > samplesCount) {
                throw new DataFormatException("Defectives count has to be between 0 and the samples count");
            }
        }
    }
}
