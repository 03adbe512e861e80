package lt.selmera.chart.plugins;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.AxisLabelPaint;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * XY plot marker: while the mouse button is held over the projection area,
 * draws triangular markers and value labels on both axes at the pressed point.
 */
public class AxisMarker extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener, MouseMotionListener {

	/* Serial Version UID */
	private static final long serialVersionUID = 4795757831370445101L;
	/* Scaled triangle */
	private int size = 5;
	/* Mouse position reference */
	private Point mousePosition = null;
	/* Numbers precision */
	private int numbersPrecision = 2;
	/* Locale */
	private Locale locale = null;
	/* Axis objects */
	private Axis2D axisX, axisY;
	/* Marker color */
	private Color markerColor;
	/* Label colors */
	private Color labelColor;
	/* Axis 'x' label paint */
	private AxisLabelPaint xAxisLabelPainterMode;
	/* Axis 'y' label paint */
	private AxisLabelPaint yAxisLabelPainterMode;

	/**
	 * Creates object with default parameters:
	 *      size           5
	 *      markerColor    black
	 *      labelColor     blue
	 *      numberPrecision 2
	 *
	 * @param axisX Axis 'x' object
	 * @param axisY Axis 'y' object
	 */
	public AxisMarker(Axis2D axisX, Axis2D axisY) {
		// By default x labels are horizontal and y labels rotated.
		this(axisX, axisY, Color.black, Color.blue, 5, AxisLabelPaint.HORIZONTAL_TEXT,
				AxisLabelPaint.VERTICAL_TEXT, 2);
	}

	/**
	 * @param axisX  Axis 'x' object
	 * @param axisY  Axis 'y' object
	 * @param mColor Marker color
	 * @param lColor Label color
	 * @param mSize  Marker size
	 * @param xLabel Axis 'x' label paint
	 * @param yLabel Axis 'y' label paint
	 * @param prec   Number format precision
	 */
	public AxisMarker(Axis2D axisX, Axis2D axisY, Color mColor, Color lColor,
	                  int mSize, AxisLabelPaint xLabel, AxisLabelPaint yLabel, int prec) {
		// Arguments are stored as given; size is a pixel offset used both for the triangle and for
		// label placement.
		this.axisX = axisX;
		this.axisY = axisY;
		markerColor = mColor;
		labelColor = lColor;
		size = mSize;
		xAxisLabelPainterMode = xLabel;
		yAxisLabelPainterMode = yLabel;
		numbersPrecision = prec;

	}


	// Marker drawer methods .........

	private void drawXMarker(AbstractGraphics g, Point2D reference, Point2D drawPoint) {
		double x[] = new double[3];
		double y[] = new double[3];
		double xx = reference.x;
		// The apex sits on the top edge of the x axis bounds under the pointer; the base lies size
		// pixels lower.
		double yy = axisX.getBounds().y;

		// Triangular shape
		x[0] = xx;
		x[1] = xx - size;
		x[2] = xx + size;
		y[0] = yy;
		y[1] = yy + size;
		y[2] = yy + size;

		// Render shape
		g.setColor(markerColor);
		Polygon2D poly = new Polygon2D(x, y, 3);
		poly.close();
		g.fill(poly);

		// Get value
		Object value = axisX.getMapper().mapBack(drawPoint.x);

		// Locale
		if (locale == null) {
			// The chart locale is read on the first draw and kept; setLocale(null) makes the next
			// draw read it again.
			locale = ((AbstractChart) getChart()).getLocale();
		}

		// Create label from number/date
		String label;
		if (value instanceof Number) {
			DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			label = formatter.format(round(((Number) value).doubleValue()));
		} else if (value instanceof Date) {
			// Short date with medium time, in the chosen locale.
			DateFormat formatter = DateFormat.getDateTimeInstance(
					DateFormat.SHORT,
					DateFormat.MEDIUM, locale);
			label = formatter.format((Date) value);
		} else {
			// Any other value type is shown through its toString().
			label = value.toString();
		}

		// Draw label
		FontMetrics fm = g.getFontMetrics();
		g.setColor(labelColor);
		if (xAxisLabelPainterMode == AxisLabelPaint.HORIZONTAL_TEXT) {
			TextPainter tp = new TextPainter(label);
			Dimension d = tp.getMinimumSize(fm);
			// The label is centered on the pointer x just below the triangle base; the rotated
			// variant gets 3 extra pixels of gap.
			tp.paint(g, new Rectangle2D(xx - d.getWidth() / 2.0, yy + size, d.width, d.height));
		} else {
			Rotated90TextPainter tp = new Rotated90TextPainter(label);
			Dimension d = tp.getMinimumSize(fm);
			tp.paint(g, new Rectangle2D(xx - d.getWidth() / 2.0, yy + size + 3, d.width, d.height));
		}
	}

