/*
 * A mouse event that adds its position and click count to the source, id, time and modifiers kept
 * by InputEvent. The id is one of the MOUSE_ constants below.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Point;

public class MouseEvent extends InputEvent {

	private static final long serialVersionUID = -991214153494842848L;

	/**
	 * MOUSE_FIRST and MOUSE_LAST bound the eight ids, from 500 for a click to 507 for a wheel
	 * move.
	 */
	public static final int MOUSE_FIRST = 500;
	public static final int MOUSE_LAST = 507;
	public static final int MOUSE_CLICKED = MOUSE_FIRST;
	public static final int MOUSE_PRESSED = 1 + MOUSE_FIRST;
	public static final int MOUSE_RELEASED = 2 + MOUSE_FIRST;
	public static final int MOUSE_MOVED = 3 + MOUSE_FIRST;
	public static final int MOUSE_ENTERED = 4 + MOUSE_FIRST;
	public static final int MOUSE_EXITED = 5 + MOUSE_FIRST;
	public static final int MOUSE_DRAGGED = 6 + MOUSE_FIRST;
	public static final int MOUSE_WHEEL = 7 + MOUSE_FIRST;

	private int x;
	private int y;
	private int clickCount;

	public MouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount,
			boolean popupTrigger) {
		// Delegates to the full constructor with zero for the absolute position and the button.
		this(source, id, when, modifiers, x, y, 0, 0, clickCount, popupTrigger, 0);
	}

	public MouseEvent(Component source, int id, long when, int modifiers, int x, int y, int xAbs, int yAbs,
			int clickCount, boolean popupTrigger, int button) {
		// The source, id, time and modifiers go to InputEvent; only x, y and the click count are
		// stored here.
		super(source, id, when, modifiers);
		this.x = x;
		this.y = y;
		this.clickCount = clickCount;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Builds a new Point on each call, so changing it leaves the event's position alone.
	 */
	public Point getPoint() {
		return new Point(x, y);
	}

	public int getClickCount() {
		return clickCount;
	}
}
