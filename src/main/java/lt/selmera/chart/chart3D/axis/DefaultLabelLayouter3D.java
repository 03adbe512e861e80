/*
 * Places the tick labels and title of one 3D axis in 2D screen space so they sit beside the axis
 * line, do not overlap each other, and face a readable way. layout measures each label with font
 * metrics from a throwaway image, builds its rotated quadrangle and pushes it off the line along
 * the given perpendicular. It then thins the labels to the smallest step at which neighbouring
 * quadrangles stop overlapping, nulling out the rest. The title follows with its own orientation
 * and is pushed past the label quadrangles or, when inline, past its own box, removing labels it
 * covers. The fields carry state between helpers within one call: prepare sets the rotation,
 * anchor and flip that later steps read.
 */
package lt.selmera.chart.chart3D.axis;

import static java.lang.Math.PI;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

import java.util.Iterator;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.font.LineMetrics;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.style.enums.TextOrientation;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Text3D;
import lt.selmera.math.geom.Vector2D;

public class DefaultLabelLayouter3D implements LabeLayouter3D {

   /**
    * Angular widths, in radians, of the sectors around the horizontal and vertical directions that
    * findRelativeAnchor treats as side or top/bottom; set by adjustSectors.
    */
   private double horizontalSector;
   private double verticalSector;
   private double rotation;
   private double axisLineAngle;
   /**
    * flip is the working decision for the current text; flip_true keeps the winding-based value so
    * it can be restored before the title is prepared.
    */
   private boolean flip;
   private boolean flip_true;
   private Point2D perp;
   private Point2D relAnchor;
   /**
    * Set only by the HORIZONTAL case and never cleared here; while true, labels get the fixed
    * maximum distance instead of a computed one.
    */
   private boolean strick_anchor = false;
   /**
    * Gap added to the maximum label size and, doubled, to the title distance.
    */
   private double offset = 2;
   /**
    * Scratch points handed out by getTempPoint and getTempPoint2.
    */
   private Point2D tempPoint;
   private Point2D tempPoint2;


