/*
 * Translates the AWT-style paint, composite, font and stroke objects used by the charts into
 * settings on an android.graphics.Paint, and turns chart geometry primitives into Android Path and
 * Region objects. The apply methods change the target Paint in place. applyAWTComposite and
 * applyAWTPaint leave it untouched for inputs they do not recognize, while applyAWTStroke resets
 * it to defaults. Shape conversion reuses lazily created static scratch objects (a RectF, a radius
 * array and an unbounded clip Region), so each call overwrites what the previous one left there,
 * and all callers share them.
 */
package lt.selmera.chart.android.utils;

import android.graphics.BitmapShader;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.GradientPaint;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.TexturePaint;
import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

public final class AndroidGraphicsUtils {
	private AndroidGraphicsUtils() { }
	
	/*
	 * Member fields
	 */
	private static RectF tempRectF;
	/**
	 * Sixteen floats filled by getRoundRectArray, with x at even indexes and y at odd indexes.
	 */
	private static float[] tempRoundRectArray;
	/**
	 * Region covering the whole int range. setPath uses it as the clip so that no part of a path
	 * is cut away.
	 */
	private static Region tempClip;
	
	/*
	 * Support methods for Paint methods
	 */
	
	public static void applyAWTComposite(Paint target, lt.selmera.chart.android.stubs.java.awt.Paint awtPaint, 
			Composite c) {
		// Only an AlphaComposite has any effect. Its alpha is folded into a solid color, and the
		// composite itself is installed as the Paint's Xfermode. Any other composite, or null,
		// leaves target unchanged.
		if (c instanceof AlphaComposite) {
			if (awtPaint instanceof Color) {
				target.setColor(getCombinedColor(((Color) awtPaint).getValue(), c));			
			}
			target.setXfermode((AlphaComposite)c);
		}		
	}
	
	public static void applyAWTFont(Paint target, Font font) {						
		// Copies typeface, size and the underline and strike-through flags. A null font fails on
		// this first access.
		target.setTypeface(font.getTypeface());
		target.setTextSize(font.getSize());
		target.setUnderlineText(font.isUnderline());
		target.setStrikeThruText(font.isStrikeThru());
	}
	
