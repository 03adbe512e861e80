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
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.axis.Axis3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.series.Line3DSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Displays the current value on the intersection with the lineSeries under the
 * cursor.
 */
public class Value3DPainter extends AbstractChartPlugin<Chart3D> implements MouseMotionListener, MouseListener {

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
	 * Font of the label
	 */
	private Font labelFont;

	/**
	 * Number of digits after comma that will be displayed
	 */
	private int numbersPrecision = 2;

	/**
	 * Mapper to provide many 2D representation to on 3D axis
	 */
	private AxisMapper xMapper;

	/**
	 * Mapper to provide many 2D representation to on 3D axis
	 */
	private AxisMapper yMapper;

	/**
	 * Mapper to provide many 2D representation to on 3D axis
	 */
	private AxisMapper zMapper;

	/**
	 * Lineseries to interpolate data for
	 */
	private Line3DSeries lineSeries;

	/**
	 * The point that will be rendered
	 */
	private Point3D point;

	/**
	 * Locale for all displayed information
	 */
	private Locale locale;

	/**
	 * Constructs a painter showing value point on top of provided line series
	 * with non-ordered data series
	 * 
	 * @param lineSeries
	 *            to paint value for
	 * @param xAxis
	 *            x axis to use
	 * @param yAxis
	 *            y axis to use
	 * @param zAxis
	 *            z axis to use
	 */
	public Value3DPainter(Line3DSeries lineSeries, Axis3D xAxis, Axis3D yAxis, Axis3D zAxis) {
		// Defaults are a black label, the chart font, two decimal places and the chart locale.
		this(lineSeries, xAxis, yAxis, zAxis, Color.BLACK, null, 2, null);
	}

	/**
	 * Constructs a painter showing value point on top of provided line series
	 * with non-ordered data series
	 * 
	 * @param lineSeries
	 *            to paint value for
	 * @param xAxis
	 *            x axis to use
	 * @param yAxis
	 *            y axis to use
	 * @param zAxis
	 *            z axis to use
	 * @param labelColor
	 *            that will be used to paint label
	 * @param labelFont
	 *            that will be used to paint value label
	 * @param numbersPrecision
	 *            number of digits after coma
	 * @param locale
	 *            locale of the displayed information
	 */
	public Value3DPainter(Line3DSeries lineSeries, Axis3D xAxis, Axis3D yAxis, Axis3D zAxis, Color labelColor, Font labelFont, int numbersPrecision, Locale locale) {
		this.labelPainter = new TextPainter();
		this.lineSeries = lineSeries;
		this.xMapper = xAxis.getMapper();
		this.yMapper = yAxis.getMapper();
		this.zMapper = zAxis.getMapper();
		this.labelColor = labelColor;
		this.labelFont = labelFont;
		this.numbersPrecision = numbersPrecision;
		this.locale = locale;
	}

	private void drawLabel(AbstractGraphics g2, Point3D point) {
		// point is in mapped coordinates; any component outside 0..1 lies outside the plot, so no
		// label is drawn.
		if (point.x < 0 || point.x > 1 || point.y < 0 || point.y > 1 || point.z < 0 || point.z > 1) {
			/* Point not shown in chart */
		} else {
			Projector3D projector = getChart().getProjector();

			// prepare font
			g2.setFont(labelFont == null ? getChart().getStyle().getFont() : labelFont);
			FontMetrics fm = g2.getFontMetrics();
			Rectangle2D bounds = projector.getProjectionAreaReference();
			g2.clip(bounds);
			// The text shows values mapped back to data units, not the normalized point.
			labelPainter.setText(assemblePointText(xMapper.mapBack(point.x), yMapper.mapBack(point.y), zMapper.mapBack(point.z)));
			// get text and preferred size
			Dimension preferredSize = labelPainter.getMinimumSize(fm);
			// calculate position of label
			Point3D labelPoint = new Point3D(point.x, point.y, point.z);
			projector.project(labelPoint, labelPoint);
			// The label is centred on the projected point, shifted by the projection area origin.
			double x = labelPoint.x - preferredSize.getWidth() * 0.5 + bounds.x;
			double y = (labelPoint.y - preferredSize.getHeight() * 0.5) + fm.getDescent();
			y = y + bounds.y;
			// The right edge is clamped before the left, so a label wider than the area is pinned
			// to the left edge; the bottom is clamped after the top, so a label taller than the
			// area is pinned to the bottom. Example: for an area 0..100 wide, a label 40 wide
			// centred at 90 starts at 70 and is moved to 60.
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
			g2.setColor(labelColor);
			labelPainter.paint(g2, new Rectangle2D(x, y));
		}
	}

