/*
 * Holds one chart element's bounds, parent object, paint style and text style as a serializable
 * StyleEditorEntity. getStyle returns the text or paint style directly, and reaches the background
 * image, gradient and hatch styles through the paint style. refreshEntity replaces all four fields
 * together, so one instance can be reused for another element.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.math.geom.Rectangle2D;

public class ChartElementEntity implements StyleEditorEntity, Serializable {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 6774860334380049325L;
	private Rectangle2D bounds;
	private Object parentEntity;
	private PaintStyle<?> paintStyle;
	private TextStyle<?> textStyle;

	public ChartElementEntity() {
	}

	public ChartElementEntity(Object parentEntity, Rectangle2D bounds, PaintStyle<?> paintStyle) {
		// No text style is passed here, so getStyle(StyleType.TEXT) returns null for objects built
		// this way.
		refreshEntity(parentEntity, bounds, paintStyle, null);
	}

	public ChartElementEntity(Object parentEntity, Rectangle2D bounds, PaintStyle<?> paintStyle, TextStyle<?> textStyle) {
		refreshEntity(parentEntity, bounds, paintStyle, textStyle);
	}

	@Override
	public Rectangle2D getChartObjectBounds() {
		return bounds;
	}

	@Override
	public Object getParent() {
		return parentEntity;
	}

	@Override
	public AbstractStyle getStyle(StyleType styleType) {
		// Stays null for any StyleType not listed, and for BACKGROUNDIMG, GRADIENT or HATCH while
		// paintStyle is null. For example, HATCH with no paint style returns null instead of
		// throwing.
		AbstractStyle style = null;
		if (styleType == StyleType.TEXT) {
			style = textStyle;
		} else if (styleType == StyleType.PAINT) {
			style = paintStyle;
		} else if (styleType == StyleType.BACKGROUNDIMG) {
			if (paintStyle != null) {
				style = paintStyle.getBackgroundImageStyle();
			}
		} else if (styleType == StyleType.GRADIENT) {
			if (paintStyle != null) {
				style = paintStyle.getGradientStyle();
			}
		} else if (styleType == StyleType.HATCH) {
			if (paintStyle != null) {
				style = paintStyle.getHatchStyle();
			}
		}
		return style;
	}

	public void refreshEntity(Object parentEntity, Rectangle2D bounds, PaintStyle<?> paintStyle, TextStyle<?> textStyle) {
		this.parentEntity = parentEntity;
		this.bounds = bounds;
		this.paintStyle = paintStyle;
		this.textStyle = textStyle;
	}

}
