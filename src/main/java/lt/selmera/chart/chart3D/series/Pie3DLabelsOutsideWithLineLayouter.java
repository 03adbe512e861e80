package lt.selmera.chart.chart3D.series;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;

/**
 * Labels outside pie3d layouter with a straight line.<br>
 * Each label is placed further away from its slice and joined to the middle of
 * the slice's outer rim by a straight line.
 */
public class Pie3DLabelsOutsideWithLineLayouter extends Pie3DLabelsOutsideLayouter
{
	private static final long serialVersionUID = -4766436254312095498L;

	/**
	 * Attaches the label one and a half label heights away from the rim, at the
	 * end of a straight line.
	 */
	@Override
	protected Point3D connect(Pie3DSliceLabelEntry entry, Point3D rim, double dx, double dy, double h)
	{
		Point3D anchor = new Point3D(rim.x + dx * h * 1.5d, rim.y + dy * h * 1.5d, rim.z);
		Polygon3D line = new Polygon3D();
		line.addPoint(rim);
		line.addPoint(anchor);
		entry.setLine(line);
		return anchor;
	}
}
