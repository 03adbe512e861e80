package lt.selmera.chart.util;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A projector whose world coordinates are the display coordinates: points are
 * projected onto themselves. Used to place markers directly at a screen location.
 * It has no projection area of its own.
 */
public final class DirectProjector implements Projector {

	/**
	 * The shared instance.
	 */
	public static final DirectProjector instance = new DirectProjector();

	private DirectProjector() {
	}

	@Override
	public Object clone() {
		return this;
	}

	/**
	 * @return {@code null}, a direct projector has no projection area.
	 */
	@Override
	public Rectangle2D getProjectionArea() {
		return null;
	}

	/**
	 * @return {@code null}, a direct projector has no projection area.
	 */
	@Override
	public Rectangle2D getProjectionAreaReference() {
		return null;
	}

	@Override
	public void prepare() {
		// nothing to prepare
	}

	@Override
	public GeneralPoint project(GeneralPoint p) {
		return project(p, new Point2D());
	}

	@Override
	public GeneralPoint project(GeneralPoint src, GeneralPoint dest) {
		dest.setX(src.getX());
		dest.setY(src.getY());
		return dest;
	}

	@Override
	public Polygon2D project(Rectangle2D r) {
		Polygon2D polygon = new Polygon2D();
		polygon.addPoint(r.x, r.y);
		polygon.addPoint(r.x, r.y + r.height);
		polygon.addPoint(r.x + r.width, r.y + r.height);
		polygon.addPoint(r.x + r.width, r.y);
		polygon.close();
		return polygon;
	}

	/**
	 * Ignored, a direct projector has no projection area.
	 */
	@Override
	public void setProjectionArea(Rectangle2D projectionArea) {
	}
}
