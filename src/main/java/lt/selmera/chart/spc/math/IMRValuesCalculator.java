package lt.selmera.chart.spc.math;

import java.util.Arrays;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Parent class for individual X and moving range charts
 * </p>
 */
public abstract class IMRValuesCalculator extends ControlValuesCalculator {

  /**
   * Optional historical control limits. Both are null unless given to the constructor.
   */
  protected Double histUcl = null;
  protected Double histLcl = null;

  protected IMRValuesCalculator() {
    this(null, null);
  }

  protected IMRValuesCalculator(Double histLcl, Double histUcl) {
    this.histLcl = histLcl;
    this.histUcl = histUcl;
  }

  /**
   * Only the first entry of each row is read. It must be a Number, or the cast throws.
   */
  protected List<Object> getData(ChartDataModel inputModel) {
    int m = inputModel.getPointCount();
    Object[] datas = new Object[m];
    for (int i = 0; i < m; i++) {
      datas[i] = ((Number) ((List) inputModel.getValueAt(DataColumnType.VALUE, i)).get(0)).doubleValue();
    }
    return Arrays.asList(datas);
  }

  /**
   * @param inputModel - not <code>null</code> data model
   * @param j          - j position [1 -m] in data list
   * @return moving range j
   * @throws DataFormatException
   */
  protected double getMovingRange(ChartDataModel inputModel, int j)
      throws DataFormatException {
    int m = inputModel.getPointCount();
    if (j < 1 || j > m) {
      throw new DataFormatException(" j must be 1..m");
    }
    // get data at line j and j-1
    List vj = (List) inputModel.getValueAt(DataColumnType.VALUE, j);
    List vj1 = (List) inputModel.getValueAt(DataColumnType.VALUE, j - 1);
    double mr1 = ((Number) vj.get(0)).doubleValue();
    double mr2 = ((Number) vj1.get(0)).doubleValue();
    // Absolute difference of the first values of rows j and j-1. Values 4 then 7 give 3.
    double movingRange = Math.abs(mr1 - mr2);
    return movingRange;
  }

  /**
   * Always true, so subclasses never take their median branches.
   */
  protected boolean isNormalDistribution(ChartDataModel inputModel) {
    // data is always treated as normally distributed
    return true;
  }

  /**
   * @param inputModel - not <code>null</code> data model
   * @return moving range
   * @throws DataFormatException
   */
  protected double movingRange(ChartDataModel inputModel) throws DataFormatException {
    int m = inputModel.getPointCount();
    if (m <= 1) {
      throw new DataFormatException("Moving range can not be calculated from 1 or less samples");
    }
    double meanRange = 0;
    // Averages the m - 1 ranges between neighbours. Values 4, 7, 5 give (3 + 2) / 2 = 2.5.
    for (int i = 1; i < m; i++) {
      meanRange += getMovingRange(inputModel, i);
    }
    meanRange = meanRange / (m - 1);
    return meanRange;
  }

  /**
   * @param inputModel - not < code > null </code>, data model
   * @return standart deviation of process
   * @throws DataFormatException
   */
  protected double processSigma(ChartDataModel inputModel) throws DataFormatException {
    // Ranges span two consecutive points, so the d2 constant for subgroup size 2 converts the mean
    // range into a sigma estimate.
    double d2 = getd2(2);
    // movingRange is virtual, so a subclass override also changes this sigma.
    double sigmaEst = movingRange(inputModel) / d2;
    return sigmaEst;
  }
}
