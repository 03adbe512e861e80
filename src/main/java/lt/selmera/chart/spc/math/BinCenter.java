/*
 * Holds a center value with its from and to bounds through plain getters and setters, plus
 * package-visible count, key, index bounds and a value list that classes in the same package read
 * and write directly.
 */
package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.List;

public class BinCenter {
    private double center;
    private double from;
    private double to;

    int count = 0;
    Double key = null;
    long iFrom = 0L;
    long iTo = 0L;
    List<Double> values = new ArrayList<Double>();

    public double getCenter() {
        return center;
    }

    public double getFrom() {
        return from;
    }

    public double getTo() {
        return to;
    }

    public void setCenter(double center) {
        this.center = center;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public void setTo(double to) {
        this.to = to;
    }
}
