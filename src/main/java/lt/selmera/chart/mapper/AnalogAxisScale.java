/*
 * Adds a settable subscale tick count to the axis scale contract; it starts at ten.
 */
package lt.selmera.chart.mapper;

public abstract class AnalogAxisScale implements AxisScale {

    private static final long serialVersionUID = 7657234975871324103L;

    /**
     * Default tick count
     */
    protected int subscaleTickCount = 10;


    public int getSubscaleTickCount() {
        return subscaleTickCount;
    }

    public void setSubscaleTickCount(int value){
        subscaleTickCount = value;
    }
}
