package lt.selmera.util;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Static functions for colours packed as integers in AARRGGBB format (the Android colour int),
 * and for colour interpolation.
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * Returns the alpha channel (0..255) of a packed colour.
	 */
	public static int alpha(int color) {
		return color >>> 24;
	}

	/**
	 * Returns the red channel (0..255) of a packed colour.
	 */
	public static int red(int color) {
		return (color >> 16) & 0xFF;
	}

	/**
	 * Returns the green channel (0..255) of a packed colour.
	 */
	public static int green(int color) {
		return (color >> 8) & 0xFF;
	}

	/**
	 * Returns the blue channel (0..255) of a packed colour.
	 */
	public static int blue(int color) {
		return color & 0xFF;
	}

	/**
	 * Packs the four channels into a colour; each channel is clamped to 0..255.
	 */
	public static int argb(int alpha, int red, int green, int blue) {
		return (clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
	}

	/**
	 * Packs the three channels into an opaque colour; each channel is clamped to 0..255.
	 */
	public static int rgb(int red, int green, int blue) {
		return argb(255, red, green, blue);
	}

	/**
	 * Converts a packed colour to an opaque gray of the same luminance (0.3 R + 0.6 G + 0.1 B).
	 */
	public static int gray(int color) {
		int gray = (red(color) * 3 + green(color) * 6 + blue(color)) / 10;
		return 0xFF000000 | (gray << 16) | (gray << 8) | gray;
	}

	/**
	 * Interpolates between two colours in the HSB colour space, taking the shorter way round the hue circle;
	 * alpha is interpolated linearly.
	 *
	 * @param ratio 0 gives <code>c1</code>, 1 gives <code>c2</code>
	 */
	public static Color interpolateHSB(Color c1, Color c2, double ratio) {
		float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
		float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);

		// a colour without saturation has no hue of its own: take the other's
		if (hsb1[1] == 0f) {
			hsb1[0] = hsb2[0];
		} else if (hsb2[1] == 0f) {
			hsb2[0] = hsb1[0];
		}
		float dh = hsb2[0] - hsb1[0];
		if (dh > 0.5f) {
			dh -= 1f;
		} else if (dh < -0.5f) {
			dh += 1f;
		}
		float h = (float) (hsb1[0] + dh * ratio);
		if (h < 0f) {
			h += 1f;
		}
		float s = (float) (hsb1[1] + (hsb2[1] - hsb1[1]) * ratio);
		float b = (float) (hsb1[2] + (hsb2[2] - hsb1[2]) * ratio);
		int a = (int) Math.round(c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * ratio);
		int rgb = Color.HSBtoRGB(h, s, b);
		return new Color(red(rgb), green(rgb), blue(rgb), clamp(a));
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
