package lt.selmera.chart.chart2D;

import lt.selmera.chart.AbstractChartMarker;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Marks a range of values of one axis across the whole plot: a band between the minimum and the maximum,
 * edged by two lines, with an optional label.
 * <p>
 * The label sits at a relative position along the band (0 at its start, 1 at its end; style "label.position"),
 * on the side of the band given by the alignment (style "label.alignment": TOP or RIGHT puts it above a
 * horizontal band and right of a vertical one, BOTTOM or LEFT on the other side, CENTER on it), with its text
 * horizontal or turned by 90 degrees (style "label.orientation").
 */
public abstract class MarkerRange extends AbstractChartMarker {

	private static final long serialVersionUID = 2395818374271718416L;

	/**
	 * Distance in pixels between the label and the band.
	 */
	private static final double LABEL_GAP = 2;

	/**
	 * Maps the (value, position along the band) pairs to chart space.
	 */
	protected final PlaneMapper planeMapper;

	protected Object min;

	protected Object max;

	protected MarkerRange(PlaneMapper planeMapper, AxisMapper mapper) {
		super(mapper);
		this.planeMapper = planeMapper;
		style.setTag("markerRange");
	}

	@Override
	public void draw(AbstractGraphics g) {
		if (min == null || max == null) {
			return;
		}
		Projector projector = getProjector();
		double from = axisMapper.map(min);
		double to = axisMapper.map(max);

		Point2D p1 = project(projector, from, 0);
		Point2D p2 = project(projector, from, 1);
		Point2D p3 = project(projector, to, 1);
		Point2D p4 = project(projector, to, 0);

		Polygon2D band = new Polygon2D();
		band.addPoint(p1);
		band.addPoint(p2);
		band.addPoint(p3);
		band.addPoint(p4);
		band.close();

		ShapePainter.paintFill(g, MarkerPaintTags.DEFAULT, getPaintMode(), band, style);
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(p1, p2), style);
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(p4, p3), style);
		getChart().container().getChartObjectsMap().mapChartObject(this, MarkerPaintTags.DEFAULT, band);

		drawLabel(g, projector, (from + to) / 2);
	}

	/**
	 * Paints the label at the given mapped value of the axis.
	 */
	protected void drawLabel(AbstractGraphics g, Projector projector, double value) {
		if (isLabelEmpty()) {
			return;
		}
		Object relativePosition = style.getObject("label", "position");
		double position = relativePosition == null ? 0 : ((Number) relativePosition).doubleValue();
		Alignment alignment = (Alignment) style.getProperty("label", "alignment");
		boolean turned = style.getProperty("label", "orientation") == Orientation.VERTICAL;

		TextPainter painter = turned ? new Rotated90TextPainter(label) : new TextPainter(label);
		g.setFont(textStyle.getFont());
		Dimension size = painter.getMinimumSize(g.getFontMetrics());
		Point2D anchor = project(projector, value, position);
		Rectangle2D box = new Rectangle2D(0, 0, size.width, size.height);

		if (getOrientation() == Orientation.HORIZONTAL) {
			box.x = anchor.x - position * size.width;
			if (alignment == Alignment.TOP || alignment == Alignment.RIGHT) {
				box.y = anchor.y - size.height - LABEL_GAP;
			} else if (alignment == Alignment.BOTTOM || alignment == Alignment.LEFT) {
				box.y = anchor.y + LABEL_GAP;
			} else {
				box.y = anchor.y - size.height / 2.0;
			}
		} else {
			// the position grows upwards
			box.y = anchor.y - (1 - position) * size.height;
			if (alignment == Alignment.RIGHT || alignment == Alignment.TOP) {
				box.x = anchor.x + LABEL_GAP;
			} else if (alignment == Alignment.LEFT || alignment == Alignment.BOTTOM) {
				box.x = anchor.x - size.width - LABEL_GAP;
			} else {
				box.x = anchor.x - size.width / 2.0;
			}
		}

		ShapePainter.paintFill(g, MarkerPaintTags.LABEL, PaintMode.FILL_PAINT, box, style);
		ShapePainter.paintOutline(g, MarkerPaintTags.LABEL, box, style);
		Color color = textStyle.getColor();
		if (color != null) {
			g.setColor(color);
			painter.paint(g, box);
		}
		getChart().container().getChartObjectsMap().mapChartObject(this, MarkerPaintTags.LABEL, box);
	}

	public Object getMax() {
		return max;
	}

	public Object getMin() {
		return min;
	}

	/**
	 * @return HORIZONTAL if the marker runs along the x axis (it marks values of the y axis), VERTICAL otherwise.
	 */
	protected abstract Orientation getOrientation();

	/**
	 * Returns the chart's projector, narrowed to the projection range of the axis mapper, as the series and
	 * grids do.
	 */
	protected Projector getProjector() {
		Projector projector = (Projector) getChart().projector().clone();
		Rectangle2D area = projector.getProjectionAreaReference();
		double rangeMin = axisMapper.getProjectionRange().getMinimum().doubleValue();
		double rangeMax = axisMapper.getProjectionRange().getMaximum().doubleValue();

		if (getOrientation() == Orientation.HORIZONTAL) {
			area.y = Math.round(area.y + area.height - area.height * rangeMax);
			area.height = Math.round(area.height * (rangeMax - rangeMin));
		} else {
			area.x = Math.round(area.x + area.width - area.width * rangeMax);
			area.width = Math.round(area.width * (rangeMax - rangeMin));
		}
		projector.setProjectionArea(area);
		return projector;
	}

	/**
	 * Projects a mapped value of the axis, at a relative position along the marker, to the drawing surface.
	 */
	protected Point2D project(Projector projector, double value, double position) {
		Point2D point = new Point2D();
		if (getOrientation() == Orientation.HORIZONTAL) {
			projector.project(planeMapper.map(position, value), point);
		} else {
			projector.project(planeMapper.map(value, position), point);
		}
		return point;
	}

	/**
	 * Sets where the label is painted.
	 * 
	 * @param position
	 *            relative position along the marker, 0..1.
	 * @param alignment
	 *            side of the marker.
	 * @param orientation
	 *            VERTICAL turns the text by 90 degrees.
	 */
	public void setLabelPosition(double position, Alignment alignment, Orientation orientation) {
		style.setObject("label", "position", Double.valueOf(position));
		style.setProperty("label", "alignment", alignment);
		style.setProperty("label", "orientation", orientation);
	}

	/**
	 * Sets the marked range.
	 * 
	 * @param min
	 *            the value where the range starts.
	 * @param max
	 *            the value where the range ends.
	 */
	public void setRange(Object min, Object max) {
		this.min = min;
		this.max = max;
		invalidate();
	}
}
