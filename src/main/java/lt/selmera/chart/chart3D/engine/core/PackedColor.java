package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;

/**
 * This class provides static functions for working with colors packed as integers in AARRGGBB format.
 * @noinstantiate 
 */
final class PackedColor {

    private PackedColor() {
    }
    
    private static final int BLUE = 0x000000FF;
    private static final int GREEN = 0x0000FF00;
    private static final int RED = 0x00FF0000;
    private static final int ALPHA = 0xFF000000;
    private static final int RGB = 0x00FFFFFF;
    
    
    /**
     * Clears the low bit of red and green. When two masked colours are added, a channel's carry
     * lands in that freed bit instead of spilling into the next channel's value.
     */
    private static final int MASK7Bit = 0x00FEFEFF;
    
    /**
     * Adds two RGB packed onto one integer colors together and up to some limit.
     * 
     * @param arg1 Color operand 1
     * @param arg2 Color operand 2
     * @return Color with Alpha channel set to 255
     */
    @Deprecated
    public static int add(int arg1, int arg2) {
        
        int sum = (arg1 & MASK7Bit) +
        (arg2 & MASK7Bit);
        
        // Picks out the carry bits of blue, green and red. mask - (mask >> 8) turns each one into
        // 0xFF across its channel, so an overflowing channel saturates. Example: blue 0xC0 + 0x80
        // = 0x140 sets bit 8, and blue becomes 0xFF. Red and green lose their lowest bit.
        int mask = 0x01010100 & sum;

        return 0xFF000000
          | (sum | ((mask) - (mask >> 8)));

    }

    /**
     * Color blending
     * @param color1 background color
     * @param red 0..1
     * @param green 0..1
     * @param blue 0..1
     * @param alpha 0..255
     * @return blended color with full alpha
     */
    public static int blend(int color1, double red, double green, double blue, int alpha) {
        return blend(color1, GeomMath.clampByte((int)(255*red)), GeomMath.clampByte((int)(255*green)), GeomMath.clampByte((int)(255*blue)), alpha);
    }

    /**
     * Color blending
     * @param color1 background color
     * @param red 0..255
     * @param green 0..255
     * @param blue 0..255
     * @param alpha 0..1
     * @return blended color with full alpha
     */
    public static int blend(int color1, int red, int green, int blue, double alpha) {
        // Alpha 0..1 becomes 0..255 by truncation, so 0.5 gives 127.
        int a = (int)(alpha * 255);
        return ALPHA | (((((color1 >> 16) & 255) - red) * a >> 8) + red << 16) |
                (((((color1 >> 8) & 255) - green) * a >> 8) + green << 8) |
                ((((color1 & 255) - blue) * a >> 8) + blue);
    }

    /**
     * Color blending
     * @param color1 background color
     * @param red 0..255
     * @param green 0..255
     * @param blue 0..255
     * @param alpha 0..255
     * @return blended color with full alpha
     */
    public static int blend(int color1, int red, int green, int blue, int alpha) {
        // Alpha weighs the background: c + (bg - c) * alpha / 256. So 0 gives the given colour and
        // 255 nearly the background. Example: background red 200, red 100 and alpha 128 give 150.
        return ALPHA | (((((color1 >> 16) & 255) - red) * alpha >> 8) + red << 16) |
                (((((color1 >> 8) & 255) - green) * alpha >> 8) + green << 8) |
                ((((color1) & 255) - blue) * alpha >> 8) + blue;
    }

    /**
     * Gets the Alpha channel of an RGB packed int color
     * 
     * @param color Color to get Alpha channel from
     * @return Alpha channel
     */
    @Deprecated
    public static int getAlpha(int color) {
        
        int alpha = (color & ALPHA) >> 24;
        
        return alpha;
    }

    /**
     * Gets the average of the 3 RGB color values in the packed color
     * 
     * @param color Color
     * @return Average
     */
    @Deprecated
    public static int getAverage(int color) {
        
        int red = (color & RED) >> 16;
        int green = (color & GREEN) >> 8;
        int blue = (color & BLUE);

        int avg = (red + green + blue) / 3;
        
        return avg;
        
    }

    /**
     * Gets the Blue channel of an RGB packed int color
     * 
     * @param color Color to get Blue channel from
     * @return Blue channel
     */
    public static int getBlue(int color) {
        
        final int blue = (color & BLUE);
        
        return blue;
    }

    /**
     * Creates a packed RGB color from individual 8 bit values. Alpha channel is fixed to 255
     * 
     * @param r Red channel 8 bit value
     * @param g Green channel 8 bit value
     * @param b Blue channel 8 bit value
     * @return Packed RGB color
     */
    @Deprecated
    public static int getColor(int r, int g, int b) {
        
        // No masking, so values outside 0..255 spill into the neighbouring channel; getCropColor
        // clamps them instead.
        return ALPHA | (r << 16) | (g << 8) | b;
    }
    
    
    public static int getCropColor(int r, int g, int b) {
        
        return ALPHA |
			(GeomMath.clampByte(r) << 16) |
			(GeomMath.clampByte(g) << 8) |
			GeomMath.clampByte(b);
    }
    
    

