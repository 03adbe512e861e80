/*
 * Models one label placed along a chart axis: its text, font, bounds, level and index, plus a
 * rotating painter that measures and draws it. wrap can break the text at spaces to fit a width,
 * storing separate wrapped text and bounds, which from then on take precedence in getText and
 * getBounds. Positions along and across the axis are read from the effective bounds according to
 * the axis orientation. The label area and its bounds are computed lazily and dropped whenever
 * move or wrap changes the geometry.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class AxisLabel implements AbstractAxisLabel {

	private static final long serialVersionUID = -2624933224418009720L;

	private String text; // Label text

	private String wrappedText; // Wrapped label text

	private Font font; // Label font

	private RotatedLabelPainter painter; // To paint labels

	protected Rectangle2D bounds;

	protected Rectangle2D wrappedBounds;

	private int level; // Axis level this label belongs to
	
	private Rectangle2D tempAreaBounds;

	protected FontMetrics fm; // FontMetrics for current label's Font

	protected Area area; // Precalculated area

	protected boolean keyLabel; // Special label

	private int index = -1; // Label index

	protected Orientation axisOrientation;

	/**
	 * Stores the given rectangle itself rather than a copy, so move later shifts the caller's
	 * Rectangle2D object too.
	 */
	public AxisLabel(int level, Rectangle2D bounds, Font font, String text,
	                 RotatedLabelPainter rotator, FontMetrics metrics, Orientation axisOrientation,
	                 int index, boolean keyLabel) {
		this.text = text;
		this.font = font;
		this.index = index;
		painter = rotator;
		this.bounds = bounds;
		this.level = level;
		fm = metrics;
		this.axisOrientation = axisOrientation;
		this.keyLabel = keyLabel;
	}

	/**
	 * Replaces only the last space with a newline, so repeated calls break words off from the end:
	 * "a b c" becomes "a b\nc", then "a\nb\nc". Returns null once no space is left.
	 */
	private String wrapOnce(String text) {
		String wrappedText = null;
		int i = text.lastIndexOf(' ');
		if (i == -1) {
			wrappedText = null; // Impossible to wrap more (the last word)
		} else {
			int length = text.length();
			StringBuilder sb = new StringBuilder(length + 1);
			wrappedText = sb.append(text, 0, i).append("\n").append(text, i + 1,
			                                                        length).toString();
		}
		return wrappedText;
	}

	/**
	 * Sets the text on the painter before each paint, so it draws whatever getText currently
	 * returns: the wrapped text if wrap has produced any.
	 */
	protected void drawText(AbstractGraphics g, Rectangle2D rect,
	                        AbstractTextPainter painter) {
		g.setFont(font);
		painter.setText(getText());
		painter.paint(g, rect);
	}

	@Override
	public double endPos() {
		// For a vertical axis the end is the top edge r.y, mirroring startPos, which uses the
		// bottom edge. For bounds x=10, y=20, w=30, h=8, a horizontal label ends at 40 and a
		// vertical one at 20.
		Rectangle2D r = getBounds();
		double end = 0;
		// Orientations other than these two leave the result at 0, and a null orientation makes
		// the switch throw NullPointerException; the same holds for the other position methods.
		switch (axisOrientation) {
			case VERTICAL:
				end = r.y;
				break;
			case HORIZONTAL:
				end = r.x + r.width;
				break;
		}
		return end;
	}

	/**
	 * Measures across the axis: the right edge for a vertical axis, the top edge for a horizontal
	 * one.
	 */
	public double endPosOtherAxis() {
		Rectangle2D r = getBounds();
		double end = 0;
		switch (axisOrientation) {
			case VERTICAL:
				end = r.x + r.width;
				break;
			case HORIZONTAL:
				end = r.y;
				break;
		}
		return end;
	}

	public Orientation getAxisOrientation() {
		return axisOrientation;
	}

	@Override
	public Rectangle2D getBounds() {
		// Once wrap has produced wrapped bounds, they replace the original bounds for every
		// position, move target and paint call.
		return wrappedBounds != null ? wrappedBounds : bounds;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public Area getLabelArea() {
		// Computed on first use and reset to null by move and wrap. With no painter the result
		// stays null.
		if (area == null && this.painter != null) {
			area = painter.getFullArea(fm);
		}
		return area;
	}

	@Override
	public Rectangle2D getLabelAreaBounds(Rectangle2D tmp) {
		// The cached rectangle is copied into the caller's tmp, which must be non-null, so the
		// cache itself is never handed out. With no painter the area is an empty frame at the
		// origin.
		if (tempAreaBounds == null) {
			tempAreaBounds = new Rectangle2D();
			if (painter != null) {
				painter.getFullAreaBounds(fm, tempAreaBounds);
			} else {
				tempAreaBounds.setFrame(0, 0, 0, 0);
			}
		}
		tmp.setFrame(tempAreaBounds);
		return tmp;
	}

	public RotatedLabelPainter getPainter() {
		return painter;
	}

	@Override
	public String getText() {
		return wrappedText != null ? wrappedText : text;
	}

	@Override
	public boolean isKeyLabel() {
		return keyLabel;
	}

	@Override
	public int level() {
		return level;
	}

	@Override
	public void move(double dx, double dy) {
		// Shifts the bounds, the painter's rotation point and any wrapped bounds by the same
		// delta, so they stay aligned. The cached areas are then cleared so they get recomputed.
		bounds.y += dy;
		bounds.x += dx;
		Point2D rotatePoint = painter.getRotationPoint();
		if (rotatePoint != null) {
			rotatePoint.x += dx;
			rotatePoint.y += dy;
		}
		if (wrappedBounds != null) {
			wrappedBounds.y += dy;
			wrappedBounds.x += dx;
		}
		area = null; // Cleanup calculated area
		tempAreaBounds = null;
	}

	@Override
	public void moveToX(double x) {
		// Measures from the effective bounds, so the visible box lands at x. If wrappedBounds.x is
		// 15 and x is 5, dx is -10, and the original bounds move by -10 as well.
		move(x - getBounds().x, 0.0D);
	}

	@Override
	public void moveToY(double y) {
		move(0.0D, y - getBounds().y);
	}

	@Override
	public void paint(AbstractGraphics g) {
		// Paints into the effective bounds, wrapped if present.
		drawText(g, getBounds(), this.painter);
	}

	@Override
	public double position() {
		// Midpoint along the axis: for bounds x=10, y=20, w=30, h=8 it gives 25 when horizontal
		// and 24 when vertical.
		Rectangle2D r = getBounds();
		double mid = 0;
		switch (axisOrientation) {
			case VERTICAL:
				mid = r.y + r.height / 2.0D;
				break;
			case HORIZONTAL:
				mid = r.x + r.width / 2.0D;
				break;
		}
		return mid;
	}

	@Override
	public double startPos() {
		// For a vertical axis the start is the bottom edge, y+height; for a horizontal axis it is
		// the left edge x.
		Rectangle2D r = getBounds();
		double start = 0;
		switch (axisOrientation) {
			case VERTICAL:
				start = r.y + r.height;
				break;
			case HORIZONTAL:
				start = r.x;
				break;
		}
		return start;
	}

	/**
	 * Measures across the axis: the left edge for a vertical axis, the bottom edge for a
	 * horizontal one.
	 */
	public double startPosOtherAxis() {
		Rectangle2D r = getBounds();
		double start = 0;
		switch (axisOrientation) {
			case VERTICAL:
				start = r.x;
				break;
			case HORIZONTAL:
				start = r.y + r.height;
				break;
		}
		return start;
	}

	@Override
	public String toString() {
		// Shows the unwrapped text next to the effective bounds, and ends with a newline.
		Rectangle2D r = getBounds();
		return text + " [x=" + r.x + ",y=" + r.y + ",width=" + r.width
				+ ",height=" + r.height + "]\n";
	}

	/**
	 * Does nothing unless the original bounds are wider than targetWidth. Each pass breaks off one
	 * more trailing word and re-measures through the painter, stopping once the text fits or no
	 * space remains. wrappedText restarts from the original text, so calling wrap again starts
	 * over.
	 */
	public void wrap(double targetWidth) {
		double actualWidth = bounds.width;
		if (actualWidth > targetWidth) {
			wrappedText = text;
			while (actualWidth > targetWidth) {
				String tryWrap = wrapOnce(wrappedText);
				if (tryWrap == null) { // Word wrapping failed
					break;
				}
				wrappedText = tryWrap;
				painter.setText(wrappedText);
				actualWidth = painter.getPreferredBounds(fm).width;
			}
			// Takes the wrapped size from the painter, which the loop left holding the latest
			// wrapped text.
			wrappedBounds = painter.getPreferredBounds(fm);
			// Centres the narrower wrapped box inside the original width: 100 wide originally and
			// 60 after wrapping gives an offset of 20.
			double horizOffset = (bounds.width - wrappedBounds.width) / 2D;
			wrappedBounds.x += horizOffset;
			Point2D rotatePoint = painter.getRotationPoint();
			if (rotatePoint != null) {
				rotatePoint.x += horizOffset; // wrapping relates to rotation
												// point horizontal position
			}
			area = null; // Cleanup precalculated area
			tempAreaBounds = null;
		}
	}
}
