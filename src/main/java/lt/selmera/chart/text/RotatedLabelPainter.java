/*
 * Defines the contract for label painters placed at an angle around a rotation point. These
 * painters report their preferred bounds, the outline of the rotated text, the outline's bounding
 * box and a relative position, and they cache a measured text size.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public abstract class RotatedLabelPainter extends TextPainter {
  private static final long serialVersionUID = 2074433691680547389L;

  public abstract Area getFullArea(FontMetrics fm);

  /**
   * In both implementations here, a null aRect yields a newly created rectangle.
   */
  public abstract Rectangle2D getFullAreaBounds(FontMetrics fm, Rectangle2D aRect);

  /**
   * Implementations return a copy of a cached size, so callers may change it.
   */
  protected abstract Dimension getFullSize(FontMetrics fm);

  public abstract Rectangle2D getPreferredBounds(FontMetrics fm);

  public abstract float getRelativePosition();

  public abstract double getRotationAngle();

  public abstract Point2D getRotationPoint();

  public abstract void setRelativePosition(float relativePosition);

  public abstract void setRotationAngle(double angle);

  public abstract void setRotationPoint(Point2D p);
}
