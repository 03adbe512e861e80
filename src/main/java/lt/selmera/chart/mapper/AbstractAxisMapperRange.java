/*
 * Keeps the listener list and the adjusting flag for axis mapper ranges, while subclasses hold the
 * bounds themselves. A subclass calls one of the protected fire methods after it changes the
 * range. Each fire method walks the array returned by getListeners and calls one callback on every
 * listener. setIsAdjusting stores the flag before it notifies, so listeners that read isAdjusting
 * during the callback see the new value.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;

import lt.selmera.util.listener.DefaultListenerList;

public abstract class AbstractAxisMapperRange implements AxisMapperRange, Serializable {

    private static final long serialVersionUID = -1332930186589431498L;

    private boolean isAdjusting;
    private final DefaultListenerList<AxisMapperRangeListener> rangeListeners =
        new DefaultListenerList<AxisMapperRangeListener>(
                new AxisMapperRangeListener[]{});

    /**
     * Null listeners are skipped here, so they never reach the list.
     */
    public void addListener(AxisMapperRangeListener listener) {
        if (listener != null) {
            rangeListeners.addListener(listener);
        }
    }

    protected void fireRangeAdjusting() {
        AxisMapperRangeListener[] list = rangeListeners.getListeners();
        for (AxisMapperRangeListener listener : list) {
            listener.rangeAdjusting(this);
        }
    }

    protected void fireRangeChanged(){
        AxisMapperRangeListener[] list = rangeListeners.getListeners();
        for (AxisMapperRangeListener listener : list) {
            listener.rangeChanged(this);
        }
    }

    protected void fireRangeShifted(){
        AxisMapperRangeListener[] list = rangeListeners.getListeners();
        for (AxisMapperRangeListener listener : list) {
            listener.rangeShifted(this);
        }
    }

    public boolean isAdjusting() {
        return isAdjusting;
    }

    public void removeListener(AxisMapperRangeListener listener) {
        if (listener != null) {
            rangeListeners.removeListener(listener);
        }
    }

    /**
     * Listeners are notified even when the value is unchanged, so repeated calls with the same
     * value each fire rangeAdjusting.
     */
    public void setIsAdjusting(boolean value) {
        isAdjusting = value;
        fireRangeAdjusting();
    }
}
