/*
 * Lays out and paints a multi-line label, either upright and centred line by line or turned about
 * a stored rotation point, and computes the rotated label's outline and extent. setRotationAngle
 * clamps the angle and caches its sine and cosine, which every geometry method reads. findBounds
 * aligns the preferred box inside a target rectangle and stores that box's top-left corner as the
 * rotation point, which getPreferredBounds, getFullArea and paintRotated then use. The measured
 * text block is cached in fullSize and cleared whenever the text changes.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LabelTextPainter extends RotatedLabelPainter {
  private static final long serialVersionUID = -4860011639942898917L;
  /**
   * Only stored and returned here; no layout in this class reads it.
   */
  private float relativeLabelPosition = 0f;
  private Point2D rotationPoint;
  private double rotAngle = 0.0;
  private Dimension fullSize;
  /**
   * Kept in step with rotAngle by initSinCos; the defaults match an angle of zero.
   */
  private double cos = 1.0;
  private double sin = 0.0;
  /**
   * Reused by getFullArea on every call, so each call clears and refills the same polygon object.
   */
  private Polygon2D tempPolygon;

  public LabelTextPainter() {
    setText("");
  }

  public LabelTextPainter(String text) {
    setText(text);
  }

  private void initSinCos() {
    final double angle = rotAngle;
    sin = StrictMath.sin(angle);
    cos = StrictMath.cos(angle);
  }

  private void paintPlain(AbstractGraphics g, Rectangle2D bounds) {
    double offx = bounds.x;
    double offy = bounds.y;
    final double maxh = offy + bounds.height - 1.0;
    FontMetrics fm = g.getFontMetrics();
    int lH = fm.getHeight();
    String[] arr$ = text;
    int len$ = arr$.length;
    for (int i = 0; i < len$; i++) {
      String s = arr$[i];

      if (s != null) {
        if (((i + 1) * lH) + offy - 1.0 > maxh) {
          break; // height exceeded, break cycle
        }

        int strW = fm.stringWidth(s);
        // An empty line still takes up its vertical slot but is not drawn.
        if (strW != 0) {
          double lD = (bounds.width - strW) / 2.0;
          g.drawString(s, lD + offx, offy + fm.getAscent() + fm.getLeading() + (i * lH));
        }
      }
    }
  }

  private void paintRotated(AbstractGraphics g, Rectangle2D bounds) {
    // Nothing is drawn when the rotation point lies outside the rectangle.
    if (bounds.contains(rotationPoint)) {
      double offx;
      double offy;
      FontMetrics fm = g.getFontMetrics();
      final Rectangle2D rect = getPreferredBounds(fm);
      final Dimension fullSize = getFullSize(fm);
      if (rotAngle == 0.0) {
        offx = rect.x;
        offy = rect.y;
      } else {
        int fH1 = 0;
        int fH2 = 0;
        if (rotAngle > 0.0) {
          // fH1 = h * abs(sin)
          fH1 = (int)(fullSize.height * Math.abs(sin) + 1);
          fH2 = (int)(fullSize.width * Math.abs(cos) + 1);
          offx = rotationPoint.x + (fH1 - 1);
          offy = rotationPoint.y;
        } else {
          fH2 = (int)(fullSize.width * Math.abs(cos) + 1);
          fH1 = (int)(fullSize.width * Math.abs(sin) + 1);
          offx = rotationPoint.x;
          offy = rotationPoint.y + (fH1 - 1);
        }
        // The graphics transform is turned about (offx, offy), and every line is then drawn
        // unrotated relative to that pivot.
        g.rotate(rotAngle, offx, offy);
      }

      int lH = fm.getHeight();
      for (int i = 0, l = text.length; i < l; i++) {
        String s = text[i];
        if (s != null) {
          double lOffs = offy + fm.getAscent() + fm.getLeading();
          g.drawString(s, (int)offx, (int)(lOffs + (i * lH)));
        }
      }
      // Undoes the rotation above, so the caller's transform is left as it was.
      g.rotate(-rotAngle, offx, offy);
    }
  }

  /**
   * If no rotation point is set yet, the rectangle's corner is used so that getPreferredBounds
   * does not return null. Clearing fullSize forces a fresh measurement with the current font. For
   * CENTER, with r.x 10, r.width 50 and a box width of 21, x becomes 10 - 11 + 25 - 1 = 23.
   */
  public Rectangle2D findBounds(AbstractGraphics g, Rectangle2D r) {
    if (rotationPoint == null) {
      rotationPoint = new Point2D(r.x, r.y);
    }
    fullSize = null; // fetch font size
    Rectangle2D ret = getPreferredBounds(g.getFontMetrics(g.getFont()));

    switch (hAlignment) {
      case LEFT:
      case BOTTOM:
        ret.x = r.x;
        break;
      case RIGHT:
      case TOP:
        ret.x = r.x - ret.width + r.width;
        break;
      case CENTER:
        ret.x = r.x - Math.ceil(ret.width / 2.0) + Math.floor(r.width / 2.0) - 1;
        break;
    }

    switch (vAlignment) {
      case LEFT:
      case BOTTOM:
        ret.y = r.y + r.height - ret.height;
        break;
      case RIGHT:
      case TOP:
        ret.y = r.y;
        break;

      case CENTER:
        ret.y = r.y - ret.height / 2.0 + r.height / 2.0;
        break;
    }

    // The aligned corner becomes the new pivot, so later painting and area queries follow this
    // placement.
    rotationPoint = new Point2D(ret.x, ret.y);
    return ret;
  }

  /**
   * Builds the rotated quadrilateral of the text block, grown by one pixel on each side, from the
   * projections of its width and height onto the axes. The corner order depends on the sign of the
   * angle.
   */
  public Area getFullArea(FontMetrics fm) {
    double threshold = 1.0;

    double angle = getRotationAngle();
    if (rotationPoint == null) {
      rotationPoint = new Point2D(0, 0);
    }

    if (tempPolygon == null) {
      tempPolygon = new Polygon2D();
    } else {
      tempPolygon.clear();
    }

    Polygon2D ret = tempPolygon;
    Point2D rot = getRotationPoint();
    double x = rot.x - threshold;
    double y = rot.y - threshold;
    // getFullSize returns a copy, so growing d here leaves the cached size unchanged.
    Dimension d = getFullSize(fm);
    d.width += 2 * threshold;
    d.height += 2 * threshold;
    int fW1 = (int)Math.abs(cos * d.width);
    int fH1 = (int)Math.abs(d.width * sin);
    int fW2 = (int)Math.abs(cos * d.height);
    int fH2 = (int)Math.abs(d.height * sin);
    if (angle < 0.0) {
      ret.addPoint(x + fW1, y);
      ret.addPoint(x, y + fH1);
      ret.addPoint(x + fH2, y + fW2 + fH1);
      ret.addPoint(x + fW1 + fH2, y + fW2);
    } else {
      ret.addPoint(x, y + fW2);
      ret.addPoint(x + fW1, y + fW2 + fH1);
      ret.addPoint(x + fH2 + fW1, y + fH1);
      ret.addPoint(x + fH2, y);
    }

    ret.close();
    return new Area(ret);
  }

  /**
   * Uses the same four corners as getFullArea and returns their axis-aligned min/max box. The
   * result is written into rect when one is given, otherwise into a new rectangle.
   */
  public Rectangle2D getFullAreaBounds(FontMetrics fm, Rectangle2D rect) {
    double threshold = 1.0;

    double angle = getRotationAngle();
    if (rotationPoint == null) {
      rotationPoint = new Point2D(0, 0);
    }

    double x1, y1, x2, y2, x3, y3, x4, y4;
    Point2D rot = getRotationPoint();
    double x = rot.x - threshold;
    double y = rot.y - threshold;
    Dimension d = getFullSize(fm);
    d.width += 2 * threshold;
    d.height += 2 * threshold;
    int fW1 = (int)Math.abs(cos * d.width);
    int fH1 = (int)Math.abs(d.width * sin);
    int fW2 = (int)Math.abs(cos * d.height);
    int fH2 = (int)Math.abs(d.height * sin);
    if (angle < 0.0) {
      x1 = x + fW1;
      y1 = y;

      x2 = x;
      y2 = y + fH1;

      x3 = x + fH2;
      y3 = y + fW2 + fH1;

      x4 = x + fW1 + fH2;
      y4 = y + fW2;
    } else {
      x1 = x;
      y1 = y + fW2;

      x2 = x + fW1;
      y2 = y + fW2 + fH1;

      x3 = x + fH2 + fW1;
      y3 = y + fH1;

      x4 = x + fH2;
      y4 = y;
    }

    double minx = Math.min(Math.min(Math.min(x1, x2), x3), x4);
    double miny = Math.min(Math.min(Math.min(y1, y2), y3), y4);
    double maxx = Math.max(Math.max(Math.max(x1, x2), x3), x4);
    double maxy = Math.max(Math.max(Math.max(y1, y2), y3), y4);
    if (rect == null) {
      rect = new Rectangle2D();
    }
    rect.setFrame(minx, miny, maxx - minx, maxy - miny);

    return rect;
  }


  /**
   * Height is the line height times the number of lines, and width is the widest line. A copy is
   * returned so that callers may change it.
   */
  protected Dimension getFullSize(FontMetrics fm) {
    if (fullSize == null) {
      int height = fm.getHeight();
      height *= this.text.length;
      int width = 0;
      for (String s : this.text) {
        width = Math.max(width, fm.stringWidth(s));
      }
      fullSize = new Dimension(width, height);
    }
    return new Dimension(fullSize);
  }

  /**
   * Returns null until a rotation point exists. Width is width·|cos| + height·|sin|, and height is
   * height·|cos| + width·|sin|, each part rounded up. At angle 0 this is simply the text block at
   * the rotation point. For a positive angle, x moves left by height·|sin|; otherwise it moves
   * left by width·|cos|.
   */
  public Rectangle2D getPreferredBounds(FontMetrics fm) {
    if (rotationPoint == null) {
      return null;
    }

    Dimension dim = getFullSize(fm);
    final int fW1 = (int)Math.ceil(dim.width * Math.abs(cos));
    final int fH1 = (int)Math.ceil(dim.height * Math.abs(sin));
    final int fH2 = (int)Math.ceil(dim.width * Math.abs(sin));
    final int fW2 = (int)Math.ceil(dim.height * Math.abs(cos));
    double x = rotationPoint.x;
    double y = rotationPoint.y;
    int w = fW1 + fH1;
    int h = fW2 + fH2;
    if (rotAngle >= 0.0) {
      x -= fH1;
    } else {
      x -= fW1;
    }
    return new Rectangle2D(x, y, w, h);
  }

  public float getRelativePosition() {
    return relativeLabelPosition;
  }

  public double getRotationAngle() {
    return rotAngle;
  }

  public Point2D getRotationPoint() {
    return rotationPoint;
  }

  public void paint(AbstractGraphics g, Rectangle2D r) {
    // Rotated painting needs both a pivot and a non-zero angle; every other case falls back to
    // plain centred lines.
    if (rotationPoint != null && rotAngle != 0.0) {
      paintRotated(g, r);
    } else {
      paintPlain(g, r);
    }
  }

  public void setRelativePosition(float relativePosition) {
    relativeLabelPosition = relativePosition;
  }

  public void setRotationAngle(double angle) {
    // Clamped to [-π/2, π/2]; for example, 2.0 becomes π/2. The cached sine and cosine are then
    // refreshed.
    rotAngle = Math.max(Math.min(angle, Math.PI / 2), -Math.PI / 2);
    initSinCos();
  }

  /**
   * An existing point is changed in place, so a reference obtained earlier from getRotationPoint
   * follows the change.
   */
  public void setRotationPoint(Point2D p) {
    if (rotationPoint == null) {
      rotationPoint = new Point2D(p);
    } else {
      rotationPoint.set(p);
    }
  }

  public void setText(String text) {
    super.setText(text);
    // Drops the cached measurement so that the next getFullSize call measures the new text.
    fullSize = null;
  }
}