   @Override
   public void layout(AxisLine3D axisLine, double maximumLabelSize, Point2D perpendicular, TextOrientation perpendicularTextOrientation, TextOrientation parallelTextOrientation, TitlePosition titlePosition, Point3D zAxis) {

      // The image exists only to obtain a Graphics2D for font metrics; it is disposed at the end.
      BufferedImage dummy = new BufferedImage(10, 10, 2);
      Graphics2D g2 = dummy.createGraphics();

      // atan2 gets dx first, so the angle is measured from the y direction; prepare derives the
      // text rotation from it.
      axisLineAngle = StrictMath.atan2(axisLine.x2 - axisLine.x1, axisLine.y2 - axisLine.y1);
      maximumLabelSize += offset;

      // The sign of the winding first point, zAxis point, second point decides the initial flip;
      // prepare may toggle it and a zero-length line cancels it.
      flip_true = (zNormal(axisLine.get3DPoints().get(0), zAxis, axisLine.get3DPoints().get(1)) < 0);
      flip = flip_true;

      double dx = axisLine.x2 - axisLine.x1;
      double dy = axisLine.y2 - axisLine.y1;
      double length = sqrt(dx * dx + dy * dy);

      Point2D rule_quad[][] = new Point2D[axisLine.getLabels().size()][4];
      Rectangle2D bounds[] = new Rectangle2D[axisLine.getLabels().size()];
      double offsets[] = new double[axisLine.getLabels().size()];

      perp = perpendicular;

      // adjustSectors reads the first label's font, so it is skipped for an empty list.
      if (!axisLine.getLabels().isEmpty()) {
         adjustSectors(axisLine.getLabels(), maximumLabelSize, g2);
      }

      prepare(perpendicularTextOrientation, axisLine, zAxis);
      if (length == 0) flip = false;

      Point2D lineP1 = new Point2D(axisLine.x1, axisLine.y1);
      Point2D lineP2 = new Point2D(axisLine.x2, axisLine.y2);

      List<Text3D> labels = axisLine.getLabels();
      int labelCount = labels.size();

      for (int i = 0; i < labelCount; i++) {

         Text3D label = labels.get(i);

         label.setRotation(rotation);
         computeQuadrangle(rule_quad[i], label, g2);

         bounds[i] = getBounds(rule_quad[i]);
         // Position, quad and bounds shift together here, and the quad stays in rule_quad in this
         // state for the overlap tests.
         applyRelativeAnchor(label.position, rule_quad[i], bounds[i], relAnchor);

         // With a fixed anchor every label gets the same distance; otherwise placeOutOfLine moves
         // the quad off the axis and returns the whole units moved, which later moves the label
         // position.
         if (strick_anchor) {
            offsets[i] = maximumLabelSize;
         } else {
            offsets[i] = 0.0 + placeOutOfLine(lineP1, lineP2, perpendicular, rule_quad[i]);
         }
      }
      // Enlarging each quad by 10% about its centre makes labels that nearly touch count as
      // overlapping.
      growQuadrangles(rule_quad, 0.1);
      // Labels are set to null, not removed, so indices keep matching rule_quad, bounds and
      // offsets until the final sweep.
      eleminateLabels(axisLine.getLabels(), findSkipStep(rule_quad));


      for (int i = 0; i < labelCount; i++) {

         Text3D label = labels.get(i);

         if (label != null) {
            // Flipping uses the bounds from before placement; placePoint then moves the label by
            // its own offset.
            if (flip) {
               flip(label, bounds[i]);
            }
            placePoint(label.position, perpendicular, offsets[i]);
         }
      }

      if (axisLine.getTitle() != null) {

         // Restores the winding-based flip, which the label pass may have toggled or cleared,
         // before prepare applies the title orientation.
         flip = flip_true;
         prepare(parallelTextOrientation, axisLine, zAxis);
         Text3D title = axisLine.getTitle();
         title.setRotation(rotation);
         Point2D title_quads[] = new Point2D[4];
         computeQuadrangle(title_quads, title, g2);
         Rectangle2D f_bounds = getBounds(title_quads);
         // The title is centred on its position; the shared temp point is only valid until the
         // next getTempPoint call.
         Point2D anchor = getTempPoint();
         anchor.set(.5, .5);
         applyRelativeAnchor(title.position, title_quads, f_bounds, anchor);

         Point2D f_p1 = new Point2D(axisLine.x1, axisLine.y1);
         Point2D f_p2 = new Point2D(axisLine.x2, axisLine.y2);
         double disp = 0.0;

         if (titlePosition == TitlePosition.BELOW) {

            // placeOutOfPoints moves f_p1 and f_p2 in place, so the second call starts from the
            // line already pushed past all label quads, eliminated ones included since rule_quad
            // is never pruned. Example: disp1 = 12 and disp2 = 9 give disp = 9 + 4 + 12 = 25.
            double disp1 = 0.0 + placeOutOfPoints(f_p1, f_p2, perpendicular, rule_quad);
            placeQuad(title_quads, perpendicular, disp1);
            double disp2 = placeOutOfPoints(f_p1, f_p2, perpendicular, new Point2D[][]{title_quads});
            disp = disp2 + offset * 2 + disp1;

         } else if (titlePosition == TitlePosition.INLINE) {

            // An inline title starts on the axis; labels whose quads overlap the title box are
            // then removed from the list directly.
            placeQuad(title_quads, perpendicular, 0.0);
            double disp1 = 0.0 + placeOutOfPoints(f_p1, f_p2, perpendicular, new Point2D[][]{title_quads});
            disp = disp1 + offset * 2;
            eleminateLabelsForTitle(axisLine.getLabels(), rule_quad, title_quads);
         }
         if (flip) {
            flip(title, f_bounds);
         }
         placePoint(title.position, perpendicular, disp);
      }

      // Drops the nulls left by eleminateLabels.
      for (Iterator<Text3D> iter = axisLine.getLabels().iterator(); iter.hasNext();) {
         Text3D label = iter.next();
         if (label == null) {
            iter.remove();
         }
      }

      g2.dispose();
   }

