/*
 * The one-argument add forwards to add(comp, 0), which returns null.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class Container extends Component {

    public Component add(Component comp) {
        return add(comp, 0);
    }

    public Component add(Component comp, int index) {
        return null;
    }
}
