/*
 * Marker that draws nothing and reports a zero-size rectangle as its bounds; LabeledMarker uses it
 * as the default nested marker and leaves it out of its full bounds, because both width and height
 * are zero.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class NullMarker extends AbstractMarker {

	private static final long serialVersionUID = 7573277436811477061L;

	private Rectangle2D cachedFullBounds;

	private Point2D pt = new Point2D();

	/**
	 * @see lt.selmera.chart.engine.IChartElement#dispose()
	 */
	public void dispose() {
		super.dispose();
		pt = null;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#draw(lt.selmera.chart.engine.AbstractGraphics,
	 *      lt.selmera.chart.style.tags.SeriesPaintTags)
	 */
	public void draw(final AbstractGraphics g,
			SeriesPaintTags visualInfoTags, final Style style) {
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#getBounds()
	 */
	public Rectangle2D getBounds() {
		// Built once and then reused until reset or setLocation clears the cache, so repeated
		// calls return the same rectangle instance.
		if (cachedFullBounds == null) {
			cachedFullBounds = new Rectangle2D(pt.x, pt.y, 0, 0);
		}
		return cachedFullBounds;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#reset()
	 */
	public void reset() {
		cachedFullBounds = null;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#setLocation(lt.selmera.chart.engine.Projector,
	 *      lt.selmera.math.geom.GeneralPoint)
	 */
	public void setLocation(Projector projector, GeneralPoint location) {
		super.setLocation(projector, location);
		// Clear the cached bounds so that the next getBounds call rebuilds them after the marker
		// moves.
		cachedFullBounds = null;
	}
}