   private void placeQuad(Point2D[] rule_quad, Point2D perpendicular2, double disp) {

      // Translates all four corners in place by disp units along the perpendicular; disp 0 leaves
      // them unchanged.
      double offX = perpendicular2.x * disp;
      double offY = perpendicular2.y * disp;

      for (int i = 0; i < 4; i++) {
         rule_quad[i].x += offX;
         rule_quad[i].y += offY;
      }
   }

   private void adjustSectors(List<Text3D> labels, double maximumLabelSize, Graphics2D g2) {

      Font font = labels.get(0).getFont();
      double maxWidth;
      double maxHeight;
      g2.setFont(font);
      FontRenderContext frc = g2.getFontRenderContext();
      maxWidth = font.getStringBounds(labels.get(0).text, frc).getWidth();
      maxHeight = font.getStringBounds(labels.get(0).text, frc).getHeight();
      int lc = labels.size();

      for (int i = 1; i < lc; i++) {
         double w = font.getStringBounds(labels.get(i).text, frc).getWidth();
         double h = font.getStringBounds(labels.get(0).text, frc).getHeight();
         if (w > maxWidth) maxWidth = w;
         if (h > maxHeight) maxHeight = h;
      }

      // Each sector equals 2*asin(min(maximumLabelSize / half of maxWidth or maxHeight, 1)).
      // Example: size 10 and maxWidth 40 give 2*asin(0.5) = PI/3; a ratio of 1 or more yields the
      // full PI.
      verticalSector = (Math.PI / 2 - StrictMath.acos(min(maximumLabelSize / (maxWidth * 0.5), 1.0))) * 2;
      horizontalSector = (Math.PI / 2 - StrictMath.acos(min(maximumLabelSize / (maxHeight * 0.5), 1.0))) * 2;
   }


   private void eleminateLabels(List<Text3D> labels, int offset) {


      // Keeps only labels whose index is a multiple of offset, nulling the rest: offset 3 keeps
      // indices 0, 3, 6. offset comes from findSkipStep and is at least 1.
      int index = 0;
      for (int i = 0; i < labels.size(); i++) {
         if (index % offset != 0) labels.set(i, null);
         index++;
      }
   }


   private void eleminateLabelsForTitle(List<Text3D> labels, Point2D[][] rule_quad, Point2D[] title_quad) {

      // i counts every element visited, so after a removal it still indexes rule_quad by the
      // label's original position; null entries are skipped.
      int i = 0;
      for (Iterator<Text3D> iter = labels.iterator(); iter.hasNext();) {
         Text3D l = iter.next();
         if (l != null && quadOverlapsQuad(rule_quad[i], title_quad)) {
            iter.remove();
         }
         i++;
      }
   }


   private Point2D findRelativeAnchor(double angle, double hs, double vs) {

      // Maps the perpendicular's angle to the point of the label bounds, as fractions of width and
      // height, that should sit on the label position. Within hs/2 of 0 gives the left middle (0,
      // 0.5), near ±PI the right middle, within vs/2 of -PI/2 the middle of the largest-y edge
      // (0.5, 1), near PI/2 the smallest-y edge; angles between sectors pick a corner, anything
      // left the centre.
      double hsh = 0.5 * hs;
      double vsh = 0.5 * vs;
      double PI2 = 0.5 * PI;

      if (angle >= -hsh && angle <= hsh)
         return new Point2D(0.0, 0.5);
      else if (angle >= -PI && angle <= -PI + hsh || angle >= PI - hsh && angle <= PI)
         return new Point2D(1.0, 0.5);
      else if (angle >= -PI2 - vsh && angle <= -PI2 + vsh)
         return new Point2D(0.5, 1.0);
      else if (angle >= PI2 - vsh && angle <= PI2 + vsh)
         return new Point2D(0.5, 0.0);
      else if (angle >= -PI2 + vsh && angle <= -hsh)
         return new Point2D(0.0, 1.0);
      else if (angle >= hsh && angle <= PI2 - vsh)
         return new Point2D(0.0, 0.0);
      else if (angle >= -PI + hsh && angle <= -PI2 - vsh)
         return new Point2D(1.0, 1.0);
      else if (angle >= vsh + PI2 && angle <= PI - hsh)
         return new Point2D(1.0, 0.0);
      else
         return new Point2D(0.5, 0.5);
   }


