package lt.selmera.chart.android.stubs.java.awt.color;

import lt.selmera.chart.android.utils.DefaultColorSpace;

public abstract class ColorSpace {
    /**
     * The standard RGB color space (sRGB)
     */
    public final static int CS_sRGB = 1000;

    /**
     * Color space type for the RGB family.
     */
    public final static int TYPE_RGB = 5;

    /**
     * Color space type for the CMYK family.
     */
    public final static int TYPE_CMYK = 9;
    /**
     * The type of the color space.
     */
    private int type;

    /**
     * The number of components in an instance of this color space.
     */
    private int numComponents;
    
    /** The single instance of CS_sRGB */
    private static ColorSpace sRGBspace;
    
	public ColorSpace(int type, int numComponents) {
		this.type = type;
		this.numComponents = numComponents;
	}
	
    /**
     * Only CS_sRGB is supported; any other id throws IllegalArgumentException.
     */
    public static ColorSpace getInstance(int cspace) {
    	switch (cspace) {
    		case CS_sRGB:
    			// The lock makes the check and the creation one step, so concurrent callers all
    			// get the same instance.
    			synchronized(ColorSpace.class) {
                    if (sRGBspace == null) {
                    	sRGBspace = new DefaultColorSpace();
                    }
                    return sRGBspace;
    			}
    	default:
    		throw new IllegalArgumentException("Unknown color space");
    	}
    }
    
    public abstract float[] fromCIEXYZ(float[] colorvalue);
    public abstract float[] fromRGB(float[] rgbvalue);
    public abstract float[] toCIEXYZ(float[] colorvalue);
    public abstract float[] toRGB(float[] colorvalue);
    
	public int getNumComponents() {
		return numComponents;
	}

	public int getType() {
		return type;
	}
}
