package lt.selmera.chart.chart2D.series;

/**
 * Line strategy type switch: straight or stepped lines.
 */
public enum LineType {
	/**
	 * Two constants only; any switch over this type should cover both.
	 */
	STRAIGHT, STEPPED;
}