    /**
     * Converts packed RGB color to Gray scale
     * 
     * @param color color to be converted to Gray scale
     * @return Gray color with alpha 255
     */
    @Deprecated
    public static int getGray(int color) {
        
        int red = (color & RED) >> 16;
        int green = (color & GREEN) >> 8;
        int blue = (color & BLUE);

        // Weights of 0.3, 0.6 and 0.1. Example: pure red 255 gives 76.
        int gray = (red * 3 + green * 6 + blue) / 10;
        
        return ALPHA | (gray << 16) | (gray << 8) | gray;
    }

    /**
     * Gets the Green channel of an RGB packed int color
     * 
     * @param color Color to get Green channel from
     * @return Green channel
     */
    public static int getGreen(int color) {
        
        int green = (color & GREEN) >> 8;
        
        return green;
    }

    /**
     * Gets the Red channel of an RGB packed int color
     *
     * @param color Color to get Red channel from
     * @return Red channel
     */
    public static int getRed(int color) {

        final int red = (color & RED) >> 16;

        return red;
    }
    
    public static int mix(int arg1, int arg2) {
        // Halves each channel and adds. Masking first keeps a red or green low bit from shifting
        // into the channel below, while blue's low bit drops. Example: 0xFF0000 mixed with black
        // gives 0x7F0000.
        return ALPHA | (((arg1 & MASK7Bit) >> 1 ) + ((arg2 & MASK7Bit) >> 1));
    }

    @Deprecated
    public static int mixColors(int c1, int c2, double alpha) {
		
        // c1 is weighted by alpha and c2 by 1 - alpha. Adding 0.5 rounds instead of truncating.
        final int red = (int)((((c1 >> 16) & BLUE) - ((c2 >> 16) & BLUE)) * alpha + ((c2 >> 16) & BLUE) + 0.5) << 16;
        final int green = (int)((((c1 >> 8) & BLUE) - ((c2 >> 8) & BLUE)) * alpha + ((c2 >> 8) & BLUE) + 0.5) << 8;
        final int blue = (int)(((c1 & BLUE) - (c2 & BLUE)) * alpha + (c2 & BLUE) + 0.5);
		
        return ALPHA | red | green | blue;
    }
    
    public static int multiply(int arg1, int arg2) {
		
        // If either colour is black, the result is opaque black at once.
        if( (arg1 & RGB) == 0 || (arg2 & RGB) == 0 ) {
            return ALPHA;
        }
		
        // Each channel is a * b / 256, so white times white gives 254, not 255.
        return ALPHA |
			((((arg1 >> 16) & BLUE) * ((arg2 >> 16 ) & BLUE) >> 8) << 16) |
			((((arg1 >> 8) & BLUE) * ((arg2 >> 8 ) & BLUE) >> 8) << 8) |
			(((arg1 & BLUE) * (arg2  & BLUE) >> 8));
    }
    
    public static int pack(double r, double g, double b) {
        return ALPHA | (GeomMath.clampByte((int)(255*r)) << 16) | (GeomMath.clampByte((int)(255*g)) << 8) | GeomMath.clampByte((int)(255*b));
    }

    /**
     * Multiplies RGB color values with a scale factor.
     * 
     * @param color Color
     * @param factor Scale factor 0 to 255.  255 results in unaltered output, 0 results in output with full black.
     * @return Scaled color
     */
    @Deprecated
    public static int scale(int color, int factor) {
		
        if( factor == 0 ) {
            color = 0;
        }else if( factor == 255){
            //do nothing
        }else if( factor == 127 ) {
            // 127 is taken as exact halving, using the same masking as mix.
            color = (color & 0xFEFEFE) >> 1;
        } else{
            color =  
                ALPHA |
                (((color >> 16) & BLUE) * factor >> 8) << 16 |
                (((color >> 8) & BLUE) * factor >> 8) << 8 |
                ((color & BLUE) * factor >> 8);
        }
        
        return color;
       
    }

    /**
     * subtracts one RGB packed color from another with a scale up to some limit.
     * Alpha channel is set to 255.
     * 
     * @param lhs Color to subtract from
     * @param rhs Color to subtract
     * @return Difference between lhs and rhs with alpha set to 255
     */
    @Deprecated
    public static int sub(int lhs, int rhs) {
		
        // Adding the complement of rhs carries into the freed low bit of the next channel only
        // where lhs is larger. mask2 marks the channels without a carry, and those are cleared to
        // 0.
        int sub = (lhs & MASK7Bit) +
        (~rhs & MASK7Bit);
		
        int mask2 = ~sub & 0x01010100;
		
        return (sub & ~(mask2 - (mask2 >> 8))) | ALPHA;

    }
    
    @Deprecated
    public static int transparency(int arg1, int arg2, final int alpha) {
		
        // 127 is taken as exact halving via mix. Other alphas weigh arg1, with 0 giving arg2.
        if( alpha == 127 ) {
            return mix(arg1, arg2);
        }
		
        final int red = ((((arg1 >> 16) & BLUE) - ((arg2 >> 16) & BLUE)) * alpha >> 8) + ((arg2 >> 16) & BLUE);
        final int green = ((((arg1 >> 8) & BLUE) - ((arg2 >> 8) & BLUE)) * alpha >> 8) + ((arg2 >> 8) & BLUE);
        final int blue = (((arg1 & BLUE) - (arg2 & BLUE)) * alpha >> 8) + (arg2 & BLUE);
		
        arg1 = ALPHA | (red << 16) | (green << 8) | blue;
		
        return arg1;
    }
}
