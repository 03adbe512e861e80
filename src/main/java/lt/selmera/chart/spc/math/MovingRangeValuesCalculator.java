package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Calculator for moving range chart values
 * </p>
 */
public class MovingRangeValuesCalculator extends IMRValuesCalculator {

  public MovingRangeValuesCalculator() {
    this(null, null);
  }

  public MovingRangeValuesCalculator(Double histLcl, Double histUcl) {
    super(histLcl, histUcl);
  }

  // -------------- Chart model values ---------------------

  /**
   * Gets centerline data model
   * Only one value
   *
   * @param inputModel    not <code> null </code> data model, required complete source model
   * @returns filled chart model
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getCenter(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    // The center is the mean moving range, or the value derived from historical limits when both
    // are set.
    double center = movingRange(inputModel);
    return fillConstant(center, inputModel);
  }

  /**
   * Gets centerline data model
   * Only one value
   *
   * @param inputModel    not <code> null </code> data model, required complete source model
   * @param centerline    not <code> null </code> object model
   * @throws DataFormatException
   */
  @Override
  public void getCenter(ChartDataModel inputModel, ChartDataModel centerline) throws DataFormatException {
    validateDataModel(inputModel);
    centerline.removeAll();
    double center = movingRange(inputModel);
    fillConstant(center, inputModel, centerline);
  }

  /**
   * Gets data model-list with info (until m)
   *
   * @param inputModel - not<code> null </code> data model
   * @returns filled with appropriate data. chart model object
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getChartLine(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    ChartDataModel mrModel = new ChartDataModel();
    double B;
    // move range is calculated beginning from second value in series
    for (int i = 1; i < inputModel.getPointCount(); i++) {
      // calculate range j
      B = getMovingRange(inputModel, i);
      mrModel.add(new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE},
          new Object[]{inputModel.getValueAt(DataColumnType.KEY, i), B});
    }
    return mrModel;
  }

  /**
   * Gets data model-list with info (until m)
   *
   * @param inputModel - not<code> null </code> data model
   * @param chartLine  - not <code> null </code> object Data Model, filled with appropriate data
   * @throws DataFormatException
   */
  @Override
  public void getChartLine(ChartDataModel inputModel, ChartDataModel chartLine) throws DataFormatException {
    validateDataModel(inputModel);
    chartLine.removeAll();
    double B;
    // move range is calculated beginning from second value in series
    for (int i = 1; i < inputModel.getPointCount(); i++) {
      // calculate range j
      B = getMovingRange(inputModel, i);
      chartLine.add(new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE},
          new Object[]{inputModel.getValueAt(DataColumnType.KEY, i), B});
    }
  }

  /**
   * Gets lcl line
   *
   * @param inputModel   - not <code> null </code> data model
   * @returns lcl line
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getLCL(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    // Ranges cannot be negative, so a negative or zero limit is replaced by 0 below.
    double lcl = movingRange(inputModel) -  3 * getd3(2) * processSigma(inputModel);
    if (lcl > 0) {
      return fillConstant(lcl, inputModel);
    } else {
      return fillConstant(0.0, inputModel);
    }
  }

  /**
   * Gets lcl line
   *
   * @param inputModel   - not <code> null </code> data model
   * @param lcl          - not <code> null </code> model filled with lcl line
   * @throws DataFormatException
   */
  @Override
  public void getLCL(ChartDataModel inputModel, ChartDataModel lcl) throws DataFormatException {
    validateDataModel(inputModel);
    // Same formula and clamping as the model-returning getLCL.
    double lclVal = movingRange(inputModel) - 3 * getd3(2) * processSigma(inputModel);
    lcl.removeAll();
    if (lclVal > 0) {
      fillConstant(lclVal, inputModel, lcl);
    } else {
      fillConstant(0.0, inputModel, lcl);
    }
  }

  /**
   * Gets ucl line
   *
   * @param inputModel   - not <code>null</code>, data model
   * @returns filled ucl object
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getUCL(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    // Mean range plus three times d3 for size 2 times sigma.
    double ucl = movingRange(inputModel) + 3 * getd3(2) * processSigma(inputModel);
    return fillConstant(ucl, inputModel);
  }

  /**
   * Gets ucl line
   *
   * @param inputModel   - not <code>null</code>, data model
   * @param ucl          - not <code>null</code>, existing model filled with ucl line
   * @throws DataFormatException
   */
  @Override
  public void getUCL(ChartDataModel inputModel, ChartDataModel ucl) throws DataFormatException {
    validateDataModel(inputModel);
    double uclVal = movingRange(inputModel) + 3 * getd3(2) * processSigma(inputModel);
    ucl.removeAll();
    fillConstant(uclVal, inputModel, ucl);
  }

  /**
   * @param inputModel - not <code>null</code> data model
   * @return moving range
   * @throws DataFormatException
   */
  @Override
  protected double movingRange(ChartDataModel inputModel) throws DataFormatException {
    // When both historical limits are set, sigma is (UCL - LCL) / 6 and the mean range is sigma
    // times d2. Limits 4 and 16 give sigma 2. Through processSigma this also changes the sigma
    // used in the limits. With only one limit set, the data is used.
    if (histLcl != null && histUcl != null) {
      return (histUcl - histLcl) * getd2(2) / 6;
    }
    return super.movingRange(inputModel);
  }

  @Override
  protected void validateDataModel(ChartDataModel dataModel) throws DataFormatException {
    // After the shared checks, each row must hold exactly one non-empty value, as getMovingRange
    // reads only index 0.
    validateDataModel("Moving Range chart ", dataModel, 1, 1, 2, null);
    // each value from group should contain only 1 variable
    int m = dataModel.getPointCount();
    List vals;
    for (int i = 0; i < m; i++) {
      vals = (List) dataModel.getValueAt(DataColumnType.VALUE, i);
      if (vals.size() != 1 || isEmpty(vals.get(0)) || isEmpty(vals.get(0))) {
        if (isEmpty(vals.get(0)) || isEmpty(vals.get(1))) {
          throw new DataFormatException("Moving Range chart data should " +
              "not contain empty values");
        }
        throw new DataFormatException("Moving Range chart data row should " +
            "contain 1 column");
      }
    }
  }
}
