/*
 * Holds three numbers, an area, a bin width and a data count, behind setters that reject values
 * the getters should never return. Area and bin width must be finite; the count must not be
 * negative. Both doubles start at 0 until set.
 */
package lt.selmera.chart.spc.math;

public class ChartDataInfo {

    private double area = 0;
    private double binWidth = 0;
    private int dataCount;

    public double getArea() {
        return area;
    }

    public double getBinWidth() {
        return binWidth;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * NaN and infinities throw; any finite value, including negative or zero, is stored.
     */
    public void setArea(double area) {
        if (Double.isNaN(area))
            throw new IllegalArgumentException("Argument has to be a number.");
        if (Double.isInfinite(area))
            throw new IllegalArgumentException("Argument cannot be an infinity.");
        this.area = area;
    }

    public void setBinWidth(double binWidth) {
        if (Double.isNaN(binWidth))
            throw new IllegalArgumentException("Argument has to be a number.");
        if (Double.isInfinite(binWidth))
            throw new IllegalArgumentException("Argument cannot be an infinity.");
        this.binWidth = binWidth;
    }

    /**
     * Zero is accepted; only negative counts throw.
     */
    public void setDataCount(int dataCount) {
        if (dataCount < 0)
            throw new IllegalArgumentException("Argument cannot be a negative number.");
        this.dataCount = dataCount;
    }

}
