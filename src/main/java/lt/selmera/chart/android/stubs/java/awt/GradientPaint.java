package lt.selmera.chart.android.stubs.java.awt;

/**
 * <p>Fills a shape with a linear colour gradient from <code>color1</code> at point <code>p1</code>
 * to <code>color2</code> at point <code>p2</code>; a cyclic gradient repeats back and forth.</p>
 */
public class GradientPaint implements Paint {

	private final float x1;
	private final float y1;
	private final float x2;
	private final float y2;
	private final Color color1;
	private final Color color2;
	private final boolean cyclic;

	public GradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2, boolean cyclic) {
		if ((color1 == null) || (color2 == null)) {
			throw new NullPointerException("Colors cannot be null");
		}
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.color1 = color1;
		this.color2 = color2;
		this.cyclic = cyclic;
	}

	public float getStartX() {
		return x1;
	}

	public float getStartY() {
		return y1;
	}

	public float getEndX() {
		return x2;
	}

	public float getEndY() {
		return y2;
	}

	public Color getColor1() {
		return color1;
	}

	public Color getColor2() {
		return color2;
	}

	public boolean isCyclic() {
		return cyclic;
	}
}
