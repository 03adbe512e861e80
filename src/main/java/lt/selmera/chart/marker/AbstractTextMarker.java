/*
 * Base for markers that draw text. It adds a text style taken from the shared Style and a pale
 * default color used for both background and foreground. applyConstraints lays the marker out
 * against each constraint in turn and reads its bounds after every one.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * An abstract supertype of the markers that draw some text on a chart.
 * 
 * 
 * 
 */
public abstract class AbstractTextMarker extends AbstractMarker {
	private static final long serialVersionUID = 8453835278957885829L;
	protected static final Color defaultBackground = new Color(250, 250, 200);
	protected Chart<Projector2D> chart;
	private boolean isAdjustingForNonFittingBars;

	protected AbstractTextPainter painter;
	/**
	 * Field initializers run after the superclass constructor, so style already exists here.
	 */
	protected TextStyle<MarkerTextPaintTags> textStyle = style.getTextStyle();

	public AbstractTextMarker() {
		super();
		paintStyle.setBackground(defaultBackground);
		paintStyle.setForeground(defaultBackground);
	}

	public void applyConstraints(MarkerConstraints[] markerConstraints, AbstractGraphics graphics,
			Projector projector) {
		// Each pass applies the constraint and prepares with the graphics before bounds are read.
		// It then hands those bounds to labeled constraints and resets before the next constraint;
		// an empty array does nothing.
		for (MarkerConstraints mc : markerConstraints) {
			mc.applyTo(this, projector);
			prepare(graphics);
			if (mc instanceof LabeledMarkerConstraints) {
				((LabeledMarkerConstraints) mc).setLabelBounds(this.getBounds());
			}
			reset();
		}
	}

	public AbstractTextPainter getPainter() {
		return painter;
	}

	@Override
	public Object getParent() {
		return this;
	}

	@Override
	public AbstractStyle getStyle(StyleType type) {
		// Only TEXT is answered here; other types fall through to the paint-based lookup.
		if (type == StyleType.TEXT) {
			return this.textStyle;
		} else
			return super.getStyle(type);
	}

	public TextStyle<MarkerTextPaintTags> getTextStyle() {
		return textStyle;
	}

	public boolean isAdjustingForNonFittingBars() {
		return isAdjustingForNonFittingBars;
	}

	public void setAdjustingForNonFittingBars(boolean isAdjustingForNonFittingBars) {
		this.isAdjustingForNonFittingBars = isAdjustingForNonFittingBars;
	}

}
