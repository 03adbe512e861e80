package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.color.ColorSpace;

/**
 * <p>A color in the default sRGB color space, or in an arbitrary <code>ColorSpace</code>.
 * Its value is kept as an Android ARGB int, ready to be handed to <code>android.graphics.Paint</code>.</p>
 */
public class Color implements Paint, java.io.Serializable {

	private static final long serialVersionUID = 118526816881161077L;

	public final static Color white = new Color(255, 255, 255);
	public final static Color WHITE = white;
	public final static Color lightGray = new Color(192, 192, 192);
	public final static Color LIGHT_GRAY = lightGray;
	public final static Color gray = new Color(128, 128, 128);
	public final static Color GRAY = gray;
	public final static Color darkGray = new Color(64, 64, 64);
	public final static Color DARK_GRAY = darkGray;
	public final static Color black = new Color(0, 0, 0);
	public final static Color BLACK = black;
	public final static Color red = new Color(255, 0, 0);
	public final static Color RED = red;
	public final static Color pink = new Color(255, 175, 175);
	public final static Color PINK = pink;
	public final static Color orange = new Color(255, 200, 0);
	public final static Color ORANGE = orange;
	public final static Color yellow = new Color(255, 255, 0);
	public final static Color YELLOW = yellow;
	public final static Color green = new Color(0, 255, 0);
	public final static Color GREEN = green;
	public final static Color magenta = new Color(255, 0, 255);
	public final static Color MAGENTA = magenta;
	public final static Color cyan = new Color(0, 255, 255);
	public final static Color CYAN = cyan;
	public final static Color blue = new Color(0, 0, 255);
	public final static Color BLUE = blue;

	private static final double FACTOR = 0.7;

	/**
	 * The color value as an ARGB int (alpha in bits 24-31).
	 */
	private final int value;

	/**
	 * The color components in the color space <code>cs</code>, or <code>null</code> for sRGB.
	 * Color spaces are not serializable: a deserialized color is an sRGB one.
	 */
	private transient float[] fvalue;

	/**
	 * The color space of <code>fvalue</code>, or <code>null</code> for sRGB.
	 */
	private transient ColorSpace cs;

