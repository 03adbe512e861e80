package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The label of a pie slice: its text (and optional image), the geometry of
 * the slice it belongs to, and the position a labels layouter gives it.
 */
public class PieSliceLabelEntry implements Serializable {

	private static final long serialVersionUID = -1853305214722683208L;

	/** Space between the image and the text of a label. */
	protected static final int IMAGE_GAP = 2;

	protected FontMetrics fmetrics;

	private String text;

	private double radius;

	private double explodeRadius;

	private double inner;

	private double startAngle;

	private double angle;

	private double labelMargin;

	private Point2D center;

	private Image image;

	private int index;

	/** Bounds of the label on the drawing surface, before rotation. */
	private Rectangle2D labelPosition = new Rectangle2D();

	/** Rotation of the label around its middle, in radians. */
	private double rotate;

	private boolean outsideLabel;

	/** Lines connecting the label with its slice, may be <code>null</code>. */
	private Line2D[] lines;

	private ChartElementEntity labelEntity;

	private ChartElementEntity connectorEntity;

	public PieSliceLabelEntry() {
	}

	/**
	 * @return the angle the slice covers.
	 */
	public double getAngle() {
		return angle;
	}

	/**
	 * @return the center of the pie.
	 */
	public Point2D getCenter() {
		return center;
	}

	public double getExplodeRadius() {
		return explodeRadius;
	}

	public FontMetrics getFontMetrics() {
		return fmetrics;
	}

	/**
	 * Returns the area of the label (rotated if the label is), used to paint
	 * its background and outline.
	 */
	public Area getFullArea() {
		if (rotate == 0) {
			return new Area(labelPosition);
		}
		double cx = labelPosition.x + labelPosition.width / 2;
		double cy = labelPosition.y + labelPosition.height / 2;
		double cos = Math.cos(rotate);
		double sin = Math.sin(rotate);
		double[] dx = { -labelPosition.width / 2, labelPosition.width / 2, labelPosition.width / 2,
				-labelPosition.width / 2 };
		double[] dy = { -labelPosition.height / 2, -labelPosition.height / 2, labelPosition.height / 2,
				labelPosition.height / 2 };
		Polygon2D polygon = new Polygon2D();
		for (int i = 0; i < 4; i++) {
			polygon.addPoint(cx + dx[i] * cos - dy[i] * sin, cy + dx[i] * sin + dy[i] * cos);
		}
		polygon.close();
		return new Area(polygon);
	}

	/**
	 * @return the size the label needs: its image and its text.
	 */
	public Dimension getFullSize() {
		int width = fmetrics.stringWidth(text);
		int height = fmetrics.getHeight();
		if (image != null) {
			width += image.getWidth(null) + IMAGE_GAP;
			height = Math.max(height, image.getHeight(null));
		}
		return new Dimension(width, height);
	}

