package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Point2D;

/**
 * A plugin for adding rotating capabilities for 3D charts. It supports single touch and multi touch.
 */
public class ChartRotator extends AbstractChartPlugin<Chart3D> implements MouseListener,
                                                                          MouseMotionListener, MultitouchListener
{
  private static final long serialVersionUID = -7968758019724903603L;

  /**
   * Multiplier from pixel motion to rotation step. A 100 px drag gives 0.4, which rotate adds to
   * the projector angles as is, or for a pie series converts with toDegrees to about 22.9 degrees
   * of start angle.
   */
  private static final double MAGIC_ANGLE = 0.004;

  /**
   * Where single touch rotation has started
   */
  private Point2D startSinglePoint;

  /**
   * Where multi touch rotation has started
   */
  private Point2D startMultiPoint;

  /**
   * True is single touch rotation is in progress
   */
  private boolean isRotatingSingle;

  /**
   * True if multi touch rotation is in progress
   */
  private boolean isRotatingMulti;

  /**
   * When set, horizontal motion turns this series' start angle instead of the projector's rotation
   * angle; vertical motion changes elevation in both cases.
   */
  private Pie3DSeries series;

  private boolean enableSingleTouch;
  private boolean enableMultiTouch;

  public ChartRotator()
  {
    this.startSinglePoint = null;
    this.startMultiPoint = null;
    this.isRotatingSingle = false;
    this.isRotatingMulti = false;
    this.series = null;
    this.enableSingleTouch = true;
    this.enableMultiTouch = true;
  }

  public ChartRotator(Pie3DSeries series)
  {
    this();
    this.series = series;
  }

  /**
   * Starts the multi touch rotation with given starting points
   *
   * @param startPoint the starting point
   * @return true of rotation has started, false otherwise
   */
  private boolean startMultiTouchRotation(Point2D startPoint)
  {
    boolean canStart = false;
    Chart3D chart = getChart();
    // Rotation starts only inside the chart bounds. Draft mode then stays on until the matching
    // stop call turns it off and repaints.
    if (chart != null && chart.getBounds().contains(startPoint))
    {
      this.startMultiPoint = startPoint;
      this.isRotatingMulti = true;
      chart.setDraftMode(true);
      canStart = true;
    }

    return canStart;
  }

  /**
   * Starts the single touch rotation with given starting points
   *
   * @param startPoint the starting point
   * @return true of rotation has started, false otherwise
   */
  private boolean startSingleTouchRotation(Point2D startPoint)
  {
    boolean canStart = false;
    Chart3D chart = getChart();
    if (chart != null && chart.getBounds().contains(startPoint))
    {
      this.startSinglePoint = startPoint;
      this.isRotatingSingle = true;
      chart.setDraftMode(true);
      canStart = true;
    }

    return canStart;
  }

  /**
   * Stops the multi touch rotation
   *
   * @return true if multi touch rotation has stopped, false otherwise
   */
  private boolean stopMultiTouchRotation()
  {
    boolean stopped = false;
    // Returns true only once per rotation, so a release or end with no rotation in progress is not
    // consumed.
    if (isRotatingMulti)
    {
      this.isRotatingMulti = false;
      if (getChart() != null)
      {
        getChart().setDraftMode(false);
        getChart().repaint();
      }
      stopped = true;
    }
    return stopped;
  }

  /**
   * Stops the single touch rotation
   *
   * @return true if single touch rotation has stopped, false otherwise
   */
  private boolean stopSingleTouchRotation()
  {
    boolean stopped = false;
    if (isRotatingSingle)
    {
      this.isRotatingSingle = false;
      if (getChart() != null)
      {
        getChart().setDraftMode(false);
        getChart().repaint();
      }
      stopped = true;
    }
    return stopped;
  }

  @Override
  public void activate()
  {
    // Requires an attached chart; unlike the event handlers, this does not test getChart() for
    // null.
    ViewContainer container = getChart().getContainer();
    container.addMouseListener(this);
    container.addMouseMotionListener(this);
    container.addMultitouchListener(this);
  }

  @Override
  public void deactivate()
  {
    ViewContainer container = getChart().getContainer();
    container.removeMouseListener(this);
    container.removeMouseMotionListener(this);
    container.removeMultitouchListener(this);
  }

  public boolean isEnableMultiTouch()
  {
    return enableMultiTouch;
  }

  public boolean isEnableSingleTouch()
  {
    return enableSingleTouch;
  }

  public void mouseClicked(MouseEvent e) { }

  /**
   * Rotate if in progress
   *
   * @param e the event
   */
  public void mouseDragged(MouseEvent e)
  {
    Chart3D chart = getChart();
    if (isRotatingSingle && chart != null)
    {
      double px = e.getX();
      double py = e.getY();

      // Each step uses the offset from the last applied point, which then moves to the current
      // point, so every drag event rotates by its own increment instead of the total since the
      // press.
      if (rotate((px - startSinglePoint.x) * MAGIC_ANGLE, (py - startSinglePoint.y) * MAGIC_ANGLE))
      {
        startSinglePoint.set(px, py);
        e.consume();
      }
    }
  }

  public void mouseEntered(MouseEvent e) { }

  public void mouseExited(MouseEvent e) { }

  public void mouseMoved(MouseEvent e) { }

  /**
   * Starts the single touch rotation
   *
   * @param e the event
   */
  public void mousePressed(MouseEvent e)
  {
    if (enableSingleTouch)
    {
      Chart3D chart = getChart();
      // A press already consumed by another listener does not start a rotation.
      if (!e.isConsumed() && chart != null)
      {
        // Configured modifiers plus the first mouse button down mask
        int modifiers = chart.getStyle().getFlag(".", "rotationModifiers") | 0x400;

        // All configured modifier bits must be held; extra modifiers do not prevent rotation.
        if ((e.getModifiersEx() & modifiers) == modifiers)
        {
          Point point = e.getPoint();

          if (startSingleTouchRotation(new Point2D(point.x, point.y)))
            e.consume();
        }
      }
    }
  }

  /**
   * Stops the single touch rotation
   *
   * @param e the event
   */
  public void mouseReleased(MouseEvent e)
  {
    if (stopSingleTouchRotation())
      e.consume();
  }

  /**
   * Starts the multi touch rotation
   *
   * @param e the event
   */
  public void multiTouchBegin(MultitouchEvent e)
  {
    if (enableMultiTouch && getChart() != null)
    {
      Point point = e.getPoint();
      startMultiTouchRotation(new Point2D(point.x, point.y));
    }
  }

  /**
   * Rotates
   *
   * @param e the event
   */
  public void multiTouchChange(MultitouchEvent e)
  {
    // Not gated by enableMultiTouch, so a gesture already under way continues after multi touch is
    // disabled.
    if (isRotatingMulti)
    {
      double px = e.getX();
      double py = e.getY();

      if (rotate((px - startMultiPoint.x) * MAGIC_ANGLE, (py - startMultiPoint.y) * MAGIC_ANGLE))
        startMultiPoint.set(px, py);
    }
  }

  /**
   * Stops the multi touch rotation
   *
   * @param e the event
   */
  public void multiTouchEnd(MultitouchEvent e)
  {
    stopMultiTouchRotation();
  }

  /**
   * Rotate 3D chart.
   *
   * @param dx accumulated rotation by X axis
   * @param dy accumulated rotation by Y axis
   * @return true if actually has rotated
   */
  protected boolean rotate(double dx, double dy)
  {
    boolean rotated = false;
    Chart3D chart = getChart();

    if (chart == null)
      return false;

    Projector3D projector = chart.getProjector();
    if (series != null)
    {
      double sa = Math.toDegrees(dx) + series.getStartAngle();
      // One wrap in each direction keeps the angle within [0, 360] as long as a single step stays
      // under a full turn: 350 plus 22.9 gives 12.9. Exactly 360 is kept as is.
      if (sa < 0)
        sa += 360;

      sa = sa > 360 ? sa - 360 : sa;
      series.setStartAngle(sa);
      // Elevation is neither wrapped nor limited here.
      projector.setElevationAngle(projector.getElevationAngle() + dy);
      rotated = true;
    }
    else
    {
      projector.setRotationAngle(projector.getRotationAngle() + dx);
      projector.setElevationAngle(projector.getElevationAngle() + dy);
      rotated = true;
    }
    if (rotated)
    {
      projector.prepare();
      chart.repaint();
    }

    // Returns true whenever a chart exists, so callers always move their start point after a step.
    return true;
  }

  /**
   * Enable or disable multi touch rotations.
   *
   * @param enableMultiTouch set TRUE if you wish to enable multi touch rotations.
   */
  public void setEnableMultiTouch(boolean enableMultiTouch)
  {
    this.enableMultiTouch = enableMultiTouch;
  }

  /**
   * Enable or disable single touch rotations.
   *
   * @param enableSingleTouch set TRUE if you wish to enable single touch rotations.
   */
  public void setEnableSingleTouch(boolean enableSingleTouch)
  {
    this.enableSingleTouch = enableSingleTouch;
  }
}
