/*
 * Builds a 3D chart shape as a list of line and polygon pieces and paints them through a
 * projector. `setBounds` stores the bounds and calls the subclass's `initShape`, which fills
 * `shapeList`, so bounds must be set before `draw` has anything to paint. `draw` clones each
 * piece, applies the optional draw transformation about the stored anchor, projects the clone in
 * place and turns it into a `Line3D` or other primitive tagged with the selection id. Lines go to
 * the outline painter and the rest to the fill painter. `dispose` empties the list and disposes
 * each piece as it goes.
 */
package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive3D;
import lt.selmera.math.geom.Rectangle3D;

public abstract class Shape3D<ChartProjector extends Projector> implements Serializable {

  private static final long serialVersionUID = -3676813595982280792L;

  protected Rectangle3D bounds;
  // disposes every shape before it is removed from the list
  protected ArrayList<ProjectableShape<Projector3D>> shapeList
      = new ArrayList<ProjectableShape<Projector3D>>() {
    private static final long serialVersionUID = 1552446279586692223L;

    public void clear() {
      int l = size();
      for (int i = 0; i < l; i++) {
        get(i).dispose();
      }
      // The pieces are disposed before `super.clear()`, because once the list is cleared `get(i)`
      // can no longer reach them.
      super.clear();
    }
  };

  /**
   * When this stays null, `draw` skips the transform step and projects the pieces as they were
   * built.
   */
  private Transformation3D transformation = null;
  private double anchorX, anchorY, anchorZ;
  /**
   * Copied onto every primitive produced by `draw`; -1 until `setSelectionId` is called.
   */
  private int selectionId = -1;

  /**
   * Called by `setBounds` right after `bounds` is replaced, so implementations can size their
   * pieces from the new bounds.
   */
  protected abstract void initShape();

  public void dispose() {
    shapeList.clear();
  }

  /**
   * A piece that is changed in place by `transform` and `project`, so `draw` works on `clone()`
   * copies to keep the stored geometry as built.
   */
  protected interface ProjectableShape<ChartProjector extends Projector> {


    public void dispose();

    public void project(ChartProjector projector);

    public ProjectableShape<Projector3D> clone();


    public Primitive getShape();


    public void transform(Transformation3D transformation, double anchorX, double anchorY, double anchorZ);
  }


  /**
   * A segment between two endpoints, each held as its own `Point3D` built by the constructors from
   * the given coordinates.
   */
  protected class Line implements ProjectableShape<Projector3D>, Cloneable, Serializable {
    protected Point3D pt1, pt2;

    public Line(double x1, double y1, double z1, double x2, double y2, double z2) {
      pt1 = new Point3D(x1, y1, z1);
      pt2 = new Point3D(x2, y2, z2);
    }

    public Line(Point3D point1, Point3D point2) {
      pt1 = new Point3D(point1.x, point1.y, point1.z);
      pt2 = new Point3D(point2.x, point2.y, point2.z);
    }

    public ProjectableShape<Projector3D> clone() {
      return new Line(pt1.x, pt1.y, pt1.z, pt2.x, pt2.y, pt2.z);
    }

    public void dispose() {
      pt1 = null;
      pt2 = null;
    }

    public Primitive getShape() {
      return new Line3D(pt1.x, pt1.y, pt1.z, pt2.x, pt2.y, pt2.z);
    }

    /**
     * Source and destination are the same point, so the endpoints are overwritten with projected
     * coordinates.
     */
    public void project(Projector3D projector) {
      projector.project(pt1, pt1);
      projector.project(pt2, pt2);
    }

    public void transform(Transformation3D transformation, double anchorX, double anchorY, double anchorZ) {
      transformation.transformInplace(pt1, anchorX, anchorY, anchorZ);
      transformation.transformInplace(pt2, anchorX, anchorY, anchorZ);
    }

  }

  /**
   * Polygon vertices in insertion order; the array constructor stores the given `Point3D` objects
   * themselves, so in-place projection or transformation of this polygon changes them.
   */
  protected class Polygon implements ProjectableShape<Projector3D>, Cloneable, Serializable {
    protected ArrayList<Point3D> list;

    public Polygon() {
      list = new ArrayList<Point3D>();
    }

    public Polygon(int count) {
      list = new ArrayList<Point3D>(count);
    }

    public Polygon(Point3D[] collection) {
      list = new ArrayList<Point3D>(collection.length);
      Collections.addAll(list, collection);
    }