	/**
	 * @return half of the angle the slice covers.
	 */
	public double getHalfAngle() {
		return angle / 2;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * @return the inner radius of the slice.
	 */
	public double getInner() {
		return inner;
	}

	/**
	 * @return the bounds of the label on the drawing surface.
	 */
	public Rectangle2D getLabelPosition() {
		return labelPosition;
	}

	/**
	 * @return the space kept around the pie for labels, relative to the
	 *         height of the projection area.
	 */
	public double getLabelMargin() {
		return labelMargin;
	}

	/**
	 * @return the lines connecting the label with its slice, or
	 *         <code>null</code>.
	 */
	public Line2D[] getLines() {
		return lines;
	}

	/**
	 * Returns the bounds of the text of the label drawn with the given font
	 * metrics: after the image, vertically in the middle of the label.
	 */
	public Rectangle2D getPreferredBounds(FontMetrics fontMetrics) {
		double imageWidth = image != null ? image.getWidth(null) + IMAGE_GAP : 0;
		double height = fontMetrics.getHeight();
		return new Rectangle2D(labelPosition.x + imageWidth, labelPosition.y + (labelPosition.height - height) / 2,
				fontMetrics.stringWidth(text), height);
	}

	/**
	 * @return the outer radius of the slice.
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * @return the rotation of the label in radians.
	 */
	public double getRotate() {
		return rotate;
	}

	/**
	 * Returns the entity of the connector lines for the chart objects map.
	 */
	public ChartElementEntity getSliceLabelConnectorEntity(AbstractChartSeries<?, ?> series, Rectangle2D bounds,
			PaintStyle<?> paintStyle) {
		if (connectorEntity == null) {
			connectorEntity = new ChartElementEntity();
		}
		connectorEntity.refreshEntity(series, bounds, paintStyle, null);
		return connectorEntity;
	}

	/**
	 * Returns the entity of the label for the chart objects map.
	 */
	public ChartElementEntity getSliceLabelEntity(AbstractChartSeries<?, ?> series, Rectangle2D bounds,
			PaintStyle<?> paintStyle, TextStyle<?> textStyle) {
		if (labelEntity == null) {
			labelEntity = new ChartElementEntity();
		}
		labelEntity.refreshEntity(series, bounds, paintStyle, textStyle);
		return labelEntity;
	}

	/**
	 * @return the start angle of the slice.
	 */
	public double getStartAngle() {
		return startAngle;
	}

	public String getText() {
		return text;
	}

	public boolean isOutsideLabel() {
		return outsideLabel;
	}

	/**
	 * Paints the image and the text of the label with the current font and
	 * color of the graphics.
	 * 
	 * @param graphics
	 * @param textBounds
	 *            bounds of the text, see {@link #getPreferredBounds(FontMetrics)}
	 */
	public void paint(AbstractGraphics graphics, Rectangle2D textBounds) {
		double cx = labelPosition.x + labelPosition.width / 2;
		double cy = labelPosition.y + labelPosition.height / 2;
		if (rotate != 0) {
			graphics.rotate(rotate, cx, cy);
		}
		if (image != null) {
			graphics.drawImage(image, labelPosition.x, labelPosition.y
					+ (labelPosition.height - image.getHeight(null)) / 2, null);
		}
		graphics.drawString(text, textBounds.x, textBounds.y + graphics.getFontMetrics().getAscent());
		if (rotate != 0) {
			graphics.rotate(-rotate, cx, cy);
		}
	}

	/**
	 * Refreshes the label with the text and the geometry of its slice.
	 * 
	 * @param text
	 *            text of the label
	 * @param radius
	 *            outer radius of the slice
	 * @param explodeRadius
	 *            explode distance of the slice
	 * @param inner
	 *            inner radius of the slice
	 * @param startAngle
	 *            start angle of the slice
	 * @param angle
	 *            angle the slice covers
	 * @param center
	 *            center of the pie
	 * @param fmetrics
	 *            metrics of the label font
	 * @param labelMargin
	 *            space kept around the pie for labels
	 * @param image
	 *            image shown before the text, may be <code>null</code>
	 */
	public void refreshSliceLabelEntry(String text, double radius, double explodeRadius, double inner,
			double startAngle, double angle, Point2D center, FontMetrics fmetrics, double labelMargin, Image image) {
		this.text = text;
		this.radius = radius;
		this.explodeRadius = explodeRadius;
		this.inner = inner;
		this.startAngle = startAngle;
		this.angle = angle;
		this.center = center;
		this.fmetrics = fmetrics;
		this.labelMargin = labelMargin;
		this.image = image;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets the bounds of the label on the drawing surface.
	 */
	public void setLabelPosition(Rectangle2D labelPosition) {
		this.labelPosition = labelPosition;
	}

	public void setLines(Line2D[] lines) {
		this.lines = lines;
	}

	public void setOutsideLabel(boolean outsideLabel) {
		this.outsideLabel = outsideLabel;
	}

	/**
	 * Sets the rotation of the label around its middle, in radians.
	 */
	public void setRotate(double rotate) {
		this.rotate = rotate;
	}
}
