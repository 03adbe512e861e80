package lt.selmera.chart.engine;

import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Interface for a Marker. Markers are usually small
 * chartObjects that can be placed with a position independent of any scale to attract users
 * attention.
 */
public interface Marker extends StyleEditorEntity {

	/**
	 * Removes the objects map given through setChartObjectsMap.
	 */
	public void clearChartObjectsMap();

	public void dispose();

	/**
	 * Draws the marker.
	 * 
	 * @param graphics
	 *            the graphics instance to use when rendering
	 * @param paintTag
	 *            the paint tag of the drawn part
	 */
	public void draw(AbstractGraphics graphics, SeriesPaintTags paintTag);
	
	/**
	 * Draws the marker using the given style.
	 * 
	 * @param g
	 *            the graphics instance to use when rendering
	 * @param paintTag
	 *            the paint tag of the drawn part
	 * @param markerIcon
	 *            the style to draw with
	 */
	public void draw(AbstractGraphics g, SeriesPaintTags paintTag, Style markerIcon);

	/**
	 * The area the marker occupies.
	 */
	public Rectangle2D getBounds();

	public MetaDataModel getMetaModel();

	public PaintStyle<AbstractPaintTags> getPaintStyle();

	/**
	 * Read and written through setTransparencyValue. The interface sets no range.
	 */
	public int getTransparencyValue();

	public boolean isVisible();

	/**
	 * Optional method that is called prior to rendering that gives the opportunity for a Marker to
	 * request needed graphics context or client properties set by the component issuing painting
	 * 
	 * @param g
	 *            the graphics instance that will be used trough drawing the component
	 */
	public void prepare(AbstractGraphics g);

	/**
	 * This method is used to clear this marker from all it's states that make it different from defaults
	 */
	public void reset();

	/**
	 * The map where the marker can register its hit areas.
	 */
	public void setChartObjectsMap(ChartObjectsMap objectsMap);

	/**
	 * MarkerConstraints.applyTo calls this before setLocation.
	 */
	public void setEntity(ChartEntity entity);

	/**
	 * This method tells the marker to place its location in certain coordinates given by chartPt on the coordinate
	 * environment determined by projector.
	 * <br>
	 * @param projector
	 *            the used projector for mapping the chartPt to device coordinates
	 * @param chartPt
	 *            the location in chart coordinates
	 */
	public void setLocation(Projector projector, GeneralPoint chartPt);

	public void setMetaModel(MetaDataModel metaModel);

	/**
	 * Sets the alignment of the marker text.
	 */
	public void setTextAlignment(Alignment horizontalAlignment, Alignment verticalAlignment);

	public void setTransparencyValue(int transparencyValue);

}
