/*
 * Builds the series of a u-chart from rows whose value is a two-element list: sample size first,
 * then defect count. Every public method validates the rows first. It then either returns a new
 * KEY/VALUE model or clears a caller-supplied destination and fills it, keeping each source row's
 * key. The center line and both limits share the pooled rate from getAvgU, which is total defects
 * over total sample size. The chart line is each row's own defects over its own size, and the
 * limits move with each row's sample size.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class UValuesCalculator extends ControlValuesCalculator {

    /**
     * Pooled rate in two passes: the first totals the sample sizes, the second adds each defect
     * count divided by that total, so the result equals total defects over total size. For rows
     * (10, 3) and (20, 5) the total is 30 and the rate is 3/30 + 5/30 = 0.2667. It validates on
     * its own, so the positive-size check still holds when it is called directly.
     */
    private double getAvgU(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);

        double avgU = 0;
        int pointCount = model.getPointCount();

        double weightsSum = 0;
        for (int p = 0; p < pointCount; p++) {
            List<?> values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            weightsSum += getDouble(values.get(0));
        }

        for (int p = 0; p < pointCount; p++) {
            List<?> values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            avgU += getDouble(values.get(1)) / weightsSum;
        }

        return avgU;
    }

    /**
     * Calculates center-line.
     */
    public ChartDataModel getCenter(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        // Every row gets the same pooled rate under its own key.
        return fillConstant(getAvgU(model), model);
    }

    public void getCenter(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);

        // The destination is emptied first so that a repeated call replaces the previous series
        // instead of appending to it.
        destinationModel.removeAll();
        fillConstant(getAvgU(model), model, destinationModel);
    }

    /**
     * Calculates actual chart line.
     */
    public ChartDataModel getChartLine(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        ChartDataModel chartLine = new ChartDataModel();
        int pointsCount = model.getPointCount();

        for (int p = 0; p < pointsCount; p++) {
            @SuppressWarnings("unchecked")
            List<Double> values = (List<Double>) model.getValueAt(DataColumnType.VALUE, p);
            // Row rate is defects (index 1) over sample size (index 0), so row (10, 3) plots 0.3.
            // Validation has already rejected sizes at or below 0.0001, so the divisor is
            // positive.
            double value = getDouble(values.get(1)) / getDouble(values.get(0));
            chartLine.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), value });
        }

        return chartLine;
    }

    public void getChartLine(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);

        // Cleared before filling, as in the other destination overloads.
        destinationModel.removeAll();
        int pointsCount = model.getPointCount();

        for (int p = 0; p < pointsCount; p++) {
            @SuppressWarnings("unchecked")
            List<Double> values = (List<Double>) model.getValueAt(DataColumnType.VALUE, p);
            double value = getDouble(values.get(1)) / getDouble(values.get(0));
            destinationModel.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), value });
        }
    }

    /**
     * Calculates lower control limit of u-chart:
     * LCL<sub>i</sub> = max(0, u - 3SQRT(u/n<sub>i</sub>))
     */
    public ChartDataModel getLCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        ChartDataModel destination = new ChartDataModel();
        List<?> values;
        double value;
        // The pooled rate is computed once before the loop; only the sample size changes from row
        // to row.
        double avgv = getAvgU(model);
        for (int p = 0; p < model.getPointCount(); p++) {

            values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            value = getDouble(values.get(0));
            // Negative limits are clamped to zero. With rate 0.2667 and size 10, 3 * sqrt(0.02667)
            // is about 0.49, so 0.2667 - 0.49 is negative and the limit becomes 0.
            value = Math.max(0, avgv - 3 * Math.sqrt(avgv / value));

            destination.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), value });
        }
        return destination;
    }

    public void getLCL(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);

        destinationModel.removeAll();
        List<?> values;
        double value;
        double avgv = getAvgU(model);

        for (int p = 0; p < model.getPointCount(); p++) {
            values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            value = getDouble(values.get(0));
            value = Math.max(0, avgv - 3 * Math.sqrt(avgv / value));

            destinationModel.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), value });
        }
    }

    /**
     * Calculates upper control limit of u-chart:
     * UCL<sub>i</sub> = u+3SQRT(u/n<sub>i</sub>)
     */
    public ChartDataModel getUCL(ChartDataModel model) throws DataFormatException {
        validateDataModel(model);
        ChartDataModel destination = new ChartDataModel();
        List<?> values;
        double value;
        double avgv = getAvgU(model);
        for (int p = 0; p < model.getPointCount(); p++) {
            values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);

            value = getDouble(values.get(0));
            // No clamping on this side. With rate 0.2667 and size 10 the limit is about 0.2667 +
            // 0.49 = 0.757, and larger samples pull it closer to the rate.
            value = avgv + 3 * Math.sqrt(avgv / value);

            destination.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), value });
        }
        return destination;
    }

    public void getUCL(ChartDataModel model, ChartDataModel destinationModel) throws DataFormatException {
        validateDataModel(model);

        destinationModel.removeAll();
        List<?> values;
        double value;
        double avgv = getAvgU(model);
        for (int p = 0; p < model.getPointCount(); p++) {
            values = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            value = getDouble(values.get(0));
            value = avgv + 3 * Math.sqrt(avgv / value);

            destinationModel.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.VALUE }, new Object[] { model.getValueAt(DataColumnType.KEY, p), value });
        }
    }

    /**
     * The shared check demands at least one row and exactly two non-empty entries per row. Because
     * it counts only non-empty entries, the loop then checks each list's real length and entries
     * directly.
     */
    protected void validateDataModel(ChartDataModel model) throws DataFormatException {
        validateDataModel("u-chart ", model, 2, 2, 1, null);
        for (int p = 0, size = model.getPointCount(); p < size; p++) {
            List<?> points = (List<?>) model.getValueAt(DataColumnType.VALUE, p);
            if (points.size() != 2 || isEmpty(points.get(0)) || isEmpty(points.get(1))) {
                // If both leading entries are present, the list has the wrong length: [10, 3, ""]
                // passes the count check but is three long. Otherwise, as with ["", 10, 3], an
                // entry is empty.
                if (!isEmpty(points.get(0)) && !isEmpty(points.get(1))) {
                    throw new DataFormatException("u-chart data row should contain 2 columns (sample size & defects)");
                } else
                    throw new DataFormatException("u-chart data should not contain empty values");
            }

            // Sample sizes must exceed 0.0001, so zero or negative sizes are rejected before any
            // method divides by them.
            if (getDouble(points.get(0)) <= 0.0001) {
                throw new DataFormatException("Samples count has to be positive greater than zero number");
            }
        }
    }

}
