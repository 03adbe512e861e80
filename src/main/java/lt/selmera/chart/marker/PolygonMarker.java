/*
 * Builds a regular polygon marker: pointsCount vertices are spaced evenly on a circle of radius
 * markerSize around the given centre. The first vertex sits at -90 degrees (y - markerSize),
 * shifted by the rotation angle.
 */
package lt.selmera.chart.marker;

import lt.selmera.math.geom.Polygon2D;

public class PolygonMarker extends CrossMarker {

	private static final long serialVersionUID = 7957498847288043707L;

	private int pointsCount = 5;

	public PolygonMarker() {
		super();

		setMarkerSize(8.0D);
	}

	@Override
	protected Polygon2D getMarkerPolygon(double x, double y) {
		// With the default 5 points the step is 72 degrees, so unrotated vertices fall at -90,
		// -18, 54, 126 and 198 degrees.
		double stepAngleRadians = Math.toRadians(360.0D / pointsCount);

		Polygon2D polygon = new Polygon2D();
		double startAngleRadians = Math.toRadians(-90.0D) + getRotationAngle();

		for (int i = 0; i < pointsCount; i++) {
			polygon.addPoint(markerSize * StrictMath.cos(startAngleRadians) + x, markerSize * StrictMath.sin(startAngleRadians) + y);
			startAngleRadians += stepAngleRadians;
		}
		polygon.close();
		return polygon;
	}

	public int getPointsCount() {
		return pointsCount;
	}

	public void setPointsCount(int pointsCount) {
		// Counts of 1 or less are ignored and the previous count stays.
		if (pointsCount > 1)
			this.pointsCount = pointsCount;
	}
}
