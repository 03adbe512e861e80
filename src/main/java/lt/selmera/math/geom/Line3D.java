package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * A line segment with a z coordinate at each end. Inherited 2D methods such as contains,
 * getBounds2D and intersects use only x and y.
 */
public class Line3D extends Line2D implements Primitive3D {

	private static final long serialVersionUID = -821178260344162750L;

	public Color color;

	/**
	 * Stays -1 until setSelectionId is called.
	 */
	private int selectionId = -1;

	/**
	 * The <i>z</i> coordinate value of the first endpoint.
	 */
	public double z1;

	/**
	 * The <i>z</i> coordinate value of the second endpoint.
	 */
	public double z2;

	/**
	 * Constructs a new line with the endpoints (0,0,0) and (0,0,0).
	 */
	public Line3D() {
		super();
	}

	/**
	 * Arguments run start x, y, z and then end x, y, z, unlike the Line2D constructor, which takes
	 * x1, y1, x2, y2.
	 */
	public Line3D(double x1, double y1, double z1, double x2, double y2,
			double z2) {
		super(x1, y1, x2, y2);
		this.z1 = z1;
		this.z2 = z2;
	}

	public Line3D(Point3D p1, Point3D p2) {
		// The Point2D-based super constructor takes x and y, and z is copied here separately.
		super(p1, p2);
		this.z1 = p1.z;
		this.z2 = p2.z;
	}

	/**
	 * Returns a list of 3D coordinates that represents this line.
	 * 
	 * @return list of {@link Point3D}
	 */
	@Override
	public List<Point3D> get3DPoints() {
		ArrayList<Point3D> list = new ArrayList<Point3D>();
		list.add(new Point3D(this.x1, this.y1, this.z1));
		list.add(new Point3D(this.x2, this.y2, this.z2));
		return list;
	}

	/**
	 * Returns an array of coordinates (x1, y1, z1, x2, y2, z2) that
	 * represents this line.
	 * 
	 * @return array of coordinates
	 */
	@Override
	public double[] get3DPointsArray() {
		double[] coords = new double[6];
		coords[0] = this.x1;
		coords[1] = this.y1;
		coords[2] = this.z1;
		coords[3] = this.x2;
		coords[4] = this.y2;
		coords[5] = this.z2;
		return coords;
	}

	public Color getColor() {
		return color;
	}

	@Override
	public int getSelectionId() {
		return this.selectionId;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the endpoints of this line.
	 * 
	 * @param xStart
	 *            - the x coordinate of the starting point
	 * @param yStart
	 *            - the y coordinate of the starting point
	 * @param zStart
	 *            - the z coordinate of the starting point
	 * @param xEnd
	 *            - the x coordinate of the ending point
	 * @param yEnd
	 *            - the y coordinate of the ending point
	 * @param zEnd
	 *            - the z coordinate of the ending point
	 */
	public void setLine(double xStart, double yStart, double zStart,
			double xEnd, double yEnd, double zEnd) {
		this.x1 = xStart;
		this.y1 = yStart;
		this.z1 = zStart;
		this.x2 = xEnd;
		this.y2 = yEnd;
		this.z2 = zEnd;
	}

	/**
	 * Sets the endpoints of this line.
	 * 
	 * @param pStart
	 *            - the starting point
	 * @param pEnd
	 *            - the ending point
	 */
	public void setLine(Point3D pStart, Point3D pEnd) {
		this.x1 = pStart.x;
		this.x2 = pEnd.x;
		this.y1 = pStart.y;
		this.y2 = pEnd.y;
		this.z1 = pStart.z;
		this.z2 = pEnd.z;
	}

	@Override
	public void setSelectionId(int value) {
		this.selectionId = value;
	}
}