   // Smallest step at which labels that are "step" apart no longer overlap.
   private int findSkipStep(Point2D[][] pol) {

      // Each time a pair step apart overlaps, step grows and the scan restarts from the first
      // quad. Example: if only quads 2 and 3 overlap, step becomes 2 and pairs (0,2), (1,3) and so
      // on are checked. Fewer than two quads return 1.
      int step = 1;
      boolean again = true;

      eventLoop:
      while (again) {

         again = false;

         for (int i = 0; i < pol.length - step; i++) {

            if (quadOverlapsQuad(pol[i], pol[i + step])) {
               step++;
               again = true;
               continue eventLoop;
            }
         }
      }
      return step;
   }

   private void flip(Text3D l, Rectangle2D bounds) {

      // Turns the text by PI, wrapping above 2*PI, and mirrors its position through the centre of
      // bounds, so the rotated text covers the same box.
      l.setRotation(l.getRotation() + PI);
      if (l.getRotation() > 2 * PI) l.setRotation(l.getRotation() - 2 * PI);

      double cx = bounds.x + bounds.width * .5;
      double cy = bounds.y + bounds.height * .5;

      l.position.x = cx * 2 - l.position.x;
      l.position.y = cy * 2 - l.position.y;
   }


   private void applyRelativeAnchor(Point2D pos, Point2D[] quad, Rectangle2D bounds, Point2D anchor) {

      // dx, dy runs from the chosen anchor point of bounds to pos; adding it to bounds and quad
      // puts that anchor on the old pos, and pos moves by the same vector. Example: bounds x
      // 0..20, anchor x 0.5, pos.x 30 give dx 20, bounds 20..40, pos.x 50.
      double ax = bounds.x + bounds.width * anchor.x;
      double ay = bounds.y + bounds.height * anchor.y;

      double dx = pos.x - ax;
      double dy = pos.y - ay;

      pos.x += dx;
      pos.y += dy;

      bounds.x += dx;
      bounds.y += dy;

      for (int i = 0; i < 4; i++) {
         quad[i].x += dx;
         quad[i].y += dy;
      }
   }

   private void computeQuadrangle(Point2D[] rule_quad, Text3D label, Graphics2D g2d) {

      Font font = label.getFont();
      double rotation = label.getRotation();
      Point2D anchor = label.get2DPoints().get(0);

      g2d.setFont(font);
      FontRenderContext frc = g2d.getFontRenderContext();
      // Corners run from (0, -ascent) to (width, descent) around the text origin, all truncated to
      // int, then are rotated by the label's rotation and translated to its first 2D point; the
      // variable height holds the descent.
      int width = (int) font.getStringBounds(label.text, frc).getWidth();
      LineMetrics lm = font.getLineMetrics(label.text, frc);
      int ascent = (int) lm.getAscent();
      int height = (int) lm.getDescent();


      rule_quad[0] = new Point2D(0, -ascent);
      rule_quad[1] = new Point2D(width, -ascent);
      rule_quad[2] = new Point2D(width, height);
      rule_quad[3] = new Point2D(0, height);

      for (int i = 0; i < 4; i++) {
         double x = rule_quad[i].x * StrictMath.cos(rotation) + rule_quad[i].y * (-StrictMath.sin(rotation));
         double y = rule_quad[i].x * StrictMath.sin(rotation) + rule_quad[i].y * StrictMath.cos(rotation);
         rule_quad[i].x = x;
         rule_quad[i].y = y;
      }

      for (int i = 0; i < 4; i++) {
         rule_quad[i].x += anchor.x;
         rule_quad[i].y += anchor.y;
      }
   }


