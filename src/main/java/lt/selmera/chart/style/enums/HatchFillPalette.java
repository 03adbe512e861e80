package lt.selmera.chart.style.enums;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.android.stubs.java.awt.TexturePaint;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.math.geom.Polygon2D;

/**
 * <p/>
 * Tools to create hatch texture paints, e.g.:<br> Diamond texture paint {@link #createDiamondPaint}
 * </p>
 **/
public class HatchFillPalette {
    /**
     * Creates hatch paint with 45 degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint create45LinePaint(Color backColor, Color frontColor) {
        // Image type 1 is TYPE_INT_RGB, so the tile has no alpha. Every method here first fills
        // the tile with the back color and then draws on it. Reversing that order would paint over
        // the pattern.
        BufferedImage b = new BufferedImage(5, 5, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 5, 5);
        g.setColor(frontColor);
        // This line runs from corner to corner and reaches one pixel past the 5x5 image, so the
        // out-of-range end is clipped.
        g.drawLine(0, 5, 5, 0);
        // The graphics is disposed before the image is wrapped, so all drawing is complete when
        // the paint is built.
        g.dispose();
        // The anchor rectangle is 4x4 while the image is 5x5, so the tile size differs from the
        // image size here.
        return new TexturePaint(b, new Rectangle(0, 0, 4, 4));
    }

    /**
     * Creates hatch paint with 45 degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint create45NCLinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(5, 5, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 5, 5);
        g.setColor(frontColor);
        // The diagonal stops one pixel short of each edge, so neighbouring tiles do not join into
        // a continuous line.
        g.drawLine(1, 4, 4, 1);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with 75 degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint create75LinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(5, 5, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 5, 5);
        g.setColor(frontColor);
        // This runs in the opposite direction to the 45 pattern, from top-left to bottom-right.
        g.drawLine(0, 0, 5, 5);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with 75 degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint create75NCLinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(5, 5, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 5, 5);
        g.setColor(frontColor);
        // As in the NC 45 pattern, the line is inset by one pixel at both ends.
        g.drawLine(1, 1, 4, 4);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with break line orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createBreakLinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(6, 6, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 6, 6);
        g.setColor(frontColor);
        // The two segments meet at (3,3), forming a V shape in each 6x6 tile.
        g.drawLine(0, 0, 3, 3);
        g.drawLine(3, 3, 5, 1);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with circle orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createCirclePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(8, 8, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 8, 8);
        g.setColor(frontColor);
        // Each call with equal end points sets a single pixel. The nine points form a ring around
        // (3,3) plus its center, in an 8x8 tile.
        g.drawLine(3, 0, 3, 0);
        g.drawLine(1, 1, 1, 1);
        g.drawLine(5, 1, 5, 1);
        g.drawLine(0, 3, 0, 3);
        g.drawLine(3, 3, 3, 3);
        g.drawLine(6, 3, 6, 3);
        g.drawLine(1, 5, 1, 5);
        g.drawLine(5, 5, 5, 5);
        g.drawLine(3, 6, 3, 6);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with 45 crossed degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createCrossed45LinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(4, 4, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 4, 4);
        g.setColor(frontColor);
        // Both diagonals go past the 4x4 bounds and are clipped, giving an X in every 4-pixel
        // tile.
        g.drawLine(0, 0, 4, 4);
        g.drawLine(0, 4, 4, 0);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with 90 crossed degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createCrossed90LinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(4, 4, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 4, 4);
        g.setColor(frontColor);
        // A vertical and a horizontal line at offset 2 repeat as a grid every 4 pixels.
        g.drawLine(2, 0, 2, 4);
        g.drawLine(0, 2, 4, 2);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with Diamond, square rotated 45 degrees orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createDiamondPaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(6, 6, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 6, 6);
        g.setColor(frontColor);
        // The segments draw parts of a diamond outline, plus a single pixel at (2,2).
        g.drawLine(0, 2, 0, 4);
        g.drawLine(0, 4, 2, 4);
        g.drawLine(2, 2, 2, 2);
        g.drawLine(2, 0, 4, 0);
        g.drawLine(4, 0, 4, 2);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }

    /**
     * Creates hatch paint with Dots orientation.
     *
     * @param dotColor Color of dot;
     * @return TexturePaint
     */
    public static TexturePaint createDotPaint(Color dotColor) {
        // Only the dot pixel uses the argument. The other three pixels are always white, so dots
        // repeat every 2 pixels on a white ground.
        BufferedImage b = new BufferedImage(2, 2, 1);
        // -1 is opaque white
        b.setRGB(0, 0, -1);
        b.setRGB(1, 0, -1);
        b.setRGB(0, 1, -1);
        b.setRGB(1, 1, dotColor.getRGB());
        return new TexturePaint(b, new Rectangle(0, 0, 2, 2));
    }

    /**
     * Creates hatch paint with sun orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createSunPaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(5, 5, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 5, 5);
        g.setColor(frontColor);
        // Four short segments around the center form the rays. The anchor rectangle is 6x6 while
        // the image is 5x5.
        g.drawLine(0, 2, 2, 2);
        g.drawLine(3, 0, 3, 2);
        g.drawLine(3, 3, 5, 3);
        g.drawLine(2, 3, 2, 5);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, 6, 6));
    }

    /**
     * Creates hatch paint with triangle orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createTrianglePaint(Color backColor, Color frontColor) {
        // Create an image that does not allow alpha transparency.
        BufferedImage b = new BufferedImage(10, 10, 1);
        Graphics2D g = b.createGraphics();
        // clearRect fills with the background color, which has the same effect as the fillRect
        // used in the other methods.
        g.setBackground(backColor);
        g.clearRect(0, 0, 10, 10);
        g.setColor(frontColor);
        JavaGraphics jg = new JavaGraphics(g);
        // The triangle spans the full top edge with its apex at the bottom middle, so tiles stack
        // into rows of triangles.
        Polygon2D p = new Polygon2D();
        p.addPoint(0, 0);
        p.addPoint(5, 10);
        p.addPoint(10, 0);
        p.close();
        jg.fill(p);
        jg.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, 10, 10));
    }

    /**
     * Creates hatch paint with 75 tripple lines degree orientation.
     *
     * @param backColor  BackColor of hatch
     * @param frontColor FrontColor of hatch
     * @return TexturePaint
     */
    public static TexturePaint createTriple75LinePaint(Color backColor, Color frontColor) {
        BufferedImage b = new BufferedImage(5, 5, 1);
        Graphics2D g = b.createGraphics();
        g.setColor(backColor);
        g.fillRect(0, 0, 5, 5);
        g.setColor(frontColor);
        // This overlays crossed lines at offset 3 with one diagonal.
        g.drawLine(3, 0, 3, 5);
        g.drawLine(0, 3, 5, 3);
        g.drawLine(0, 0, 5, 5);
        g.dispose();
        return new TexturePaint(b, new Rectangle(0, 0, b.getWidth(), b.getHeight()));
    }
}
