package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Component;

/**
 * This class define an event about a multitouch.
 * 
 */
public class MultitouchEvent extends TouchEvent {

	

	/**
	 * <b>
	 * !!! THIS FIELD IS SERIALIZING !!!
	 * </b>
	 */
	private static final long serialVersionUID = -4005965985539815013L;
	
	private float touchDistance;

	/**
	 * @param component component that catch the event
	 * @param id start/change/end
	 * @param when UNIX of time event
	 * @param x glob position x
	 * @param y glob position y
	 * @param touchDistance max touch distance in pixel
	 */
	public MultitouchEvent(Component component, int id, long when, int x, int y, float touchDistance) {
		// The id carries the begin, change or end phase. x and y are stored as the touch location,
		// and getTouchCenterX/Y read them back.
		super(component, id, when, x, y);
		this.touchDistance = touchDistance;
	}

	
	/**
	 * @return center x position of all touch point form this multitouch
	 */
	public int getTouchCenterX() {
		// Nothing is computed here: this is the location given to the constructor.
		return getX();
	}
	
	
	/**
	 * @return center y position of all touch point form this multitouch
	 */
	public int getTouchCenterY(){
		return getY();
	}
	
	
	/**
	 * @return distance between two farthest touch point in pixel
	 */
	public float getTouchMaxDistance(){
		return touchDistance;
	}
}
