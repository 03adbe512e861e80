package lt.selmera.chart.android.utils;

public final class AndroidUtils {
	private AndroidUtils() { }

	/**
	 * Returns the distance between the points (x1, y1) and (x2, y2).
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
