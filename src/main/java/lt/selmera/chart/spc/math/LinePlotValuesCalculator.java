package lt.selmera.chart.spc.math;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * <p/>
 * Class for calculating "Line plot" values
 * </p>
 */
public class LinePlotValuesCalculator extends ValuesCalculator {


  /**
   * No checks, so any model is accepted, including an empty one.
   */
  @Override
  protected void validateDataModel(ChartDataModel dataModel) throws DataFormatException {

  }


  /**
   * Counts occurrences of each distinct value; the value is stored
   * as area and the occurrence count as data count.
   *
   * @param data  a <code>List&lt;Double&gt;</code> value, sorted in place
   * @param lines a <code>LinkedList&lt;ChartDataInfo&gt;</code> cleared and filled with the counts
   * @return the filled <code>lines</code> list
   */
  private LinkedList<ChartDataInfo> valueCounts(List<Double> data, LinkedList<ChartDataInfo> lines) {
    // Sorting places equal values next to each other, so each value is counted in one run. The
    // caller's list is reordered.
    Collections.sort(data);
    lines.clear();

    int count = 0;
    double previous = Double.NaN;

    for (double current : data) {
      // count > 0 keeps the first element from being compared with the NaN start value.
      if (count > 0 && current == previous) {
        count++;
      } else {
        if (count > 0) {
          ChartDataInfo line = new ChartDataInfo();
          // The value is stored in the area field and its occurrence count in dataCount. [3, 1, 3]
          // gives (1, 1) and (3, 2).
          line.setArea(previous);
          line.setDataCount(count);
          lines.add(line);
        }
        count = 1;
        previous = current;
      }
    }
    // Flushes the last run, which the loop never closes. Empty data leaves lines empty.
    if (count > 0) {
      ChartDataInfo line = new ChartDataInfo();
      line.setArea(previous);
      line.setDataCount(count);
      lines.add(line);
    }
    return lines;
  }

  /**
   * Method "getModels"
   * Parse source model,
   * fill the list of lines and bars
   *
   * @param bars     a <code>ChartDataModel</code> for bars
   * @param source   a <code>ChartDataModel</code> source info
   * @param lineList a <code>List</code> of lines
   * @return integer value count of all points
   * @throws DataFormatException
   */
  public int getModels(ChartDataModel bars, ChartDataModel source, LinkedList<ChartDataInfo> lineList)
      throws DataFormatException {
    // Every argument is checked before any work, so nothing is modified on a null argument.
    if (bars == null) {
      throw new DataFormatException("bars model can not be null");
    } else if (source == null) {
      throw new DataFormatException("source model can not be null");
    } else if (lineList == null) {
      throw new DataFormatException("items can not be null");
    }

    LinkedList<Double> data = new LinkedList<Double>();
    Double val;
    // get point count
    int pointCount = source.getPointCount();
    for (int i = 0; i < pointCount; i++) {
      List valObs = (List) source.getValueAt(DataColumnType.VALUE, i);
      for (Object obj : valObs) {
        val = getDouble(obj);
        if (val != null) {
          data.add(val);
        }
      }
    }
    // Clears lineList and refills it. bars is appended to without being cleared.
    valueCounts(data, lineList);
    for (ChartDataInfo chartDataInfo : lineList) {
      // value and its count
      bars.add(new Object[]{chartDataInfo.getArea(), chartDataInfo.getDataCount()});
    }
    // Number of numeric values read, which equals the sum of all occurrence counts.
    return data.size();
  }


}
