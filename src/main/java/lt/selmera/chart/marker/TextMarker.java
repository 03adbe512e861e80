/*
 * Draws a text label at a position given in axis values. The position goes through the axis
 * mappers, then the plane mapper, then a projector, and the text box is placed around the
 * resulting point according to the horizontal and vertical alignment. draw clips to the projection
 * area, paints an optional background and then the text, registers the box in the chart objects
 * map and restores the previous clip. setPosition, setAlignment and setText only store values that
 * the next draw reads. getProjector narrows the chart's projection area to the y mapper's
 * projection range.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class TextMarker extends AbstractChartObject<MarkerTextPaintTags> {

	private static final long serialVersionUID = 328940003662622918L;

	protected final PlaneMapper mapper;

	protected final AxisMapper xMapper;

	protected final AxisMapper yMapper;

	protected Object xPos;

	protected Object yPos;

	protected Alignment xAlignment = Alignment.CENTER;

	protected Alignment yAlignment = Alignment.CENTER;

	protected AbstractTextPainter textPainter;

	/**
	 * Read once when the marker is built; draw takes the font and color from it, and getStyle
	 * returns it for StyleType.TEXT.
	 */
	protected TextStyle<MarkerTextPaintTags> textStyle = style.getTextStyle();

	// Temp variables to avoid creating just in time paint
	private Rectangle2D tempRect;

	/**
	 * Reused across draws; holds the text box in projected coordinates, both for painting and for
	 * mapping the object.
	 */
	private Rectangle2D mapRect;

	private Point2D tempPoint;

	public TextMarker(String text, Axis xAxis, Axis yAxis) {
		// A null axis gives a null mapper, which draw only calls when the matching position is
		// non-null.
		this(text, new PlaneMapper2D(),
				xAxis == null ? null : xAxis.getMapper(),
				yAxis == null ? null : yAxis.getMapper());
	}

	public TextMarker(String text, PlaneMapper mapper, AxisMapper xMapper,
			AxisMapper yMapper) {
		style.setTag("textMarker");
		this.mapper = mapper;
		this.xMapper = xMapper;
		this.yMapper = yMapper;

		textPainter = new TextPainter(text);
	}

	@Override
	public void draw(AbstractGraphics g) {
		// In draft mode nothing is painted or mapped.
		if (getChart().isDraftMode())
			return;

		ChartObjectsMap map = getChart().container().getChartObjectsMap();
		Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
		Graphics2DFallback.strategy.setComposite(g, paintStyle.getComposite());
		g.setFont(textStyle.getFont());
		// An unset position counts as 0 on that axis and skips the axis mapper.
		double x = xPos != null ? xMapper.map(xPos) : 0;
		double y = yPos != null ? yMapper.map(yPos) : 0;
		Projector proj = getProjector();
		// Keep old clip
		Rectangle2D oldClip = g.getClipBounds();
		// Create new clip
		if (tempRect == null)
			tempRect = new Rectangle2D();
		// Clipping to the projector's area cuts off any part of the label that falls outside it.
		tempRect.setFrame(proj.getProjectionAreaReference());
		g.setClip(tempRect);
		// Project
		if (tempPoint == null)
			tempPoint = new Point2D();
		// The same point object is the input and the output of both the plane mapping and the
		// projection.
		mapper.map(x, y, tempPoint);
		proj.project(tempPoint, tempPoint);
		x = tempPoint.x;
		y = tempPoint.y;
		Dimension size = textPainter.getMinimumSize(g);
		double w = size.getWidth();
		double h = size.getHeight();
		// Handle H alignment
		if (xAlignment == Alignment.LEFT) {// to the left
			x -= w;
			textPainter.setHorizontalAlignment(Alignment.RIGHT);
		} else if (xAlignment == Alignment.CENTER) {// centered
			x -= w / 2;
			textPainter.setHorizontalAlignment(Alignment.CENTER);
		} else {// to the right
			textPainter.setHorizontalAlignment(Alignment.LEFT);
		}
		// Handle V alignment
		if (yAlignment == Alignment.TOP) {// to the top
			y -= h;
			textPainter.setVerticalAlignment(Alignment.BOTTOM);
		} else if (yAlignment == Alignment.CENTER) { // centered
			y -= h / 2;
			textPainter.setVerticalAlignment(Alignment.CENTER);
		} else {// to the bottom
			textPainter.setVerticalAlignment(Alignment.TOP);
		}
		// Create rect and paint
		if (mapRect == null)
			mapRect = new Rectangle2D(x, y, w, h);
		mapRect.setFrame(x, y, w, h);
		// Paint background
		if (paintStyle.getBackground() != null) {
			g.setColor(paintStyle.getBackground());
			g.fill(mapRect);
		}
		// Paint text
		g.setColor(textStyle.getColor());
		textPainter.paint(g, mapRect);
		// Map rect
		map.mapChartObject(this, MarkerTextPaintTags.DEFAULT, mapRect);
		// Restore clip
		g.setClip(oldClip);
	}

	public Alignment getHAlignment() {
		return xAlignment;
	}

	/**
	 * Works on a clone, so changing the area leaves the chart's own projector untouched.
	 */
	public Projector getProjector() {
		Projector p = (Projector) getChart().projector().clone();

		if (yMapper != null) {
			Rectangle2D area = p.getProjectionAreaReference();

			area.y += area.height;
			// The range fractions are measured from the bottom of the area. For y=0 and height=100
			// with range 0.5..1.0 this gives y=0 and height=50, and with range 0..0.5 it gives
			// y=50 and height=50.
			area.y -= (area.height * yMapper.getProjectionRange().getMaximum()
					.doubleValue());
			area.height *= yMapper.getProjectionRange().getMaximum()
					.doubleValue()
					- yMapper.getProjectionRange().getMinimum().doubleValue();

			p.setProjectionArea(area);
		}

		return p;
	}

	@Override
	public int getSortPosition() {
		return 4;
	}

	@SuppressWarnings("unchecked")
	@Override
	public AbstractStyle getStyle(StyleType type) {
		return type == StyleType.TEXT ? textStyle : super.getStyle(type);
	}

	public TextStyle<MarkerTextPaintTags> getTextStyle() {
		return textStyle;
	}

	public Alignment getVAlignment() {
		return yAlignment;
	}

	/**
	 * Only LEFT, CENTER, TOP and CENTER have their own branches in draw; any other value places
	 * the box right of or below the point.
	 */
	public void setAlignment(Alignment horizontalAlignmnet,
			Alignment verticalAlignment) {
		this.xAlignment = horizontalAlignmnet;
		this.yAlignment = verticalAlignment;
	}

	public void setPosition(Object xPosition, Object yPosition) {
		this.xPos = xPosition;
		this.yPos = yPosition;
	}

	/**
	 * A new painter loses nothing, because draw sets both alignments on the painter each time.
	 */
	public void setText(String text) {
		textPainter = new TextPainter(text);

	}
}