	private void drawYMarker(AbstractGraphics g, Point2D reference, Point2D drawPoint) {
		double x[] = new double[3];
		double y[] = new double[3];
		Rectangle2D bounds = axisY.getBounds();
		// The apex sits on the right edge of the y axis bounds at the pointer height; the base
		// lies size pixels to the left.
		double xx = bounds.x + bounds.width;
		double yy = reference.y;

		// Triangular shape
		x[0] = xx;
		x[1] = xx - size;
		x[2] = xx - size;
		y[0] = yy;
		y[1] = yy - size;
		y[2] = yy + size;

		// Render shape
		g.setColor(markerColor);
		Polygon2D poly = new Polygon2D(x, y, 3);
		poly.close();
		g.fill(poly);

		// Get value
		Object value = axisY.getMapper().mapBack(drawPoint.y);

		// Locale
		if (locale == null) {
			locale = ((AbstractChart) getChart()).getLocale();
		}

		// Create label from number/date
		String label;
		if (value instanceof Number) {
			DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			label = formatter.format(round(((Number) value).doubleValue()));
		} else if (value instanceof Date) {
			DateFormat formatter = DateFormat.getDateTimeInstance(
					DateFormat.SHORT,
					DateFormat.MEDIUM, locale);
			label = formatter.format((Date) value);
		} else {
			label = value.toString();
		}

		// Draw label
		FontMetrics fm = g.getFontMetrics();
		g.setColor(labelColor);
		if (yAxisLabelPainterMode == AxisLabelPaint.HORIZONTAL_TEXT) {
			TextPainter tp = new TextPainter(label);
			Dimension d = tp.getMinimumSize(fm);
			// The label's right edge meets the triangle base and it is centered vertically on the
			// pointer; the rotated variant gets 3 extra pixels of gap.
			tp.paint(g, new Rectangle2D(xx - size - d.width, yy - d.getHeight() / 2, d.width, d.height));
		} else {
			Rotated90TextPainter tp = new Rotated90TextPainter(label);
			Dimension d = tp.getMinimumSize(fm);
			tp.paint(g, new Rectangle2D(xx - size - d.width - 3, yy - d.getHeight() / 2, d.width, d.height));
		}
	}

	// Misc .........

	/**
	 * Rounds given value by precision defined by user
	 */
	private double round(double value) {
		// Precision 0 rounds to a whole number.
		if (numbersPrecision == 0) {
			return Math.round(value);
		} else {
			// Scales, rounds and unscales, e.g. precision 2: 3.14159 -> 314.159 -> 314 -> 3.14. A
			// negative precision rounds to tens, hundreds and so on. Math.round clamps to the long
			// range, so a scaled value beyond it does not come back unchanged.
			return Math.round(StrictMath.pow(10, numbersPrecision) * value) / StrictMath.pow(10, numbersPrecision);
		}
	}

	// Model methods .........

	@Override
	public void activate() {
		((AbstractChart) getChart()).getContainer().addMouseListener(this);
		((AbstractChart) getChart()).getContainer().addMouseMotionListener(this);
	}

	@Override
	public void deactivate() {
		((AbstractChart) getChart()).getContainer().removeMouseListener(this);
		((AbstractChart) getChart()).getContainer().removeMouseMotionListener(this);
	}

	public void drawMarkers(AbstractGraphics g, Point2D reference) {
		// The projector turns the screen point into model coordinates; each axis mapper then turns
		// its coordinate into the value shown in the label.
		Point2D drawPoint = ((Projector2D) ((AbstractChart) getChart()).projector()).projectBack(reference);
		drawXMarker(g, reference, drawPoint);
		drawYMarker(g, reference, drawPoint);

	}

	/**
	 * @return Label color
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * @return Chart locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return Marker color
	 */
	public Color getMarkerColor() {
		return markerColor;
	}

	/**
	 * @return Marker size
	 */
	public int getMarkerSize() {
		return size;
	}

	/**
	 * @return Number precision
	 */
	public int getNumberPrecision() {
		return numbersPrecision;
	}

	// Listener methods .........

	@Override
	public void mouseClicked(MouseEvent me) {
	}


	@Override
	public void mouseDragged(MouseEvent me) {
		Point pos = me.getPoint();
		// Drags move the marker only while one is active and only to points inside the projection
		// area; dragging outside keeps the last inside point.
		if (mousePosition != null && ((AbstractChart) getChart()).projector().getProjectionAreaReference().
				contains(new Point2D(pos.x, pos.y))) {
			mousePosition = me.getPoint();
			((AbstractChart) getChart()).repaint();
		}
		// Every drag is consumed, even when no marker is shown.
		me.consume();
	}

	@Override
	public void mouseEntered(MouseEvent me) {
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}

	@Override
	public void mouseMoved(MouseEvent me) {
	}

	@Override
	public void mousePressed(MouseEvent me) {
		// A marker starts only on a button-3 press that no earlier listener consumed and that
		// lands inside the projection area; the event is then consumed so later listeners skip it.
		Point pos = me.getPoint();
		// 0x1000: mouse button 3 held down
		if (!me.isConsumed() && (me.getModifiersEx() & 0x1000) == 0x1000 &&
				((AbstractChart) getChart()).projector().getProjectionAreaReference().
						contains(new Point2D(pos.x, pos.y))) {
			mousePosition = me.getPoint();
			if (getChart() != null) {
				((AbstractChart) getChart()).repaint();
			}
			me.consume();
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (mousePosition != null) {
			// Clearing the position stops paint from drawing markers; only a release that ends an
			// active marker is consumed.
			mousePosition = null;
			((AbstractChart) getChart()).getContainer().getComponent().repaint();
			me.consume();
		}
	}

	@Override
	public void paint(AbstractGraphics g) {
		// Markers are drawn only between a qualifying press and the next release.
		if (mousePosition != null) {
			drawMarkers(g, new Point2D(mousePosition.x, mousePosition.y));
		}
	}

	/**
	 * Sets label color
	 *
	 * @param labelColor New label color
	 */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * Sets locale
	 *
	 * @param locale New locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets new marker color
	 *
	 * @param markerColor New marker color
	 */
	public void setMarkerColor(Color markerColor) {
		this.markerColor = markerColor;
	}

	/**
	 * Sets new marker size
	 *
	 * @param size New marker size
	 */
	public void setMarkerSize(int size) {
		this.size = size;
	}

	/**
	 * Sets new number precision
	 *
	 * @param numbersPrecision New number precision
	 */
	public void setNumberPrecision(int numbersPrecision) {
		this.numbersPrecision = numbersPrecision;
	}

}
