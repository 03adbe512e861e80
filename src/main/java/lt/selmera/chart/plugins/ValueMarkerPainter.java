package lt.selmera.chart.plugins;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Displays the current value on the intersection with the data series under the cursor.
 */
public class ValueMarkerPainter extends AbstractChartPlugin<Chart2D> implements MouseMotionListener, MouseListener {

	private static final long serialVersionUID = -8239080517947508460L;

	/**
	 * Rendering of the text
	 */
	private TextPainter labelPainter;

	/**
	 * Color of the label
	 */
	private Color labelColor;

	/**
	 * Color of the marker lines
	 */
	private Color markerColor;

	/**
	 * Font of the label
	 */
	private Font labelFont;

	/**
	 * Number of digits after comma that will be displayed
	 */
	private int numbersPrecision = 2;

	/**
	 * Mapper of the x axis
	 */
	private AxisMapper xMapper;

	/**
	 * Mapper of the y axis
	 */
	private AxisMapper yMapper;

	/**
	 * Lineseries to interpolate data for
	 */
	private LineSeries lineSeries;

	/**
	 * The point that will be rendered
	 */
	private Point2D point;
	/**
	 * Locale for all displayed information
	 */
	private Locale locale;

	/**
	 * Constructs a painter showing value point on top of provided line series with non-ordered
	 * data series
	 *
	 * @param lineSeries to paint value for
	 * @param xAxis      x axis to use
	 * @param yAxis      y axis to use
	 */
	public ValueMarkerPainter(LineSeries lineSeries, Axis2D xAxis, Axis2D yAxis) {
		// Defaults are black markers and label, the chart font, two decimal places and the chart
		// locale.
		this(lineSeries, xAxis, yAxis, Color.BLACK, Color.BLACK, null, 2, null);
	}

	/**
	 * Constructs a painter showing value point on top of provided line series with non-ordered
	 * data series
	 *
	 * @param lineSeries       to paint value for
	 * @param xAxis            x axis to use
	 * @param yAxis            y axis to use
	 * @param markerColor      sets color to draw marker cross lines
	 * @param labelColor       sets color to draw label text
	 * @param labelFont        that will be used to paint value label
	 * @param numbersPrecision number of digits after coma
	 * @param locale           locale of the displayed information
	 */
	public ValueMarkerPainter(LineSeries lineSeries, Axis2D xAxis, Axis2D yAxis, Color markerColor, Color labelColor, Font labelFont, int numbersPrecision, Locale locale) {
		this.labelPainter = new TextPainter();
		this.lineSeries = lineSeries;
		this.xMapper = xAxis.getMapper();
		this.yMapper = yAxis.getMapper();
		this.markerColor = markerColor;
		this.labelColor = labelColor;
		this.labelFont = labelFont;
		this.numbersPrecision = numbersPrecision;
		this.locale = locale;
	}

	/**
	 * Draws cross lines from the point and a value label above it, clipped to the projection area.
	 */
	private void drawMarkers(AbstractGraphics g2, Point2D point) {
		Projector2D projector = getChart().getProjector();

		// set colorScheme
		g2.setColor(markerColor);
		// prepare font
		g2.setFont(labelFont == null ? getChart().getStyle().getFont() : labelFont);
		Rectangle2D bounds = projector.getProjectionAreaReference();
		// set clipping
		g2.clip(bounds);
		// create points
		Point2D p1 = new Point2D(point.x, point.y);
		// p2 and p3 keep the point's y and x with the other coordinate at mapped 0, giving one
		// horizontal and one vertical line.
		Point2D p2 = new Point2D(0, point.y);
		Point2D p3 = new Point2D(point.x, 0);
		// project points
		projector.project(p1, p1);
		projector.project(p2, p2);
		projector.project(p3, p3);
		// render cross lines
		g2.draw(new Line2D(p1, p2));
		g2.draw(new Line2D(p1, p3));
		// recover colorScheme to label colorScheme
		g2.setColor(labelColor);
		// The label text uses data values mapped back from the unprojected point.
		Object pointX = xMapper.mapBack(point.x);
		Object pointY = yMapper.mapBack(point.y);
		// assemble point text
		String text = assemblePointText(pointX, pointY);
		FontMetrics fm = g2.getFontMetrics();
		labelPainter.setText(text);
		// get text and preferred size
		Dimension preferredSize = labelPainter.getMinimumSize(fm);

		// render text label
		double x = (p1.x - (preferredSize.getWidth() * 0.5));
		double y = (p1.y - preferredSize.getHeight() + fm.getDescent());
		// The right edge is clamped before the left, so a label wider than the area is pinned to
		// the left edge; the bottom is clamped last, so it wins over the top. Example: for an area
		// 0..100 wide, a label 40 wide at x 90 starts at 70 and is moved to 60.
		if (x + preferredSize.getWidth() > bounds.x + bounds.width) {
			x = bounds.x + bounds.width - preferredSize.getWidth();
		}
		if (x < bounds.x) {
			x = bounds.x;
		}
		if (y - fm.getDescent() < bounds.y) {
			y = bounds.y;
		}
		if (y + preferredSize.getHeight() - fm.getDescent() > bounds.y + bounds.height) {
			y = bounds.y + bounds.height - preferredSize.getHeight();
		}
		labelPainter.paint(g2, new Rectangle2D(x, y));
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseMotionListener(this);
		getChart().getContainer().addMouseListener(this);
	}

