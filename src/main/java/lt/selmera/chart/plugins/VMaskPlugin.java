/*
 * Draws a V-shaped mask, red by default, on a 2D chart, anchored at the line series point nearest
 * to a mouse press. init must run first to supply the axis mappers, the series and sigma; until
 * then presses and painting do nothing. mousePressed finds the nearest data point in screen
 * pixels, then stores its key, its value and a reference key up to maxKeySpan points earlier, and
 * requests a repaint. paint reads that shared state to draw a vertical bar at the picked key and
 * two arms widening back to the reference key.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Displays vertical mask
 */
public class VMaskPlugin extends AbstractChartPlugin<Chart2D> implements MouseMotionListener, MouseListener {
	private static final long serialVersionUID = 1753050171963335443L;
	private boolean initialized;
	private AxisMapper mapperX;
	private AxisMapper mapperY;
	private LineSeries lineSeries;
	private double sigma;
	private Style style = new Style();
	private Object maskReferenceKey;
	private Object maskAtKey;
	private double maskAtValue;
	private boolean showMask;
	private int keySpan;
	private int maxKeySpan = 10;
	private boolean highlightPickedPoint = true;
	private double highlightRadius = 2;
	private double tolerance = 3;

	public VMaskPlugin() {
		 style.setForeground(Color.RED);
		 style.setStroke(new BasicStroke(1.0f, 2, 1));
		 style.setComposite(AlphaComposite.getInstance(3, 1f));
	}

	@Override
	public void activate() {
		// Registers only as a mouse listener, which is how presses reach mousePressed.
		getChart().getContainer().addMouseListener(this);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
	}

