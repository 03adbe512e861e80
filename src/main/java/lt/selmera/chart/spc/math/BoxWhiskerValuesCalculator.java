/*
 * Turns each source row into box-plot pieces. The row's key becomes a category label, and its
 * value list is reduced to the first quartile, median, third quartile, minimum and maximum. Each
 * result is appended as a row to one of four caller-supplied models: box, median, low whisker and
 * high whisker. The quantile helper sorts the row's list in place, so the later reads of its first
 * and last elements give the minimum and maximum. The quantile helper is called three times per
 * row.
 */
package lt.selmera.chart.spc.math;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class BoxWhiskerValuesCalculator extends ValuesCalculator {

    /**
     * Column order shared by every row this class adds: the key first, then the value, then the
     * extent, so the box goes from q1 to q3 and each whisker from its end to the box edge.
     */
    private DataColumnType[] dataColumnType = new DataColumnType[]{DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.EXTENT};


    /**
     * Calculates the given quantile of a list of numbers. The list is sorted in place.
     * @param dataArray List of numbers
     * @param nTile q1=0.25, median=0.5, q3=0.75
     * @return Calculated quantile
     */
    private double quartiles(List<Object> dataArray, double nTile) {
        double upperQuartile = 0;
        if (nTile < 0 || nTile > 1)
            throw new IllegalArgumentException("p must be 0..1.");
        if (dataArray.size() == 0)
            throw new IllegalArgumentException("List size cant be 0.");
        // Sorting here changes the caller's list, and getModels relies on that to read the minimum
        // and maximum from the two ends.
        Collections.sort(dataArray, new NumberComparator());
        if (dataArray.size() == 1) {
            upperQuartile = ((Number)dataArray.get(0)).doubleValue();
        } else if (dataArray.size() == 2) {
            if (nTile < 0.5) {
                upperQuartile = ((Number)dataArray.get(0)).doubleValue();
            } else upperQuartile = ((Number)dataArray.get(1)).doubleValue();
        } else {
            // Position is nTile*(size+1), 1-based, and interpolates between neighbours. For 5
            // values and nTile 0.25, place is 1.5, lowerPlace is 1 and pard is 0.5, so the result
            // is half of a[0] plus half of a[1].
            double place = nTile * (dataArray.size() + 1);
            int lowerPlace = (int) place;
            double pard = place - lowerPlace;
            // Positions past the last element clamp to it. For 3 values and nTile 0.75, place is
            // 3.0, so lowerPlace becomes 2 with pard 1, and the result is a[2].
            if (lowerPlace >= dataArray.size()) { lowerPlace = dataArray.size() - 1; pard = 1; }
            double q = (1 - pard) * ((Number)dataArray.get(lowerPlace - 1)).doubleValue();
            upperQuartile = q + pard * ((Number)dataArray.get(lowerPlace)).doubleValue();
        }
        return upperQuartile;
    }

    /**
     * Labels are added for every source point, even rows whose value list is null or empty, but
     * model rows are only added for non-empty lists, so categories can outnumber model rows.
     */
    public void getModels(List<String> categories, ChartDataModel box, ChartDataModel median, ChartDataModel lowWhisker, ChartDataModel highWhisker, ChartDataModel source) throws DataFormatException {
        if(categories == null)
            throw new DataFormatException("labels can not be null");
        if(box == null)
            throw new DataFormatException("box model can not be null");
        if(median == null)
            throw new DataFormatException("median model can not be null");
        if(lowWhisker == null)
            throw new DataFormatException("bottom whisker model can not be null");
        if(highWhisker == null)
            throw new DataFormatException("top whisker model can not be null");
        if(source == null)
            throw new DataFormatException("source model can not be null");
        for(int i=0; i<source.getPointCount(); i++) {
            categories.add((String)source.getValueAt(DataColumnType.KEY, i));
        }
        double max= Double.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for(int i=0; i<source.getPointCount(); i++) {
            List<Object> values = (List<Object>)source.getValueAt(DataColumnType.VALUE, i);
            if(values != null && values.size()>0) {
                double q1 = quartiles(values, .25);
                double m = quartiles(values, .5);
                double q3 = quartiles(values, .75);
                // After the quartiles calls the list is sorted, so index 0 is the lowest value and
                // the last index is the highest.
                double blh = ((Number)values.get(0)).doubleValue();
                double blv = ((Number)values.get(values.size()-1)).doubleValue();
                if(blv > max) max = blv;
                if(blh < min) min = blh;
                Object key = source.getValueAt(DataColumnType.KEY, i);
                box.add(dataColumnType, new Object[]{key, new Double(q1), new Double(q3)});
                // The median row passes only two values, the key and m, so the extent column gets
                // no value.
                median.add(dataColumnType, new Object[]{key, new Double(m)});
                highWhisker.add(dataColumnType, new Object[]{key, new Double(q3), new Double(blv)});
                lowWhisker.add(dataColumnType, new Object[]{key, new Double(blh), new Double(q1)});
            }
        }
    }

    @Override
    protected void validateDataModel(ChartDataModel model) throws DataFormatException {
    }

    /**
     * Orders numbers by their double value. When either side is null, or getDouble throws, the
     * result is -1 regardless of argument order.
     */
    private static final class NumberComparator implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            int res = -1;
            if (o1 != null && o2 != null) {
                try {
                    res = Double.compare(getDouble(o1), getDouble(o2));
                } catch (DataFormatException e) {
                    // non-numeric values compare as less
                }
            }
            return res;
        }
    }
}
