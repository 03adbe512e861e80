/*
 * Holds a text label with a 3D baseline start, an optional font, colour, a rotation and a
 * selection id, and serves it both as a 3D primitive and as a 2D primitive. compute2DPolygon is
 * the only method that uses the font and rotation: it builds the text's rotated box from the
 * graphics' font metrics. The 2D queries treat the text as the single point (position.x,
 * position.y).
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;

/**
 * A text placed at a point in 3D space: its baseline starts at <code>position</code> and it is
 * turned by <code>rotation</code> (radians) on the screen plane.
 */
public class Text3D implements Primitive3D, Primitive2D {

	private static final long serialVersionUID = 3046283937291934165L;

	/**
	 * The text.
	 */
	public String text;

	/**
	 * The start of the text's baseline.
	 */
	public Point3D position;

	private Point2D anchorPoint;

	private Font font;

	private Color color;

	private double rotation;

	private int selectionId = -1;

	public Text3D(String text, Point3D position) {
		this.text = text;
		this.position = position;
	}

	/**
	 * Returns the screen polygon the text covers when drawn with <code>g</code>'s metrics,
	 * moved by (dx, dy).
	 */
	public Polygon2D compute2DPolygon(Graphics2D g, double dx, double dy) {
		// The text's own font is measured if one is set; otherwise the graphics' current font is.
		FontMetrics fm = font != null ? g.getFontMetrics(font) : g.getFontMetrics();
		double width = fm.stringWidth(text);
		double ascent = fm.getAscent();
		double descent = fm.getDescent();
		double cos = Math.cos(rotation);
		double sin = Math.sin(rotation);

		// These are the box corners relative to the baseline start: ascent lies on the negative-y
		// side of the baseline and descent on the positive side.
		double[][] corners = { { 0, -ascent }, { width, -ascent }, { width, descent }, { 0, descent } };
		Polygon2D polygon = new Polygon2D();
		for (double[] c : corners) {
			// Each corner is rotated by rotation about the baseline start, then moved to position
			// plus (dx, dy). For example, at rotation 0 the corner {width, -ascent} lands at
			// (position.x + dx + width, position.y + dy - ascent).
			polygon.addPoint(position.x + dx + c[0] * cos - c[1] * sin, position.y + dy + c[0] * sin + c[1] * cos);
		}
		polygon.close();
		return polygon;
	}

	@Override
	public boolean contains(Point2D p) {
		// Point and rectangle containment always report false for text, whatever its size.
		return false;
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return false;
	}

	@Override
	public List<Point2D> get2DPoints() {
		List<Point2D> list = new ArrayList<Point2D>(1);
		list.add(new Point2D(position.x, position.y));
		return list;
	}

	@Override
	public List<Point3D> get3DPoints() {
		List<Point3D> list = new ArrayList<Point3D>(1);
		// The list holds the position object itself, so changing that point moves this text.
		list.add(position);
		return list;
	}

	@Override
	public double[] get3DPointsArray() {
		return new double[] { position.x, position.y, position.z };
	}

	@Override
	public Rectangle2D getBounds2D() {
		// The bounds have zero size at the projected start point, and z is dropped.
		return new Rectangle2D(position.x, position.y, 0.0, 0.0);
	}

	public Color getColor() {
		return color;
	}

	public Font getFont() {
		return font;
	}

	public double getRotation() {
		return rotation;
	}

	@Override
	public int getSelectionId() {
		return selectionId;
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		// Only the start point is tested, so a rectangle that covers just the body of the text
		// does not intersect it.
		return r.contains(new Point2D(position.x, position.y));
	}

	public void setAnchorPoint(Point2D anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	@Override
	public void setSelectionId(int selectionId) {
		this.selectionId = selectionId;
	}

	@Override
	public String toString() {
		return "Text3D[" + text + " at " + position + "]";
	}
}
