package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Labels outside pie3d layouter.<br>
 * Each label is placed next to the middle of the outer rim of its slice, on the
 * side facing away from the pie. When some slices are too thin for their labels
 * to stay apart, the labels on each side of the pie are moved down until they
 * no longer overlap.
 */
public class Pie3DLabelsOutsideLayouter extends AbstractPie3DLabelsLayouter
{
	private static final long serialVersionUID = 3417869128467405518L;

	/**
	 * Returns the point the label is attached to and sets the line connecting
	 * the label with its slice. This layouter attaches the label just beyond
	 * the rim, without a line.
	 * 
	 * @param entry
	 *            the label
	 * @param rim
	 *            the projected middle of the slice's outer rim
	 * @param dx
	 *            x of the projected direction away from the pie (unit length)
	 * @param dy
	 *            y of the projected direction away from the pie
	 * @param h
	 *            height of the label
	 * @return the projected point the label is attached to
	 */
	protected Point3D connect(Pie3DSliceLabelEntry entry, Point3D rim, double dx, double dy, double h)
	{
		entry.setLine(null);
		return new Point3D(rim.x + dx * h * .5d, rim.y + dy * h * .5d, rim.z);
	}

	/**
	 * Lay out all labels.
	 */
	@Override
	public void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector)
	{
		this.pieLabelList = pieLabelList;
		List<Pie3DSliceLabelEntry> left = new ArrayList<Pie3DSliceLabelEntry>();
		List<Pie3DSliceLabelEntry> right = new ArrayList<Pie3DSliceLabelEntry>();

		int count = this.pieLabelList.size();
		for (int i = 0; i < count; i++) {
			Pie3DSliceLabelEntry entry = this.pieLabelList.get(i);
			Dimension size = entry.getFullSize();
			double h = size.getHeight();
			double w = size.getWidth();
			double angle = entry.getStartAngle() + entry.getHalfAngle();

			// the middle of the slice's outer rim and the middle of the slice, on its top
			Point3D rim = calculateLabelPosition(entry.getExplodeRadius() + entry.getRadius(), angle, entry.getCenter(), entry.getHeight());
			projector.project(rim, rim);
			Point3D middle = calculateLabelPosition(entry.getExplodeRadius(), angle, entry.getCenter(), entry.getHeight());
			projector.project(middle, middle);

			double dx = rim.x - middle.x;
			double dy = rim.y - middle.y;
			double length = Math.sqrt(dx * dx + dy * dy);
			if (length == 0) {
				dx = 0;
				dy = -1;
			} else {
				dx /= length;
				dy /= length;
			}

			Point3D anchor = connect(entry, rim, dx, dy, h);

			// the label goes on the side the last part of the connection points to
			Point3D from = rim;
			if (entry.getLine() != null && entry.getLine().size() > 1) {
				from = entry.getLine().getPoint(entry.getLine().size() - 2);
			}
			double ax = anchor.x - from.x;
			double ay = anchor.y - from.y;
			length = Math.sqrt(ax * ax + ay * ay);
			if (length != 0) {
				dx = ax / length;
				dy = ay / length;
			}

			double x = anchor.x - w * (1 - dx) * .5d;
			double bottom = anchor.y + h * (1 + dy) * .5d;

			entry.setLabelPosition(new Rectangle2D(x, anchor.z, w, h));
			entry.setZPosition(bottom);
			entry.setRotate(0);
			entry.setOutsideLabel(true);
			(dx >= 0 ? right : left).add(entry);
		}

		if (isPieDifficult()) {
			separate(left);
			separate(right);
		}
	}

	/**
	 * Moves the labels of one side of the pie down until they no longer overlap;
	 * the end of a label's line moves with the label.
	 * 
	 * @param side
	 *            the labels of one side of the pie
	 */
	private void separate(List<Pie3DSliceLabelEntry> side)
	{
		Collections.sort(side, new Comparator<Pie3DSliceLabelEntry>() {
			public int compare(Pie3DSliceLabelEntry e1, Pie3DSliceLabelEntry e2) {
				return Double.compare(e1.getZPosition(), e2.getZPosition());
			}
		});

		double lastBottom = -Double.MAX_VALUE;
		for (int i = 0, n = side.size(); i < n; i++) {
			Pie3DSliceLabelEntry entry = side.get(i);
			double height = entry.getLabelPosition().height;
			double shift = lastBottom - (entry.getZPosition() - height);
			if (shift > 0) {
				entry.setZPosition(entry.getZPosition() + shift);
				Polygon3D line = entry.getLine();
				if (line != null) {
					Polygon3D moved = new Polygon3D();
					List<Point3D> points = line.get3DPoints();
					for (int j = 0, m = points.size(); j < m; j++) {
						Point3D p = points.get(j);
						moved.addPoint(p.x, j == 0 ? p.y : p.y + shift, p.z);
					}
					entry.setLine(moved);
				}
			}
			lastBottom = entry.getZPosition();
		}
	}
}
