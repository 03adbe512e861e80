/*
 * A text label anchored at a position and rotated by rotationAngle radians. prepare measures the
 * text in the node's font and restores the previous font afterwards. It then rotates the corners
 * of the text box around the anchor and stores the top-left offset and the pixel bounding box.
 * setBoudingBox works the other way and derives the offsets from a given box.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.font.LineMetrics;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

final class TextNode extends Renderable {

	protected Rectangle2D boundingBox;
	protected int color;
	protected Vector3d position;
	protected Font font;
	protected String text;
	protected double rotationAngle;
	protected int offsetX;
	protected int offsetY;

	public TextNode( String text, Font font, int color, Point3D position, double rotate, int selectionId ) {
		boundingBox = new Rectangle2D();
		this.text = text;
		this.font = font;
		this.color = color;
		rotationAngle = rotate;
		this.position = new Vector3d( position.x, position.y, position.z );
		this.selectionId = selectionId;
	}

	/**
	 * Precalculates the offsets and the bounding box of the rotated text.
	 */
	public void prepare( Graphics2D g2 ) {

        Font font2D = g2.getFont();
        g2.setFont(font);

		FontRenderContext frc = g2.getFontRenderContext();
		LineMetrics lineMetrics = font.getLineMetrics( text, frc );

		// When the paint is antialiased, antialiasing is switched off while the width is measured
		// and switched back on right after.
		boolean antiAliasSetOff = frc.getPaint().isAntiAlias();
		if( antiAliasSetOff ) frc.getPaint().setAntiAlias( false );

		int sWidth = (int)font.getStringBounds( text, frc ).getWidth();

		if( antiAliasSetOff ) frc.getPaint().setAntiAlias( true );

		// left top
		int lt = -(int)lineMetrics.getAscent();
		// right bottom
		int rb = (int)lineMetrics.getDescent() + 1;

        g2.setFont(font2D);
		double cosA = StrictMath.cos( rotationAngle );
		double sinA = StrictMath.sin( rotationAngle );
		
		// Each corner (x,y) of the unrotated box from (0,lt) to (sWidth,rb) is rotated to (x·cos −
		// y·sin, x·sin + y·cos). At angle 0, width 40, ascent 10 and descent 3 the corners are
		// (0,-10), (40,-10), (40,4) and (0,4).
		double x1 = -lt * sinA;
		double y1 =  lt * cosA;
		double x2 = sWidth * cosA - lt * sinA;
		double y2 = lt * cosA + sWidth * sinA;
		double x3 = sWidth * cosA - rb * sinA;
		double y3 = sWidth * sinA + rb * cosA;
		double x4 = -rb * sinA;
		double y4 = rb * cosA;
		
		double trueLeft = Math.min(Math.min(Math.min(x1, x2), x3), x4);
		double trueTop = Math.min(Math.min(Math.min(y1, y2), y3), y4);
		double trueRight = Math.max(Math.max(Math.max(x1, x2), x3), x4);
		double trueBottom = Math.max(Math.max(Math.max(y1, y2), y3), y4);
		
		// The offsets are the top-left of the rotated box relative to the anchor, (0,-10) in the
		// example above.
		offsetX = (int)Math.round(trueLeft);
		offsetY = (int)Math.round(trueTop);
		
		boundingBox.x = (int)(position.x + offsetX + 0.5);
		boundingBox.y = (int)(position.y + offsetY + 0.5);
		// Adding 0.5 before the cast rounds non-negative sizes, giving 40 by 14 in the example.
		boundingBox.width = (int)(trueRight - trueLeft + 0.5);
		boundingBox.height = (int)(trueBottom - trueTop + 0.5);
	}

	public void setBoudingBox( Rectangle2D r ) {
		boundingBox = r;
		// Inverse of prepare: each offset is the box origin minus the anchor, rounded the same
		// way.
		offsetX = (int)(boundingBox.x - position.x + 0.5);
		offsetY = (int)(boundingBox.y - position.y + 0.5);
	}

	public void setFont( Font font ) {
		this.font = font;
	}

}
