package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A marker that draws a text label next to a nested marker.
 */
public class LabeledMarker extends AbstractTextMarker {

	private static final long serialVersionUID = 7434295174726849810L;

	/**
	 * The label bounds. 保存标签的位置和大小
	 */
	protected Rectangle2D labelBounds = new Rectangle2D();
	/**
	 * X axis offset in pixels.
	 */
	protected int offsetX = 0;
	/**
	 * Y axis offset in pixels.
	 */
	protected int offsetY = -6;
	/**
	 * Determines whether label alignment with an offset should be used.
	 */
	protected boolean useLabelAlignWithOffset = false;
	/**
	 * Label vertical alignment.
	 */
	protected Alignment verticalLabelAlignment = Alignment.TOP;
	/**
	 * Label horizontal alignment.
	 */
	protected Alignment horizontalLabelAlignment = Alignment.CENTER;
	/**
	 * The nested marker.
	 */
	protected Marker nestedMarker;
	
	private Color connectionColor;
	// 辅助画线的属性和方法
	private Rectangle2D tempRec;
	private Point2D tempPoint2;
	private Point2D tempPoint3;
	private Point2D tempPoint2D;
	private Line2D tempLine;
	private Rectangle2D cachedFullBounds; // the complete marker bounds

	/**
	 * Constructs a new LabeledMarker.
	 * 
	 * @param marker
	 *            the marker that is nested inside this marker
	 * @param model
	 *            the meta data model
	 */
	public LabeledMarker(Marker marker, MetaDataModel model) {
		nestedMarker = marker;
		painter = new TextPainter(null, Alignment.CENTER, Alignment.CENTER);
		metaModel = model;
	}

	/**
	 * Constructs a new LabeledMarker. By default, the nested
	 * marker is NULL (invisible).
	 * 
	 * @param model
	 *            the meta data model
	 */
	public LabeledMarker(MetaDataModel model) {
		this(new NullMarker(), model);
	}

