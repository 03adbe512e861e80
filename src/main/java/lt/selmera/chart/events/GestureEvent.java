package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Component;

/**
 * This class define an event about a gesture.
 * 
 */
public class GestureEvent extends TouchEvent {

	

	/**
	 * <b>
	 * !!! THIS FIELD IS SERIALIZING !!!
	 * </b>
	 */
	private static final long serialVersionUID = 2507337319440431723L;
	
	/** double tap gesture id */
	public final static int DOUBLE_TAP   = 304161297;
	/** single tap gesture id */
	public final static int SINGLE_TAP   = 304161298;
	/** FLING tap gesture id */
	public final static int FLING        = 304161299;
	/** long press tap gesture id */
	public final static int LONG_PRESS   = 304161300;
	
	/**
	 * Meant to hold one of the constants above, but the constructor stores any int without
	 * checking it.
	 */
	private int gestureId;
	
	/** x fling parameter */
	private float changeParamX;
	/** y fling parameter */
	private float changeParamY;
	/** begin x position in point */
	private int beginX;
	/** begin y position in point */
	private int beginY;
	/** end x position in point */
	private int endX;
	/** end y position in point */
	private int endY;
	
	
	/**
	 * @param component component that catch the event
	 * @param gestureId gesture id
	 * @param when UNIX of time event
	 * @param x position 
	 * @param y position
	 */
	public GestureEvent(Component component, int gestureId, long when, int x, int y) {
		// Single-point gesture: the begin and end points are the same, and both fling parameters
		// are zero.
		this(component, gestureId, when, x, y, x, y, 0, 0);
	}
	
	
	/**
	 * @param component component that catch the event
	 * @param gestureId gesture id
	 * @param when UNIX of time event
	 * @param beginX begin x position 
	 * @param beginY begin y position 
	 * @param endX end x position 
	 * @param endY end y position 
	 * @param changeParamX x fling parameter if is applicable
	 * @param changeParamY y fling parameter if is applicable
	 */
	public GestureEvent(Component component, int gestureId, long when, int beginX, int beginY, int endX, int endY, float changeParamX, float changeParamY) {
		// The end point becomes the inherited touch location, so getX/getY report where the
		// gesture ended, not where it began. Every gesture passes the same event id, 503, so the
		// gesture kind can only be read from getGestureId.
		super(component, 503, when, endX, endY);
		this.gestureId = gestureId;
		this.changeParamX = changeParamX;
		this.changeParamY = changeParamY;
		this.beginX = beginX;
		this.beginY = beginY;
		this.endX = endX;
		this.endY = endY;
	}


	/**
	 * @return the x begin
	 */
	public int getBeginX() {
		return beginX;
	}


	/**
	 * @return the y begin
	 */
	public int getBeginY() {
		return beginY;
	}


	/**
	 * @return the x param
	 */
	public float getChangeParamX() {
		return changeParamX;
	}


	/**
	 * @return the y param
	 */
	public float getChangeParamY() {
		return changeParamY;
	}


	/**
	 * @return the x end
	 */
	public int getEndX() {
		return endX;
	}


	/**
	 * @return the y end
	 */
	public int getEndY() {
		return endY;
	}


	/**
	 * @return the gesture id
	 */
	public int getGestureId() {
		return gestureId;
	}
}
