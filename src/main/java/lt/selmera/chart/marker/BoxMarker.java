/*
 * Fills a rectangle on a 2D plot between two positions per axis, given as values that the x and y
 * axis mappers map to plot coordinates. setBounds stores the four positions, and getProjector
 * narrows a clone of the chart's projector to the part of the area covered by the mappers'
 * projection ranges. draw maps the positions, projects the rectangle through that projector and
 * paints it in FILL_PAINT mode with the marker style. Nothing is drawn until all four positions
 * have been set.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Marks the 2D plane rectangle region of the chart.
 */
public class BoxMarker extends AbstractChartObject<MarkerTextPaintTags> {
	private static final long serialVersionUID = -5298335413778882442L;
	/**
	 * Style of this marker;
	 */
	public final Style style = new Style(getClass().getName());
	protected final PlaneMapper mapper;
	protected final AxisMapper xMapper;
	protected final AxisMapper yMapper;
	protected Object xPos1;
	protected Object xPos2;
	protected Object yPos1;
	protected Object yPos2;

	public BoxMarker(Axis x, Axis y) {
		this(new PlaneMapper2D(), x == null ? null : x.getMapper(),
				y != null ? y.getMapper() : null);
	}

	public BoxMarker(PlaneMapper mapper, AxisMapper x, AxisMapper y) {
		style.setTag("marker");
		// paintStyle holds the paint style taken from style, so the transparency set below is
		// applied to that paint style.
		paintStyle = style.getPaintStyle();
		this.mapper = mapper;
		this.xMapper = x;
		this.yMapper = y;
		getPaintStyle().setTransparencyValue(160);
	}

	public void draw(AbstractGraphics g) {
		Projector2D proj = (Projector2D) getProjector();
		Rectangle2D pb = proj.getProjectionAreaReference();
		// All four positions, a projection area and an overlap with the clip are required;
		// otherwise the call draws nothing.
		if (xPos1 != null && xPos2 != null && yPos1 != null && yPos2 != null
				&& pb != null && g.getClipBounds().intersects(pb)) {
			double p1x = xPos1 != null ? this.xMapper.map(xPos1) : 0.0;
			double p1y = yPos1 != null ? this.yMapper.map(yPos1) : 0.0;
			double p2x = xPos2 != null ? this.xMapper.map(xPos2) : 0.0;
			double p2y = yPos2 != null ? this.yMapper.map(yPos2) : 0.0;
			// Width and height are corner differences, so they are negative when the second
			// position maps below the first.
			Rectangle2D marker = new Rectangle2D(p1x, p1y, p2x - p1x, p2y - p1y);
			ShapePainter.paint(g, SeriesPaintTags.DEFAULT,
					PaintMode.FILL_PAINT, proj.project(marker), style);
		}
	}

	public PaintStyle<MarkerTextPaintTags> getPaintStyle() {
		return paintStyle;
	}

	public Projector getProjector() {
		// Works on a clone of the chart's projector and sets the narrowed area on that clone.
		Projector proj = (Projector) getChart().projector().clone();
		Rectangle2D r = proj.getProjectionAreaReference();
		// Each mapper's projection range scales the area, truncated to int: for area (0,0,400,300)
		// a y range of 0.5 to 1.0 keeps y at 0 and makes height 150, and an x range of 0 to 0.5
		// gives x 200 and width 200. A null mapper leaves that axis unchanged.
		if (yMapper != null) {
			r.y = (int) (r.y + r.height - r.height
					* yMapper.getProjectionRange().getMaximum().doubleValue());
			r.height = (int) (r.height * (yMapper.getProjectionRange()
					.getMaximum().doubleValue() - yMapper.getProjectionRange().getMinimum().doubleValue()));
		}
		if (xMapper != null) {
			r.x = (int) (r.x + r.width - r.width
					* xMapper.getProjectionRange().getMaximum().doubleValue());
			r.width = (int) (r.width * (xMapper.getProjectionRange()
					.getMaximum().doubleValue() - xMapper.getProjectionRange().getMinimum().doubleValue()));
		}
		proj.setProjectionArea(r);
		return proj;
	}

	public int getSortPosition() {
		return 4;
	}

	public void setBounds(Object p1x, Object p1y, Object p2x, Object p2y) {
		// Rejects any null; draw uses the first pair and the second pair as opposite corners.
		if (p1x == null || p2x == null || p1y == null || p2y == null) {
			throw new IllegalArgumentException("Argument object cannot be null");
		}
		this.xPos1 = p1x;
		this.yPos1 = p1y;
		this.xPos2 = p2x;
		this.yPos2 = p2y;
	}
}
