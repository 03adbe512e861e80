package lt.selmera.chart.engine;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Chart object exposing its bounds, parent and styles.
 */
public interface StyleEditorEntity {

	Rectangle2D getChartObjectBounds();

	/**
	 * SimpleChartObjectsMap also matches children through this; a parent equal to the object
	 * itself is ignored there.
	 */
	Object getParent();

	AbstractStyle getStyle(StyleType styleType);
}
