/*
 * Builds a pole as a polygonal prism standing along y inside its bounds, with its axis through the
 * middle of the x and z extents and elliptical radii of half those extents. initShape refills
 * shapeList with vertical edges, ring edges at both ends, a side strip polygon and two end
 * polygons. setBounds stores new bounds and rebuilds at once, while setPointsCount only takes
 * effect at the next rebuild.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle3D;

public class Pole3D extends Shape3D<Projector3D> {

	private static final long serialVersionUID = -2113565080534754099L;
	/**
	 * Number of segments around the pole; 6 gives a hexagonal cross-section.
	 */
	private int pointsCount = 6;

	public Pole3D() {
	}

	public Pole3D(int pointsCount) {
		this.setPointsCount(pointsCount);
	}

	public int getPointsCount() {
		return pointsCount;
	}

	@Override
	protected void initShape() {
		shapeList.clear();
		double mx = (bounds.x + bounds.x2) / 2;
		double mz = (bounds.z + bounds.z2) / 2;

		Point3D np0 = new Point3D(mx, bounds.y, mz);
		Point3D np1 = new Point3D(mx, bounds.y2, mz);
		double radx = Math.abs(bounds.x2 - bounds.x) / 2;
		double radz = Math.abs(bounds.z2 - bounds.z) / 2;
		// With 6 points the step is 60 degrees, and the loop visits 0, 60, ... 360, so the last
		// point repeats the first and closes the ring.
		double step = 360.0 / (pointsCount);
		Polygon p = new Polygon();
		Polygon pBot = new Polygon();
		Polygon pTop = new Polygon();

		// previous and current ring points of both ends
		Point3D p0 = new Point3D(0, 0, 0);
		Point3D p1 = new Point3D(0, 0, 0);
		Point3D p2 = new Point3D(0, 0, 0);
		Point3D p3 = new Point3D(0, 0, 0);

		for (int i = 0; i <= pointsCount; i++) {
			// The points named Bot sit at bounds.y2 (through np1) and the points named Top at
			// bounds.y (through np0).
			double xBot = np1.x + StrictMath.cos(Math.toRadians(i * step))
					* radx;
			double yBot = np1.y;
			double zBot = np1.z + StrictMath.sin(Math.toRadians(i * step))
					* radz;

			double xTop = np0.x + StrictMath.cos(Math.toRadians(i * step))
					* radx;
			double yTop = np0.y;
			double zTop = np0.z + StrictMath.sin(Math.toRadians(i * step))
					* radz;

			shapeList.add(new Line(xTop, yTop, zTop, xBot, yBot, zBot));
			// p0 and p2 carry the previous ring points, so ring edges are added only from the
			// second pass on, giving pointsCount edges per end.
			p0.set(p1);
			p1.set(xTop, yTop, zTop);

			p2.set(p3);
			p3.set(xBot, yBot, zBot);

			if (i != 0) {
				shapeList.add(new Line(p0, p1));
				shapeList.add(new Line(p2, p3));
			}

			// Alternating ring points from the two ends form a strip around the side.
			p.addPoint(new Point3D(xBot, yBot, zBot));
			p.addPoint(new Point3D(xTop, yTop, zTop));

			// Each end polygon alternates a ring point with the end's center point; with 6 points
			// each gets 14 points.
			pBot.addPoint(new Point3D(xTop, yTop, zTop));
			pBot.addPoint(np0);
			
			pTop.addPoint(new Point3D(xBot, yBot, zBot));
			pTop.addPoint(np1);
		}

		shapeList.add(p);
		shapeList.add(pBot);
		shapeList.add(pTop);
	}

	@Override
	public void setBounds(double x, double y, double z, double x2, double y2,
			double z2) {
		bounds = new Rectangle3D(x, y, z, x2, y2, z2);
		initShape();
	}

	public void setPointsCount(int pointsCount) {
		// Does not rebuild the shape; call setBounds afterwards to apply the new count.
		this.pointsCount = pointsCount;
	}
}
