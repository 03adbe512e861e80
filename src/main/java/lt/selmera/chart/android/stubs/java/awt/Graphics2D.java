/*
 * Maps AWT-style 2D drawing calls onto an Android Canvas and one Android Paint. Draw and fill
 * calls set the Paint style, then drawShapeImpl picks the Canvas call by shape type. Setters turn
 * AWT state (paint, composite, stroke, font, rendering hints) into Paint settings through
 * AndroidGraphicsUtils, and most skip that work when the new value equals the current one.
 * Transforms and clips go straight to the Canvas, and most transform calls drop the cached font
 * metrics and render context. create() saves the Canvas and returns a child with its own Paint
 * copy, and the child's dispose() restores it, so the two calls must be paired.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;

import java.util.HashMap;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.RenderingHints.Key;
import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

public class Graphics2D extends Graphics {
	
	/**
	 * Replaced by a new AffineTransform on every getTransform call, and shared by reference with
	 * child instances.
	 */
	private AffineTransform tempTransform;
	private Paint paint;
	private android.graphics.Paint androidPaint;
	/**
	 * Created on first use in clearRect and shared with children, so clearing never changes the
	 * color or style of androidPaint.
	 */
	private android.graphics.Paint clearPaint;
	/**
	 * Scratch Paint for getFontMetrics(Font), created once and then overwritten from androidPaint
	 * on each later use.
	 */
	private android.graphics.Paint tempPaint;
	private Font font;
	/**
	 * Built from androidPaint on first request and set back to null whenever the font or most
	 * Canvas transforms change.
	 */
	private FontMetrics cachedFontMetrics;
	private FontRenderContext cachedFontRenderContext;
	private Color color;
	private Stroke stroke;
	private RenderingHints renderingHints;
	private Canvas androidCanvas;
	private Primitive clipShape;
	private Composite composite;
	/**
	 * Read only by clearRect.
	 */
	private Color backgroundColor = Color.WHITE;
	/**
	 * True only for instances made by create(), so dispose restores the Canvas only where create
	 * pushed a save.
	 */
	private boolean hasParent;
	private boolean bilinearOn;
	private boolean antialiasOn;
	private boolean antialiasTextOn;
	/**
	 * When true, antialiasing and smooth image scaling are off, whatever the rendering hints say.
	 */
	private boolean draftMode;
	private Rect tempRect;
	
	/**
	 * Canvas.rotate takes degrees, so a theta of Math.PI / 2 becomes 90.
	 */
	private static final double RADS_TO_DEGREES = 180 / Math.PI;
	private RectF tempRectF;
	
	/**
	 * These defaults are not written into the given Android Paint, so a setter called with an
	 * equal value, such as a black Color, leaves the Paint as it was passed in.
	 */
	public Graphics2D(Canvas canvas, android.graphics.Paint paint) {
		stroke = new BasicStroke(0);
		this.paint = Color.BLACK;
		renderingHints = new RenderingHints(new HashMap());
		composite = AlphaComposite.SrcOver;
		setAndroidCanvas(canvas);
		setAndroidPaint(paint);
	}
	
	/**
	 * The Paint is copied so that style, color or font changes on the child do not reach the
	 * parent, and the hints are copied into a new RenderingHints. The Canvas and the other
	 * references are shared.
	 */
	private Graphics2D(Graphics2D graphics) {
		hasParent = true;
		backgroundColor = graphics.backgroundColor;
		stroke = graphics.stroke;
		paint = graphics.paint;
		renderingHints = new RenderingHints(graphics.renderingHints);
		font = graphics.font;
		color = graphics.color;
		composite = graphics.composite;
		clipShape = graphics.clipShape;
		androidPaint = new android.graphics.Paint(graphics.androidPaint);
		androidCanvas = graphics.androidCanvas;
		clearPaint = graphics.clearPaint;
		tempTransform = graphics.tempTransform;
		antialiasOn = graphics.antialiasOn;
		antialiasTextOn = graphics.antialiasTextOn;
		bilinearOn = graphics.bilinearOn;
		draftMode = graphics.draftMode;
		tempPaint = graphics.tempPaint;
		cachedFontMetrics = graphics.cachedFontMetrics;
		cachedFontRenderContext = graphics.cachedFontRenderContext;
	}

	/**
	 * The caller sets the Paint style (STROKE or FILL) before calling, and this method only
	 * chooses the Canvas primitive for the shape.
	 */
	private void drawShapeImpl(Primitive shape) {
		
		if (shape instanceof Line2D) {
			Line2D line = (Line2D) shape;
			float x1 = (float) line.x1;
			float y1 = (float) line.y1;
			float x2 = (float) line.x2;
			float y2 = (float) line.y2;
			
			// Antialiasing is turned off only for horizontal or vertical lines, and is turned back
			// on after drawing if it was on.
			boolean isStraight = (x1 == x2) || (y1 == y2);
			boolean setAA = androidPaint.isAntiAlias() && isStraight;

			if (setAA) androidPaint.setAntiAlias(false);
			androidCanvas.drawLine(x1, y1, x2, y2, androidPaint);
			if (setAA) androidPaint.setAntiAlias(true);
		} else if (shape instanceof Rectangle2D) {
			// Rectangles are always drawn with antialiasing off, and the earlier setting is
			// restored afterwards.
			boolean setAA = androidPaint.isAntiAlias();
			if (setAA) {
				androidPaint.setAntiAlias(false);
			}

			Rectangle2D r2d = (Rectangle2D) shape;
			androidCanvas.drawRect((float) r2d.x, (float) r2d.y, (float) (r2d.x + r2d.width),
				(float) (r2d.y + r2d.height), androidPaint);
			
			if (setAA) {
				androidPaint.setAntiAlias(true);
			}
		} else if (shape instanceof RoundRectangle2D) {
			RoundRectangle2D r2d = (RoundRectangle2D) shape;
			// The arc width and height are halved to give the corner radii that drawRoundRect
			// takes, so an arcwidth of 10 gives an x radius of 5.
			androidCanvas.drawRoundRect(getTempRectF((float) r2d.x, (float) r2d.y, (float) (r2d.x + r2d.width),
				(float) (r2d.y + r2d.height)), (float) r2d.arcwidth * 0.5f, 
				(float) r2d.archeight * 0.5f, androidPaint);
		} else if (shape instanceof Ellipse2D) {
			Ellipse2D r2d = (Ellipse2D) shape;
			androidCanvas.drawOval(getTempRectF((float) r2d.x, (float) r2d.y, (float) (r2d.x + r2d.width),
				(float) (r2d.y + r2d.height)), androidPaint);
		} else if (shape instanceof Area) {
			Area area = (Area) shape;
			GeneralPath pathGen = area.getPath();
			boolean hasPath = pathGen != null;
			// Antialiasing is turned off when the Area has only straight segments or has no
			// GeneralPath, in which case its region boundary is drawn instead.
			boolean setAA = androidPaint.isAntiAlias() && (!hasPath || pathGen.isOnlyStraight());

			if (setAA) androidPaint.setAntiAlias(false);
			if (hasPath) {
				androidCanvas.drawPath(pathGen, androidPaint);
			} else {
				Path path = area.getRegion().getBoundaryPath();
				androidCanvas.drawPath(path, androidPaint);
			}
			if (setAA) androidPaint.setAntiAlias(true);
		} else {
			// Any other primitive is turned into an Android Path and drawn as a path.
			androidCanvas.drawPath(AndroidGraphicsUtils.createShapePath(shape), androidPaint);
		}
	}
	
	private Rect getTempRect() {
		if (tempRect == null) tempRect = new Rect();
		return tempRect;
	}

	/**
	 * Returns one shared RectF, so the next call overwrites the values and the result must be used
	 * at once.
	 */
	private RectF getTempRectF(float x1, float y1, float x2, float y2) {
		if (tempRectF == null) {
			tempRectF = new RectF(x1, y1, x2, y2);
		} else {
			tempRectF.set(x1, y1, x2, y2);
		}
		return tempRectF;
	}
	
	/**
	 * Shape and text antialiasing both follow the same doAntialias hint.
	 */
	private void processAWTHintChanges() {
		antialiasOn = renderingHints.doAntialias;
		antialiasTextOn = renderingHints.doAntialias;
		bilinearOn = renderingHints.doBilinearSampling;
		updateQualityChange();
	}
	
	private void updateQualityChange() {
		// Draft mode forces antialiasing off even when the hints ask for it.
		androidPaint.setAntiAlias(antialiasOn && !draftMode);
	}
	
	public void addRenderingHints(Map<Key, Object> hints) {
		renderingHints.putAll(hints);
		processAWTHintChanges();
	}
	
	/**
	 * Fills with the background color through clearPaint, so the current paint, style and
	 * composite play no part.
	 */
	public void clearRect(int x, int y, int width, int height) {
		if (clearPaint == null) {
			clearPaint = new android.graphics.Paint();
			clearPaint.setStyle(android.graphics.Paint.Style.FILL);
		}
		clearPaint.setColor(backgroundColor.getValue());
		androidCanvas.drawRect(x, y, x + width, y + height, clearPaint);
	}
	
	/**
	 * Intersects the given shape with the bounding rectangle of the current Canvas clip. For
	 * example, bounds (0,0,100,100) with a Rectangle2D at (50,50) of size 100x100 give a clip at
	 * (50,50) of size 50x50.
	 */
	public void clip(Primitive shape) {
		if (shape == null) return;
		
		Rectangle2D clipBounds = getClipBounds();
		// getClipBounds returns null when the Canvas clip is empty, and then the shape becomes the
		// whole clip.
		if (clipBounds == null) {
			setClip(shape);
		} else if (shape instanceof Rectangle2D) {
			setClip(clipBounds.createIntersection((Rectangle2D) shape));
		} else {
			// A shape that is not a rectangle is intersected as an Area, and an Area argument is
			// used as it is without being wrapped.
			Area selfArea = new Area(clipBounds);
			Area userArea = (shape instanceof Area) ? (Area) shape : new Area(shape);
			selfArea.intersect(userArea);
			setClip(selfArea);
		}
	}
	
	@Override
	public void clipRect(int x, int y, int width, int height) {
		clip(new Rectangle2D(x, y, width, height));
	}
	
	@Override
	public Graphics create() {
		// The save pushed here is popped by the new child's dispose().
		androidCanvas.save();
		return new Graphics2D(this);
	}
	
	@Override
	public void dispose() {
		// Cached metrics are dropped on every instance, but only a child restores the Canvas.
		if (hasParent) androidCanvas.restore();
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}

	public void draw(Primitive shape) {
		if (shape == null) return;
		androidPaint.setStyle(Style.STROKE);
		drawShapeImpl(shape);
	}
	
	public void drawChars(char[] data, int offset, int length, int x, int y) {
		androidPaint.setStyle(Style.FILL);
		androidCanvas.drawText(data, offset, length, x, y, androidPaint);
	}
	
	@Override
	public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer) {
		// Smooth scaling is used only when bilinear sampling is on and draft mode is off. A scaled
		// copy of the image is made on every call.
		int quality = bilinearOn && !draftMode ? Image.SCALE_SMOOTH : 0;
		android.graphics.Bitmap bitmap = image.getScaledInstance(width, height, quality).getBitmap();
		androidCanvas.drawBitmap(bitmap, x, y, androidPaint);
		return true;
	}
	
	@Override
	public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
		androidCanvas.drawBitmap(image.getBitmap(), x, y, androidPaint);
		return true;
	}
	
	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		boolean isStraight = (x1 == x2) || (y1 == y2);
		boolean setAA = androidPaint.isAntiAlias() && isStraight;
		
		if (setAA) androidPaint.setAntiAlias(false);
		
		// On each axis the end with the larger coordinate is pushed one pixel further, so
		// (2,0)-(2,4) is drawn as (2,0)-(3,5). The straight-line test above uses the coordinates
		// before this change.
		if (x2 >= x1) x2 += 1; 
		else if (x2 < x1) x1 += 1;
		if (y2 >= y1) y2 += 1;
		else if (y2 < y1) y1 += 1;
		
		androidCanvas.drawLine(x1, y1, x2, y2, androidPaint);
		
		if (setAA) androidPaint.setAntiAlias(true);
	}
	
	public void drawRenderedImage(BufferedImage image, AffineTransform transform) {
		androidCanvas.drawBitmap(image.getBitmap(), transform, androidPaint);
	}
	
	/**
	 * Applies the text antialias setting only for this call, and then restores the shape setting
	 * stored before it.
	 */
	public void drawString(String text, float x, float y) {
		boolean antiAliasStore = androidPaint.isAntiAlias();
		androidPaint.setAntiAlias(antialiasTextOn && !draftMode);
		androidPaint.setStyle(Style.FILL);
		androidCanvas.drawText(text, x, y, androidPaint);
		androidPaint.setAntiAlias(antiAliasStore);
	}
	
	@Override
	public void drawString(String text, int x, int y) {
		drawString(text, (float) x, (float) y);
	}
	
	public void fill(Primitive shape) {
		if (shape == null) return;
		androidPaint.setStyle(Style.FILL);
		drawShapeImpl(shape);
	}
	
	@Override
	public void fillRect(int x, int y, int width, int height) {
		// Filled rectangles are drawn with antialiasing off, and the earlier setting is restored
		// afterwards.
		boolean setAA = androidPaint.isAntiAlias();
		if (setAA) androidPaint.setAntiAlias(false);
		androidPaint.setStyle(Style.FILL);
		androidCanvas.drawRect(x, y, x + width, y + height, androidPaint);
		if (setAA) androidPaint.setAntiAlias(true);
	}
	
	public Canvas getAndroidCanvas() {
		return androidCanvas;
	}
	
	public android.graphics.Paint getAndroidPaint() {
		return androidPaint;
	}
	
	@Override
	public Rectangle2D getClipBounds() {
		Rect bounds = getTempRect();
		// Canvas.getClipBounds returns false for an empty clip, and that case gives null.
		// Otherwise a new Rectangle2D is built from the reused Rect.
		if (androidCanvas.getClipBounds(bounds)) {
			return new Rectangle2D(bounds.left, bounds.top, bounds.width(), bounds.height());
		} else {
			return null;
		}
	}
	
	@Override
	public Color getColor() {
		// Falls back to the Android Paint color when no Color has been set through setPaint.
		return color != null ? color : new Color(androidPaint.getColor());
	}
	
	public Composite getComposite() {
		return composite;
	}
	
	@Override
	public Font getFont() {
		if (font != null) return font;
		return AndroidGraphicsUtils.getAWTFont(androidPaint);
	}
	
	@Override
	public FontMetrics getFontMetrics() {
		if (cachedFontMetrics == null) {
			cachedFontMetrics = new FontMetrics(androidPaint);
		}
		return cachedFontMetrics;
	}
	
	@Override
	public FontMetrics getFontMetrics(Font font) {
		// Metrics for a font other than the current one come from a copy of androidPaint with that
		// font applied, so androidPaint is left unchanged and the result is not cached. If the
		// cache is empty, even the current font takes this path.
		if (cachedFontMetrics == null || !font.equals(this.font)) {
			if (tempPaint == null) {
				tempPaint = new android.graphics.Paint(androidPaint);
			} else {
				tempPaint.set(androidPaint);
			}
			AndroidGraphicsUtils.applyAWTFont(tempPaint, font);
			// Wraps a further copy so that the returned metrics do not share tempPaint, which the
			// next call overwrites.
			return new FontMetrics(new android.graphics.Paint(tempPaint));
		} else {
			return cachedFontMetrics;
		}
	}
	
	public FontRenderContext getFontRenderContext() {
		if (cachedFontRenderContext == null) {
			cachedFontRenderContext = new FontRenderContext(androidPaint);
		}
		return cachedFontRenderContext;
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	public Object getRenderingHint(Key hintKey) {
		return renderingHints.get(hintKey);
	}
	
	public RenderingHints getRenderingHints() {
		return renderingHints;
	}
	
	public Stroke getStroke() {
		return stroke;
	}
	
	public AffineTransform getTransform() {
		// Each call returns a new object that holds a copy of the Canvas matrix at that moment.
		tempTransform = new AffineTransform();
		androidCanvas.getMatrix(tempTransform);
		return tempTransform;
	}
	
	public boolean isDraftMode() {
		return draftMode;
	}
	
	public void rotate(double theta) {
		// Canvas rotation is applied after the existing matrix. The cached font metrics and render
		// context are dropped so they are rebuilt on the next request.
		androidCanvas.rotate((float)(RADS_TO_DEGREES * theta));
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}
	
	public void rotate(double theta, double x, double y) {
		androidCanvas.rotate((float)(RADS_TO_DEGREES * theta), (float)x, (float)y);
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}
	
	public void scale(double sx, double sy) {
		androidCanvas.scale((float) sx, (float) sy);
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}
	
	public void setAndroidCanvas(Canvas canvas) {
		androidCanvas = canvas;
	}
	
	public void setAndroidPaint(android.graphics.Paint androidPaint) {
		this.androidPaint = androidPaint;
	}
	
	public void setBackground(Color color) {
		backgroundColor = color;
	}
	
	@Override
	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle2D(x, y, width, height));
	}
	
	/**
	 * Unlike clip(), this replaces the Canvas clip instead of intersecting with it. A null shape
	 * resets the clip to the full Canvas size.
	 */
	public void setClip(Primitive shape) {
		clipShape = shape;
		if (shape != null) {
			if (shape instanceof Rectangle2D) {
				Rectangle2D r2d = (Rectangle2D) shape;
				androidCanvas.clipRect(getTempRectF((float) r2d.x, (float) r2d.y, (float) (r2d.x + r2d.width),
					(float) (r2d.y + r2d.height)), Op.REPLACE);
			} else if (shape instanceof Area) {
				Area area = (Area) shape;
				androidCanvas.clipRegion(area.getRegion(), Op.REPLACE);
			} else {
				androidCanvas.clipPath(AndroidGraphicsUtils.createShapePath(shape), Op.REPLACE);
			}
		} else {
			androidCanvas.clipRect(getTempRectF(0, 0, androidCanvas.getWidth(), androidCanvas.getHeight()), Op.REPLACE);
		}
	}
	
	@Override
	public void setColor(Color color) {
		setPaint(color);
	}
	
	public void setComposite(Composite composite) {
		// The composite must not be null. It is applied together with the current paint, because
		// AndroidGraphicsUtils receives both.
		if (!composite.equals(this.composite)) {
			this.composite = composite;
			AndroidGraphicsUtils.applyAWTComposite(androidPaint, paint, composite);
		}
	}
	
	public void setDraftMode(boolean value) {
		draftMode = value;
		updateQualityChange();
	}
	
	public void setFont(Font font) {
		// The font must not be null. Changing it clears both font caches, because they were built
		// from the old Paint font.
		if (!font.equals(this.font)) {
			this.font = font;
			AndroidGraphicsUtils.applyAWTFont(androidPaint, font);
			cachedFontMetrics = null;
			cachedFontRenderContext = null;
		}
	}
	
	public void setPaint(Paint paint) {
		// A null paint is ignored. A Color is also stored in color for getColor, while any other
		// paint leaves the last Color stored there.
		if (paint != null && !paint.equals(this.paint)) {
			if (paint instanceof Color) {
				color = (Color) paint;
			} 
			this.paint = paint;
			AndroidGraphicsUtils.applyAWTPaint(androidPaint, this.paint, composite);
		}
	}
	
	public void setPaintMode() {
	}
	
	public void setRenderingHint(Key key, Object value) {
		renderingHints.put(key, value);
		processAWTHintChanges();
	}
	
	public void setRenderingHints(RenderingHints hints) {
		renderingHints.add(hints);
		processAWTHintChanges();
	}
	
	public void setStroke(Stroke stroke) {
		// The stroke must not be null. It is only applied to the Paint when it differs from the
		// current one.
		if (!stroke.equals(this.stroke)) {
			this.stroke = stroke;
			AndroidGraphicsUtils.applyAWTStroke(androidPaint, stroke);
		}
	}
	
	public void setTransform(AffineTransform transform) {
		androidCanvas.setMatrix(transform);
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}
	
	public void setXORMode(Color color) {
	}
	
	public void transform(AffineTransform transform) {
		androidCanvas.concat(transform);
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}
	
	public void translate(double tx, double ty) {
		androidCanvas.translate((float) tx, (float) ty);
	}
	
	@Override
	public void translate(int x, int y) {
		androidCanvas.translate(x, y);
		cachedFontMetrics = null;
		cachedFontRenderContext = null;
	}
	
}
