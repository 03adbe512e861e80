package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * <p>
 * Class for calculation cumulative sum char data
 * </p>
 */
public class CusumValuesCalculator extends ValuesCalculator {

  /**
   * Gets grand average of whole data model
   *
   * @param inputModel
   * @return grand average
   * @throws DataFormatException
   */
  private double getGAverage(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    int m = inputModel.getPointCount();
    double gav = 0;
    for (int i = 0; i < m; i++) {
      List vals = (List) inputModel.getValueAt (DataColumnType.VALUE, i);
      gav += Statistics.average (vals);
    }
    gav = gav / m;
    return gav;
  }

  // ---------------- Base chart values ----------

  /**
   * Calculate center of chart values
   * 1 val == center value
   *
   * @param inputModel   - not <code>null</code> data model
   * @param centerModel  - not <code>null</code> object data model
   * @returns fill this data model with zero line
   */
  public void getCenter(ChartDataModel inputModel, ChartDataModel centerModel) throws DataFormatException {
    // Validated even though the line is a constant zero, so an invalid model fails here just as it
    // does for the plotted line.
    validateDataModel(inputModel);
    centerModel.removeAll();
    // Cumulative deviations from the grand average swing around zero, so the center line is fixed
    // at 0.
    fillConstant (0, inputModel, centerModel);
  }

  /**
   * Calculate data for cumulative sum line plot data
   *
   * @param inputModel - not <code> null </code>, data model
   * @param cusumModel - not <code> null </code>, object data model
   * @param gAverage   - grand average, calculated from data model if <code>null</code>
   * @throws DataFormatException
   */
  public void getChartLine(ChartDataModel inputModel, ChartDataModel cusumModel, Double gAverage)
      throws DataFormatException {
    validateDataModel(inputModel);
    // calculate grand average value
    if (gAverage == null) {
      // A caller may pass a target value instead. When it is derived here, the last cumulative
      // value comes back to zero, apart from rounding, because deviations from their own mean sum
      // to zero.
      gAverage = getGAverage(inputModel);
    }
    double sum[] = new double[inputModel.getPointCount ()];
    // The first point has no running total before it. Validation guarantees at least one row.
    sum[0] = Statistics.average ((List) inputModel.getValueAt (DataColumnType.VALUE, 0)) -
        gAverage;
    for (int i = 1; i < sum.length; i++) {
      // Running total of row average minus grand average. Row averages 5, 7, 6 with grand average
      // 6 give -1, 0, 0.
      sum[i] = Statistics.average ((List) inputModel.getValueAt (DataColumnType.VALUE, i)) - gAverage + sum[i - 1];
    }
    cusumModel.removeAll();
    fill (sum, inputModel, cusumModel);
  }

  /**
   * Gets number of values in all rows
   * Calculate the number of non empty data values
   *
   * @param inputModel - not <code> null </code>, data model
   * @return required number of values
   */
  public int getCount(ChartDataModel inputModel) {
    int m = inputModel.getPointCount ();
    int count = 0;
    for (int i = 0; i < m; i++) {
      List vals = (List<Double>) inputModel.getValueAt (DataColumnType.VALUE, i);
      for (int j = 0; j < vals.size(); j++) {
        if (!isEmpty (vals.get (j))) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Gets labels
   *
   * @param inputModel, not <code> null </code> data model
   * @return data labels, point by point; "null" for missing labels
   */
  public Object[] getLabels(ChartDataModel inputModel) {
    Object[] values = new Object[inputModel.getPointCount ()];
    for (int i = 0; i < inputModel.getPointCount (); i++) {
      Object label = inputModel.getValueAt (DataColumnType.KEY, i);
      if (label != null) {
        values[i] = label;
      } else {
        values[i] = "null";
      }
    }
    return values;
  }

  /**
   * Gets sigma(x)
   *
   * @param inputModel, not <code>null</code>
   * @return standart deviation of whole data model
   */
  public double sigmaX(ChartDataModel inputModel) {
    int m = inputModel.getPointCount ();
    double res = 0.0;
    // Spread of the row averages around the grand average, using the m - 1 divisor of a sample
    // deviation.
    try {
      validateDataModel (inputModel);
      double xj;
      double avg = getGAverage (inputModel);
      for (int i = 0; i < m; i++) {
        List vals = (List) inputModel.getValueAt (DataColumnType.VALUE, i);
        xj = Statistics.average (vals) - avg;
        res += xj * xj;
      }
    }
    catch (DataFormatException e) {
      // Wrapped so callers of this method do not have to declare the checked exception.
      throw new IllegalArgumentException (e.getMessage (), e);
    }
    res = Math.sqrt (res / (m - 1));
    return res;
  }

  @Override
  protected void validateDataModel (ChartDataModel dataModel) throws DataFormatException {
    // Checked before getCount, which would otherwise dereference a null model.
    if (dataModel == null || dataModel.getPointCount () == 0) {
      throw new DataFormatException ("data model can not be empty");
    }
    if (getCount (dataModel) <= 1) {
      throw new DataFormatException ("Cumulative sum data should " +
          "contain at least 2 data values");
    }
    validateDataModel ("Cusum chart ", dataModel, 1, null, 2, null);
    // rows should not have empty values
    int m = dataModel.getPointCount ();
    // Every entry of every row must be filled, not just enough of them overall.
    for (int i = 0; i < m; i++) {
      List vals = (List) dataModel.getValueAt (DataColumnType.VALUE, i);
      for (Object val : vals) {
        if (isEmpty (val)) {
          throw new DataFormatException ("Cusum chart data should " +
              "not contain empty values");
        }
      }
    }
  }
}
