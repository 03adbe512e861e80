/*
 * Contract for laying out a 3D axis's labels and title beside its projected line, given a
 * perpendicular, text orientations, title position and z-axis point.
 */
package lt.selmera.chart.chart3D.axis;

import lt.selmera.chart.style.enums.TextOrientation;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

public interface LabeLayouter3D {

   void layout(AxisLine3D axisLine, double maximumLabelSize, Point2D perpendicular, TextOrientation ruleTextOrientation, TextOrientation parallelTextOrientation, TitlePosition titlePosition, Point3D zAxis);
}
