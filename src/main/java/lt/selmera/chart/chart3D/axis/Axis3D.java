/*
 * Common base for the three 3D chart axes. It holds the title orientation, label orientation and
 * title position that subclasses pass to the label layouter. It also provides two geometry helpers
 * that subclasses call in order on the projected axis ends: first findFlipPoint, then
 * findPerpendicular with that point, to choose the screen side for ticks and labels. Drawing and
 * margin sizing are left to the subclasses.
 */
package lt.selmera.chart.chart3D.axis;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.enums.TextOrientation;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Vector2D;

public abstract class Axis3D extends Axis {

	private static final long serialVersionUID = 2202948887760014087L;

	/**
	 * By default the title runs parallel to the axis, labels are horizontal and the title goes
	 * below; the setters replace these values with no null check.
	 */
	protected TextOrientation titleType = TextOrientation.PARALLEL;
	protected TextOrientation labelType = TextOrientation.HORIZONTAL;
	protected TitlePosition titlePosition = TitlePosition.BELOW;

	public Axis3D(AxisMapper mapper) {
		super(mapper);
	}

	protected abstract void drawAxis(AbstractGraphics g, boolean withLabels);

	protected abstract void drawTitle(AbstractGraphics g, int margin);

	/**
	 * Expects ends that are already projected. It takes the angle of the end-to-end vector from
	 * the z direction (dy holds the z difference), folds that angle into 0..π/2 and maps it to a
	 * cube y of 0..0.25, which is then projected in place. When the x difference is zero, the cube
	 * centre is used instead. With dx 1 and dz 1, acos(0.707) is π/4, so y is 0.125; with dx 3 and
	 * dz 0, the angle is π/2 and y is 0.25.
	 */
	protected Point3D findFlipPoint(Point3D mark1, Point3D mark2) {

		double dx = mark2.x - mark1.x;
		double dy = mark2.z - mark1.z;

		Point3D flipPoint;

		if (dx == 0) {
			flipPoint = new Point3D(0.5, 0.5, 0.5);
			getChart().projector().project(flipPoint, flipPoint);
		} else {
			// dx is non-zero on this branch, so diag is never zero.
			double diag = Math.sqrt(dx * dx + dy * dy);
			double sin = StrictMath.acos(dy / diag);
			if (sin > Math.PI / 2)
				sin = Math.PI - sin;

			flipPoint = new Point3D(0.5, (sin / Math.PI) * 0.5, 0.5);
			getChart().projector().project(flipPoint, flipPoint);
		}

		return flipPoint;
	}

	protected Point2D findPerpendicular(Point3D mark1, Point3D mark2, Point2D flippoint) {
		Point2D markVector = new Point2D(mark2.x - mark1.x, mark2.y - mark1.y);
		Point2D perpendicular = Vector2D.getPerpendicular(markVector);

		// side1 tells where the flip point falls relative to the line through the marks; side2
		// tells where mark1 plus the candidate perpendicular falls.
		double side1 = Vector2D.side(mark1, mark2, flippoint);
		double side2 = Vector2D.side(mark1, mark2, new Point2D(mark1.x + perpendicular.x, mark1.y + perpendicular.y));

		// point the perpendicular away from the flip point
		if (side1 > 0 && side2 > 0 || side1 < 0 && side2 < 0) {
			// If either side test returns zero, the original direction is kept.
			perpendicular.x = -perpendicular.x;
			perpendicular.y = -perpendicular.y;
		}

		return perpendicular;
	}

	public TextOrientation getLabelType() {
		return labelType;
	}

	protected abstract int getPreferedMargin(AbstractGraphics g);

	public TitlePosition getTitlePositoin() {
		return titlePosition;
	}

	public TextOrientation getTitleType() {
		return titleType;
	}

	public void setLabelType(TextOrientation labelType) {
		this.labelType = labelType;
	}

	public void setTitlePosition(TitlePosition titlePosition) {
		this.titlePosition = titlePosition;
	}

	public void setTitleType(TextOrientation titleType) {
		this.titleType = titleType;
	}

}