	/**
	 * Creates a string to display.
	 *
	 * @param xValue x coordinate of the point.
	 * @param yValue y coordinate of the point.
	 * @return text to display.
	 */
	protected String assemblePointText(Object xValue, Object yValue) {
		return new StringBuilder().append("(").append(getValue(xValue)).append(", ").append(getValue(yValue)).append(")").toString();
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseMotionListener(this);
		getChart().getContainer().removeMouseListener(this);
	}

	/**
	 * @return color of the label
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * @return font of the label
	 */
	public Font getLabelFont() {
		return labelFont;
	}

	/**
	 * @return locale of the displayed information
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Gets color which is used for drawing marks lines
	 *
	 * @return the color of mark lines
	 */
	public Color getMarkerColor() {
		return markerColor;
	}

	/**
	 * @return number of digits after comma
	 */
	public int getNumbersPrecision() {
		return numbersPrecision;
	}

	/**
	 * Creates an extended presentation of a value.
	 *
	 * @param obj value object.
	 * @return value in text format.
	 */
	protected String getValue(Object obj) {
		if (locale == null) {
			// The locale is taken from the chart on first use and then kept, so later chart locale
			// changes are not seen unless setLocale(null) is called.
			locale = getChart().getLocale();
		}
		// Numbers are rounded to numbersPrecision before locale formatting; dates use a short date
		// and medium time; anything else uses toString.
		return obj instanceof Number ? NumberFormat.getNumberInstance(locale).format(round(((Number) obj).doubleValue())) : obj instanceof Date ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale).format((Date) obj) : obj.toString();
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Each drag event starts with no point, so a drag outside the area or without the modifier
		// bit leaves nothing to paint.
		point = null;
		Point p = e.getPoint();
		Point2D p2D = new Point2D(p.x, p.y);
		Rectangle2D rectangle = getChart().getProjector().getProjectionAreaReference();
		// markers are shown only while the 0x1000 modifier bit is set
		if (rectangle.contains(p2D) && (e.getModifiersEx() & 0x1000) == 0x1000) {
			// Containment is tested in screen coordinates before projecting back to mapped space.
			p2D = getChart().getProjector().projectBack(p2D);
			// The lookup uses x only; a null result skips the repaint.
			point = lineSeries.getStrategy().getLinePointByX(p2D.x);
			if (point != null && getChart() != null) {
				getChart().repaint();
			}
			// Consumed only when the drag is inside the area with the modifier set.
			e.consume();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Release hides the markers; the event is consumed only when they were showing.
		if (point != null) {
			point = null;
			if (getChart() != null) {
				getChart().repaint();
			}
			e.consume();
		}
	}

	@Override
	public void paint(AbstractGraphics g2) {
		if (point != null) {
			drawMarkers(g2, point);
		}
	}

	/**
	 * Handles rounding of double value.
	 *
	 * @param value value to round.
	 * @return rounded value.
	 */
	protected double round(double value) {
		// With numbersPrecision 3, 2.71828 becomes 2718.28, rounds to 2718 and gives 2.718.
		return numbersPrecision == 0 ? Math.round(value) : Math.round(StrictMath.pow(10, numbersPrecision) * value) / StrictMath.pow(10, numbersPrecision);
	}

	/**
	 * @param labelColor to paint the label
	 */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * @param labelFont that will be used to display the label
	 */
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}

	/**
	 * The Locale for all displayed information.
	 *
	 * @param locale locale of the displayed information
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets color which is used for marker lines drawing
	 *
	 * @param markerColor is given mark lines color
	 */
	public void setMarkerColor(Color markerColor) {
		this.markerColor = markerColor;
	}

	/**
	 * Sets number of digits after the coma will be displayed
	 *
	 * @param numbersPrecision count of digits after the coma
	 */
	public void setNumbersPrecision(int numbersPrecision) {
		this.numbersPrecision = numbersPrecision;
	}

}
