/*
 * Turns mouse drags, wheel turns and pinch gestures into pan and zoom changes on a 3D chart's
 * projector. activate registers the plugin on the chart's container and records the projector's
 * current 2D translation and view scales. Later zooms multiply those recorded scales by a running
 * zoomFactor, and pans add to the recorded translation. A press with bit 0x1000 set starts a
 * pointer session that lasts until release, and a multitouch begin starts a pinch session that
 * lasts until its end. Both sessions put the chart in draft mode, and stopping one restores normal
 * mode with a repaint.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Point2D;

/**
 * Plugin that allows zooming in chart.
 */
public class ChartZoomer extends AbstractChartPlugin<Chart3D> implements MouseListener, MouseMotionListener,
		MouseWheelListener, MultitouchListener {
	private static final long	serialVersionUID	= 3533999560497213748L;

	/**
	 * Largest touch distance seen at the previous multitouch event; each change is measured
	 * against it and then it is replaced.
	 */
	private float				multiTouchDistance;

	private boolean				enableMultiTouch;
	private boolean				enableSingleTouch;

	/**
	 * Last pointer position in a drag; it is overwritten after every drag step, so each pan or
	 * zoom uses only the movement since the previous event.
	 */
	private Point2D				startSinglePoint	= null;

	private boolean				isSingleZooming		= false;
	private boolean				isMultiZooming		= false;

	/**
	 * Multiplier applied to the scales recorded at activation; drag, wheel and pinch zooming all
	 * add to this one value.
	 */
	private double				zoomFactor			= 1d;
	/**
	 * Baseline scales read in activate; zoom multiplies these rather than the projector's current
	 * scales, so repeated zooms do not compound.
	 */
	private double				originalScaleX		= 0d;
	private double				originalScaleY		= 0d;
	private double				originalScaleZ		= 0d;

	/**
	 * Running pan offset, seeded from the projector in activate and increased by each translate
	 * call.
	 */
	private double				xTranslation		= 0d;
	private double				yTranslation		= 0d;

	/**
	 * Default constructor.
	 */
	public ChartZoomer() {
		super();

		enableSingleTouch = true;
		enableMultiTouch = true;
	}

	private boolean startMultiTouchZoom(final float multiTouchDistance) {
		Chart3D chart = getChart();

		if (chart == null) {
			return false;
		}

		this.multiTouchDistance = multiTouchDistance;
		isMultiZooming = true;
		chart.setDraftMode(true);

		return true;
	}

	private boolean startSingleTouchZoom(final Point2D point) {
		Chart3D chart = getChart();

		if (chart == null) {
			return false;
		}
		// A press outside the chart bounds starts no session, so mousePressed leaves the event
		// unconsumed for other listeners.
		if (!chart.getBounds().contains(point)) {
			return false;
		}

		startSinglePoint = point;
		isSingleZooming = true;
		chart.setDraftMode(true);

		return true;
	}

	/**
	 * Returns true only when a pinch session was active; a second call returns false and changes
	 * nothing.
	 */
	private boolean stopMultiTouchZoom() {
		if (isMultiZooming) {
			isMultiZooming = false;
			if (getChart() != null) {
				getChart().setDraftMode(false);
				getChart().repaint();
			}

			return true;
		}

		return false;
	}

	/**
	 * mouseReleased consumes its event only when this returns true, so releases outside a drag
	 * session pass through.
	 */
	private boolean stopSingleTouchZoom() {
		if (isSingleZooming) {
			isSingleZooming = false;
			if (getChart() != null) {
				getChart().setDraftMode(false);
				getChart().repaint();
			}

			return true;
		}

		return false;
	}

	private void translate(double dx, double dy) {
		Chart3D chart = getChart();
		Projector3D projector = chart.getProjector();

		xTranslation += dx;
		yTranslation += dy;

		projector.set2DTranslation(xTranslation, yTranslation);
		projector.prepare();
		chart.repaint();
	}

	private void zoom(double factor) {
		Chart3D chart = getChart();
		Projector3D projector = chart.getProjector();

		// A factor below 0.1 becomes 0.1 and zoomFactor is reset with it, so it cannot drift
		// further down; e.g. zoomFactor 0.15 and one wheel step of +1 gives 0.05, clamped to 0.1.
		// There is no upper limit.
		if (factor < 0.1) {
			factor = 0.1;
			zoomFactor = factor;
		}

		projector.setViewScaling(originalScaleX * factor, originalScaleY * factor, originalScaleZ * factor);
		projector.prepare();
		chart.repaint();
	}

	@Override
	public void activate() {
		ViewContainer container = getChart().getContainer();
		container.addMouseListener(this);
		container.addMouseMotionListener(this);
		container.addMouseWheelListener(this);
		container.addMultitouchListener(this);

		Projector3D projector = getChart().getProjector();
		// Without a projector the baselines keep their previous values.
		if (projector != null) {
			xTranslation = projector.get2DTranslation().x;
			yTranslation = projector.get2DTranslation().y;

			originalScaleX = projector.getViewScaleX();
			originalScaleY = projector.getViewScaleY();
			originalScaleZ = projector.getViewScaleZ();
		}
	}

	@Override
	public void deactivate() {
		ViewContainer container = getChart().getContainer();
		container.removeMouseListener(this);
		container.removeMouseMotionListener(this);
		container.removeMouseWheelListener(this);
		container.removeMultitouchListener(this);
	}

	/**
	 * Return whether multi-touch is enabled.
	 *
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isEnableMultiTouch() {
		return enableMultiTouch;
	}

	/**
	 * Return whether single-touch is enabled.
	 *
	 * @return <code>true</code> if enabled, otherwise <code>false</code>.
	 */
	public boolean isEnableSingleTouch() {
		return enableSingleTouch;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// Plugin doesn't handle mouse click event
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		if (isSingleZooming) {
			double x = e.getX();
			double y = e.getY();

			// With Shift, vertical movement zooms: 20 pixels downward adds 20 × 0.005 = 0.1 to
			// zoomFactor, and upward movement subtracts. Without Shift the drag pans by the
			// pointer delta.
			if (e.isShiftDown()) {
				zoomFactor += (y - startSinglePoint.y) * 0.005d;
				zoom(zoomFactor);
			}
			else {
				translate(x - startSinglePoint.x, y - startSinglePoint.y);
			}

			// Updates the stored start point in place, so the next drag step is measured from
			// here.
			startSinglePoint.set(x, y);
			e.consume();
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		// Plugin doesn't handle mouse entered event
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		// Plugin doesn't handle mouse exited event
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		// Plugin doesn't handle mouse moved event
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		if (!enableSingleTouch) {
			return;
		}

		Chart3D chart = getChart();
		if (e.isConsumed() || chart == null) {
			return;
		}

		// Together the two tests let the press through exactly when bit 0x1000 is set in the
		// extended modifiers.
		if ((e.getModifiersEx() & 0x1040) != 0x1040
				&& (e.getModifiersEx() & 0x1000) != 0x1000) {
			return;
		}

		Point p = e.getPoint();
		if (startSingleTouchZoom(new Point2D(p.x, p.y))) {
			e.consume();
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (stopSingleTouchZoom()) {
			e.consume();
		}
	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
		// Each wheel step changes zoomFactor by 0.1, and negative rotation zooms in: a rotation of
		// -2 adds 0.2. This path ignores both enable flags and does not enter draft mode.
		zoomFactor += e.getWheelRotation() * -0.1d;
		zoom(zoomFactor);

		e.consume();
	}

	@Override
	public void multiTouchBegin(final MultitouchEvent e) {
		if (!enableMultiTouch) {
			return;
		}

		Chart3D chart = getChart();
		if (chart == null) {
			return;
		}

		// The returned flag is not needed here because the chart was just checked for null.
		startMultiTouchZoom(e.getTouchMaxDistance());
	}

	@Override
	public void multiTouchChange(final MultitouchEvent e) {
		if (isMultiZooming) {
			float newMultiTouchDistance = e.getTouchMaxDistance();
			// Spreading the touches from 100 to 140 units adds 40 × 0.005 = 0.2; moving them
			// closer subtracts.
			zoomFactor += (newMultiTouchDistance - multiTouchDistance) * 0.005d;
			zoom(zoomFactor);

			multiTouchDistance = newMultiTouchDistance;
		}
	}

	@Override
	public void multiTouchEnd(final MultitouchEvent e) {
		stopMultiTouchZoom();
	}

	/**
	 * Enable or disable multi-touch feature.
	 *
	 * @param enableMultiTouch Whether to enable multi-touch, <code>true</code> to enable, <code>false</code> to disable.
	 */
	public void setEnableMultiTouch(final boolean enableMultiTouch) {
		this.enableMultiTouch = enableMultiTouch;
	}

	/**
	 * Enable or disable single-touch feature.
	 *
	 * @param enableSingleTouch Whether to enable single-touch, <code>true</code> to enable, <code>false</code> to disable.
	 */
	public void setEnableSingleTouch(final boolean enableSingleTouch) {
		this.enableSingleTouch = enableSingleTouch;
	}
}
