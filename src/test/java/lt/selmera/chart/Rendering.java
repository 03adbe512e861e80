package lt.selmera.chart;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Point2D;

/**
 * Lays out, draws and inspects charts for the drawing tests.
 */
public final class Rendering {

	private Rendering() {
	}

	/** Shows the view in an AndroidChart laid out at the given size. */
	public static AndroidChart show(View view, int width, int height) {
		AndroidChart chart = new AndroidChart(view, RuntimeEnvironment.getApplication());
		chart.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		chart.layout(0, 0, width, height);
		return chart;
	}

	/** Draws the chart into a new bitmap and writes it as name.png into the build folder. */
	public static Bitmap draw(AndroidChart chart, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		Properties build = new Properties();
		// build.properties must be on the test classpath next to this class. Its "dir" sets where
		// the images go.
		try (InputStream in = Rendering.class.getResourceAsStream("build.properties")) {
			build.load(in);
		}
		File dir = new File(build.getProperty("dir"), "charts");
		// mkdirs leaves an existing folder as it is, and a picture with the same name is
		// overwritten.
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	/** Whether the pixel's colour is within tolerance of the given colour on each channel. */
	public static boolean near(int pixel, int color, int tolerance) {
		// Alpha is not compared, only red, green and blue.
		return Math.abs(Color.red(pixel) - Color.red(color)) <= tolerance
				&& Math.abs(Color.green(pixel) - Color.green(color)) <= tolerance
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) <= tolerance;
	}

	/** The colour seen when the colour is drawn with the given opacity over white. */
	public static int overWhite(int color, float alpha) {
		// Example: blue 0x0000FF at 0.5 gives red 0·0.5 + 127.5 = 127.5, which rounds to 128
		// (0x80). The result is 0x8080FF.
		return Color.rgb(Math.round(Color.red(color) * alpha + 255 * (1 - alpha)),
				Math.round(Color.green(color) * alpha + 255 * (1 - alpha)),
				Math.round(Color.blue(color) * alpha + 255 * (1 - alpha)));
	}

	/** The colour seen where a style's foreground (a line) is drawn, with its composite, over white. */
	public static int seenForeground(Style style) {
		return overWhite(style.getForeground().getValue(), alpha(style));
	}

	/** The colour seen where a style's background (a fill) is drawn, with its composite, over white. */
	public static int seenBackground(Style style) {
		return overWhite(style.getBackground().getValue(), alpha(style));
	}

	private static float alpha(Style style) {
		Object composite = style.getComposite();
		// Any composite that is not an AlphaComposite counts as fully opaque.
		return composite instanceof AlphaComposite ? ((AlphaComposite) composite).getAlpha() : 1f;
	}

	/** Where the chart draws the plane point (x, y), both from 0 to 1. */
	public static Point2D at(Chart2D chart, double x, double y) {
		return (Point2D) chart.getProjector().project(new Point2D(x, y), new Point2D());
	}

	/** Counts the pixels of the rectangle (clipped to the bitmap) near the given colour. */
	public static int count(Bitmap b, double x, double y, double w, double h, int color) {
		int n = 0;
		// The int casts truncate, and the bounds are clamped, so any part outside the bitmap is
		// skipped. The end is exclusive. The tolerance is 24 per channel.
		for (int i = Math.max(0, (int) x); i < Math.min(b.getWidth(), (int) (x + w)); i++) {
			for (int j = Math.max(0, (int) y); j < Math.min(b.getHeight(), (int) (y + h)); j++) {
				if (near(b.getPixel(i, j), color, 24)) {
					n++;
				}
			}
		}
		return n;
	}

	/** Counts the dark pixels (text, axis lines) of the rectangle. */
	public static int countDark(Bitmap b, double x, double y, double w, double h) {
		int n = 0;
		for (int i = Math.max(0, (int) x); i < Math.min(b.getWidth(), (int) (x + w)); i++) {
			for (int j = Math.max(0, (int) y); j < Math.min(b.getHeight(), (int) (y + h)); j++) {
				int p = b.getPixel(i, j);
				// A pixel is dark only if all three channels are below 128.
				if (Color.red(p) < 128 && Color.green(p) < 128 && Color.blue(p) < 128) {
					n++;
				}
			}
		}
		return n;
	}

	/** Counts the pixels of the rectangle that are clearly not white. */
	public static int countInk(Bitmap b, double x, double y, double w, double h) {
		int n = 0;
		for (int i = Math.max(0, (int) x); i < Math.min(b.getWidth(), (int) (x + w)); i++) {
			for (int j = Math.max(0, (int) y); j < Math.min(b.getHeight(), (int) (y + h)); j++) {
				// A pixel counts as ink when any channel is more than 60 away from white.
				if (!near(b.getPixel(i, j), Color.WHITE, 60)) {
					n++;
				}
			}
		}
		return n;
	}

	/** Counts the pixels around the point (within r pixels) near the given colour. */
	public static int around(Bitmap b, Point2D p, int r, int color) {
		// The box is 2r+1 pixels square around the point: r = 1 gives 3×3, and r = 0 gives the
		// pixel alone.
		return count(b, p.x - r, p.y - r, 2 * r + 1, 2 * r + 1, color);
	}

	/** Fails unless some pixel within r pixels of the point has the colour. */
	public static void assertColorAround(String what, Bitmap b, Point2D p, int r, int color) {
		if (around(b, p, r, color) == 0) {
			// getPixel throws if the point lies outside the bitmap, so the message can only name a
			// pixel that is inside.
			fail(what + ": no pixel of colour " + Integer.toHexString(color) + " within " + r + " px of ("
					+ (int) p.x + ", " + (int) p.y + "), there is " + Integer.toHexString(b.getPixel((int) p.x, (int) p.y)));
		}
	}
}