	/**
	 * Sets initialized, so mousePressed and paint stop being no-ops; sigma is in value units and
	 * scales the mask height.
	 */
	public void init(AxisMapper mapperX, AxisMapper mapperY, LineSeries lineSeries, double sigma) {
		initialized = true;
		this.mapperX = mapperX;
		this.mapperY = mapperY;
		this.lineSeries = lineSeries;
		this.sigma = sigma;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		showMask = false;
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
		if (initialized) {
			Point point = e.getPoint();
			Point2D clickPoint = new Point2D(point.x, point.y);
			// A press outside the chart hides a visible mask and repaints only when one was shown,
			// so repeated outside presses cost nothing.
			if (!getChart().getBounds().contains(clickPoint)) {
				if (showMask) {
					showMask = false;
					getChart().repaint();
				}
				return;
			}
			Projector2D projector = getChart().getProjector();
			ChartDataModel model = (ChartDataModel) lineSeries.getDataModel();
			// Every point is mapped and then projected to pixels, so the distance is in pixels and
			// comparable to tolerance. With an empty series dmin stays infinite and imin stays 0,
			// so no mask is shown.
			double dmin = Double.POSITIVE_INFINITY;
			int imin = 0;
			Point2D linePoint = new Point2D();
			int size = model.getPointCount();
			for (int i = 0; i < size; i++) {
				linePoint.set(mapperX.map(model.getValueAt(DataColumnType.KEY, i)), mapperY.map(model.getValueAt(DataColumnType.VALUE, i)));
				// Projecting in place reuses one Point2D across the loop.
				projector.project(linePoint, linePoint);
				double dx = clickPoint.x - linePoint.x;
				double dy = clickPoint.y - linePoint.y;
				double d = Math.sqrt(dx * dx + dy * dy);
				if (d < dmin) {
					dmin = d;
					imin = i;
				}
			}
			showMask = false;
			// imin > 0 skips the first point, which has no earlier key to serve as the reference.
			if (dmin <= tolerance && imin > 0) {
				showMask = true;
				// Example with maxKeySpan 10: imin 4 gives keySpan 4 and reference index 0; imin
				// 25 gives keySpan 10 and reference index 15.
				keySpan = Math.min(maxKeySpan, imin);
				maskReferenceKey = model.getValueAt(DataColumnType.KEY, imin - keySpan);
				maskAtKey = model.getValueAt(DataColumnType.KEY, imin);
				// The cast requires the VALUE column to hold Double objects.
				maskAtValue = (Double) model.getValueAt(DataColumnType.VALUE, imin);
			}
			getChart().repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void paint(AbstractGraphics g2) {
		if (initialized && showMask) {
			Projector2D projector = getChart().getProjector();
			// The clip is saved so it can be restored after drawing is limited to the projection
			// area.
			Rectangle2D originalClip = g2.getClipBounds();
			// apply plot clipping
			g2.setClip(originalClip.createIntersection(projector.getProjectionAreaReference()));
			// set paint
			g2.setColor(style.getForeground());
			g2.setStroke((Stroke) style.getStroke());
			g2.setComposite((Composite) style.getComposite());
			// Example with sigma 1, keySpan 5 and maxKeySpan 10: sp is 3 and sp2 is 3 + 2 × 0.5 =
			// 4. The bar spans value ±3 at the picked key and the arms reach ±4 at the reference
			// key; a full span widens them to ±5.
			double sp = 3 * sigma;
			double sp2 = sp + 2 * sigma * ((double) keySpan / maxKeySpan);
			// create line points
			Point2D maskAt = new Point2D(mapperX.map(maskAtKey), mapperY.map(maskAtValue));
			Point2D maskAtV1 = new Point2D(mapperX.map(maskAtKey), mapperY.map(maskAtValue - sp));
			Point2D maskAtV2 = new Point2D(mapperX.map(maskAtKey), mapperY.map(maskAtValue + sp));
			Point2D maskAtV3 = new Point2D(mapperX.map(maskReferenceKey), mapperY.map(maskAtValue - sp2));
			Point2D maskAtV4 = new Point2D(mapperX.map(maskReferenceKey), mapperY.map(maskAtValue + sp2));
			// project points
			projector.project(maskAt, maskAt);
			projector.project(maskAtV1, maskAtV1);
			projector.project(maskAtV2, maskAtV2);
			projector.project(maskAtV3, maskAtV3);
			projector.project(maskAtV4, maskAtV4);
			// draw a point and lines
			if (highlightPickedPoint) {
				// Adding 0.5 before the int cast rounds the box; radius 2 gives a 4 by 4 box
				// around the picked point.
				g2.fill(new Ellipse2D((int) (maskAt.x - highlightRadius + 0.5), (int) (maskAt.y - highlightRadius + 0.5),
						(int) (2 * highlightRadius + 0.5), (int) (2 * highlightRadius + 0.5)));
			}
			// The bar joins V1 and V2, then each arm runs from a reference-key point to the
			// matching end of the bar.
			g2.draw(new Line2D(maskAtV1, maskAtV2));
			g2.draw(new Line2D(maskAtV3, maskAtV1));
			g2.draw(new Line2D(maskAtV4, maskAtV2));
			// restore clip
			g2.setClip(originalClip);
		}
	}

	public void setComposite(Composite composite) {
		style.setComposite(composite);
	}

	public void setForeground(Color paint) {
		style.setForeground(paint);
	}

	/**
	 * @param highlightPickedPoint if true (default), highlights point that was close to clicking point
	 */
	public void setHighlightPickedPoint(boolean highlightPickedPoint) {
		this.highlightPickedPoint = highlightPickedPoint;
	}

	/**
	 * Radius to highlight the point that was close to clicking position
	 *
	 * @param highlightRadius in pixel
	 */
	public void setHighlightRadius(double highlightRadius) {
		this.highlightRadius = highlightRadius;
	}

	/**
	 * Sets picking tolerance
	 *
	 * @param tolerance in pixels
	 */
	public void setPickTolerance(double tolerance) {
		// Compared against dmin, the pixel distance from the press to the nearest projected point.
		this.tolerance = tolerance;
	}

	public void setSigma(double sigma) {
		// Takes effect on the next paint; no repaint is requested here.
		this.sigma = sigma;
	}

	public void setStroke(Stroke stroke) {
		style.setStroke(stroke);
	}

}
