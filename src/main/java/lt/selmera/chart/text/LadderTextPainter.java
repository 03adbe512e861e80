/*
 * Lays out the first text line as a staircase: each character is drawn on its own, stepping right
 * and moving down for a positive angle or up for a negative one. findTextBounds aligns the
 * staircase inside a rectangle, stores each character's pixel position in strings, and builds
 * boundingBox and a six-point outline, textBounds. paint draws the stored characters and computes
 * them first only if no layout has been made yet. mapEntity registers textBounds with a hot spot
 * map. The angle is used as given, without clamping.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LadderTextPainter extends RotatedLabelPainter {
  private static final long serialVersionUID = -2056428405252339269L;
  private FontMetrics fm;
  private FontUtil fontUtil;
  /**
   * One entry per character of the first line, reallocated only when the length changes.
   */
  private Strings[] strings;
  private Point2D rotationPoint;
  private Dimension fullSize;
  private Polygon2D textBounds = new Polygon2D();
  private double angle;
  private float relativeLabelPosition;
  /**
   * Set once a layout exists; from then on paint reuses the stored positions instead of
   * recomputing them.
   */
  private boolean created;

  public LadderTextPainter() {
    super();
    boundingBox = new Rectangle2D();
  }

  public LadderTextPainter(double angle) {
    this.angle = angle;
    boundingBox = new Rectangle2D();
  }

  public LadderTextPainter(String text) {
    setText(text);
  }

  public LadderTextPainter(String text, double angle) {
    setText(text);
    this.angle = angle;
  }

  public LadderTextPainter(String text, Alignment hAlignment, Alignment vAlignment) {
    setText(text);
    this.hAlignment = hAlignment;
    this.vAlignment = vAlignment;
  }

  /**
   * The horizontal step per character is the widest glyph, and the vertical step is tan(|angle|)
   * times that width, capped at the glyph height. When the cap applies, the horizontal step
   * becomes height / tan instead. For example, with tan 0.5, widest glyph 8, height 10 and three
   * characters, the steps are 8 and 4, giving w = 8 + 24 = 32 and h = 10 + 12 = 22. With tan 2,
   * the vertical step 16 is capped to 10 and the horizontal step becomes 5.
   */
  private Rectangle2D calculateBounds(Dimension fullSize, FontMetrics fm) {
    if (fontUtil == null) {
      fontUtil = new FontUtil();
    }

    double a = Math.abs(angle);
    String str = text[0];
    double max = 0;
    double lH = fullSize.height; // line height
    int strLen = str.length();

    for (int i = 0; i < strLen; i++) {
      max = Math.max(max, fontUtil.getCharWidth(str.charAt(i), fm));
    }

    double tan = StrictMath.tan(a);
    double dX1 = tan * max;
    double dY1 = max;

    if (dX1 > lH) {
      dX1 = lH;
      dY1 = lH / StrictMath.tan(a);
    }

    int w = (int)(max + dY1 * text[0].length());
    int h = (int)(lH + dX1 * text[0].length());

    if (rotationPoint == null) {
      rotationPoint = new Point2D(0, 0);
    }

    double x = rotationPoint.x;
    double y = rotationPoint.y;

    return new Rectangle2D(x, y, w, h);
  }

  /**
   * Alignment works as in the upright case, except that CENTER is not rounded. The first baseline
   * is ascent - 1 below the top. Each later character moves right by the truncated horizontal step
   * and vertically by the truncated vertical step times the sign of the angle. The step uses the
   * widest glyph plus one pixel.
   */
  private Polygon2D findTextBounds(FontMetrics fm, Rectangle2D r) {
    if (fontUtil == null) {
      fontUtil = new FontUtil();
    }

    Rectangle2D newR = calculateBounds(getFullSize(fm), fm);

    switch (hAlignment) {
      case LEFT:
      case BOTTOM:
        newR.x = r.x;
        break;

      case RIGHT:
      case TOP:
        newR.x = r.x - newR.width + r.width;
        break;

      case CENTER:
        newR.x = r.x - newR.width / 2.0 + r.width / 2.0;
        break;
    }

    switch (vAlignment) {
      case LEFT:
      case BOTTOM:
        newR.y = r.y + r.height - newR.height;
        break;
      case RIGHT:
      case TOP:
        newR.y = r.y;
        break;

      case CENTER:
        newR.y = r.y - newR.height / 2.0 + r.height / 2.0;
        break;
    }

    rotationPoint = new Point2D(newR.x, newR.y);

    double x = newR.x;
    double y = newR.y;

    double sign = Math.signum(angle);

    double a = Math.abs(angle);
    String txt = text[0];
    double maxW = 0;
    int len = txt.length();

    if (strings == null || strings.length != len) {
      strings = new Strings[len];
    }

    double h = fm.getAscent() - 1;

    maxW = fontUtil.getCharWidth(txt.charAt(0), fm);

    double fH = y + h;

    String str = txt.substring(0, 1);

    strings[0] = new Strings(str, (int)x, (int)fH);
    int length = txt.length();

    for (int i = 1; i < length; i++) {
      maxW = Math.max(maxW, fontUtil.getCharWidth(txt.charAt(i), fm));
    }

    maxW += 1.0;

    for (int i = 1; i < length; i++) {
      double dX1 = (StrictMath.tan(a) * maxW);

      double dY1 = maxW;

      if (dX1 > h) {
        dX1 = h;
        dY1 = h / StrictMath.tan(a);
      }

      x += (int)dY1;
      fH += (int)(dX1 * sign);

      if (i == length - 1) {
        str = txt.substring(i);
      } else {
        str = txt.substring(i, i + 1);
      }

      strings[i] = new Strings(str, (int)x, (int)fH);
    }

    int fH2 = fm.getDescent();

    // The staircase has risen above the top. off is minus the total rise, so subtracting it moves
    // every character down until the last one's top meets newR.y. The outline is padded by the
    // descent on the left and bottom.
    if (angle < 0.0) {
      double off = fH - newR.y - h;

      for (int i = 0; i < strings.length; i++) {
        strings[i].y = strings[i].y - (int)off;
      }

      boundingBox = new Rectangle2D(newR.x, newR.y, Math.abs(newR.x - x - maxW), Math.abs(fH - h - newR.y - h)
          + fH2);

      textBounds = new Polygon2D();
      textBounds.addPoint((newR.x - fH2), newR.y - off + h + fH2);
      textBounds.addPoint((newR.x + maxW), newR.y - off + h + fH2);
      textBounds.addPoint((x + maxW) , fH - off + fH2);
      textBounds.addPoint((x + maxW) , fH - h - off);
      textBounds.addPoint((x - fH2), fH - h - off);
      textBounds.addPoint((newR.x - fH2), newR.y - off);
      textBounds.close();
    } else {
      boundingBox = new Rectangle2D(newR.x, newR.y, x - newR.x + maxW, fH - newR.y + fH2);

      textBounds = new Polygon2D();
      textBounds.addPoint((newR.x - fH2), newR.y);
      textBounds.addPoint((newR.x - fH2), newR.y + h + fH2);
      textBounds.addPoint((x - fH2), fH + fH2);
      textBounds.addPoint((x + maxW), fH + fH2);
      textBounds.addPoint((x + maxW), fH - h);
      textBounds.addPoint((newR.x + maxW), newR.y);
      textBounds.close();
    }

    created = true;
    return textBounds;
  }

  /**
   * An empty first line gives an empty rectangle and computes no layout; otherwise the metrics are
   * kept in fm.
   */
  public Rectangle2D findBounds(AbstractGraphics g, Rectangle2D r) {
    if (text[0].length() < 1) {
      return new Rectangle2D();
    }

    fm = g.getFontMetrics();
    findTextBounds(fm, r);
    return boundingBox;
  }

  public Area getFullArea(FontMetrics fm) {
    if (text[0].length() < 1) {
      return new Area(new Polygon2D());
    }
    // The target rectangle is exactly the computed size, so every alignment case places the
    // staircase at the current rotation point. This call also rebuilds strings and sets created.
    Polygon2D polygon = findTextBounds(fm, calculateBounds(getFullSize(fm), fm));
    return new Area(polygon);
  }

  public Rectangle2D getFullAreaBounds(FontMetrics fm, Rectangle2D rect) {
    Rectangle2D fullBounds = getFullArea(fm).getBounds2D();

    if (rect == null) {
      rect = fullBounds;
    } else {
      rect.setFrame(fullBounds);
    }

    return rect;
  }

  /**
   * Height here is the height of one glyph, ascent - 1, not the number of lines; width is the
   * widest line. A copy is returned.
   */
  protected Dimension getFullSize(FontMetrics fm) {
    if (fullSize == null) {
      int height = fm.getAscent() - 1;
      int width = 0;
      for (String s : this.text) {
        width = Math.max(width, fm.stringWidth(s));
      }
      fullSize = new Dimension(width, height);
    }
    return new Dimension(fullSize);
  }

  public Rectangle2D getPreferredBounds(FontMetrics fm) {
    // Returns an empty rectangle rather than null before a rotation point exists.
    if (rotationPoint == null) {
      return new Rectangle2D();
    }

    return calculateBounds(getFullSize(fm), fm);
  }

  public float getRelativePosition() {
    return relativeLabelPosition;
  }

  public double getRotationAngle() {
    return angle;
  }

  public Point2D getRotationPoint() {
    return rotationPoint;
  }

  public HotSpotMap mapEntity(ChartEntity entity, HotSpotMap hotSpotMap) {
    // The shape passed is whatever textBounds holds; after paint, that is the rectangle corners,
    // not the stepped outline.
    if (!(hotSpotMap instanceof NullHotSpotMap)) {
      hotSpotMap.mapEntity(entity, textBounds);
    }
    return hotSpotMap;
  }

  public void paint(AbstractGraphics g, Rectangle2D r) {
    if (!created) {
      boundingBox = findBounds(g, r);
    }

    for (int i = 0; strings != null && i < strings.length; i++) {
      g.drawString(strings[i].ch, strings[i].x, strings[i].y);
    }

    // Replaces the stepped outline with boundingBox's corners for later hot spot mapping.
    textBounds = new Polygon2D(boundingBox.get2DPoints());
  }

  public void setAngle(double angle) {
    this.angle = angle;
  }

  public void setRelativePosition(float relativePosition) {
    relativeLabelPosition = relativePosition;
  }

  public void setRotationAngle(double angle) {
    this.angle = angle;
  }

  public void setRotationPoint(Point2D p) {
    rotationPoint = new Point2D(p);
  }

  public void setText(String text) {
    super.setText(text);
    fullSize = null;
  }

  /**
   * One character with its integer drawing position; y is the baseline.
   */
  private class Strings {
    private String ch;
    private int x;
    private int y;

    public Strings(String ch, int x, int y) {
      this.ch = ch;
      this.x = x;
      this.y = y;
    }
  }
}
