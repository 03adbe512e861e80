/*
 * Base for laying out slice labels around a 3D pie. Subclasses implement layout, and this class
 * supplies label placement on a circle and a check for slices too narrow to label easily.
 */
package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;

public abstract class AbstractPie3DLabelsLayouter implements Serializable {

	private static final long serialVersionUID = -8962053368859252324L;

	protected ArrayList<Pie3DSliceLabelEntry> pieLabelList = null;

	protected Pie3DLabelAlignment labelAlignment = Pie3DLabelAlignment.HORIZONTAL;

	private double minAngle = 5;

	protected Point3D calculateLabelPosition(double r, double angle, Point3D center, double yOffset) {
		double realX = center.getX();
		// Places the point on a circle of radius r in the X-Z plane around center, lifted by
		// yOffset on Y. For example, r=10, angle=90 and yOffset=2 around (0,0,0) give about
		// (0,2,10).
		double labelX = realX + r * StrictMath.cos(Math.toRadians(angle));

		double labelZ = center.getZ() + r * StrictMath.sin(Math.toRadians(angle));

		double labelY = center.getY() + yOffset;

		return new Point3D(labelX, labelY, labelZ);
	}

	public Pie3DLabelAlignment getPieLabelAlignment() {
		return this.labelAlignment;
	}

	protected boolean isPieDifficult() {
		// pieLabelList starts as null and must be set before this call. The result is true if any
		// entry's angle is below minAngle, which is 5.
		int size = this.pieLabelList.size();
		boolean diff = false;
		for (int i = 0; i < size; i++) {
			Pie3DSliceLabelEntry pie3Dand2Dmapping = this.pieLabelList.get(i);
			diff |= pie3Dand2Dmapping.getAngle() < this.minAngle;
		}
		return diff;
	}

	public abstract void layout(ArrayList<Pie3DSliceLabelEntry> pieSliceLabels, Projector projector);

	public void setPieLabelAlignment(Pie3DLabelAlignment alignment) {
		this.labelAlignment = alignment;
	}
}
