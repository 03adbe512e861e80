/*
 * Answers AWT-style metric queries from an Android Paint: widths come from measureText rounded to
 * int, and vertical metrics from the paint's FontMetricsInt, fetched on first use and then reused.
 * Later changes to the paint do not alter ascent, descent or leading.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class FontMetrics {

	protected android.graphics.Paint paint;
	protected android.graphics.Paint.FontMetricsInt tempAndroidMetricsInt;
	private char[] tempCharArray;
	
	public FontMetrics(android.graphics.Paint paint) {
		this.paint=paint;
	}
	
	public int charWidth(char chr) {
		if(chr==' '){ 			
			chr='n'; // a space is measured as 'n'
		}
		if(tempCharArray==null){ 
			tempCharArray=new char[1];
		}
		tempCharArray[0] = chr;
		return Math.round(paint.measureText(tempCharArray,0,1));
	}
	
	public int getAscent() {
		if(tempAndroidMetricsInt==null) {
			tempAndroidMetricsInt=paint.getFontMetricsInt();
		}
		// Android's top is negative above the baseline, so a top of -14 gives an ascent of 14.
		return -tempAndroidMetricsInt.top;
	}
	
	public int getDescent() {
		if(tempAndroidMetricsInt==null) {
			tempAndroidMetricsInt=paint.getFontMetricsInt();
		}
		return 	tempAndroidMetricsInt.bottom;
	}
	
	public int getHeight() {
		return getAscent()+getDescent()+getLeading();
	}
	
	public int getLeading() {
		if(tempAndroidMetricsInt==null) {
			tempAndroidMetricsInt=paint.getFontMetricsInt();
		}
		return tempAndroidMetricsInt.leading;
	}
	
	public Dimension getStringBounds(String str) {
		return new Dimension(this.stringWidth(str),this.getHeight());
	}
	
	/**
	 * @return size-256 integer array, each contains the width of the character
	 *         (by its integer).
	 */
	public int[] getWidths() {
		int[] widths=new int[256];
		// Covers char codes 0 to 255; index 32, the space, holds the width of 'n' because
		// charWidth substitutes it.
		for(int i=0;i<256;i++,i=(char)i) {
			widths[i]=charWidth((char)i);
		}
		return widths;
	}
	
	public int stringWidth(String str) {
		return Math.round(paint.measureText(str));
	}
	
	
}
