package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * <p/>
 * Class for calculating dot plot data
 * </p>
 */
public class DotPlotValuesCalculator {

  /**
   * Calculate dot plot text data
   *
   * @param model       - data lines, created if <code>null</code>
   * @param category, - not <code>null</code>
   * @param labels      - not <code>null</code> list of labels
   * @returns returns filled data model
   * @throws DataFormatException
   */
  public ChartDataModel getDotPlotData(ChartDataModel model, Object category, Object labels) throws DataFormatException {
    // Labels must be a List. Each label becomes one row paired with the category.
    if (category == null || labels == null || !(labels instanceof List)) {
      throw new DataFormatException ("Unsupported data " + category + " , " + labels);
    }
    // An existing model is appended to, not cleared. The caller clears it when reusing it.
    if (model == null) {
      model = new ChartDataModel ();
    }
    int size = ((List) labels).size ();
    for (int i = 0; i < size; i++) {
      model.add (new Object[]{category, ((List) labels).get (i)});
    }
    return model;
  }

  /**
   * Fill obtained list with dot plot matrix
   *
   * @param chartData - source data model
   * @param listCD    - list of dot plot models, one per data point
   * @throws DataFormatException
   */
  public void getDotPlotData(ChartDataModel chartData, ArrayList<ChartDataModel> listCD) throws DataFormatException {
    // A null or empty source leaves listCD as it was.
    if (chartData == null || chartData.getPointCount () == 0) {
      return;
    }
    int len = chartData.getPointCount ();
    listCD.ensureCapacity (listCD.size () + len);
    ChartDataModel cd;
    boolean added;
    for (int i = 0; i < len; i++) {
      cd = null;
      added = false;
      // The model at the same index is reused after clearing, so listCD keeps one model per point,
      // in point order.
      if (i < listCD.size ()) {
        cd = listCD.get (i);
        cd.removeAll ();
        added = false;
      } else {
        added = true;
      }
      // dot plot
      cd = getDotPlotData (cd, chartData.getValueAt (DataColumnType.KEY, i),
          chartData.getValueAt (DataColumnType.VALUE, i));
      if (added) {
        listCD.add (cd);
      }
    }
    // exclude old elements
    List<ChartDataModel> exclude = new ArrayList<ChartDataModel> ();
    // Models beyond the new point count are dropped so the list length equals the point count.
    for (int i = len; i < listCD.size (); i++) {
      exclude.add (listCD.get (i));
    }
    listCD.removeAll (exclude);

  }

}
