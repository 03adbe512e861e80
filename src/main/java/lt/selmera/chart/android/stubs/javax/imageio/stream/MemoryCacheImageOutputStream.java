/*
 * Holds an object output stream that ImageIO.write compresses bitmaps into as PNG or JPEG.
 */
package lt.selmera.chart.android.stubs.javax.imageio.stream;

import java.io.ObjectOutputStream;

public class MemoryCacheImageOutputStream {
    private ObjectOutputStream stream;

    public MemoryCacheImageOutputStream(ObjectOutputStream stream) {
        this.stream = stream;
    }

    public ObjectOutputStream getStream() {
        return stream;
    }
}
