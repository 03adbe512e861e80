/*
 * Tests the AWT-style Graphics2D that wraps an Android Canvas and Paint. Solid colours,
 * AlphaComposite, GradientPaint and round rectangles are set or filled, and pixels of a white
 * 200×40 bitmap are then compared with expected colours. Each test builds its own bitmap and
 * Graphics2D, so no paint state carries over between tests.
 */
package lt.selmera.chart.android.stubs.java.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

/**
 * The AWT emulation's colours, composites and gradients, drawn through its Graphics2D onto an Android bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AwtPaintTest {

	/**
	 * A white ground makes translucent fills predictable: each channel blends towards 255.
	 */
	private static Bitmap whiteBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.WHITE);
		return bitmap;
	}

	private static Graphics2D graphics(Bitmap bitmap) {
		return new Graphics2D(new Canvas(bitmap), new android.graphics.Paint());
	}

	/**
	 * Only red, green and blue are compared, within 3 per channel to absorb blending round-off.
	 * Alpha is ignored because the white bitmap stays opaque.
	 */
	private static void assertPixel(String what, int expected, int pixel) {
		assertTrue(what + ": expected " + Integer.toHexString(expected) + ", was " + Integer.toHexString(pixel),
				Math.abs(android.graphics.Color.red(expected) - android.graphics.Color.red(pixel)) <= 3
				&& Math.abs(android.graphics.Color.green(expected) - android.graphics.Color.green(pixel)) <= 3
				&& Math.abs(android.graphics.Color.blue(expected) - android.graphics.Color.blue(pixel)) <= 3);
	}

	@Test
	public void colourAndAlphaCompositeBecomeThePaintsArgbAndXfermode() {
		Bitmap bitmap = whiteBitmap();
		Graphics2D g = graphics(bitmap);

		g.setColor(new Color(0, 0, 255));
		g.fill(new Rectangle2D(0, 0, 40, 40));
		assertPixel("opaque blue", 0xFF0000FF, bitmap.getPixel(20, 20));

		AlphaComposite half = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		g.setComposite(half);
		// The composite object itself is installed as the paint's Xfermode.
		assertSame(half, g.getAndroidPaint().getXfermode());
		g.fill(new Rectangle2D(50, 0, 40, 40));
		// Blue at half alpha over white: red and green become 255×0.5 ≈ 128 (0x80), and blue stays
		// 255.
		assertPixel("blue at half alpha over white", 0xFF8080FF, bitmap.getPixel(70, 20));

		// the colour's own alpha and the composite's alpha multiply
		g.setColor(new Color(255, 0, 0, 128));
		g.fill(new Rectangle2D(100, 0, 40, 40));
		// The colour's alpha 128/255 times the composite's 0.5 gives about 0.25, that is 64 of
		// 255, within 1.
		assertEquals(64, android.graphics.Color.alpha(g.getAndroidPaint().getColor()), 1);
		// At a quarter alpha, green and blue become 255×0.75 ≈ 191 (0xBF), and red stays 255.
		assertPixel("red at a quarter alpha over white", 0xFFFFBFBF, bitmap.getPixel(120, 20));
	}

	@Test
	public void gradientPaintClampsOrMirrorsBeyondItsEnd() {
		Color red = new Color(255, 0, 0);
		Color blue = new Color(0, 0, 255);
		Bitmap bitmap = whiteBitmap();
		Graphics2D g = graphics(bitmap);

		// Both gradients run from red at x 0 to blue at x 100. The top row (y 0 to 20) is not
		// cyclic, and the bottom row (y 20 to 40) is cyclic.
		g.setPaint(new GradientPaint(0f, 0f, red, 100f, 0f, blue, false));
		g.fill(new Rectangle2D(0, 0, 200, 20));
		g.setPaint(new GradientPaint(0f, 20f, red, 100f, 20f, blue, true));
		g.fill(new Rectangle2D(0, 20, 200, 20));

		assertPixel("start", 0xFFFF0000, bitmap.getPixel(0, 10));
		assertPixel("middle", 0xFF800080, bitmap.getPixel(50, 10));
		assertPixel("past the end, not cyclic", 0xFF0000FF, bitmap.getPixel(199, 10));
		// Past the end at x 150, the cyclic gradient mirrors halfway back, so it shows the same
		// half red, half blue as x 50.
		assertPixel("past the end, cyclic: back towards red", 0xFF800080, bitmap.getPixel(150, 30));
	}

	@Test
	public void roundRectangleLeavesItsCornersUnpainted() {
		Bitmap bitmap = whiteBitmap();
		Graphics2D g = graphics(bitmap);

		g.setColor(Color.BLACK);
		// Corner arcs 20 wide and 20 high leave pixel (1, 1) outside the shape, while (20, 1) lies
		// on the straight top edge.
		g.fill(new RoundRectangle2D(0, 0, 40, 40, 20, 20));

		assertPixel("corner", 0xFFFFFFFF, bitmap.getPixel(1, 1));
		assertPixel("middle of an edge", 0xFF000000, bitmap.getPixel(20, 1));
		assertPixel("centre", 0xFF000000, bitmap.getPixel(20, 20));
	}

	@Test
	public void compositeSetWhileAGradientIsThePaint() {
		Bitmap bitmap = whiteBitmap();
		Graphics2D g = graphics(bitmap);

		g.setPaint(new GradientPaint(0f, 0f, new Color(255, 0, 0), 100f, 0f, new Color(0, 0, 255), false));
		AlphaComposite half = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		g.setComposite(half);
		assertSame(half, g.getAndroidPaint().getXfermode());
		g.fill(new Rectangle2D(0, 0, 200, 40));
		// At x 0 the gradient is red; drawn at half alpha over white, its green is about 128. A
		// value below 200 shows the gradient was still drawn after the composite was set.
		assertTrue("the gradient is drawn", android.graphics.Color.green(bitmap.getPixel(0, 20)) < 200);
	}
}
