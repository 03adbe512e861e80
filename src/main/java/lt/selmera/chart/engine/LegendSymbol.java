package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base for symbols drawn in legend rows. Subclasses draw inside rect and report the size they
 * want, and they may use the protected paintStyle.
 */
public abstract class LegendSymbol implements Serializable {
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 6789140801099384601L;
	protected PaintStyle<SeriesPaintTags> paintStyle;
	/**
	 * Serialized together with the symbol because it is not transient.
	 */
	private ChartEntity referencedEntity;
	
	public abstract void draw(AbstractGraphics g, Style parentInheritedStyle, Rectangle2D rect, PaintMode paintMode);

	public abstract int getPreferredHeight(AbstractGraphics g);
	
	public abstract int getPreferredWidth(AbstractGraphics g);
	
	/**
	 * Returns the entity which this legend symbol represents in a simplified and light weight way.
	 * 
	 * Make sure you don't attempt to clone the chart using java serialization as the {@link ChartEntity} won't be cloned as part of the chart.
	 * 
	 * @return the entity which this legend symbol represents
	 * @deprecated a legend symbol is not required to reference an entity.
	 */
	@Deprecated
	public ChartEntity getReferencedEntity() {
		return referencedEntity;
	}

	/**
	 * Sets a reference to the ChartEntity which this legend symbol represents in a simplified and light weight way.
	 * 
	 * Make sure you don't attempt to clone the chart using java serialization as the {@link ChartEntity} won't be cloned as part of the chart.
	 * 
	 * @param entity
	 *            the entity which this legend symbol represents
	 * @deprecated a legend symbol is not required to reference an entity.
	 */
	@Deprecated
	public void setReferencedEntity(ChartEntity entity) {
		this.referencedEntity = entity;
	}

}