   private void growQuadrangles(Point2D[][] rule_quad, double ammount) {

      // Moves each corner away from the corner average by ammount times its offset: with 0.1 a
      // corner 10 units out ends 11 out.
      for (Point2D[] anArule_quad : rule_quad) {
         double cx = (anArule_quad[0].x + anArule_quad[1].x + anArule_quad[2].x + anArule_quad[3].x) * .25;
         double cy = (anArule_quad[0].y + anArule_quad[1].y + anArule_quad[2].y + anArule_quad[3].y) * .25;

         for (int i = 0; i < 4; i++) {
            double dx = anArule_quad[i].x - cx;
            double dy = anArule_quad[i].y - cy;
            anArule_quad[i].x += dx * ammount;
            anArule_quad[i].y += dy * ammount;
         }
      }
   }


   // Moves the quad along the perpendicular, one unit at a time, until no corner lies on the far side of the line.
   private double placeOutOfLine(Point2D p1, Point2D p2, Point2D perpendicular, Point2D[] quad) {

      // The reference point lies 5 units along the perpendicular from the line's midpoint and
      // marks the side the quad must reach; a corner on the line counts as placed. The quad itself
      // moves, so the caller's rule_quad keeps the shifted corners.
      Point2D center = getTempPoint();
      center.set((p1.x + p2.x) * .5 + perpendicular.x * 5, (p1.y + p2.y) * .5 + perpendicular.y * 5);
      double centerSide = Vector2D.side(p1, p2, center);

      double integer_offset = 0.0;

      for (int i = 0; i < 4; i++) {
         boolean again = true;
         while (again) {
            double side = Vector2D.side(p1, p2, quad[i]);
            if (side <= 0 && centerSide <= 0 || side >= 0 && centerSide >= 0) {
               again = false;
            } else {
               placeQuad(quad, perpendicular, 1.0);
               integer_offset += 1.0;
            }
         }
      }
      return integer_offset;
   }

   // Moves the line along the perpendicular, one unit at a time, until all quad corners lie behind it.
   private double placeOutOfPoints(Point2D p1, Point2D p2, Point2D perpendicular, Point2D[][] quad) {

      double integer_offset = 0.0;
      Point2D center = getTempPoint();

      // Here the reference point lies 5 units behind the line, and p1 and p2 are shifted in place,
      // so the caller sees the moved line; corners of all quads are checked in turn.
      center.set((p1.x + p2.x) * .5 - perpendicular.x * 5, (p1.y + p2.y) * .5 - perpendicular.y * 5);
      double centerSide = Vector2D.side(p1, p2, center);
      boolean again;

      Point2D points[] = new Point2D[quad.length * 4];

      int index = 0;

      for (Point2D[] aQuad : quad) {
         points[index++] = aQuad[0];
         points[index++] = aQuad[1];
         points[index++] = aQuad[2];
         points[index++] = aQuad[3];
      }

      for (Point2D point : points) {
         again = true;
         while (again) {
            double side = Vector2D.side(p1, p2, point);
            if (side <= 0 && centerSide <= 0 || side >= 0 && centerSide >= 0) {
               again = false;
            } else {
               p1.x += perpendicular.x;
               p1.y += perpendicular.y;
               p2.x += perpendicular.x;
               p2.y += perpendicular.y;
               integer_offset += 1.0;
            }
         }
      }
      return integer_offset;
   }


   private void prepare(TextOrientation textOrientation, AxisLine3D axisLine, Point3D zAxis) {

      // PERPENDICULAR and PARALLEL normalise axisLineAngle into [0, 2*PI) in the field, centre the
      // text, and toggle flip when the perpendicular points toward non-negative x or non-positive
      // y respectively. HORIZONTAL keeps text unrotated, fixes the distance and picks the anchor
      // by sector. Other orientations leave rotation and anchor as they were.
      switch (textOrientation) {

         case PERPENDICULAR:
            relAnchor = new Point2D(0.5, 0.5);
            if (axisLineAngle < 0.0) axisLineAngle += 2 * PI;
            rotation = -axisLineAngle;
            if (perp.x >= 0.0) flip = flip ? false : true;
            break;

         case PARALLEL:
            relAnchor = new Point2D(0.5, 0.5);
            if (axisLineAngle < 0.0) axisLineAngle += 2 * PI;
            rotation = -(axisLineAngle - PI / 2);
            if (perp.y <= 0.0) flip = flip ? false : true;
            break;

         case HORIZONTAL:
            rotation = 0.0;
            strick_anchor = true;
            relAnchor = findRelativeAnchor(StrictMath.atan2(perp.y, perp.x), horizontalSector, verticalSector);
            flip = false;
            break;

         default:
            break;
      }
   }


