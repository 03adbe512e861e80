package lt.selmera.util;

import lt.selmera.chart.android.stubs.java.awt.color.ColorSpace;

/**
 * The CMYK colour space (cyan, magenta, yellow, black; each 0..1), converted to and from RGB
 * by the plain device formulas. Like the default colour space, it uses RGB as its connection space.
 */
public class ColorSpaceCMYK extends ColorSpace {

	public ColorSpaceCMYK() {
		super(TYPE_CMYK, 4);
	}

	@Override
	public float[] toRGB(float[] cmyk) {
		float k = cmyk[3];
		return new float[] { (1f - cmyk[0]) * (1f - k), (1f - cmyk[1]) * (1f - k), (1f - cmyk[2]) * (1f - k) };
	}

	@Override
	public float[] fromRGB(float[] rgb) {
		float max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
		float k = 1f - max;
		if (max == 0f) {
			return new float[] { 0f, 0f, 0f, 1f };
		}
		return new float[] { (max - rgb[0]) / max, (max - rgb[1]) / max, (max - rgb[2]) / max, k };
	}

	@Override
	public float[] toCIEXYZ(float[] colorvalue) {
		return toRGB(colorvalue);
	}

	@Override
	public float[] fromCIEXYZ(float[] xyzvalue) {
		return fromRGB(xyzvalue);
	}
}
