/*
 * Maps 3D chart points to 2D drawing coordinates through one 4x4 matrix that `prepare` builds. The
 * matrix combines chart scaling, an optional quarter turn with flip, view scaling from the shorter
 * side of the projection area, rotation and elevation, centring with a 2D offset, and a Y mirror.
 * Setters only store values, so `prepare` must run after them and before `project`, which reads
 * `projectionMatrix`. `projectBack` inverts the matrix lazily and recomputes the inverse after
 * each `prepare`.
 */
package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;

import lt.selmera.chart.chart3D.engine.vecmath.Matrix4x4;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleProjector3D implements Projector3D, Serializable {

  private static final long serialVersionUID = -2018423923747782620L;

  protected Rectangle2D area;
  protected double elevation;
  private Matrix4x4 inverseProjection;
  private boolean isProjectionChanged;
  private Matrix4x4 projectionMatrix;
  private boolean rotateAndFlip;
  protected double rotation;
  protected double transX;
  protected double transY;
  protected double viewScaleX = 0.75;
  protected double viewScaleY = 0.75;
  protected double viewScaleZ = 0.75;
  protected double chartScaleX = 1.0;
  protected double chartScaleY = 1.0;
  protected double chartScaleZ = 1.0;

  private Matrix4x4 m_toEngineSpace = Matrix4x4.unitMatrix();

  /**
   * `super.clone` copies references, so new rectangle and matrix objects are built from the
   * originals to keep the clone's geometry separate.
   */
  public Object clone() {
    SimpleProjector3D proj = null;
    try {
      proj = (SimpleProjector3D) super.clone();
    } catch (CloneNotSupportedException ignore) {
      return proj;
    }
    if (area != null) {
      proj.setProjectionArea(new Rectangle2D(area));
    }
    if (projectionMatrix != null) {
      proj.projectionMatrix = new Matrix4x4(projectionMatrix);
    }
    if (inverseProjection != null) {
      proj.inverseProjection = new Matrix4x4(inverseProjection);
    }

    if (m_toEngineSpace != null) {
      proj.m_toEngineSpace = new Matrix4x4(m_toEngineSpace);
    }

    return proj;
  }

  public Point2D get2DTranslation() {
    return new Point2D(transX, transY);
  }

  public Point3D getCenter() {
    return new Point3D();
  }

  public double getChartScaleX() {
    return this.chartScaleX;
  }

  public double getChartScaleY() {
    return this.chartScaleY;
  }

  public double getChartScaleZ() {
    return this.chartScaleZ;
  }

  public double getElevationAngle() {
    return elevation;
  }

  /**
   * Returns a new rectangle each call; `getProjectionAreaReference` returns the live field that
   * `setProjectionArea` stored.
   */
  public Rectangle2D getProjectionArea() {
    return area == null ? null : new Rectangle2D(area);
  }

  public Rectangle2D getProjectionAreaReference() {
    return area;
  }

  public double getRotationAngle() {
    return rotation;
  }

  public double getViewScaleX() {
    return this.viewScaleX;
  }

  public double getViewScaleY() {
    return this.viewScaleY;
  }

  public double getViewScaleZ() {
    return this.viewScaleZ;
  }

  public void prepare() {
    // For an 800x600 area this is 600, and the cast drops any fraction, so 600.7 becomes 600.
    int chartSideLength = (int) Math.min(area.height, area.width);

    // Shifts the point (0.5, 0.5, 0.5) to the origin, so the scalings and rotations that follow
    // act about that point.
    projectionMatrix = Matrix4x4.translationMatrix(new Point3D(-0.5, -0.5, -0.5));

    Matrix4x4.mulInplace(Matrix4x4.scaleMatrix(new Point3D(chartScaleX, chartScaleY, chartScaleZ)),
        projectionMatrix);

    if (rotateAndFlip) {
      Matrix4x4.mulInplace(Matrix4x4.rotationAboutZ(1.5707963267948966), projectionMatrix);
      Matrix4x4.mulInplace(Matrix4x4.flipAboutY(), projectionMatrix);
    }

    // View scale is relative to the shorter area side: with the default 0.75 and a side of 600,
    // one chart unit becomes 450 drawing units.
    Matrix4x4.mulInplace(Matrix4x4.scaleMatrix(new Point3D(viewScaleX * chartSideLength,
        viewScaleY * chartSideLength, viewScaleZ * chartSideLength)), projectionMatrix);

    Matrix4x4.mulInplace(Matrix4x4.rotationAboutY(-rotation), projectionMatrix);
    Matrix4x4.mulInplace(Matrix4x4.rotationAboutX(elevation), projectionMatrix);

    // Moves the origin to the area centre plus the 2D offset, with `transY` subtracted: in 800x600
    // with offset (10, 20) it goes to (410, 280).
    Matrix4x4.mulInplace(Matrix4x4.translationMatrix(new Point3D(area.width * 0.5 + transX, 
        area.height * 0.5 - transY,0)), projectionMatrix);

    // mirror the Y axis within the area height (y' = height - y)
    m_toEngineSpace.get()[1][1] = -1;
    m_toEngineSpace.get()[1][3] = area.height;

    // The mirror is composed last, after centring.
    Matrix4x4.mulInplace(m_toEngineSpace, projectionMatrix);

    // Marks the cached inverse as stale for `projectBack`.
    isProjectionChanged = true;

  }

  public GeneralPoint project(GeneralPoint pt)
  {
    return project(pt, new Point3D());
  }

  /**
   * The coordinates are copied into `dest` before the multiply, so `pt` and `dest` may be the same
   * point, as `Shape3D` passes them. Both must be `Point3D`.
   */
  public GeneralPoint project(GeneralPoint pt, GeneralPoint dest)
  {
    Point3D vec = (Point3D) pt;
    Point3D res = (Point3D) dest;
    res.set(vec.x, vec.y, vec.z);
    Matrix4x4.mulInplace(this.projectionMatrix, res);
    return dest;
  }


  public Polygon2D project(Rectangle2D rect) {
    return null;
  }

  public Point3D projectBack(Point3D pt) {
    return projectBack(pt, new Point3D());
  }

  /**
   * The inverse is computed on the first call and again after each `prepare`; later calls reuse
   * it.
   */
  public Point3D projectBack(Point3D pt, Point3D dest) {
    if (inverseProjection == null || isProjectionChanged) {
      inverseProjection = this.projectionMatrix.inverse();
      isProjectionChanged = false;
    }

    dest.set(pt.x, pt.y, pt.z);
    Matrix4x4.mulInplace(inverseProjection, dest);

    return dest;
  }

  public void set2DTranslation(double x, double y) {
    transX = x;
    transY = y;
  }

  public void setChartXScaling(double value) {
    this.chartScaleX = value;
  }

  public void setChartYScaling(double value) {
    this.chartScaleY = value;
  }

  public void setChartZScaling(double value) {
    this.chartScaleZ = value;
  }

  public void setElevationAngle(double angle) {
    elevation = angle;
  }

  public void setProjectionArea(Rectangle2D area) {
    this.area = area;
  }

  public void setRotateAndFlip(boolean value) {
    this.rotateAndFlip = value;
  }

  public void setRotationAngle(double angle) {
    rotation = angle;
  }

  public void setViewScaling(double x, double y, double z) {
    this.viewScaleX = x;
    this.viewScaleY = y;
    this.viewScaleZ = z;
  }


}
