/*
 * Shows a popup marker for the chart entity under the mouse pointer, after a delay. Mouse moves on
 * the chart container look up an entity, and if that entity belongs to this chart, requestTip
 * positions and measures the marker and then starts or wakes a daemon worker running run(). The
 * worker waits tipPopupDelay on tipWaiter, marks the tip active and repaints it, then idles on
 * requestWaiter before exiting. hideTip clears the request, and paint draws the marker only while
 * it is active. Locks are always taken requestWaiter first, then tipWaiter.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.marker.BaloonLabelMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DirectProjector;
import lt.selmera.math.geom.Point2D;

public class ToolTipManager extends AbstractChartPlugin<AbstractChart<?, ?>>
		implements MouseMotionListener, MouseListener, Runnable {

	private static final long serialVersionUID = -4801480596632355770L;

	private Thread managerThread;
	/**
	 * Entity whose tip is pending or shown; null means no request, which the worker checks after
	 * each wait.
	 */
	private ChartEntity requestedEntity;
	/**
	 * Set by the worker once the delay passes with a request still pending; cleared by hideTip.
	 */
	private boolean tipActive;
	/**
	 * True while the worker is inside its delay wait, so requestTip knows it must wake it and let
	 * that cycle finish.
	 */
	private boolean tipWaiterActive;
	private final transient Object requestWaiter = new Object();
	private final transient Object tipWaiter = new Object();
	/**
	 * Milliseconds before a tip appears; also bounds how long requestTip waits for the worker.
	 */
	private long tipPopupDelay = 300;
	private Marker tip;
	/**
	 * Milliseconds a tip stays before TimerThread hides it; 0 disables auto-hide.
	 */
	private int showTime = 0;

	private TimerThread timerThread = null;

	public ToolTipManager() {
		this(new BaloonLabelMarker());
		((BaloonLabelMarker) tip).getTextStyle().setColor(Color.BLACK);
	}

	public ToolTipManager(Marker tip) {
		super();
		this.tip = tip;
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseListener(this);
		getChart().getContainer().addMouseMotionListener(this);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseMotionListener(this);
		getChart().getContainer().removeMouseListener(this);
		// The interrupt ends the worker's wait through its catch, which ends the loop.
		if (managerThread != null) {
			managerThread.interrupt();
			managerThread = null;
		}
	}

	public int getShowTime() {
		return showTime;
	}

	public Marker getToolTip() {
		return tip;
	}

	protected void hideTip() {
		synchronized (tipWaiter) {
			// The request is cleared before notify so a woken worker sees null and does not show
			// the tip.
			requestedEntity = null;
			tipWaiter.notify();
			if (tipActive) {
				tipActive = false;
				// Repaint uses the old bounds before reset, so the stale tip area is redrawn.
				getChart().repaint(tip.getBounds());
				tip.reset();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
	}

	@Override
	public void mouseExited(MouseEvent evt) {
	}

	@Override
	public void mouseMoved(MouseEvent evt) {
		Point point = evt.getPoint();
		Point2D hitPoint = new Point2D(point.x, point.y);
		// Points outside the chart return early, leaving any current tip shown.
		if (!getChart().getBounds().contains(hitPoint))
			return;

		ChartEntity entity;
		if (getChart().getContainer() instanceof JChartPanel) {
			entity = ((JChartPanel) getChart().getContainer()).getToolTipEntity(evt);
		} else {
			entity = getChart().getContainer().getHotSpotMap().findEntityAt(hitPoint);
		}

		// Every move hides the previous tip, so a tip appears only after the pointer rests for the
		// delay.
		hideTip();
		ChartEntity tellCall = entity;
		// Walks up the parent chain; a tip is requested only if some ancestor, or the entity
		// itself, is this chart.
		while (tellCall != null) {
			if (tellCall == getChart()) {
				requestTip(entity, hitPoint);
				// The timer restarts on each move, so the show time counts from the latest
				// request.
				if (showTime != 0) {
					if (timerThread != null) {
						timerThread.interrupt();
					}
					timerThread = new TimerThread();
					timerThread.start();
				}
				break;
			}
			tellCall = tellCall.getParentEntity();
		}
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		hideTip();
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
	}

	@Override
	public void paint(AbstractGraphics g) {
		if (getChart() != null) {
			Style style = getChart().getStyle();
			g.setFont(style.getFont());
			Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
			synchronized (tipWaiter) {
				if (tipActive) {
					tip.draw(g, SeriesPaintTags.DEFAULT);
				}
			}
		}
	}

	protected void requestTip(ChartEntity entity, Point2D location) {
		synchronized (requestWaiter) {
			synchronized (tipWaiter) {
				ChartEntity oldReq = requestedEntity;
				// cancel any current request
				requestedEntity = null;
				// Wakes the worker, which sees the null request, skips showing, and notifies back
				// before this line continues.
				if (tipWaiterActive) {
					try {

						tipWaiter.notify();
						tipWaiter.wait(tipPopupDelay);
					} catch (InterruptedException e) {
					}
				}
				requestedEntity = entity;

				// The marker is reset only when the entity changes; the entity is non-null here
				// because mouseMoved passes only found entities.
				if (!requestedEntity.equals(oldReq)) {
					tip.reset();
					tip.setEntity(requestedEntity);
				}
				// The hot spot map's anchor for the entity, when present, replaces the mouse
				// point.
				Point2D entityPosition = getChart().getContainer().getHotSpotMap()
						.getEntityPosition(requestedEntity);
				if (entityPosition != null) {
					location = entityPosition;
				}
				tip.setLocation(DirectProjector.instance, new Point2D(location.x, location.y));
				AbstractGraphics g = getChart().getContainer().getUpdateGraphics();
				Style style = getChart().getStyle();
				g.setFont(style.getFont());
				Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
				tip.prepare(g);
				g.dispose();
			}
			// managerThread is null on the first request or after the worker exited when idle.
			if (managerThread == null) {
				managerThread = new Thread(this, "ToolTip manager");
				managerThread.setDaemon(true);
				managerThread.start();
			} else {
				requestWaiter.notify();
			}
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (tipWaiter) {
					tipWaiterActive = true;
					// Ends on timeout, which shows the tip, or on a notify from requestTip or
					// hideTip after it cleared the request.
					tipWaiter.wait(tipPopupDelay);
					if (requestedEntity != null) {
						tipActive = true;
						getChart().repaint(tip.getBounds());
					}
					tipWaiter.notify();
					tipWaiterActive = false;
				}
				synchronized (requestWaiter) {
					if (requestedEntity == null) {
						// Idles up to 15 seconds; requestTip notifies under this lock when a new
						// request arrives.
						requestWaiter.wait(15000);
					}
					if (requestedEntity == null) {
						// Cleared under requestWaiter, which requestTip also holds when it checks
						// the field, so it starts a new worker.
						managerThread = null;
						break;
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public void setTextAlignment(Alignment horizontal, Alignment vertical) {
		tip.setTextAlignment(horizontal, vertical);
	}

	public void setToolTip(Marker toolTip) {
		this.tip = toolTip;
	}

	public void setToolTipPopupDelay(long tipPopupDelay) {
		this.tipPopupDelay = tipPopupDelay;
	}

	class TimerThread extends Thread {

		@Override
		public void run() {
			synchronized (this) {
				try {
					// An interrupt from a newer mouse move skips the hide.
					wait(showTime);
					hideTip();
					timerThread = null;
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
