/*
 * Declares the abstract drawing surface the charting code uses, in integer coordinates: clipping,
 * images, lines, strings, filled rectangles, colour, font and translation. Subclasses supply all
 * rendering.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.math.geom.Rectangle2D;

public abstract class Graphics {
	
	
	public abstract Graphics create();
		
	public abstract void dispose();
	
	public abstract void clipRect(int x, int y, int width, int height);
	
	public abstract boolean drawImage(Image img, int x, int y,	ImageObserver observer);
	
	public abstract boolean drawImage(Image img, int x, int y, int width,int height, ImageObserver observer);

	public abstract void drawLine(int x1, int y1, int x2, int y2); 
	
	public abstract void drawString(String str, int x, int y);
		
	public abstract void fillRect(int x, int y, int width, int height);
	
	/**
	 * Returns the geometry library's Rectangle2D rather than an integer rectangle.
	 */
	public abstract Rectangle2D getClipBounds(); 
	
	public abstract Color getColor();
	
	public abstract Font getFont();
	
	/**
	 * Measures the current font through the abstract overload, so subclasses implement only that
	 * one.
	 */
	public FontMetrics getFontMetrics () {
		return getFontMetrics(getFont());
	}
	
	public abstract FontMetrics getFontMetrics (Font f);
		
	public abstract void setClip(int x, int y, int width, int height);	
	
	public abstract void setColor(Color c);
	
	
	public abstract void translate(int x, int y);

	
	
}
