/*
 * Builds a star outline. For each of the pointsCount directions it adds an outer tip at radius
 * markerSize, then an inner vertex at radius edgeLength half a step further round, so the polygon
 * has twice as many vertices as points.
 */
package lt.selmera.chart.marker;

import lt.selmera.math.geom.Polygon2D;

public class StarMarker extends PolygonMarker {

	private static final long serialVersionUID = 782542091136286572L;

	private double edgeLength = 3.0D;

	/**
	 * False while the superclass constructors run, so any setMarkerSize call made from them does
	 * not clamp edgeLength.
	 */
	private boolean initFinished;

	public StarMarker() {
		super();
		setMarkerSize(8.0D);
		initFinished = true;
	}

	public double getEdgeLength() {
		return edgeLength;
	}

	@Override
	protected Polygon2D getMarkerPolygon(double x, double y) {
		double stepAngleRadians = Math.toRadians(360.0D / getPointsCount());

		Polygon2D polygon = new Polygon2D();
		double startAngleRadians = Math.toRadians(-90.0D) + getRotationAngle();

		for (int i = 0; i < getPointsCount(); i++) {

			double kx = markerSize * StrictMath.cos(startAngleRadians);
			double ky = markerSize * StrictMath.sin(startAngleRadians);

			// With 5 points the step is 72 degrees, so each inner vertex sits 36 degrees after its
			// tip.
			double ox = edgeLength * StrictMath.cos(stepAngleRadians / 2.0D + startAngleRadians);
			double oy = edgeLength * StrictMath.sin(stepAngleRadians / 2.0D + startAngleRadians);

			polygon.addPoint(kx + x, ky + y);
			polygon.addPoint(x + ox, y + oy);

			startAngleRadians += stepAngleRadians;
		}

		polygon.close();
		return polygon;
	}

	public void setEdgeLength(double length) {
		// Negative lengths become a third of the size, and lengths above half the size are capped,
		// so size 8 caps at 4.
		if (length < 0.0D)
			length = markerSize / 3.0D;
		else if (length > markerSize / 2.0D)
			length = markerSize / 2.0D;
		edgeLength = length;
	}

	@Override
	public void setMarkerSize(double size) {
		super.setMarkerSize(size);

		// Passing size clamps edgeLength to size / 2: shrinking to 4 while edgeLength is 3 sets it
		// to 2.
		if (initFinished && (edgeLength > 0.5D * size)) {
			setEdgeLength(size);
		}
	}
}