    public void addPoint(Point3D point) {
      list.add(point);
    }

    /**
     * Builds a new `Point3D` from each vertex, so projecting the clone does not change this
     * polygon's list.
     */
    public ProjectableShape<Projector3D> clone() {
      Polygon tmp = new Polygon(list.size());
      int l = list.size();
      for (int i = 0; i < l; i++) {
        Point3D pt = list.get(i);
        tmp.addPoint(new Point3D(pt));
      }
      return tmp;
    }

    public void dispose() {
      list.clear();
    }

    public Primitive getShape() {
      Polygon3D poly = new Polygon3D();
      int l = list.size();
      for (int i = 0; i < l; i++) {
        poly.addPoint(list.get(i));
      }
      return poly;
    }

    public void project(Projector3D projector) {
      int l = list.size();
      for (int i = 0; i < l; i++) {
        Point3D pt = list.get(i);
        projector.project(pt, pt);
      }
    }


    public void transform(Transformation3D transformation, double anchorX, double anchorY, double anchorZ) {
      int l = list.size();
      for (int i = 0; i < l; i++) {
        transformation.transformInplace(list.get(i),
            anchorX, anchorY, anchorZ);
      }
    }
  }

  /**
   * With a null projector the input point is returned as is; otherwise the result goes into a new
   * point and the input is left unchanged.
   */
  protected Point3D projectPoint(Point3D point, Projector3D projector) {
    if (projector != null) {
      Point3D dest = new Point3D();
      projector.project(point, dest);
      point = dest;
    }
    return point;
  }

  public Rectangle3D getBounds() {
    return bounds;
  }

  public int getSelectionId() {
    return this.selectionId;
  }

  /**
   * Replacing the bounds always rebuilds the pieces through `initShape`.
   */
  public void setBounds(double x, double y, double z, double width, double height, double deepth) {
    bounds = new Rectangle3D(x, y, z, width, height, deepth);
    initShape();
  }

  /**
   * The anchor is the pivot passed to every `transformInplace` call in `draw`; a null `trans`
   * turns the transformation off.
   */
  public void setDrawTransformation(Transformation3D trans, double anchorX, double anchorY, double anchorZ) {
    this.transformation = trans;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.anchorZ = anchorZ;
  }

  public void setSelectionId(int id) {
    this.selectionId = id;
  }

  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }


  /**
   * `returnValue` is null unless `returnShapes` is set, and then holds only `Polygon3D`
   * primitives, never lines. For example, with two lines and one polygon, the outline painter gets
   * 2 lines, the fill painter gets 1 polygon, and the polygon is returned. The `projector` is cast
   * to `Projector3D`, so any other projector type throws `ClassCastException`.
   */
  public List<Primitive> draw(int drawTarget,
                              AbstractGraphics g, ChartProjector projector, PlaneMapper ma,
                              AbstractPaintTags tags, Style style, PaintMode paintMode,
                              boolean returnShapes) {

    List<Primitive> returnValue = null;
    if (returnShapes) {
      returnValue = new ArrayList<Primitive>();
    }

    int selId = getSelectionId();
    List<Line3D> lines = null;
    List<Primitive> fills = null;
    int l = shapeList.size();
    for (int i = 0; i < l; i++) {
      ProjectableShape<Projector3D> cs = shapeList.get(i).clone();
      if (this.transformation != null) {
        cs.transform(transformation, anchorX, anchorY, anchorZ);
      }
      cs.project((Projector3D) projector);
      Primitive s = cs.getShape();
      ((Primitive3D) s).setSelectionId(selId);
      if (s instanceof Line3D) {
        if (lines == null) {
          lines = new ArrayList<Line3D>();
        }
        lines.add((Line3D) s);
      } else {
        if (fills == null) {
          fills = new ArrayList<Primitive>();
        }
        fills.add(s);
        if (returnShapes) {
          if (s instanceof Polygon3D) {
            returnValue.add(s);
          }
        }
      }
    }
    // Outlines are handed to the painter before fills, and each painter is called only when its
    // list has entries.
    if (lines != null && lines.size() > 0) {
      ShapePainter.paintOutlines(g, tags, lines, lines.size(), style, drawTarget);
    }
    if (fills != null && fills.size() > 0) {
      ShapePainter.paintFills(g, tags, paintMode, fills, fills.size(), style, drawTarget);
    }

    return returnValue;
  }
}
