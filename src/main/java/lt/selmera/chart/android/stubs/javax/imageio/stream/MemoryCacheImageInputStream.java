/*
 * Holds an object input stream that ImageIO.read passes straight to the Android bitmap decoder.
 */
package lt.selmera.chart.android.stubs.javax.imageio.stream;

import java.io.ObjectInputStream;

public class MemoryCacheImageInputStream {
    private ObjectInputStream stream;

    public MemoryCacheImageInputStream(ObjectInputStream stream) {
        this.stream = stream;
    }

    public ObjectInputStream getStream() {
        return stream;
    }
}
