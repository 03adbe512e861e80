package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * Calculator for individual X chart values
 * </p>
 */
public class IndividualXValuesCalculator extends IMRValuesCalculator {

  // statistic calculator

  /**
   * @return average of data values
   */
  @Override
  public double getAverage(ChartDataModel inputModel) throws DataFormatException {
    // Uses the first value of each row only, matching the one-value-per-row rule.
    return Statistics.average(getData(inputModel));
  }

  // -------------- Chart model values ---------------------

  /**
   * Gets centerline data model
   * Only one value
   *
   * @param inputModel - not <code>null</code>, data model
   * @return filled chart data model
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getCenter(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    if (isNormalDistribution(inputModel)) {
      // isNormalDistribution is always true here, so the average is used and not the median.
      return fillConstant(getAverage(inputModel), inputModel);
    } else {
      return fillConstant(Statistics.median(getData(inputModel)), inputModel);
    }
  }

  /**
   * Gets center object model
   *
   * @param inputModel - not <code>null</code>, data model
   * @param cl         - not <code>null</code>, chart model filled with center line
   * @throws DataFormatException
   */
  @Override
  public void getCenter(ChartDataModel inputModel, ChartDataModel cl) throws DataFormatException {
    validateDataModel(inputModel);
    cl.removeAll();
    if (isNormalDistribution(inputModel)) {
      fillConstant(getAverage(inputModel), inputModel, cl);
    } else {
      fillConstant(Statistics.median(getData(inputModel)), inputModel, cl);
    }
  }

  /**
   * Gets data model-list with info (until m)
   *
   * @param inputModel not <code> null </code> data model
   * @return model
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getChartLine(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    double[] objX = new double[(inputModel.getPointCount())];

    List<Object> values = getData(inputModel);
    for (int i = 0; i < objX.length; i++) {
      objX[i] = ((Number) values.get(i)).doubleValue();
    }
    return fill(objX, inputModel);
  }

  /**
   * Gets data model-list with info (until m)
   *
   * @param inputModel not <code> null </code> data model
   * @param cl         not <code> null </code> object model
   * @throws DataFormatException
   */
  @Override
  public void getChartLine(ChartDataModel inputModel, ChartDataModel cl) throws DataFormatException {
    validateDataModel(inputModel);
    double[] objX = new double[(inputModel.getPointCount())];

    List<Object> values = getData(inputModel);
    for (int i = 0; i < objX.length; i++) {
      objX[i] = ((Number) values.get(i)).doubleValue();
    }
    cl.removeAll();
    fill(objX, inputModel, cl);
  }

  /**
   * Gets lcl line
   *
   * @param inputModel - not <code>null</code> data model
   * @return lcl object, only one value (3 u-sigma)
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getLCL(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    // Three sigmas below the average, with sigma estimated from moving ranges. An average of 10
    // and a sigma of 2 give 4. Not clamped, so it may be negative.
    double lcl = getAverage(inputModel) - 3 * processSigma(inputModel);
    return fillConstant(lcl, inputModel);
  }

  /**
   * Gets LCL line data plot
   *
   * @param inputModel - not <code>null</code> data model
   * @param lclModel   - not <code>null</code> chart model.
   *                   Required object model must exist and
   *                   returns filled with appropriate data
   * @throws DataFormatException
   */
  @Override
  public void getLCL(ChartDataModel inputModel, ChartDataModel lclModel) throws DataFormatException {
    validateDataModel(inputModel);
    // Same formula as the model-returning getLCL. Both must stay in step.
    double lcl = getAverage(inputModel) - 3 * processSigma(inputModel);
    lclModel.removeAll();
    fillConstant(lcl, inputModel, lclModel);
  }

  /**
   * Gets Appropriate chart value
   *
   * @param inputModel - not <code>null</code> data model
   * @return ucl line, only one value
   * @throws DataFormatException
   */
  @Override
  public ChartDataModel getUCL(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel(inputModel);
    // Three sigmas above the average. An average of 10 and a sigma of 2 give 16.
    double ucl = getAverage(inputModel) + 3 * processSigma(inputModel);
    return fillConstant(ucl, inputModel);
  }

  /**
   * Gets UCL data model
   *
   * @param inputModel - not <code>null</code> data model
   * @param uclModel   - not <code>null</code> chart model.Model
   *                   object must exist and is filled with ucl line
   * @throws DataFormatException
   */
  @Override
  public void getUCL(ChartDataModel inputModel, ChartDataModel uclModel) throws DataFormatException {
    validateDataModel(inputModel);
    double ucl = getAverage(inputModel) + 3 * processSigma(inputModel);
    uclModel.removeAll();
    fillConstant(ucl, inputModel, uclModel);
  }

  @Override
  protected void validateDataModel(ChartDataModel dataModel) throws DataFormatException {
    // After the shared checks, each row must hold exactly one non-empty value, because getData and
    // getMovingRange read only index 0.
    validateDataModel("Individual X chart ", dataModel, null, null, null, null);
    // each value from m group should contain only 1 variable
    int m = dataModel.getPointCount();
    List vals;
    for (int i = 0; i < m; i++) {
      vals = (List) dataModel.getValueAt(DataColumnType.VALUE, i);
      if (vals.size() != 1 || isEmpty(vals.get(0)) || isEmpty(vals.get(0))) {
        if (isEmpty(vals.get(0)) || isEmpty(vals.get(1))) {
          throw new DataFormatException("Individual X chart data should " +
              "not contain empty values");
        }
        throw new DataFormatException("Individual X chart data row should " +
            "contain 1 column");
      }
    }
  }

}
