package lt.selmera.chart.android.stubs.java.awt.geom;

import android.graphics.Path;
import android.graphics.RectF;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;
import lt.selmera.math.geom.Point2D;

/**
 * A Path that also tracks its start and last points, whether it has drawn segments, and a lazily
 * built Area for hit tests.
 */
public class GeneralPath extends Path implements Cloneable {
    /**
     * Non-zero winding rule constant.
     */
    public static final int WIND_NON_ZERO = 0;

    /**
     * Even-odd winding rule constant.
     */
    public static final int WIND_EVEN_ODD = 1;
    /**
     * Built on demand by getArea; every mutating call resets it to null.
     */
    private Area cachedArea;
    /**
     * Set only by lineTo and curveTo, so a path with only moveTo calls reports zero-size bounds.
     */
    private boolean isWithContent;
    private float lastX;
    private float lastY;
    private float startX;
    private float startY;
    /**
     * Cleared once a segment changes both x and y; (0,0) to (5,0) keeps it, (0,0) to (5,5) clears
     * it.
     */
    private boolean isOnlyStraight = true;

    public GeneralPath() {
        super();
    }

    public GeneralPath(int rule, int initialCapacity) {
        this();
        // Arguments are ignored
    }

    /**
     * Copies the path and its tracking fields; the Area is left null so the copy rebuilds its own.
     */
    public Object clone() {
        GeneralPath result = new GeneralPath();
        result.set(this);
        result.isWithContent = isWithContent;
        result.lastX = lastX;
        result.lastY = lastY;
        result.startX = startX;
        result.startY = startY;
        result.isOnlyStraight = isOnlyStraight;
        result.cachedArea = null;
        return result;
    }

    /**
     * Closes the current subpath by drawing a line from the current point
     * to the last specified {@code moveTo}.
     */
    public void closePath() {
        cachedArea = null;
        if (lastX != startX && lastY != startY) {
            isOnlyStraight = false;
        }
        lastX = startX;
        lastY = startY;
        super.close();
    }

    /**
     * Tests if the specified point lies inside the area of this path.
     *
     * @param x the X coordinate to be tested
     * @param y the Y coordinate to be tested
     * @return {@code true} if the point is inside the path area; {@code false} otherwise
     */
    public boolean contains(double x, double y) {
        return getArea().contains(new Point2D(x, y));
    }

    public boolean contains(double x, double y, double w, double h) {
        return getArea().contains(new lt.selmera.math.geom.Rectangle2D(x, y, w, h));
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        cachedArea = null;
        isOnlyStraight = false;
        isWithContent = true;
        super.cubicTo(x1, y1, x2, y2, x3, y3);
    }

    public Area getArea() {
        // The Area is rebuilt from a region of the current path only after a change.
        if (cachedArea == null) {
            cachedArea = new Area(AndroidGraphicsUtils.createRegion(this));
        }
        return cachedArea;
    }

    public Rectangle2D getBounds2D() {
        Rectangle2D result;
        if (isWithContent) {
            RectF rect = new RectF();
            // Passing false asks for control-point bounds, so a curve may yield a larger box than
            // its drawn outline.
            this.computeBounds(rect, false);
            result = new Rectangle2D.Double(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        } else {
            // Without drawn segments the bounds collapse to the last moveTo point with zero width
            // and height.
            result = new Rectangle2D.Double(lastX, lastY, 0, 0);
        }
        return result;
    }

    public boolean intersects(double x, double y, double w, double h) {
        return getArea().intersects(new lt.selmera.math.geom.Rectangle2D(x, y, w, h));
    }

    public boolean isOnlyStraight() {
        return isOnlyStraight;
    }

    public void lineTo(float x, float y) {
        cachedArea = null;
        if (lastX != x && lastY != y) {
            isOnlyStraight = false;
        }
        lastX = x;
        lastY = y;
        isWithContent = true;
        super.lineTo(x, y);
    }

    public void moveTo(float x, float y) {
        cachedArea = null;
        // Checks the segment from the previous subpath's last point back to its start before
        // starting a new subpath.
        if (lastX != startX && lastY != startY) {
            isOnlyStraight = false;
        }
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
        super.moveTo(x, y);
    }
}
