/*
 * Lets a chart view be drawn straight into a caller's graphics with no on-screen component behind
 * it. It registers itself as the chart's container, answers all listener calls with no-ops and
 * hands out empty object and hot-spot maps. setBounds passes new bounds to the chart and marks it
 * for revalidation, which renderInto performs before clipping to the bounds and rendering; dispose
 * detaches the chart.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

public class DirectChartRenderer
		implements
			ViewContainer
{
	private static final long serialVersionUID = -5516990412826169893L;

	/**
	 * Cleared by setBounds whenever the bounds change and set again after the next validate in
	 * renderInto.
	 */
	private boolean validated;

	protected Rectangle2D bounds;
	protected View chart;

	public DirectChartRenderer(View chart)
	{
		super();

		this.bounds = new Rectangle2D();
		this.chart = chart;

		chart.setContainer(this);
	}

	/**
	 * No component exists to deliver input, so every add and remove listener method ignores its
	 * argument.
	 */
	@Override
	public void addGestureListener(GestureListener listener)
	{}

	@Override
	public void addMouseListener(MouseListener listener)
	{}

	@Override
	public void addMouseMotionListener(MouseMotionListener listener)
	{}

	@Override
	public void addMouseWheelListener(MouseWheelListener listener)
	{}

	@Override
	public void addMultitouchListener(MultitouchListener listener)
	{}

	/**
	 * Clears the chart's container and both fields, so the renderer is not usable after this call.
	 */
	public void dispose()
	{
		chart.setContainer(null);
		this.chart = null;
		this.bounds = null;
	}

	@Override
	public ChartObjectsMap getChartObjectsMap()
	{
		return NullChartObjectsMap.getInstance();
	}

	@Override
	public Component getComponent()
	{
		return null;
	}

	@Override
	public HotSpotMap getHotSpotMap()
	{
		return NullHotSpotMap.instance;
	}

	@Override
	public AbstractGraphics getUpdateGraphics()
	{
		return null;
	}

	@Override
	public View getView()
	{
		return chart;
	}

	@Override
	public void removeGestureListener(GestureListener listener)
	{}

	@Override
	public void removeMouseListener(MouseListener listener)
	{}

	@Override
	public void removeMouseMotionListener(MouseMotionListener listener)
	{}

	@Override
	public void removeMouseWheelListener(MouseWheelListener listener)
	{}

	@Override
	public void removeMultitouchListener(MultitouchListener listener)
	{}

	/**
	 * Synchronized with setBounds so a bounds change cannot fall between validation and rendering.
	 */
	public synchronized void renderInto(AbstractGraphics graphics)
	{
		if (!validated)
		{
			chart.validate(graphics);
			validated = true;
		}

		Rectangle2D currentClip = graphics.getClipBounds();

		// should prevent from painting out of the chart bounds
		if (currentClip == null)
		{
			// With no clip set, clips to a new rectangle built from the bounds rather than the
			// bounds object itself.
			graphics.setClip(new Rectangle2D(bounds.x, bounds.y, bounds.width, bounds.height));
		}
		else
		{
			// An existing clip is narrowed to its overlap with the bounds, so the chart never
			// paints outside either area.
			graphics.setClip(currentClip.createIntersection(bounds));
		}

		chart.render(graphics);
		// Puts back the caller's clip, including null, so rendering leaves the graphics clip as it
		// found it.
		graphics.setClip(currentClip);
	}

	@Override
	public void repaint(Rectangle2D rect)
	{}

	@Override
	public void revalidate()
	{}

	/**
	 * Equal bounds are ignored, avoiding another layout pass on repeated calls with the same
	 * rectangle.
	 */
	public synchronized void setBounds(Rectangle2D bounds)
	{
		if (!this.bounds.equals(bounds))
		{
			this.bounds = bounds;
			chart.setBounds(this.bounds);
			validated = false;
		}
	}

	@Override
	public void setChartObjectMapEnabled(boolean enabled)
	{}
}