	/**
	 * Picks where the line from p2d to the rectangle's centre crosses an edge. It keeps the edge
	 * with the smallest distance to p2d, as given by Line2D.getPointDistanceToLine, and an earlier
	 * edge wins a near tie. Returns null when no edge is crossed. The result is the shared
	 * tempPoint3, which the next call overwrites.
	 */
	private Point2D getIntersectionPoint(Point2D p2d, Rectangle2D rect) {
		double mx = rect.x + rect.width / 2d;
		double my = rect.y + rect.height / 2d;
		if (tempPoint2 == null) {
			tempPoint2 = new Point2D(mx, my);
		} else {
			tempPoint2.set(mx, my);
		}
		Point2D p2 = tempPoint2;
		Point2D p = null;
		double mind = Double.MAX_VALUE;
		if (tempPoint3 == null) {
			tempPoint3 = new Point2D();
		}
		// getLinesIntersectionPoint returns its own shared point, so each hit is copied into
		// tempPoint3 before the next edge is tested.
		Point2D linePoint = getLinesIntersectionPoint(p2d.x, p2d.y, p2.x, p2.y,
				rect.x, rect.y, rect.x, rect.y + rect.height);
		if (linePoint != null) {
			p = tempPoint3;
			p.set(linePoint);

			mind = Line2D.getPointDistanceToLine(rect.x, rect.y, rect.x, rect.y
					+ rect.height, p2d.x, p2d.y);
		}

		linePoint = getLinesIntersectionPoint(p2d.x, p2d.y, p2.x, p2.y, rect.x,
				rect.y, rect.x + rect.width, rect.y);
		if (linePoint != null) {
			double mid = Line2D.getPointDistanceToLine(rect.x, rect.y, rect.x
					+ rect.width, rect.y, p2d.x, p2d.y);

			// True only when mid is smaller than mind by more than DoubleComparator's tolerance.
			if (!DoubleComparator.equals(Math.min(mind, mid), mind)) {
				p = tempPoint3;
				p.set(linePoint);

				mind = mid;
			}
		}

		linePoint = getLinesIntersectionPoint(p2d.x, p2d.y, p2.x, p2.y, rect.x
				+ rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
		if (linePoint != null) {
			double mid = Line2D.getPointDistanceToLine(rect.x + rect.width,
					rect.y, rect.x + rect.width, rect.y + rect.height, p2d.x,
					p2d.y);
			if (!DoubleComparator.equals(Math.min(mind, mid), mind)) {
				p = tempPoint3;
				p.set(linePoint);

				mind = mid;
			}
		}

		linePoint = getLinesIntersectionPoint(p2d.x, p2d.y, p2.x, p2.y, rect.x,
				rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
		if (linePoint != null) {
			double mid = Line2D.getPointDistanceToLine(rect.x, rect.y
					+ rect.height, rect.x + rect.width, rect.y + rect.height,
					p2d.x, p2d.y);
			if (!DoubleComparator.equals(Math.min(mind, mid), mind)) {
				p = tempPoint3;
				p.set(linePoint);

				mind = mid;
			}
		}

		return p;
	}

	/**
	 * Intersects the unbounded line through p1 and p2 with the segment p3-p4; only the segment's
	 * range is checked. For p1=(0,0), p2=(10,10) and the edge (5,0)-(5,20): dd = 200 and f1 = 0.5,
	 * giving (5,5). The returned point is reused on every call.
	 */
	private Point2D getLinesIntersectionPoint(double p1x, double p1y,
			double p2x, double p2y, double p3x, double p3y, double p4x,
			double p4y) {

		double dd = (p4y - p3y) * (p2x - p1x) - (p4x - p3x) * (p2y - p1y);
		// A zero determinant means the lines are parallel or coincide, so there is no single
		// crossing.
		if (dd == 0d) {
			return null;
		}
		
		double f1 = ((p4x - p3x) * (p1y - p3y) - (p4y - p3y) * (p1x - p3x)) / dd;
		double x = p1x + (p2x - p1x) * f1;
		double y = p1y + (p2y - p1y) * f1;
		if ((p3x <= p4x) && (x < p3x || x > p4x)) {
			return null;
		}
		if ((p4x <= p3x) && (x < p4x || x > p3x)) {
			return null;
		}
		if ((p3y <= p4y) && (y < p3y || y > p4y)) {
			return null;
		}
		if ((p4y <= p3y) && (y < p4y || y > p3y)) {
			return null;
		}
		if (tempPoint2D == null) {
			tempPoint2D = new Point2D(x, y);
		} else {
			tempPoint2D.set(x, y);
		}
		return tempPoint2D;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#applyConstraints(lt.selmera.chart.engine.MarkerConstraints[],
	 *      lt.selmera.chart.engine.AbstractGraphics,
	 *      lt.selmera.chart.engine.Projector)
	 */
	public void applyConstraints(MarkerConstraints[] constraints,
			AbstractGraphics g, Projector projector) {
		// applyTo gives this marker the constraint's own label rectangle, so prepare writes the
		// computed bounds straight into it. Offsets are forced to 0,0 and stay that way after this
		// call. reset then clears the text, chart and cached bounds before the next constraint. An
		// empty array does nothing.
		for (MarkerConstraints element : constraints) {
			element.applyTo(this, projector);
			setOffset(0, 0);
			prepare(g);
			if (element instanceof LabeledMarkerConstraints) {
				((LabeledMarkerConstraints) element)
						.setLabelBounds(getLabelBounds());
			}
			reset();
		}
	}

	/**
	 * @see lt.selmera.chart.engine.IChartElement#dispose()
	 */
	public void dispose() {
		super.dispose();
		this.labelBounds = null;
		this.nestedMarker = null;
		connectionColor = null;
	}

	/**
	 * @see Marker#draw(lt.selmera.chart.engine.AbstractGraphics,
	 *      lt.selmera.chart.style.tags.SeriesPaintTags)
	 */
	public void draw(AbstractGraphics g,
			final SeriesPaintTags visualInfoTags, final Style style) {
		// 根据marker这个图形主体是不是可见来判定label是不是可见
		if (isVisible()) {
			// getBounds is cached, so prepare must have run since the last reset or setLocation,
			// or the cache holds stale label bounds.
			final Rectangle2D markerBounds = this.getBounds();
			// 依次画markers's sub markers, background, outline & label
			if (g.getClipBounds().intersects(markerBounds)) {

				drawConnectionLine(g);
				
				drawNestedMarker(g, visualInfoTags, style);
				
				if(style.getPaintStyle().getBackground() != null){
					if (tempRec == null) {
						tempRec = new Rectangle2D(labelBounds.x, labelBounds.y,
								labelBounds.width, labelBounds.height);
					} else {
						tempRec.setFrame(labelBounds.x, labelBounds.y,
								labelBounds.width, labelBounds.height);
					}
					ShapePainter.paintFill(g, MarkerTextPaintTags.DEFAULT,
							PaintMode.FILL_PAINT, tempRec, style);
				}
				// The outline is one pixel narrower and shorter than the filled area, e.g. a 40x12
				// label gets a 39x11 outline.
				final Rectangle2D rec = new Rectangle2D(labelBounds.x,
						labelBounds.y, labelBounds.width - 1, labelBounds.height-1);
				// Focused markers register their outline under the FOCUS tag, others under the
				// default text tag.
				if (visualInfoTags == SeriesPaintTags.FOCUS) {
					ShapePainter.paintOutline(g, SeriesPaintTags.FOCUS, rec, style);
					mapChartObject(SeriesPaintTags.FOCUS, rec);
				} else {
					ShapePainter.paintOutline(g, MarkerTextPaintTags.DEFAULT, rec, style);
					mapChartObject(MarkerTextPaintTags.DEFAULT, rec);					
				}

				drawMarkerText(g, style);
			}
		}
	}

	/**
	 * Draws a line from the marker location to the nearest edge of the label.
	 * 
	 * @param g
	 *            the graphics to draw on
	 */
	protected void drawConnectionLine(AbstractGraphics g) {
		// Drawn only after setEntity has found a Chart ancestor and a connection colour is set.
		if (chart != null && connectionColor != null) {
			Point2D p = getIntersectionPoint(projectedLocation, labelBounds);
			// Null when no label edge is crossed, e.g. when the location is the label's centre.
			if (p != null) {
				Color oldColor = g.getColor();
				g.setColor(connectionColor);
				if (tempLine == null) {
					tempLine = new Line2D(p.x, p.y, projectedLocation.x,
							projectedLocation.y);
				} else {
					tempLine.setLine(p.x, p.y, projectedLocation.x,
							projectedLocation.y);
				}
				g.draw(tempLine);
				// The colour is restored so later drawing is unaffected.
				g.setColor(oldColor);
			}
		}
	}

	protected void drawMarkerText(AbstractGraphics g, final Style style) {
		
		Color color = style.getTextStyle().getColor(MarkerTextPaintTags.LABEL);
		Font font = textStyle.getFont(MarkerTextPaintTags.LABEL);
		Font oldFont = g.getFont();
		// 画字符
		g.setColor(color);
		g.setFont(font);
		painter.paint(g, labelBounds);
		// Only the font is restored; the graphics colour stays at the label colour.
		g.setFont(oldFont);
	}

	/**
	 * @param g
	 * @param visualInfoTags
	 */
	protected void drawNestedMarker(AbstractGraphics g,
			SeriesPaintTags visualInfoTags, final Style style) {
		// 递归调用
		nestedMarker.setChartObjectsMap(map);
		nestedMarker.draw(g, visualInfoTags);
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#getBounds()
	 */
	public Rectangle2D getBounds() {
		// The cache is cleared only by reset and setLocation. It copies labelBounds, so later
		// label moves are not seen until then.
		if (cachedFullBounds == null) {
			cachedFullBounds = new Rectangle2D(labelBounds);
			Rectangle2D nestedBounds = nestedMarker.getBounds();
			// A zero-size nested rectangle, such as NullMarker's, is skipped so the union is not
			// stretched to its point.
			if (nestedBounds.width != 0 || nestedBounds.height != 0) {
				cachedFullBounds.add(nestedBounds);
			}
		}
		return cachedFullBounds;
	}

	/**
	 * Returns the connection color This is a color of a line that connects
	 * marker and label.
	 * 
	 * @return the connection color
	 */
	public Color getConnectionColor() {
		return connectionColor;
	}

	/**
	 * Returns horizontal alignment of the label This will only be used when
	 * useLabelAlignWithOffset is set to true.
	 * 
	 * @return the horizontal alignment
	 */
	public Alignment getHorizontalLabelAlignment() {
		return horizontalLabelAlignment;
	}

	/**
	 * Returns a label bounds.
	 * 
	 * @return the label bounds
	 */
	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	/**
	 * Returns the nested marker.
	 * 
	 * @return marker
	 */
	public Marker getNestedMarker() {
		return nestedMarker;
	}

	/**
	 * Returns vertical alignment of the label This will only be used when
	 * useLabelAlignWithOffset is set to true.
	 * 
	 * @return the label vertical alignment
	 */
	public Alignment getVerticalLabelAlignment() {
		return verticalLabelAlignment;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#prepare(lt.selmera.chart.engine.AbstractGraphics)
	 */
	public void prepare(AbstractGraphics g) {
		final FontMetrics fm = g.getFontMetrics(textStyle.getFont());
		final Dimension size = painter.getMinimumSize(fm);
		// In alignment mode LEFT puts the label wholly left of the point, RIGHT starts it at the
		// point, and any other value centres it. offsetX is added in each case.
		if (useLabelAlignWithOffset) {
			switch (horizontalLabelAlignment) {
			case LEFT:
				labelBounds.x = projectedLocation.x - size.width + offsetX;
				break;
			case RIGHT:
				labelBounds.x = projectedLocation.x + offsetX;
				break;
			default:
				labelBounds.x = projectedLocation.x - size.width / 2 + offsetX;
				break;
			}
		} else {
			// Without alignment mode the label is centred, and a non-zero offset moves it fully to
			// that side with a gap of |offsetX|. For x=100, width 40 and offsetX=-6: 80, then
			// 80-20-6 = 54, so the right edge sits 6 px left of the point. Halves use integer
			// division.
			labelBounds.x = projectedLocation.x - size.width / 2;
			if (offsetX < 0) {
				labelBounds.x += -size.width / 2 + offsetX;
			}
			if (offsetX > 0) {
				labelBounds.x += size.width / 2 + offsetX;
			}
		}
		if (useLabelAlignWithOffset) {
			// CENTER centres the label on the point and BOTTOM starts it at the point. Any other
			// value, TOP by default, puts the label wholly above.
			switch (verticalLabelAlignment) {
			case CENTER:
				labelBounds.y = projectedLocation.y - size.height / 2 + offsetY;
				break;
			case BOTTOM:
				labelBounds.y = projectedLocation.y + offsetY;
				break;
			default:
				labelBounds.y = projectedLocation.y - size.height + offsetY;
				break;
			}
		} else {
			// The same rule applies vertically. With the default offsetY of -6, y=50 and height 12
			// give 44, then 32, so the label's bottom is 6 px above the point.
			labelBounds.y = projectedLocation.y - size.height / 2;
			if (offsetY < 0) {
				labelBounds.y += -size.height / 2 + offsetY;
			}
			if (offsetY > 0) {
				labelBounds.y += size.height / 2 + offsetY;
			}
		}
		labelBounds.width = size.width;
		labelBounds.height = size.height;
		nestedMarker.prepare(g);
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#reset()
	 */
	public void reset() {
		// Offsets, alignments and the connection colour survive a reset; the text, chart and
		// cached bounds do not.
		painter.setText(null);
		nestedMarker.reset();
		this.chart = null;
		cachedFullBounds = null;
	}

	/**
	 * Sets a connection color.
	 * 
	 * @param connectionColor
	 *            the connection color to set
	 */
	public void setConnectionColor(Color connectionColor) {
		this.connectionColor = connectionColor;
	}

	/**
	 * <p>
	 * Uses element information from entity. The entity's short description
	 * becomes the label text.
	 * </p>
	 * 
	 * @see lt.selmera.chart.engine.Marker#setEntity(lt.selmera.chart.engine.ChartEntity)
	 */
	public void setEntity(ChartEntity entity) {
		// A null entity gives an empty label and is still passed on to the nested marker.
		setText(entity == null ? "" : entity.getShortDescription()); //$NON-NLS-1$
		// Cleared first so a chart from an earlier entity is not kept when the new one has no
		// Chart ancestor.
		chart = null; // 避免出现错误
		ChartEntity e = entity;
		// Walks up the parent chain and keeps the nearest Chart.
		while (e != null) {
			if(e instanceof Chart){
				chart = (Chart) e;
				break;
			}
			e = e.getParentEntity();
			}
		// 递归调用
		nestedMarker.setEntity(entity);
	}

	/**
	 * <p>
	 * Sets a label alignment and its position relative to the projectedLocation.
	 * </p>
	 * 
	 * @param horizontalAlignment
	 *            a horizontal alignment
	 * @param verticalAlignment
	 *            a vertical alignment
	 */
	public void setLabelAlignment(Alignment horizontalAlignment,
			Alignment verticalAlignment) {
		this.horizontalLabelAlignment = horizontalAlignment;
		this.verticalLabelAlignment = verticalAlignment;
		// From here on prepare uses the alignment rules instead of the centred-with-offset rules.
		useLabelAlignWithOffset = true;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#setLocation(lt.selmera.chart.engine.Projector,
	 *      lt.selmera.math.geom.GeneralPoint)
	 */
	public void setLocation(Projector projector, GeneralPoint location) {
		super.setLocation(projector, location);
		nestedMarker.setLocation(projector, location);
		// The full bounds depend on the location, so the cache is dropped.
		cachedFullBounds = null;
	}

	/**
	 * Sets an offset for the label.
	 * 
	 * @param xOffset
	 *            the X axis offset in pixels
	 * @param yOffset
	 *            the Y axis offset in pixels
	 */
	public void setOffset(int xOffset, int yOffset) {
		this.offsetX = xOffset;
		this.offsetY = yOffset;
	}

	/**
	 * Sets the label text.
	 * 
	 * @param text
	 *            the text to show
	 */
	protected void setText(String text) {
		painter.setText(text);
	}

	/* 
	 * @see lt.selmera.chart.marker.AbstractTextMarker#setTextAlignment(lt.selmera.chart.style.enums.Alignment, lt.selmera.chart.style.enums.Alignment)
	 */
	public void setTextAlignment(Alignment horizontalAlignment,
			Alignment verticalAlignment) {
		painter.setHorizontalAlignment(horizontalAlignment);
		painter.setVerticalAlignment(verticalAlignment);
	}
}
