package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Pie chart slice object. A slice covers the part of the pie that its value
 * takes of the values of all slices. Radii and the center point are given
 * in the coordinates of the chart plane (a full pie has radius 0.5 and its
 * center at (0.5, 0.5)); angles are in degrees, counterclockwise from the
 * positive X axis.
 */
public class PieChartSlice implements Serializable {

	private static final long serialVersionUID = 3581046962130563402L;

	/** Outer radius of the slice. */
	protected double sliceRadius = 0.5;

	/** Inner radius of the slice; 0 for a slice without a hole. */
	protected double innerRadius = 0;

	/** How far the slice is moved out of the pie along its middle. */
	protected double explodeRadius = 0;

	/** Angle at which the slice starts. */
	protected double startAngle = 0;

	/** Angle at which the slice ends. */
	protected double endAngle = 0;

	/** Half of the angle the slice covers. */
	protected double sliceHalfAngle = 0;

	/** Angle covered by all slices of the pie. */
	protected double overallAngle = 360;

	/** Value of the slice. */
	protected double value = 0;

	/** Sum of the values of all slices. */
	protected double entireValue = 0;

	/** Whether the outline returns to the center along the end edge. */
	protected boolean outlineClose = true;

	/** Center of the pie. */
	protected Point2D centerPoint = new Point2D(0.5, 0.5);

	protected PieSliceLabelEntry sliceLabelEntry;

	private PieSlice2D slice;

	private ChartElementEntity sliceEntity;

	/**
	 * Returns how many pixels one unit of the chart plane takes around the
	 * given plane point. The smaller of the two directions is used, so a
	 * pie stays round and inside the projection area.
	 */
	static double getProjectedScale(Projector projector, Point2D center) {
		Point2D c = (Point2D) projector.project(center, new Point2D());
		Point2D p = (Point2D) projector.project(new Point2D(center.x + 1, center.y + 1), new Point2D());
		return Math.min(Math.abs(p.x - c.x), Math.abs(p.y - c.y));
	}

	/**
	 * Projects the point at the given distance (in plane units) and angle
	 * from the plane point center onto the drawing surface.
	 */
	static Point2D projectPolar(Projector projector, Point2D center, double radius, double angle) {
		double scale = getProjectedScale(projector, center);
		Point2D c = (Point2D) projector.project(center, new Point2D());
		double a = Math.toRadians(angle);
		// the drawing surface Y axis points down
		return new Point2D(c.x + StrictMath.cos(a) * radius * scale, c.y - StrictMath.sin(a) * radius * scale);
	}

	/**
	 * Calculates the end angle and the half angle of the slice from its
	 * start angle and its part of the entire value.
	 */
	protected void calculateAngles() {
		double angle = entireValue != 0 ? value / entireValue * overallAngle : 0;
		endAngle = startAngle + angle;
		sliceHalfAngle = angle / 2;
	}

	/**
	 * Returns the plane point at the given distance from the center of the
	 * pie along the middle of the slice.
	 * 
	 * @param explodeRadius
	 *            distance from the center
	 * @return point in the middle of the slice
	 */
	public Point2D calculateHalfSlicePoint(double explodeRadius) {
		calculateAngles();
		double a = Math.toRadians(startAngle + sliceHalfAngle);
		return new Point2D(centerPoint.x + StrictMath.cos(a) * explodeRadius, centerPoint.y
				+ StrictMath.sin(a) * explodeRadius);
	}

	/**
	 * Draws the slice: its fill and its outline.
	 * 
	 * @param graphics
	 * @param sliceIndex
	 *            index of the slice in the pie
	 * @param style
	 *            style of the slice
	 * @param projector
	 * @param mode
	 *            paint mode of the fill
	 * @return the shapes of the slice that can be picked
	 */
	public List<Primitive> draw(AbstractGraphics graphics, int sliceIndex, Style style, Projector projector,
			PaintMode mode) {
		calculateAngles();

		double scale = getProjectedScale(projector, centerPoint);
		Point2D center = projectPolar(projector, centerPoint, explodeRadius, startAngle + sliceHalfAngle);

		slice = new PieSlice2D(center.x, center.y, sliceRadius * scale, innerRadius * scale, startAngle, endAngle
				- startAngle);
		if (outlineClose) {
			slice.close();
		}

		ShapePainter.paintFill(graphics, SeriesPaintTags.DEFAULT, mode, slice, style, sliceIndex);
		ShapePainter.paintOutline(graphics, SeriesPaintTags.DEFAULT, slice, style, sliceIndex);

		List<Primitive> primitives = new ArrayList<Primitive>();
		primitives.add(slice);
		return primitives;
	}

