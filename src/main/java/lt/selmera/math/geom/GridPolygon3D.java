/*
 * Extends Polygon3D with a growable list of Line3D segments, plus a center point and a normal
 * vector that callers set and read.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

public class GridPolygon3D extends Polygon3D {

	private static final long serialVersionUID = -1752763065934913469L;
	private ArrayList<Line3D> lines;
	private Point3D chartCenter;
	private Vector3d normal;

	/**
	 * The center and normal stay null until their setters run, so their getters can return null.
	 */
	public GridPolygon3D() {
		lines = new ArrayList<Line3D>();
		chartCenter = null;
		normal = null;
	}

	public void addLine3D(Line3D line) {
		lines.add(line);
	}

	public Point3D getChartCenter() {
		return this.chartCenter;
	}

	/**
	 * Returns the internal list itself, so callers' changes alter this polygon's lines.
	 */
	public List<Line3D> getLines() {
		return this.lines;
	}

	public Vector3d getNormal() {
		return this.normal;
	}

	public void setChartCenter(Point3D pt) {
		this.chartCenter = pt;
	}

	public void setNormal(Vector3d normal) {
		this.normal = normal;
	}

}