	private void updateLinePoint(MouseEvent e) {
		// Only a JChartPanel reports the entity under the cursor; with any other container point
		// is never set and no label appears.
		if (getChart().getContainer() instanceof JChartPanel) {
			JChartPanel panel = (JChartPanel) getChart().getContainer();
			// The cursor is off the series, so the label is cleared, repainting only if one was
			// shown.
			if (panel.getToolTipEntity(e) != lineSeries) {
				if (point != null) {
					point = null;
					getChart().getContainer().getComponent().repaint();
				}
			} else {
				Point p = e.getPoint();
				// The screen point is projected back with depth 0; its x and z select the point on
				// the line.
				Point3D point3D = getChart().getProjector().projectBack(new Point3D(p.x, p.y, 0));
				point = lineSeries.getStrategy().getLinePoint(point3D.x, point3D.z);
				getChart().getContainer().getComponent().repaint();
			}
		}

	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseMotionListener(this);
		getChart().getContainer().addMouseListener(this);
	}

	/**
	 * Creates a string to display.
	 * 
	 * @param xValue
	 *            x coordinate of the point.
	 * @param yValue
	 *            y coordinate of the point.
	 * @param zValue
	 *            z coordinate of the point.
	 * @return text to display.
	 */
	protected String assemblePointText(Object xValue, Object yValue, Object zValue) {
		return new StringBuilder().append("(").append(getValue(xValue)).append(", ").append(getValue(yValue)).append(", ").append(getValue(zValue)).append(")").toString();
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
	 * @return number of digits after comma
	 */
	public int getNumbersPrecision() {
		return numbersPrecision;
	}

	/**
	 * Creates an extended presentation of a value.
	 * 
	 * @param obj
	 *            value object.
	 * @return value in text format.
	 */
	protected String getValue(Object obj) {
		// The locale is taken from the chart on first use and then kept, so later chart locale
		// changes are not seen unless setLocale(null) is called.
		if (locale == null) {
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
	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {
		updateLinePoint(e);
		// Every move is consumed, whether or not the cursor is over the series.
		e.consume();
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Release hides the label; the event is consumed only when a label was showing.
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
			drawLabel(g2, point);
		}
	}

	/**
	 * Handles rounding of double value.
	 * 
	 * @param value
	 *            value to round.
	 * @return rounded value.
	 */
	protected double round(double value) {
		// With numbersPrecision 2, 3.14159 becomes 314.159, rounds to 314 and gives 3.14.
		// Precision 0 rounds to a whole number.
		return numbersPrecision == 0 ? Math.round(value) : Math.round(StrictMath.pow(10, numbersPrecision) * value) / StrictMath.pow(10, numbersPrecision);
	}

	/**
	 * @param labelColor
	 *            to paint the label
	 */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * @param labelFont
	 *            that will be used to display the label
	 */
	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}

	/**
	 * The Locale for all displayed information.
	 * 
	 * @param locale
	 *            locale of the displayed information
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets number of digits after the coma will be displayed
	 * 
	 * @param numbersPrecision
	 *            count of digits after the coma
	 */
	public void setNumbersPrecision(int numbersPrecision) {
		this.numbersPrecision = numbersPrecision;
	}

}
