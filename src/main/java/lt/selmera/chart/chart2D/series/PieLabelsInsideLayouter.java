package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Labels inside pie layouter: each label is placed in the middle of its
 * slice, horizontally or rotated along the slice.
 */
public class PieLabelsInsideLayouter extends AbstractPieLabelsLayouter {

	private static final long serialVersionUID = -6031752846329761744L;

	/**
	 * @param startAngle
	 * @param sliceHalfAngle
	 * @return the angle in which the label rotates, in degrees; the label
	 *         follows the middle of the slice and never stands upside down.
	 */
	private double calculateLabelRotateAngle(double startAngle, double sliceHalfAngle) {
		double rotateAngle = startAngle + sliceHalfAngle;
		if (rotateAngle >= 360) {
			rotateAngle -= 360;
		}

		if (rotateAngle >= 0 && rotateAngle < 90) {
			rotateAngle = -rotateAngle;
		} else if (rotateAngle >= 90 && rotateAngle < 180) {
			rotateAngle = 180 - rotateAngle;
		} else if (rotateAngle >= 180 && rotateAngle < 270) {
			rotateAngle = 180 - rotateAngle;
		} else if (rotateAngle >= 270 && rotateAngle < 360) {
			rotateAngle = 360 - rotateAngle;
		}

		return rotateAngle;
	}

	/**
	 * Returns the middle of the slice of the label on the drawing surface.
	 */
	private Point2D calculateSliceMiddle(PieSliceLabelEntry entry, Projector projector) {
		double r;
		if (entry.getInner() != 0) {
			r = entry.getExplodeRadius() + (entry.getRadius() + entry.getInner()) * .5d;
		} else {
			r = entry.getExplodeRadius() + entry.getRadius() * .5d;
		}
		return calculateLabelPosition(r, entry.getStartAngle() + entry.getHalfAngle(), entry.getCenter(), projector);
	}

	/**
	 * Lay out all labels.
	 */
	@Override
	public void layout(ArrayList<PieSliceLabelEntry> pieLabelList, Projector projector) {
		this.pieLabelList = pieLabelList;
		boolean rotated = labelAlignment == PieLabelAlignment.ROTATED;

		int count = this.pieLabelList.size();
		for (int i = 0; i < count; i++) {
			PieSliceLabelEntry entry = this.pieLabelList.get(i);
			Dimension size = entry.getFullSize();
			double h = size.getHeight();
			double w = size.getWidth();
			Point2D labelPosition = calculateSliceMiddle(entry, projector);

			if (rotated) {
				entry.setRotate(calculateLabelRotateAngle(entry.getStartAngle(), entry.getHalfAngle()) * (1 / 180d)
						* Math.PI);
			} else {
				entry.setRotate(0);
			}
			entry.setLabelPosition(new Rectangle2D(labelPosition.x - .5 * w, labelPosition.y - .5 * h, w, h));
			entry.setLines(null);
			entry.setOutsideLabel(false);
		}
	}
}
