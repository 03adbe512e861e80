package lt.selmera.chart.android.utils;

import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.MultitouchEvent;

/**
 * Implementation of AWT-like touch listener for Android. This handler generates AWT event types:
 * MouseEvent and MultitouchEvent. Touch listening is a bit different for Android:
 * <ul><li>You can not get touch without moving. You may get touch up and touch down events instead.</li> 
 * <li>Single touch event has high sensitivity - can move very slightly and touch drag event will be generated.</li>
 * <li>Multi touch has oposite behaviour - it has to move a bit before change event will be generated</li></ul>
 *
 */
public class TouchHandlerAWT extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	/**
	 * Tag used for every Log.i call in this handler.
	 */
	private static final String LOG_TAG = "TouchHandler";
	
	/**
	 * Touch states. NO_TOUCH → SINGLE_TOUCH on first finger down; SINGLE_TOUCH → MULTI_TOUCH on a
	 * second finger far enough away; back to SINGLE_TOUCH or NO_TOUCH on pointer up.
	 */
	private static final int NO_TOUCH = 0;
	private static final int SINGLE_TOUCH = 1;
	private static final int MULTI_TOUCH = 2;
	
	/**
	 * Minimum distance between two touches on touch panel in pixels for 
	 * MulitouchEvent to be recognized
	 */
	private static float MIN_MULTITOUCH_DISTANCE = 20; // px
	
	/**
	 * If touch zoom factor changes by less than this value all touch 
	 * zoom actions will be ignored.
	 */
	private static float CHANGE_THRESHOLD = 5; // px
	
	/**
	 * Current state of touch panel
	 * @see NO_TOUCH, SINGLE_TOUCH, MULTI_TOUCH
	 */
	private int currentTouchState = NO_TOUCH;
	
	/**
	 * Last touch point
	 */
	private PointF touchCurrent = new PointF();
	
	/**
	 * Middle point between two single touches in multi-touch mode
	 */
	private PointF touchCenter = new PointF();

	
	/**
	 * Current distance between two edge points in multi-touch mode
	 */
	private float multitouchDistanceCurrent;

	/**
	 * Currently selected chart for touch actions.
	 */
	private AndroidChart chart;

	/**
	 * Used to handle all gesture events.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);


	/**
	 * Checks for current multi touch distance and dispatches a multi-touch
	 * drag event to update chart.
	 * @param currentEvent current event received from touch panel
	 */
	private void multitouchChange(MotionEvent currentEvent) {
		// Measured against the distance of the last dispatched event, not the last received one.
		// Slow pinches therefore add up until they pass the threshold.
		float currentMultitouchDistance = MultitouchUtils.getToughEdgeDistance(currentEvent);
		
		float change = Math.abs(currentMultitouchDistance - multitouchDistanceCurrent);
		// Only the distance is compared. A two-finger pan that keeps the same spread dispatches
		// nothing.
		if (change > CHANGE_THRESHOLD) {
			MultitouchUtils.setTouchCenter(currentEvent, touchCenter);
			
			Component component = chart.getComponent();
			// Event time is uptime in ms narrowed to int. Values past Integer.MAX_VALUE (about
			// 24.8 days) wrap negative.
			component.dispatchEvent(new MultitouchEvent(component, 506, (int) currentEvent.getEventTime(), 
									(int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(currentEvent)));
			Log.i(LOG_TAG, "Multi touch drag");
			multitouchDistanceCurrent = currentMultitouchDistance;
		}
	}

	/**
	 * Dispatches a mouse drag event to update chart
	 * @param currentEvent current event received from touch panel
	 */
	private void singleTouchChange(MotionEvent currentEvent) {
		// touchCurrent is only moved when a drag is dispatched. With a threshold of 5, moves of 2
		// px each dispatch on every third event (6 > 5).
		float distance = AndroidUtils.distance(currentEvent.getX(), currentEvent.getY(), touchCurrent.x, touchCurrent.y);
		if (distance > CHANGE_THRESHOLD) {
			touchCurrent.set(currentEvent.getX(), currentEvent.getY());
			
			Component component = chart.getComponent();
			// 506 is the drag ID, matching the AWT MOUSE_DRAGGED value. Press and drag carry
			// modifier 1024; release carries 0.
			component.dispatchEvent(new MouseEvent(component, 506, (int) currentEvent.getEventTime(), 
					1024, (int) touchCurrent.x, (int) touchCurrent.y, 1, false));
			Log.i(LOG_TAG, "Single touch drag");
		}
	}

	
	/**
	 * Checks touch distance and generates start of multi-touch event 
	 * @param currMotionEvent current event received from touch panel
	 */
	private void startMultitouch(MotionEvent currMotionEvent) {
		if (currentTouchState == MULTI_TOUCH) { // double check
			return;
		}
		
		// Below the minimum spread the state stays SINGLE_TOUCH. The matching pointer up is then
		// ignored by stopMultitouch.
		multitouchDistanceCurrent = MultitouchUtils.getToughEdgeDistance(currMotionEvent);
		if (multitouchDistanceCurrent > MIN_MULTITOUCH_DISTANCE) {
			Component component = chart.getComponent();
			int eventTime = (int) currMotionEvent.getEventTime();
			// Captured before touchCurrent is overwritten, so the simulated release is reported
			// where the single touch last was.
			int touchX = (int) touchCurrent.x;
			int touchY = (int) touchCurrent.y;
			if (currentTouchState == SINGLE_TOUCH) {
				/*
				 * Single touch is still active when multi touch starts, so a
				 * mouse release event is simulated here.
				 */
				touchCurrent.set(currMotionEvent.getX(), currMotionEvent.getY());
				component.dispatchEvent(new MouseEvent(component, 502, 
						eventTime, 0, touchX, touchY,
						1, false));

			}						
			// Must run before the start event is built, because touchCenter is shared and holds
			// the previous gesture's center.
			MultitouchUtils.setTouchCenter(currMotionEvent, touchCenter);
			component.dispatchEvent(new MultitouchEvent(component, 501, eventTime, 
										(int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(currMotionEvent)));
			currentTouchState = MULTI_TOUCH;
			Log.i(LOG_TAG, "Multi touch start");
		}
	}

	/**
	 * Generates MouseEvent.MOUSE_PRESSED event.
	 * @param x touch x coordinate
	 * @param y touch y coordinate
	 * @param timeInMillis event time
	 */
	private void startSingleTouch(float x, float y, int timeInMillis) {
		Component component = chart.getComponent();
		touchCurrent.set(x, y);
		component.dispatchEvent(new MouseEvent(component, 501, 
				timeInMillis, 1024, (int) touchCurrent.x, (int) touchCurrent.y,
				1, false));
		currentTouchState = SINGLE_TOUCH;
		Log.i(LOG_TAG, "Single touch start");
	}
	
	/**
	 * Generates MouseEvent.MOUSE_PRESSED event
	 * @param currMotionEvent current event received from touch panel
	 */
	private void startSingleTouch(MotionEvent currMotionEvent) {
		startSingleTouch(currMotionEvent.getX(), currMotionEvent.getY(), (int) currMotionEvent.getEventTime());
	}

	/**
	 * Generates multi-touch release event
	 * @param currentMotionEvent current event received from touch panel
	 */
	private void stopMultitouch(MotionEvent currentMotionEvent) {
		if (currentTouchState != MULTI_TOUCH) {
			// Multi touch was not started, single touch stays active.
			return;
		}
		// For ACTION_POINTER_UP the count still includes the finger being lifted.
		int pointerCount = currentMotionEvent.getPointerCount();
		
		if (pointerCount > 2) {
			// There are more than 2 finger touching, ignore this one.
			// Wait for the last touch up event.
			return;
		}
		
		// Index of the lifting pointer, taken from the bits above ACTION_MASK.
		int actionPointerIndex = (currentMotionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		Component component = chart.getComponent();
		int eventTime = (int) currentMotionEvent.getEventTime();
		MultitouchUtils.setTouchCenter(currentMotionEvent, touchCenter);

		component.dispatchEvent(new MultitouchEvent(component, 502, eventTime, 
									(int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(currentMotionEvent)));
		currentTouchState = NO_TOUCH;

		// Exactly one finger remains. It is the pointer at index 0 or 1 that is not lifting, and
		// it restarts a single touch at its own position.
		if (pointerCount == 2) {
			// Close to 2 fingers touching.
			// Make this event display as a single-touch.
			int index = (actionPointerIndex == 0) ? 1 : 0;
			startSingleTouch(currentMotionEvent.getX(index), currentMotionEvent.getY(index), eventTime);
			Log.i(LOG_TAG, "Multi touch became single touch");
		} else {
			Log.i(LOG_TAG, "Multitouch stop");
		}
	}

	/**
	 * Generates MouseEvent.MOUSE_RELEASED
	 * @param currMotionEvent current event received from touch panel
	 */
	private void stopSingleTouch(MotionEvent currMotionEvent) {
		Component component = chart.getComponent();
		touchCurrent.set(currMotionEvent.getX(), currMotionEvent.getY());
		component.dispatchEvent(new MouseEvent(component, 502, 
				(int) currMotionEvent.getEventTime(), 0, (int) touchCurrent.x, (int) touchCurrent.y,
				1, false));
		currentTouchState = NO_TOUCH;
		Log.i(LOG_TAG, "Single touch stop");
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!(v instanceof AndroidChart)) {
			return false;
		}
		
		// Assigned before the detector runs because the gesture callbacks dereference chart.
		// Delayed callbacks use the most recently touched chart.
		chart = (AndroidChart) v;
		// The gesture callbacks return false so that taps and flings are not reported as consumed.
		// The press/release state machine below still sees them.
		if (gestureDetector.onTouchEvent(event)) {
			// we do no more touch actions - gesture is detected;
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startSingleTouch(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: 
			startMultitouch(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			stopMultitouch(event);
			break;
		case MotionEvent.ACTION_UP:
			stopSingleTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves with no active touch, for example after a too-close second finger, are
			// ignored.
			if (currentTouchState == SINGLE_TOUCH) {
				singleTouchChange(event);
			} else if (currentTouchState == MULTI_TOUCH) {
				multitouchChange(event);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Touch dragging in progress - true. False - touch not active
	 * @return whether touch is active
	 */
	public boolean isTouching() {
		return currentTouchState != NO_TOUCH;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent currentMotionEvent) {
		Component component = chart.getComponent();
		int x = (int) currentMotionEvent.getX();
		int y = (int) currentMotionEvent.getY();
		// The four gesture callbacks use distinct GestureEvent IDs. For point gestures both
		// coordinate pairs are the same point and the velocities are zero.
		component.dispatchEvent(new GestureEvent(component, 304161297, (int) currentMotionEvent.getEventTime(), x, y, x, y, 0, 0));
		Log.i(LOG_TAG, "Double tap gesture");
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent currentMotionEvent, MotionEvent previousMotionEvent, float velocityX, float velocityY) {
		Component component = chart.getComponent();
		// The timestamp comes from the second MotionEvent argument. Its coordinates fill the
		// second coordinate pair.
		component.dispatchEvent(new GestureEvent(component, 304161299, (int) previousMotionEvent.getEventTime(), 
				(int) currentMotionEvent.getX(), (int) currentMotionEvent.getY(), (int) previousMotionEvent.getX(), (int) previousMotionEvent.getY(), velocityX, velocityY));
		Log.i(LOG_TAG, "Fling gesture " + velocityX + " " + velocityY);

		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent currentMotionEvent)
	{
		Component component = chart.getComponent();
		int x = (int) currentMotionEvent.getX();
		int y = (int) currentMotionEvent.getY();
		component.dispatchEvent(new GestureEvent(component, 304161300, (int) currentMotionEvent.getEventTime(), x, y, x, y, 0, 0));
		Log.i(LOG_TAG, "Long press gesture");
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent currentMotionEvent) {
		Component component = chart.getComponent();
		int x = (int) currentMotionEvent.getX();
		int y = (int) currentMotionEvent.getY();
		component.dispatchEvent(new GestureEvent(component, 304161298, (int) currentMotionEvent.getEventTime(), x, y, x, y, 0, 0));
		Log.i(LOG_TAG, "Single tap gesture");
		return false;
	}
}