	/**
	 * Creates an opaque sRGB color with the specified red, green, and blue values in the range (0 - 255).
	 */
	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	/**
	 * Creates an sRGB color with the specified red, green, blue, and alpha values in the range (0 - 255).
	 */
	public Color(int r, int g, int b, int a) {
		testColorValueRange(r, g, b, a);
		value = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/**
	 * Creates an opaque sRGB color with the specified combined RGB value consisting of the red
	 * component in bits 16-23, the green component in bits 8-15, and the blue component in bits 0-7.
	 */
	public Color(int rgb) {
		value = 0xFF000000 | rgb;
	}

	/**
	 * Creates a color in the specified <code>ColorSpace</code> with the color components specified
	 * in the <code>float</code> array and the specified alpha.
	 */
	public Color(ColorSpace cspace, float components[], float alpha) {
		this(toValue(cspace.toRGB(components), alpha), true);
		cs = cspace;
		fvalue = components.clone();
	}

	private Color(int argb, boolean hasalpha) {
		value = argb;
	}

	private static int toValue(float[] rgb, float alpha) {
		return ((int) (alpha * 255 + 0.5) << 24) | ((int) (rgb[0] * 255 + 0.5) << 16)
				| ((int) (rgb[1] * 255 + 0.5) << 8) | (int) (rgb[2] * 255 + 0.5);
	}

	private static void testColorValueRange(int r, int g, int b, int a) {
		if (a < 0 || a > 255 || r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
			throw new IllegalArgumentException("Color parameter outside of expected range:"
					+ (a < 0 || a > 255 ? " Alpha" : "")
					+ (r < 0 || r > 255 ? " Red" : "")
					+ (g < 0 || g > 255 ? " Green" : "")
					+ (b < 0 || b > 255 ? " Blue" : ""));
		}
	}

	/**
	 * Returns the ARGB value of this color, as used by <code>android.graphics.Paint</code>.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the RGB value representing the color (bits 24-31 are alpha).
	 */
	public int getRGB() {
		return value;
	}

	public int getRed() {
		return (value >> 16) & 0xFF;
	}

	public int getGreen() {
		return (value >> 8) & 0xFF;
	}

	public int getBlue() {
		return value & 0xFF;
	}

	public int getAlpha() {
		return (value >>> 24) & 0xFF;
	}

	/**
	 * Returns the <code>ColorSpace</code> of this color.
	 */
	public ColorSpace getColorSpace() {
		return cs != null ? cs : ColorSpace.getInstance(ColorSpace.CS_sRGB);
	}

	/**
	 * Returns the color components of this color in its own <code>ColorSpace</code> (without alpha):
	 * four for a CMYK color, red, green and blue (0..1) for an sRGB one.
	 */
	public float[] getComponents(float[] compArray) {
		float[] comps = fvalue != null ? fvalue
				: new float[] { getRed() / 255f, getGreen() / 255f, getBlue() / 255f };
		float[] result = compArray != null ? compArray : new float[comps.length];
		System.arraycopy(comps, 0, result, 0, comps.length);
		return result;
	}

	/**
	 * Creates a new color that is a darker version of this color.
	 */
	public Color darker() {
		return new Color(Math.max((int) (getRed() * FACTOR), 0),
				Math.max((int) (getGreen() * FACTOR), 0),
				Math.max((int) (getBlue() * FACTOR), 0),
				getAlpha());
	}

	/**
	 * Converts the components of a color, as specified by the HSB model, to an equivalent
	 * set of values for the default RGB model.
	 */
	public static int HSBtoRGB(float hue, float saturation, float brightness) {
		int r = 0, g = 0, b = 0;
		if (saturation == 0) {
			r = g = b = (int) (brightness * 255.0f + 0.5f);
		} else {
			float h = (hue - (float) Math.floor(hue)) * 6.0f;
			float f = h - (float) Math.floor(h);
			float p = brightness * (1.0f - saturation);
			float q = brightness * (1.0f - saturation * f);
			float t = brightness * (1.0f - (saturation * (1.0f - f)));
			switch ((int) h) {
			case 0:
				r = (int) (brightness * 255.0f + 0.5f);
				g = (int) (t * 255.0f + 0.5f);
				b = (int) (p * 255.0f + 0.5f);
				break;
			case 1:
				r = (int) (q * 255.0f + 0.5f);
				g = (int) (brightness * 255.0f + 0.5f);
				b = (int) (p * 255.0f + 0.5f);
				break;
			case 2:
				r = (int) (p * 255.0f + 0.5f);
				g = (int) (brightness * 255.0f + 0.5f);
				b = (int) (t * 255.0f + 0.5f);
				break;
			case 3:
				r = (int) (p * 255.0f + 0.5f);
				g = (int) (q * 255.0f + 0.5f);
				b = (int) (brightness * 255.0f + 0.5f);
				break;
			case 4:
				r = (int) (t * 255.0f + 0.5f);
				g = (int) (p * 255.0f + 0.5f);
				b = (int) (brightness * 255.0f + 0.5f);
				break;
			case 5:
				r = (int) (brightness * 255.0f + 0.5f);
				g = (int) (p * 255.0f + 0.5f);
				b = (int) (q * 255.0f + 0.5f);
				break;
			}
		}
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * Converts the components of a color, as specified by the default RGB model, to an
	 * equivalent set of values for hue, saturation, and brightness.
	 */
	public static float[] RGBtoHSB(int r, int g, int b, float[] hsbvals) {
		float hue, saturation, brightness;
		if (hsbvals == null) {
			hsbvals = new float[3];
		}
		int cmax = Math.max(Math.max(r, g), b);
		int cmin = Math.min(Math.min(r, g), b);

		brightness = cmax / 255.0f;
		saturation = cmax != 0 ? (float) (cmax - cmin) / cmax : 0;
		if (saturation == 0) {
			hue = 0;
		} else {
			float redc = (float) (cmax - r) / (cmax - cmin);
			float greenc = (float) (cmax - g) / (cmax - cmin);
			float bluec = (float) (cmax - b) / (cmax - cmin);
			if (r == cmax) {
				hue = bluec - greenc;
			} else if (g == cmax) {
				hue = 2.0f + redc - bluec;
			} else {
				hue = 4.0f + greenc - redc;
			}
			hue = hue / 6.0f;
			if (hue < 0) {
				hue = hue + 1.0f;
			}
		}
		hsbvals[0] = hue;
		hsbvals[1] = saturation;
		hsbvals[2] = brightness;
		return hsbvals;
	}

	/**
	 * Creates a color based on the specified values for the HSB color model.
	 */
	public static Color getHSBColor(float h, float s, float b) {
		return new Color(HSBtoRGB(h, s, b));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Color && ((Color) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue() + "]";
	}
}
