package lt.selmera.chart.marker;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Has a size and bounds but draws nothing.
 */
public class EmptyMarker extends AbstractMarker implements SymetricMarker {

	private static final long serialVersionUID = 8253003049771551684L;

	Point2D pt = new Point2D();
	protected double markerSize = 0;

	public EmptyMarker() {
		super();
		// The no-argument constructor replaces the field default of 0 with 6.
		markerSize = 6;
	}

	/**
	 * Creates an empty marker of the given size
	 * 
	 * @param size
	 *            - marker size in source units.
	 */
	public EmptyMarker(int size) {
		super();
		markerSize = size;
	}

	@Override
	public void dispose() {
		super.dispose();
		// After dispose, getBounds throws NullPointerException because pt is null.
		pt = null;
	}

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {

	}

	@Override
	public Rectangle2D getBounds() {
		// Centred on pt; size 6 at (10, 10) gives a square from 7 to 13 on both axes.
		return new Rectangle2D(pt.x - markerSize / 2, pt.y - markerSize / 2, markerSize, markerSize);
	}

	@Override
	public double getMarkerSize() {
		return markerSize;
	}

	/**
	 * Sets the marker size in source units
	 * 
	 * @param makerSize
	 */
	@Override
	public void setMarkerSize(double makerSize) {
		this.markerSize = makerSize;
	}
}
