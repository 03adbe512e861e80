/*
 * Label data for one slice of a 3D pie chart, adding a 3D center, a height, a connector polygon,
 * the slice's 2D shapes and a z position to the inherited 2D label entry. Both argument
 * constructors funnel into the twelve-argument refresh, which runs the ten-argument refresh first
 * and then stores the 3D fields.
 */
package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.chart2D.series.PieSliceLabelEntry;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;

public class Pie3DSliceLabelEntry extends PieSliceLabelEntry 
{
	private static final long serialVersionUID = -3785762631992691139L;

	private Point3D center;

	protected double height;

	private Polygon3D line;

	private List<Primitive> sliceShapes2D;

	/**
	 * Set only through setZPosition and zero until then; line also stays null until setLine.
	 */
	private double zPosition;

	public Pie3DSliceLabelEntry()
	{
	}

	public Pie3DSliceLabelEntry(String text, double value, double angle, double angularThickness, double x, double y, Point3D center, FontMetrics fmetrics, double visibleRadius, double height)
	{
		// Delegates with null slice shapes.
		this(text, value, angle, angularThickness, x, y, center, fmetrics, visibleRadius, height, null);
	}

	public Pie3DSliceLabelEntry(String text, double value, double angle, double angularThickness, double x, double y, Point3D center, FontMetrics fmetrics, double visibleRadius, double height, List<Primitive> sliceShapes2D)
	{
		// Passes a null symbol image, so no symbol is stored.
		refreshSliceLabelEntry(text, value, angle, angularThickness, x, y, center, fmetrics, visibleRadius, height, sliceShapes2D, null);
	}

	@Override
	public Point3D getCenter()
	{
		return center;
	}

	@Override
	public Dimension getFullSize()
	{
		// Width is the text's width and height one line height from the stored font metrics; the
		// symbol is not counted.
		return new Dimension(fmetrics.stringWidth(getText()), fmetrics.getHeight());
	}

	public double getHeight()
	{
		return height;
	}

	public Polygon3D getLine()
	{
		return line;
	}

	public List<Primitive> getSliceShapes2D()
	{
		return sliceShapes2D;
	}

	public double getZPosition()
	{
		return zPosition;
	}

	public void refreshSliceLabelEntry(String text, double value, double angle, double angularThickness, double x, double y, Point3D center, FontMetrics fmetrics, double visibleRadius, double height, List<Primitive> sliceShapes2D, Image symbol)
	{
		// The ten-argument refresh runs first. The center is then also kept in this class's own
		// field because getCenter returns it.
		refreshSliceLabelEntry(text, value, angle, angularThickness, x, y, center, fmetrics, visibleRadius, symbol);
		this.height = height;
		this.center = center;
		this.sliceShapes2D = sliceShapes2D;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}

	public void setLine(Polygon3D line)
	{
		this.line = line;
	}

	public void setZPosition(double zPosition)
	{
		this.zPosition = zPosition;
	}
}
