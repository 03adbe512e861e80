/*
 * Toggles a date x-axis between its full range and a single day when the chart is pressed. A press
 * inside the chart bounds with bit 0x400 set, while not zoomed, maps the pointer back to a date
 * and shows that calendar day with day starting units and hour finest units. A press with all of
 * 0x440 set while zoomed restores the full range with month and day units. The zoomed flag decides
 * which branch may run, and the event is consumed only when one does.
 */
package lt.selmera.chart.plugins;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.math.geom.Point2D;

public class ClickZoom extends AbstractChartPlugin<Chart2D> implements MouseListener {
	private static final long	serialVersionUID	= -6828600754468474006L;

	private boolean				zoomed				= false;
	/**
	 * Mapper whose visible range, scale units and date format this plugin rewrites.
	 */
	private DateAxisMapper		xMapper;

	public ClickZoom(final Axis2D xAxis) {
		// The axis mapper must be a DateAxisMapper, otherwise the cast throws ClassCastException.
		this((DateAxisMapper) xAxis.getMapper());
	}

	public ClickZoom(final DateAxisMapper xMapper) {
		this.xMapper = xMapper;
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseListener(this);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// Plugin doesn't handle mouse click event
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
	public void mousePressed(final MouseEvent e) {
		Point java = e.getPoint();
		Point2D point = new Point2D(java.x, java.y);
		if (getChart().getBounds().contains(point)) {
			if (zoomed && (e.getModifiersEx() & 0x440) == 0x440) {
				xMapper.setVisibleRange(xMapper.getRange().getMinimum(), xMapper.getRange().getMaximum());
				xMapper.setStartingScaleUnits(Calendar.MONTH);
				xMapper.setFinestScaleUnits(Calendar.DAY_OF_MONTH);
				xMapper.setDateFormat(new SimpleDateFormat("dd"), Calendar.DAY_OF_MONTH);
				zoomed = false;
				e.consume();
			}
			else if (!zoomed && (e.getModifiersEx() & 0x400) == 0x400) {
				Point2D re = getChart().getProjector().projectBack(point);
				if (re.y > 1) {
					re.y = 1;
				}
				if (re.y < 0) {
					re.y = 0;
				}

				// Only the x coordinate of the back-projected point selects the date.
				Date date = (Date) xMapper.mapBack(re.x);

				// A date before the range is pulled up to its minimum.
				if (date.before(xMapper.getRange().getMinimum())) {
					date = xMapper.getRange().getMinimum();
				}

				Calendar dateF = Calendar.getInstance();
				dateF.setTime(date);

				// A date past the range is replaced by the maximum minus one hour, so when the
				// maximum falls at midnight the chosen day is the last day inside the range.
				if (date.after(xMapper.getRange().getMaximum())) {
					Calendar end = Calendar.getInstance();
					end.setTime(xMapper.getRange().getMaximum());
					end.add(Calendar.HOUR_OF_DAY, -1);
					dateF.setTime(end.getTime());
				}

				// Truncating to midnight and then adding one day gives a 24-hour window: a click
				// that maps to 14:30 shows that day's 00:00 through the next day's 00:00.
				dateF.set(Calendar.HOUR_OF_DAY, 0);
				dateF.clear(Calendar.MINUTE);
				dateF.clear(Calendar.SECOND);
				dateF.clear(Calendar.MILLISECOND);

				Date start = dateF.getTime();
				dateF.add(Calendar.DAY_OF_MONTH, 1);

				xMapper.setVisibleRange(start, dateF.getTime());
				xMapper.setStartingScaleUnits(Calendar.DAY_OF_MONTH);
				xMapper.setFinestScaleUnits(Calendar.HOUR_OF_DAY);
				xMapper.setDateFormat(new SimpleDateFormat("MMMM dd"), Calendar.DAY_OF_MONTH);
				zoomed = true;
				e.consume();
			}
		}

	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		// Plugin doesn't handle mouse released event
	}
}
