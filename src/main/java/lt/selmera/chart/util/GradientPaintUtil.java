package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.GradientPaint;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Fills primitives with the gradient of a {@link GradientStyle}.
 */
public final class GradientPaintUtil {

	private GradientPaintUtil() {
	}

	/**
	 * Creates the gradient of the style for the given bounds: its start and end points are
	 * placed relative to the bounds, the end point moved by the factor along the gradient.
	 * 
	 * @param gs the gradient style
	 * @param bounds the bounds of the painted shape
	 * @return the gradient paint
	 */
	private static GradientPaint createPaint(GradientStyle<?> gs, Rectangle2D bounds) {
		float[] start = gs.getGradientStart();
		float[] end = gs.getGradientEnd();
		float factor = gs.getGradientFactor();
		Color[] colors = gs.getColors();

		double x1 = bounds.x + start[0] * bounds.width;
		double y1 = bounds.y + start[1] * bounds.height;
		double x2 = bounds.x + end[0] * bounds.width;
		double y2 = bounds.y + end[1] * bounds.height;
		x2 = x1 + (x2 - x1) * factor;
		y2 = y1 + (y2 - y1) * factor;

		return new GradientPaint((float) x1, (float) y1, colors[0], (float) x2, (float) y2, colors[1], gs.isCyclic());
	}

	/**
	 * Fills the primitive with the gradient of the style; the paint of the graphics is restored afterwards.
	 * 
	 * @param gs the gradient style
	 * @param style the style of the painted object
	 * @param paintMode the paint mode, {@link PaintMode#GRADIENT_PAINT}
	 * @param g the graphics
	 * @param primitive the primitive to fill
	 */
	public static void paint(GradientStyle<?> gs, Style style, PaintMode paintMode, AbstractGraphics g, Primitive primitive) {
		Paint previous = g.getPaint();
		g.setPaint(createPaint(gs, primitive.getBounds2D()));
		g.fill(primitive);
		g.setPaint(previous);
	}
}
