/*
 * Paints a Style's gradient and hatch fills through ShapePainter onto an ARGB bitmap, using a
 * JavaGraphics wrapper over an Android Canvas, then reads pixels back to check the colours.
 * Robolectric's native graphics mode makes the canvas draw real pixels. A second test checks that
 * a Style with no parent keeps its own background once a stylesheet is attached.
 */
package lt.selmera.chart.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.style.enums.HatchFills;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The gradient and hatch styles of a Style, filled through ShapePainter onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintStylesTest {

	/**
	 * Passes when each RGB channel of the pixel is within 6 of the expected value; alpha is
	 * ignored, and the pixel in hex goes into the failure message.
	 */
	private static void assertRgb(String what, int r, int g, int b, int pixel) {
		assertTrue(what + ": " + Integer.toHexString(pixel),
				Math.abs(android.graphics.Color.red(pixel) - r) <= 6 && Math.abs(android.graphics.Color.green(pixel) - g) <= 6
						&& Math.abs(android.graphics.Color.blue(pixel) - b) <= 6);
	}

	@Test
	public void gradientAndHatchFillTheShape() {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.WHITE);
		// One graphics object serves both fills, so the hatch is drawn into the same bitmap after
		// it is erased.
		JavaGraphics g = new JavaGraphics(new Graphics2D(new Canvas(bitmap), new android.graphics.Paint()));
		Style style = new Style();

		// top to bottom, red to blue, reaching blue halfway down (factor 0.5)
		GradientStyle<DefaultPaintTags> gradient = style.getPaintStyle().getGradientStyle();
		gradient.setColors(Color.RED, Color.BLUE);
		gradient.setGradientStart(0.5f, 0f);
		gradient.setGradientEnd(0.5f, 1f);
		gradient.setGradientFactor(0.5f);
		ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, PaintMode.GRADIENT_PAINT, new Rectangle2D(0, 0, 100, 100), style);
		assertRgb("top", 255, 0, 0, bitmap.getPixel(50, 0));
		// y=25 is halfway to the point where blue is reached (y=50 with factor 0.5), so red and
		// blue mix about evenly, 128 and 127 within the tolerance of 6.
		assertRgb("a quarter down", 128, 0, 127, bitmap.getPixel(50, 25));
		// Past the halfway point the fill stays fully blue, so y=80 reads pure blue.
		assertRgb("below halfway", 0, 0, 255, bitmap.getPixel(50, 80));

		// a black-on-white hatch leaves both colours in the shape
		HatchStyle<DefaultPaintTags> hatch = style.getPaintStyle().getHatchStyle();
		hatch.setHatchFill(HatchFills.CROSSED90_PAINT);
		hatch.setColors(Color.WHITE, Color.BLACK);
		// Erasing to red first means any red pixel counted below is a spot inside the shape that
		// the hatch left unpainted.
		bitmap.eraseColor(android.graphics.Color.RED);
		ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, PaintMode.HATCH_PAINT, new Rectangle2D(100, 0, 100, 100), style);
		int black = 0, white = 0, red = 0;
		// Samples a 20 by 20 block around the centre (150, 50) of the second rectangle, away from
		// its edges.
		for (int x = 140; x < 160; x++) {
			for (int y = 40; y < 60; y++) {
				int p = bitmap.getPixel(x, y);
				int r = android.graphics.Color.red(p), gr = android.graphics.Color.green(p);
				// Red and green alone separate black, white and red, so blue is not read.
				black += r < 64 && gr < 64 ? 1 : 0;
				white += r > 192 && gr > 192 ? 1 : 0;
				red += r > 192 && gr < 64 ? 1 : 0;
			}
		}
		assertEquals(0, red);
		assertTrue(black > 0 && white > 0);

		// the legend compares gradients by what they paint
		Style legend = new Style();
		PaintStyle<LegendPaintTags> paint = legend.getPaintStyle();
		// The two tags start with equal settings and compare equal, yet they must be distinct
		// objects, because changing one below makes them differ.
		assertEquals(paint.getGradientStyle(LegendPaintTags.DEFAULT), paint.getGradientStyle(LegendPaintTags.LABEL));
		paint.getGradientStyle(LegendPaintTags.LABEL).setCyclic(true);
		assertNotEquals(paint.getGradientStyle(LegendPaintTags.DEFAULT), paint.getGradientStyle(LegendPaintTags.LABEL));
	}

	@Test
	public void styleWithoutParentKeepsItsOwnSettings() {
		// A null parent gives a style that has no stylesheet; its context is the name with a
		// leading dot.
		Style style = new Style(null, "own");
		style.setBackground(Color.RED);
		assertEquals(Color.RED, style.getBackground());
		assertEquals(".own", style.getContext());
		// Attaching the default stylesheet afterwards must not override the background set
		// directly on the style.
		style.setParentStylesheet(Stylesheet.defaultStylesheet);
		assertEquals(Color.RED, style.getBackground());
	}
}