	public static void applyAWTPaint(Paint target, lt.selmera.chart.android.stubs.java.awt.Paint awtPaint, Composite c) {
		if (awtPaint == null) {
			return;
		}
		if (awtPaint instanceof Color) {
			target.setColor(getCombinedColor(((Color) awtPaint).getValue(), c));
			// The shader is cleared so that a gradient or texture from an earlier call does not
			// override the solid color.
			target.setShader(null);	
		} else if (awtPaint instanceof GradientPaint) {
			GradientPaint gradientPaint = (GradientPaint) awtPaint;

			// An opaque base color keeps the Paint's own alpha at 255, so it does not fade the
			// shader. The composite's alpha is applied to both gradient end colors instead. Cyclic
			// gradients mirror past the end points, and the others clamp.
			target.setColor(0xFF000000);
			target.setShader(new LinearGradient(gradientPaint.getStartX(), gradientPaint.getStartY(),
					gradientPaint.getEndX(), gradientPaint.getEndY(), getCombinedColor(gradientPaint.getColor1().getValue(), c),
					getCombinedColor(gradientPaint.getColor2().getValue(), c),
					gradientPaint.isCyclic() ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP));
		} else if (awtPaint instanceof TexturePaint) {
			target.setColor(0xFF000000);
			TexturePaint texturePaint = (TexturePaint) awtPaint;
			// The texture is tiled in both directions, and the composite alpha is not applied to
			// it.
			target.setShader(new BitmapShader(texturePaint.getImage().getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}		
	}
	
	public static void applyAWTStroke(Paint target, Stroke stroke) {
		if (!(stroke instanceof BasicStroke)){
			// Any stroke other than BasicStroke gets Android defaults: width 0 (a hairline), miter
			// limit 4, butt caps, miter joins and no dashes.
			target.setStrokeWidth(0);
			target.setStrokeMiter(4);
			target.setStrokeCap(Paint.Cap.BUTT);
			target.setStrokeJoin(Paint.Join.MITER);
			target.setPathEffect(null);
		} else {
			BasicStroke basicStroke = (BasicStroke) stroke;
			target.setStrokeWidth(basicStroke.getLineWidth());
			
			// Cap and join codes outside the listed constants leave the Paint's previous cap or
			// join in place.
			switch (basicStroke.getEndCap()) {
			case BasicStroke.CAP_BUTT:
				target.setStrokeCap(Paint.Cap.BUTT);
				break;
			case BasicStroke.CAP_ROUND:
				target.setStrokeCap(Paint.Cap.ROUND);
				break;
			case BasicStroke.CAP_SQUARE:
				target.setStrokeCap(Paint.Cap.SQUARE);
				break;				
			}
			
			switch (basicStroke.getLineJoin()) {
			case BasicStroke.JOIN_MITER:
				target.setStrokeJoin(Paint.Join.MITER);
				// The miter limit is set only for miter joins, the one case where it applies.
				target.setStrokeMiter(basicStroke.getMiterLimit());				
				break;
			case BasicStroke.JOIN_ROUND:
				target.setStrokeJoin(Paint.Join.ROUND);
				break;
			case BasicStroke.JOIN_BEVEL:
				target.setStrokeJoin(Paint.Join.BEVEL);				
				break;				
			}
			
			float[] dashIntervals = basicStroke.getDashArray();
			
			if (dashIntervals != null) {
				// a single interval is used for both the dash and the gap; an empty array leaves the effect as is
				if (dashIntervals.length > 1) {
					target.setPathEffect(new DashPathEffect(dashIntervals, basicStroke.getDashPhase()));
				} else if (dashIntervals.length == 1) {
					target.setPathEffect(new DashPathEffect(new float[] { dashIntervals[0], dashIntervals[0] },
							basicStroke.getDashPhase()));
				}
			} else {
				target.setPathEffect(null);
			}
		}		
	}
	
	/*
	 * Internally used support methods
	 */
	
	public static Region createRegion(GeneralPath path) {
		Region region = new Region();
		region.setPath(path, getInfiniteClip());

		return region;
	}
	
	public static Region createRegion(Primitive s) {
		Region region;
		
		if (s instanceof Area) {
			// Areas and GeneralPaths are copied, so the returned Region can be changed without
			// touching the source shape.
			region = new Region(((Area) s).getRegion());
		} else if (s instanceof Rectangle2D) {
			Rectangle2D rect = (Rectangle2D) s;
			region = new Region((int) rect.x, (int) rect.y, 
					(int) (rect.x + rect.width), (int) (rect.y + rect.height));
		} else if (s instanceof GeneralPath) {
			region = new Region(((GeneralPath) s).getArea().getRegion());
		} else {
			region = new Region();
			// Any other primitive is first converted to a Path and then rasterized against the
			// unbounded clip.
			region.setPath(createShapePath(s), getInfiniteClip());
		}
		
		return region;
	}
	
	public static Path createShapePath(Primitive s) {
		Path shapePath = null;
				
		if (s instanceof Rectangle2D) {
			Rectangle2D rect = (Rectangle2D) s;
			float left = (float) (rect.x);
			float top = (float) (rect.y);
			float right = (float) (rect.x + rect.width);
			float bottom = (float) (rect.y + rect.height);
			
			shapePath = new Path();
			shapePath.moveTo(left, top);
	        shapePath.lineTo(right, top);
	        shapePath.lineTo(right, bottom);
	        shapePath.lineTo(left, bottom);
	        shapePath.close();
		} else if (s instanceof Line2D) {
			Line2D line = (Line2D) s;			
			float x = (float) (line.x1);
			float y = (float) (line.y1);
			float xto = (float) (line.x2);
			float yto = (float) (line.y2);
			
			shapePath = new Path();
			// The two end points become opposite corners of a rectangle, so a horizontal or
			// vertical line gives a rectangle of zero height or zero width.
			shapePath.addRect(x, y, xto, yto, Path.Direction.CW);
		} else if (s instanceof Ellipse2D) {
			Ellipse2D oval = (Ellipse2D) s;
			float left = (float) (oval.x);			
			float top = (float) (oval.y);
			float right = (float) (oval.x + oval.width);
			float bottom = (float) (oval.y + oval.height);
			
			shapePath = new Path();
			shapePath.addOval(getRectF(left, top, right, bottom), Path.Direction.CW);
		}  else if (s instanceof Polygon2D) {
			// Polygons return the object from their own getPath, and no new Path is built.
			return ((Polygon2D) s).getPath();
		} else if (s instanceof RoundRectangle2D) {
			RoundRectangle2D roundRect = (RoundRectangle2D) s;
			
			float left = (float) (roundRect.x); 
			float top = (float) (roundRect.y);
			float right = (float) (roundRect.x + roundRect.width);
			float bottom = (float) (roundRect.y + roundRect.height);
			// Arc width and height are diameters, so they are halved into radii: arcwidth 10 and
			// archeight 6 give rx 5 and ry 3 for every corner.
			float rx = (float) (roundRect.arcwidth) / 2;
			float ry = (float) (roundRect.archeight) / 2;
		
			shapePath = new Path();
			shapePath.addRoundRect(getRectF(left, top, right, bottom), getRoundRectArray(rx, ry), Path.Direction.CW);
		} else if (s instanceof PieSlice2D) {
			shapePath = ((PieSlice2D) s).getPath();
		} else if (s instanceof Area) {
			// An Area becomes the outline of its region, so any path detail finer than whole
			// pixels is lost.
			shapePath = ((Area) s).getRegion().getBoundaryPath();
		} 
		
		return shapePath;
	}

	private static int getCombinedColor(int color, Composite c) {
		// Example: a composite alpha of 0.5 gives round(127.5) = 128. An opaque color then gets
		// alpha 128, and a color with alpha 200 gets (200*128)>>8 = 100. Without an AlphaComposite
		// the color comes back unchanged.
		int alpha = 0xFF;
		if (c instanceof AlphaComposite) {
			alpha = Math.round(((AlphaComposite)c).getAlpha() * 0xFF);
		}
		int colorAlpha = color >>> 24;
		if (alpha != 0xFF) {
			if (colorAlpha == 0xFF) {
				colorAlpha = alpha;
			} else {
				colorAlpha = (colorAlpha * alpha) >> 8;
			}
		}
		return (colorAlpha << 24 & 0xFF000000) | (color & 0x00FFFFFF);
	}
	
	public static Font getAWTFont(Paint paint) {
		Typeface typeFace = paint.getTypeface();
		
		if (typeFace == null) {
			// With no typeface, a plain 12-point default font is returned. Otherwise the bold and
			// italic flags are mapped and the text size is truncated, so 13.5 becomes 13.
			return new Font("Default", Font.PLAIN, 12);
		}
		
		int style = (typeFace.isBold() ? Font.BOLD : 0) |
					(typeFace.isItalic() ? Font.ITALIC : 0);
		
		return new Font("Default", style, (int) paint.getTextSize());
	}
	
	private static Region getInfiniteClip() {
		if (tempClip == null) {
			tempClip = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE, 
									Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
		
		return tempClip;
	}
	
	private static RectF getRectF(float left, float top, float right, float bottom) {
		if (tempRectF == null) {
			tempRectF = new RectF(left, top, right, bottom);
		} else {
			tempRectF.set(left, top, right, bottom);
		}
		
		return tempRectF;
	}
	
	private static float[] getRoundRectArray(float x, float y) {
		if (tempRoundRectArray == null) {
			tempRoundRectArray = new float[] { x, y, x, y, x, y, x, y, x, y, x, y, x, y, x, y };
		} else {
			tempRoundRectArray[0] = x;
			tempRoundRectArray[2] = x;
			tempRoundRectArray[4] = x;
			tempRoundRectArray[6] = x;
			tempRoundRectArray[8] = x;
			tempRoundRectArray[10] = x;
			tempRoundRectArray[12] = x;
			tempRoundRectArray[14] = x;
			
			tempRoundRectArray[1] = y;
			tempRoundRectArray[3] = y;
			tempRoundRectArray[5] = y;
			tempRoundRectArray[7] = y;
			tempRoundRectArray[9] = y;
			tempRoundRectArray[11] = y;
			tempRoundRectArray[13] = y;
			tempRoundRectArray[15] = y;						
		}
		
		return tempRoundRectArray;
	}
}
