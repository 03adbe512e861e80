/*
 * Reads pointer positions from a MotionEvent to measure the spread of a multi-touch gesture and to
 * find its center.
 */
package lt.selmera.chart.android.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

public final class MultitouchUtils {
	private MultitouchUtils() {	}
	
	/**
	 * The left index goes to the last pointer whose smaller coordinate beat the lowest so far.
	 * Otherwise a pointer whose larger coordinate beat the highest so far becomes the right index.
	 * For example, (10,50) then (80,30) gives left 0 and right 1. With one pointer, both indexes
	 * are 0.
	 */
	public static float getToughEdgeDistance(MotionEvent event) {
		int count = event.getPointerCount();
		
		int leftCornerIndex = 0, rightCornerIndex = 0;
		float toughestLeftCorner = Float.MAX_VALUE, toughestRightCorner = Float.MIN_VALUE;
		
		for (int i = 0; i < count; i++) {
			float x = event.getX(i), y = event.getY(i);
			
			if (x < toughestLeftCorner || y < toughestLeftCorner) {
				toughestLeftCorner = x < y ? x : y;
				leftCornerIndex = i;
			} else if (x > toughestRightCorner || y > toughestRightCorner) {
				toughestRightCorner = x > y ? x : y;
				rightCornerIndex = i;
			} 
		}
		
		return AndroidUtils.distance(event.getX(leftCornerIndex), event.getY(leftCornerIndex),
				event.getX(rightCornerIndex), event.getY(rightCornerIndex));
	}
	
	public static void setTouchCenter(MotionEvent event, PointF out) {
		float sumX = 0, sumY = 0;
		int count = event.getPointerCount();
		
		for (int i = 0; i < count; i++) {
			sumX += event.getX(i);
			sumY += event.getY(i);
		}
		
		// Writes the mean of all pointer positions into out. With no pointers, 0/0 yields NaN.
		out.set(sumX / count, sumY / count);
	}
}
