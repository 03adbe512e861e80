package lt.selmera.chart.chart2D;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.engine.SimpleChartEntity;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Paints the place of a missing value: a strip of chart space, filled with the "noData" paint (a hatch by
 * default), with an optional text in its middle and a hot spot carrying the description.
 * The text runs along the bars: it is turned by 90 degrees for vertical bars.
 */
public class NoDataPainter {

	private final Orientation orientation;

	private final HotSpotMap hotSpots;

	private Style style = new Style(Stylesheet.defaultStylesheet, "noData");

	private String text;

	private String description;

	/**
	 * @param orientation
	 *            orientation of the bars.
	 * @param hotSpots
	 *            the map receiving the hot spot, may be null.
	 */
	public NoDataPainter(Orientation orientation, HotSpotMap hotSpots) {
		this.orientation = orientation;
		this.hotSpots = hotSpots;
	}

	/**
	 * Paints the strip.
	 * 
	 * @param g
	 * @param rect
	 *            the strip in chart space.
	 * @param projector
	 *            projects chart space to the drawing surface.
	 */
	public void draw(AbstractGraphics g, Rectangle2D rect, Projector projector) {
		Polygon2D shape = projector.project(rect);

		Object paint = style.getPaint();
		if (paint instanceof Paint) {
			Paint previous = g.getPaint();
			g.setPaint((Paint) paint);
			g.fill(shape);
			g.setPaint(previous);
		} else {
			ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, PaintMode.FILL_PAINT, shape, style);
		}
		ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, shape, style);

		if (text != null && text.length() > 0) {
			drawText(g, shape.getBounds2D());
		}

		if (hotSpots != null && !(hotSpots instanceof NullHotSpotMap) && description != null) {
			hotSpots.mapEntity(new SimpleChartEntity(description), shape);
		}
	}

	/**
	 * Paints the text on its label background in the middle of the strip.
	 */
	private void drawText(AbstractGraphics g, Rectangle2D bounds) {
		TextPainter painter = orientation == Orientation.VERTICAL ? new Rotated90TextPainter(text) : new TextPainter(text);

		g.setFont(style.getFont());
		Dimension size = painter.getMinimumSize(g.getFontMetrics());
		Rectangle2D box = new Rectangle2D(bounds.x + (bounds.width - size.width) / 2.0,
				bounds.y + (bounds.height - size.height) / 2.0, size.width, size.height);

		ShapePainter.paintFill(g, DefaultPaintTags.LABEL, PaintMode.FILL_PAINT, box, style);

		Color color = style.getForeground("label");
		if (color != null) {
			g.setColor(color);
			painter.paint(g, box);
		}
	}

	/**
	 * Sets the description given to the hot spot (a tool tip, for example).
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the style to paint with instead of the "noData" style of the default stylesheet.
	 * 
	 * @param style
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * Sets the text painted in the middle of the strip.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}
}