   private boolean pointInQuadrangle(Point2D p, Point2D[] quad) {

      double side0 = Vector2D.side(quad[0], quad[1], p);
      double side1 = Vector2D.side(quad[1], quad[2], p);
      double side2 = Vector2D.side(quad[2], quad[3], p);
      double side3 = Vector2D.side(quad[3], quad[0], p);

      // Inside means on the same side of all four edges, of either sign, so either corner winding
      // works; points on an edge count as inside.
      return !(side0 < 0.0f || side1 < 0.0f || side2 < 0.0f || side3 < 0.0f) || !(side0 > 0.0f || side1 > 0.0f || side2 > 0.0f || side3 > 0.0f);


   }

   private boolean quadOverlapsQuad(Point2D[] quad, Point2D[] quad2) {

      // Corner containment alone misses two boxes crossing like a plus sign, so each centre is
      // also tested against the other quad; c1 and c2 come from separate scratch points so they do
      // not alias.
      Point2D c1 = getTempPoint();
      c1.set((quad[0].x + quad[1].x + quad[2].x + quad[3].x) * .25, (quad[0].y + quad[1].y + quad[2].y + quad[3].y) * .25);
      Point2D c2 = getTempPoint2();
      c2.set((quad2[0].x + quad2[1].x + quad2[2].x + quad2[3].x) * .25, (quad2[0].y + quad2[1].y + quad2[2].y + quad2[3].y) * .25);

      for (int i = 0; i < 4; i++) {

         if (pointInQuadrangle(quad[i], quad2)) return true;

         if (pointInQuadrangle(quad2[i], quad)) return true;
      }

      if (pointInQuadrangle(c2, quad)) return true;

      if (pointInQuadrangle(c1, quad2)) return true;

      return false;
   }


   private Rectangle2D getBounds(Point2D[] quad) {

      Rectangle2D r = new Rectangle2D();

      r.x = min(min(min(quad[0].x, quad[1].x), quad[2].x), quad[3].x);
      r.y = min(min(min(quad[0].y, quad[1].y), quad[2].y), quad[3].y);
      r.width = max(max(max(quad[0].x, quad[1].x), quad[2].x), quad[3].x) - r.x;
      r.height = max(max(max(quad[0].y, quad[1].y), quad[2].y), quad[3].y) - r.y;

      return r;
   }


   private void placePoint(Point3D point, Point2D perpendicular, double amount) {
      // Only x and y move and z is kept; the extra 0.5 is added on every call, even with amount 0.
      point.x += perpendicular.x * amount + 0.5;
      point.y += perpendicular.y * amount + 0.5;
   }


   // Z component of the cross product (B - A) x (C - A).
   private double zNormal(Point3D A, Point3D B, Point3D C) {
      // Only the xy components are used, and layout reads only the sign.
      double x1 = B.x - A.x;
      double y1 = B.y - A.y;
      double x2 = C.x - A.x;
      double y2 = C.y - A.y;
      return x1 * y2 - x2 * y1;
   }

   private Point2D getTempPoint() {

      // Lazily creates one shared scratch point; every caller gets the same object, so its value
      // holds only until the next getTempPoint call.
      if (tempPoint == null) {

         tempPoint = new Point2D();

      }
      return tempPoint;
   }

   private Point2D getTempPoint2() {
      if (tempPoint2 == null) {

         tempPoint2 = new Point2D();

      }
      return tempPoint2;
   }
}