	/**
	 * @return the center point of the pie.
	 */
	public Point2D getCenterPoint() {
		return new Point2D(centerPoint.x, centerPoint.y);
	}

	/**
	 * @return the angle at which the slice ends; valid after drawing.
	 */
	public double getEndAngle() {
		return endAngle;
	}

	public double getExplodeRadius() {
		return explodeRadius;
	}

	public double getInnerRadius() {
		return innerRadius;
	}

	/**
	 * @return the angle the slice covers; valid after drawing.
	 */
	public double getOuterAngle() {
		return endAngle - startAngle;
	}

	/**
	 * @return the part of the entire value the slice takes, in percent.
	 */
	public double getPercentage() {
		return entireValue != 0 ? value * 100 / entireValue : 0;
	}

	/**
	 * @return the shape of the slice drawn last.
	 */
	public PieSlice2D getSlice() {
		return slice;
	}

	/**
	 * Returns the entity of the slice for the chart objects map.
	 */
	public ChartElementEntity getSliceEntity(AbstractChartSeries<?, ?> series, Rectangle2D bounds,
			PaintStyle<?> paintStyle) {
		if (sliceEntity == null) {
			sliceEntity = new ChartElementEntity();
		}
		sliceEntity.refreshEntity(series, bounds, paintStyle, null);
		return sliceEntity;
	}

	/**
	 * Returns the label of the slice, refreshed with the given values.
	 * 
	 * @param labelString
	 *            text of the label
	 * @param radius
	 *            outer radius of the slice
	 * @param explodeRadius
	 *            explode distance of the slice
	 * @param innerRadius
	 *            inner radius of the slice
	 * @param startAngle
	 *            start angle of the slice
	 * @param angle
	 *            angle the slice covers
	 * @param center
	 *            center of the pie
	 * @param fontMetrics
	 *            metrics of the label font
	 * @param labelMargin
	 *            space kept around the pie for labels, relative to the
	 *            height of the projection area
	 * @param icon
	 *            image shown before the text, may be <code>null</code>
	 * @return the label entry
	 */
	public PieSliceLabelEntry getSliceLabelEntry(String labelString, double radius, double explodeRadius,
			double innerRadius, double startAngle, double angle, Point2D center, FontMetrics fontMetrics,
			double labelMargin, Image icon) {
		if (sliceLabelEntry == null) {
			sliceLabelEntry = new PieSliceLabelEntry();
		}
		sliceLabelEntry.refreshSliceLabelEntry(labelString, radius, explodeRadius, innerRadius, startAngle, angle,
				center, fontMetrics, labelMargin, icon);
		return sliceLabelEntry;
	}

	public double getSliceRadius() {
		return sliceRadius;
	}

	public double getStartAngle() {
		return startAngle;
	}

	public double getValue() {
		return value;
	}

	public void setCenterPoint(Point2D centerPoint) {
		this.centerPoint = centerPoint;
	}

	/**
	 * Sets the sum of the values of all slices.
	 */
	public void setEntireValue(double entireValue) {
		this.entireValue = entireValue;
	}

	/**
	 * Sets how far the slice is moved out of the pie, limited to the range
	 * [0, 0.4].
	 */
	public void setExplodeRadius(double givenExplodeRadius) {
		if (givenExplodeRadius < 0) {
			explodeRadius = 0;
		} else if (givenExplodeRadius > 0.4) {
			explodeRadius = 0.4;
		} else {
			explodeRadius = givenExplodeRadius;
		}
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	/**
	 * Sets whether the outline of the slice is closed along its end edge.
	 * The edge can be left out where the next slice draws it.
	 */
	public void setOutlineClose(boolean outlineClose) {
		this.outlineClose = outlineClose;
	}

	/**
	 * Sets the angle covered by all slices of the pie.
	 */
	public void setOverallAngle(double overallAngle) {
		this.overallAngle = overallAngle;
	}

	public void setSliceRadius(double sliceRadius) {
		this.sliceRadius = sliceRadius;
	}

	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
