/*
 * Three-component RGB color space whose four conversions each return the very array they are
 * given. RGB and CIEXYZ values are therefore treated as identical to the source components.
 */
package lt.selmera.chart.android.utils;

import lt.selmera.chart.android.stubs.java.awt.color.ColorSpace;

public class DefaultColorSpace extends ColorSpace {

	public DefaultColorSpace() {
		super(TYPE_RGB, 3);
	}

	@Override
	public float[] toRGB(float[] colorvalue) {
		return colorvalue;
	}

	@Override
	public float[] fromRGB(float[] rgbvalue) {
		return rgbvalue;
	}

	@Override
	public float[] toCIEXYZ(float[] colorvalue) {
		return colorvalue;
	}

	@Override
	public float[] fromCIEXYZ(float[] xyzvalue) {
		return xyzvalue;
	}

}
