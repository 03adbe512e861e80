package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.Statistics;

/**
 * <p/>
 * Class for calculating histogram values
 * </p>
 */
public class HistogramValuesCalculator extends ValuesCalculator {


  /**
   * Gets number of values in all rows
   * Calculate the number of non empty data values
   *
   * @param inputModel - not < code > null </code>, data model
   * @return required number of values
   */
  public int getCount(ChartDataModel inputModel) {
    int m = inputModel.getPointCount ();
    int count = 0;
    for (int i = 0; i < m; i++) {
      List vals = (List) inputModel.getValueAt (DataColumnType.VALUE, i);
      for (int j = 0; j < vals.size (); j++) {
        if (!isEmpty (vals.get (j))) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Gets data model-list
   *
   * @param inputModel not <code>null</code> data model
   * @param bins       list filled with calculated bins
   * @param binCount   number of bins
   * @param model      model filled with bin centers and counts
   * @return histogram data info
   * @throws DataFormatException
   */
  public ChartDataInfo getDataModel(ChartDataModel inputModel, List<BinCenter> bins, int binCount, ChartDataModel model)
      throws DataFormatException {
    // Guarantees at least two non-empty values, so the max and min below have a list to work on.
    validateDataModel (inputModel);

    // set data list
    java.util.List<Double> values = new ArrayList<Double> ();
    int m = inputModel.getPointCount ();

    for (int i = 0; i < m; i++) {
      List vals = (List<Double>) inputModel.getValueAt (DataColumnType.VALUE, i);
      for (Object dataVal : vals) {
        Double val2 = getDouble (dataVal);
        if (val2 != null) {
          values.add (val2);
        }
      }
    }

    // 1 get max from list
    double maxX = Collections.max (values);
    // 2 get min from list
    double minX = Collections.min (values);

    //  epsilon
    double eps = 10;

    // All values are equal, so the range is widened by 10 on each side to give the bins a non-zero
    // width.
    if (DoubleComparator.equals (minX, maxX)) {
      maxX += eps;
      minX -= eps;
    }

    // calculating bin bounds and centers
    double min, max;
    BinCenter bc;

    for (int j = 0; j < binCount; j++) {
      // Equal-width bins. Range 0..10 with binCount 4 gives 0-2.5, 2.5-5, 5-7.5 and 7.5-10.
      min = minX + (float) (maxX - minX) / binCount * j;
      max = minX + (float) (maxX - minX) / binCount * (j + 1);
      bc = new BinCenter ();
      bc.setFrom (min);
      bc.setTo (max);
      // integer bounds with two decimal digits precision
      bc.iFrom = (long) Math.floor (100 * min);
      bc.iTo = (long) Math.floor (100 * max);
      if (j == 0) {
        // The open outer bounds make sure the minimum and maximum values always fall in the first
        // and last bin.
        bc.iFrom = Long.MIN_VALUE;
      }
      if (j == binCount - 1) {
        bc.iTo = Long.MAX_VALUE;
      }
      bc.key = (min + max) / 2;
      bc.setCenter (bc.key);
      bins.add (bc);
    }

    // count values in each bin
    long L;
    // Reads bins from index 0, so bins must be empty on entry. Each bin is half-open [iFrom, iTo);
    // the last bin also includes its upper bound.
    for (int i = 0; i < binCount; i++) {
      bc = bins.get (i);
      for (Double val2 : values) {
        L = (long) Math.floor (100 * val2);
        if (i == binCount - 1) {
          if (L >= bc.iFrom && L <= bc.iTo) {
            bc.count++;
          }
        } else {
          if (L >= bc.iFrom && L < bc.iTo) {
            bc.count++;
          }
        }
      }
    }

    DataColumnType[] dcT = new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.EXTRA3};

    // Rows are appended to model without clearing it.
    for (int i = 0; i < binCount; i++) {
      bc = bins.get (i);
      model.add (dcT, new Object[]{bc.key, bc.count, bc});
    }

    // bin width
    double binWidth;
    ChartDataInfo info = new ChartDataInfo ();
    info.setDataCount (values.size ());
    if (bins.size () > 1) {
      // Distance from the first to the last center. Four bins over 0..10 have centers 1.25 and
      // 8.75, giving 7.5.
      binWidth = bins.get (bins.size () - 1).getCenter () - bins.get (0).getCenter ();
      info.setBinWidth (binWidth);
    } else {
      info.setBinWidth (maxX - minX);
    }
    // total area
    double totalArea = (values.size () * info.getBinWidth ()) / binCount;
    info.setArea (totalArea);
    return info;
  }

  /**
   * Gets Mean
   *
   * @param inputModel - data model
   * @return mean
   * @throws DataFormatException
   */
  public double getMean(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel (inputModel);
    int m = inputModel.getPointCount ();
    int count;
    Double val;
    double sum = 0;
    double sum1 = 0;
    for (int i = 0; i < m; i++) {
      List vals = (List) inputModel.getValueAt (DataColumnType.VALUE, i);
      count = 0;
      sum1 = 0;
      for (Object dataVal : vals) {
        val = getDouble (dataVal);
        if (val != null) {
          sum1 += val;
          count++;
        }
      }
      // Rows with no numeric value are left out of the divisor. Rows {2,4}, {} and {9} give (3 +
      // 9) / 2 = 6.
      if (count == 0) {
        m--;
      } else {
        sum += (sum1 / count);
      }
    }
    sum = sum / m;
    return sum;
  }

  /**
   * Calculates Normal distribution model
   *
   * @param minX  - min x
   * @param maxX  - max x
   * @param h     - step
   * @param mean  - mean
   * @param stdev - standard deviation
   * @param mult  - multiplier of the density
   * @param model - model filled with the distribution points
   */
  public void getNormalDistributionModel(double minX, double maxX, double h, double mean,
                                         double stdev, double mult, ChartDataModel model) {
    double val;
    // h must be positive. Otherwise the loop never ends while minX <= maxX.
    while (minX <= maxX) {
      if (stdev != 0) {
        // A zero deviation would make the density undefined, so a unit deviation is used instead.
        val = Statistics.normal(minX, mean, stdev) * mult;
      } else {
        // unit standard deviation
        val = Statistics.normal (minX, mean, 1.0) * mult;
      }
      model.add (new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE},
          new Object[]{minX, val});
      minX += h;
    }
  }

  /**
   * Calculates sample standart deviation
   *
   * @param inputModel - data model
   * @return sample standard deviation
   * @throws DataFormatException
   */
  public double getStdDev(ChartDataModel inputModel) throws DataFormatException {
    validateDataModel (inputModel);
    int m = inputModel.getPointCount ();
    double im;
    double sum = 0;
    // The deviation is taken around the mean of row means from getMean, over every non-empty
    // value. Validation keeps count - 1 at 1 or more.
    double mean = getMean (inputModel);
    int count = getCount (inputModel);
    Double dataVal;
    for (int i = 0; i < m; i++) {
      List vals = (List) inputModel.getValueAt (DataColumnType.VALUE, i);
      for (Object val : vals) {
        dataVal = getDouble (val);
        if (dataVal != null) {
          sum += ((dataVal - mean) * (dataVal - mean)) / (count - 1);
        }
      }
    }
    im = Math.sqrt (sum);
    return im;
  }

  @Override
  protected void validateDataModel (ChartDataModel dataModel) throws DataFormatException {
    // Only null, empty and fewer-than-two-values are rejected. Empty entries inside rows are
    // skipped by the calculations.
    if (dataModel == null || dataModel.getPointCount () == 0) {
      throw new DataFormatException ("data model can not be empty");
    }

    // histogram minimum two objects
    if (getCount (dataModel) <= 1) {
      throw new DataFormatException ("Histogram data should contain at least 2 data values");
    }
  }
}
