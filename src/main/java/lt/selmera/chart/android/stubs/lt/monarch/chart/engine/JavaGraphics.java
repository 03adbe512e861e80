/*
 * Adapts the chart engine's AbstractGraphics interface onto a Graphics2D by forwarding each call
 * to the single instance held in g. State such as color, font, clip and transform lives in that
 * Graphics2D, so calls made through this wrapper and calls made directly on g affect each other.
 * create() returns a second wrapper around a copy, and dispose() is forwarded. The three scene
 * hooks do nothing.
 */
package lt.selmera.chart.android.stubs.lt.monarch.chart.engine;

import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public class JavaGraphics implements AbstractGraphics {
	
	/**
	 * Every forwarded call goes to this object. setGraphics replaces it, so getGraphics2D returns
	 * whichever object is current.
	 */
	protected Graphics2D g;
	
	public JavaGraphics(Graphics2D g) {
		this.g = g;
	}

	@Override
	public void addRenderingHints(Map<RenderingHints.Key, Object> hints) {
		g.addRenderingHints(hints);
	}

	@Override
	public void clip(Primitive s) {
		g.clip(s);
	}

	@Override
	public AbstractGraphics create() {
		// Changes made through the returned wrapper go to the object that g.create() returns, not
		// to g.
		return new JavaGraphics((Graphics2D)(g.create()));
	}

	@Override
	public void dispose() {
		g.dispose();
	}

	@Override
	public void draw(Primitive s) {
		g.draw(s);
	}

	@Override
	public void drawImage(Image img, double destX, double destY, double destWidth, double destHeight,
			Component owner) {
		// Coordinates and sizes are cast to int, which truncates toward zero: 10.9 becomes 10 and
		// -0.5 becomes 0, so fractional positions and sizes are lost.
		g.drawImage(img, (int)destX, (int)destY, (int)destWidth, (int)destHeight, owner);
	}

	@Override
	public void drawImage(Image img, double destX, double destY, Component owner) {
		g.drawImage(img, (int)destX, (int)destY, owner);
	}

	@Override
	public void drawString(String s, double x, double y) {
		// x and y are truncated in the same way, so text placed at 4.99 is drawn at 4.
		g.drawString(s, (int)x, (int)y);
	}

	@Override
	public void fill(Primitive s) {
		g.fill(s);
	}

	@Override
	public Rectangle2D getClipBounds() {
		return g.getClipBounds();
	}

	@Override
	public Color getColor() {
		return g.getColor();
	}

	@Override
	public Composite getComposite() {
		return g.getComposite();
	}

	@Override
	public Font getFont() {
		return g.getFont();
	}

	@Override
	public FontMetrics getFontMetrics() {
		return g.getFontMetrics();
	}

	@Override
	public FontMetrics getFontMetrics(Font f) {
		return g.getFontMetrics(f);
	}

	@Override
	public Paint getPaint() {
		return g.getPaint();
	}

	@Override
	public RenderingHints getRenderingHints() {
		return g.getRenderingHints();
	}

	@Override
	public Stroke getStroke() {
		return g.getStroke();
	}

	@Override
	public AffineTransform getTransform() {
		return g.getTransform();
	}

	@Override
	public void rotate(double theta) {
		g.rotate(theta);
	}

	@Override
	public void rotate(double theta, double x, double y) {
		g.rotate(theta, x, y);
	}

	@Override
	public void scale(double sx, double sy) {
		g.scale(sx, sy);
	}

	@Override
	public void setClip(Primitive p) {
		g.setClip(p);
	}

	@Override
	public void setColor(Color c) {
		g.setColor(c);
	}

	@Override
	public void setComposite(Composite comp) {
		g.setComposite(comp);
	}

	@Override
	public void setFont(Font font) {
		g.setFont(font);
	}

	@Override
	public synchronized void setGraphics(Graphics2D g) {
		// Swaps the target under this object's monitor. Every delegate called afterwards reaches
		// the new Graphics2D, and state set on the old one is not carried over.
		this.g = g;
	}

	@Override
	public void setPaint(Paint p) {
		g.setPaint(p);
	}

	@Override
	public void setPaintMode() {
		g.setPaintMode();
	}

	@Override
	public void setStroke(Stroke s) {
		g.setStroke(s);
	}

	@Override
	public void setTransform(AffineTransform Tx) {
		g.setTransform(Tx);
	}

	@Override
	public void setXORMode(Color c) {
		g.setXORMode(c);
	}

	@Override
	public void transform(AffineTransform Tx) {
		g.transform(Tx);
	}

	@Override
	public void translate(double x, double y) {
		g.translate(x, y);
	}

	@Override
	public Graphics2D getGraphics2D() {
		return g;
	}

	@Override
	public void setRenderingHints(RenderingHints hints) {
		g.setRenderingHints(hints);
		
	}

	/**
	 * The scene hooks are empty because each drawing call goes straight to g as it is made, so
	 * there is no scene to start, finish or render.
	 */
	@Override
	public void startScene(Chart<?> chart) { }

	@Override
	public void endScene(Chart<?> chart) { }

	@Override
	public void renderScene(double x, double y) { }

}
