package lt.selmera.chart.chart3D.series;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;

/**
 * Labels outside pie3d layouter with an elbow line.<br>
 * Each label is joined to the middle of the slice's outer rim by a line that
 * leaves the slice straight outwards and then bends to run horizontally to the
 * label, which stands at the side of the pie.
 */
public class Pie3DLabelsOutsideWithElbowLayouter extends Pie3DLabelsOutsideLayouter
{
	private static final long serialVersionUID = 6011935338372457102L;

	/**
	 * Attaches the label at the end of a line going one label height outwards
	 * and one label height sideways.
	 */
	@Override
	protected Point3D connect(Pie3DSliceLabelEntry entry, Point3D rim, double dx, double dy, double h)
	{
		Point3D elbow = new Point3D(rim.x + dx * h, rim.y + dy * h, rim.z);
		Point3D anchor = new Point3D(elbow.x + (dx >= 0 ? h : -h), elbow.y, elbow.z);
		Polygon3D line = new Polygon3D();
		line.addPoint(rim);
		line.addPoint(elbow);
		line.addPoint(anchor);
		entry.setLine(line);
		return anchor;
	}
}
