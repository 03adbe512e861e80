/*
 * Base for chart markers that carry a text label, keep their paint mode in the shared style object
 * under "paintMode", and are tied to one axis mapper fixed at construction. The text style is
 * taken from the main style once and then served for text style requests.
 */
package lt.selmera.chart;

import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;

/**
 * Basic text marker
 */
public abstract class AbstractChartMarker extends AbstractChartObject<MarkerPaintTags> {
	
	private static final long serialVersionUID = -5849523816443018075L;
	
	protected String label;		
	protected TextStyle<MarkerTextPaintTags> textStyle;
	protected final AxisMapper axisMapper;

	public AbstractChartMarker(AxisMapper mapper) {
		super();
		// Cached after super() has set up style, so getStyle can return it for TEXT requests.
		textStyle = style.getTextStyle();
		this.axisMapper = mapper;
	}

	public AxisMapper getAxisMapper() {
		return axisMapper;
	}

	public String getLabel() {
    	return label;
    }

	public final PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	public Object getParent() {
		return this;
	}

	public int getSortPosition() {
    	return 2;
    }

	@Override
	public AbstractStyle getStyle(StyleType type) {
		// TEXT requests return the cached textStyle; every other type goes to the superclass.
		return (type == StyleType.TEXT) ? textStyle : super.getStyle(type);
	}

	public TextStyle<MarkerTextPaintTags> getTextStyle() {
    	return textStyle;
    }

	/**
	 * A whitespace-only label such as "  " counts as empty.
	 */
	protected boolean isLabelEmpty() {
    	return (label == null || label.trim().length() == 0);
    }

	public void setLabel(String label) {
    	this.label = label;
    }

	public final void setPaintMode(PaintMode newMode) {
		style.setProperty("paintMode", newMode);
	}
}
