/*
 * Computes c-chart lines from rows that each hold one non-negative defect count. The center line
 * is the mean count c̄, and the limits are c̄ ± 3√c̄, with the lower limit raised to zero. Each
 * line has two forms. One returns a new model from fillConstant or fillColumn. The other clears
 * the caller's model with removeAll and refills it, so earlier rows never stay behind. Every
 * public method validates first, and getAvgC validates again.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class CValuesCalculator extends ControlValuesCalculator {


    /**
     * Sums the first column of every row and divides by the point count. For counts 2, 4 and 6 the
     * result is 4.0.
     */
    private double getAvgC(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        int n = model.getPointCount();
        double r = 0;
        for (int i = 0; i < n; i++) {
            r += getColumn(0, model.getValueAt(DataColumnType.VALUE, i));
        }
        return r / n;
    }


    @Override
    public ChartDataModel getCenter(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        double avgC = getAvgC(model);
        return fillConstant(avgC, model);
    }

    @Override
    public void getCenter(ChartDataModel model, ChartDataModel centerModel) throws DataFormatException {
        validateDataModel(model);
        double avgC = getAvgC(model);
        centerModel.removeAll();
        fillConstant(avgC, model, centerModel);
    }

    /**
     * The plotted line is just each row's single defect count, taken from column 0.
     */
    @Override
    public ChartDataModel getChartLine(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        return fillColumn(model, 0);
    }

    @Override
    public void getChartLine(ChartDataModel model, ChartDataModel chartModel) throws DataFormatException {
        validateDataModel(model);
        chartModel.removeAll();
        fillColumn(model, chartModel, 0);
    }

    /**
     * For c̄ 4, 4 − 3·2 = −2 is clamped to 0; for c̄ 16, 16 − 12 = 4 is kept.
     */
    @Override
    public ChartDataModel getLCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        double avgC = getAvgC(model);
        double v = avgC - 3 * Math.sqrt(avgC);
        return fillConstant(Math.max(0, v), model);
    }

    @Override
    public void getLCL(ChartDataModel model, ChartDataModel lclModel) throws DataFormatException {
        validateDataModel(model);
        double avgC = getAvgC(model);
        double v = avgC - 3 * Math.sqrt(avgC);
        double lcl = Math.max(0, v);
        lclModel.removeAll();
        fillConstant(lcl, model, lclModel);
    }

    /**
     * No clamp is needed above: for c̄ 4 the limit is 4 + 6 = 10.
     */
    @Override
    public ChartDataModel getUCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        double avgC = getAvgC(model);
        double ucl = avgC + 3 * Math.sqrt(avgC);
        return fillConstant(ucl, model);
    }

    @Override
    public void getUCL(ChartDataModel model, ChartDataModel uclModel) throws DataFormatException {
        validateDataModel(model);
        double avgC = getAvgC(model);
        double ucl = avgC + 3 * Math.sqrt(avgC);
        uclModel.removeAll();
        fillConstant(ucl, model, uclModel);
    }

    /**
     * Each row must be a list of exactly one non-empty value. A zero count passes, because only
     * values below zero are rejected.
     */
    protected void validateDataModel(ChartDataModel model) throws DataFormatException {
        validateDataModel("c-chart ", model, 1, 1, 1, null);
        for (int i = 0, n = model.getPointCount(); i < n; i++) {
            List row = (List) model.getValueAt(DataColumnType.VALUE, i);
            // When the first entry is empty, the empty-value message wins, even if the row also
            // has the wrong column count.
            if (1 != row.size() || isEmpty(row.get(0))) {
                if (isEmpty(row.get(0)))
                    throw new DataFormatException("c-chart should not contain empty values");
                else
                    throw new DataFormatException("c-chart data row should contain only 1 column (defects)");
            }
            if (getDouble(row.get(0)) < 0) {
                throw new DataFormatException("Defects count has to be positive number");
            }
        }
    }
}
