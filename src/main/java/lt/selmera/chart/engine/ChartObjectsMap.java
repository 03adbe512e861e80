package lt.selmera.chart.engine;

import java.util.List;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;

/**
 * ChartObjectsMap is a collection/container of various primitives (Point,
 * Rectangle or arbitrarily shaped shapes) and it's association to ChartObject
 * and more precisely to it's AbstractPaintTags.
 * <p>
 * It basic implementations should use a HashMap-ish way of storing
 * relationships of ChartObjects and their Primitives and offer polling methods
 * like findChartObjectAt, findAllObjectsAt, etc.
 * </p>
 * Composite charts in some cases will have to store a composite undirected
 * graph-like structure of this relationships. This implementations are working
 * heavily with mapping and clearing methods so implementing classes should
 * think about thread safety and concurrent modifications since methods could be
 * called from multiple threads at the same time. <br>
 * <br>
 * This type of map serves a purpose of identifying clicked areas of chart in
 * rendered applications and identifying what horizontal/vertical area of chart
 * was pointed by user inputs.
 * 
 * @see ChartObject
 */
public interface ChartObjectsMap {
	/**
	 * Clear all existing entities referenced by this map
	 */
	public void clear();

	/**
	 * Clears the association of shapes given the ChartObject and it's specified
	 * AbstractPaintTags
	 * 
	 * @param object
	 *            ChartObject for which association of it's shapes should be
	 *            removed
	 * @param paintTag
	 *            AbstractPaintTag describing role of the ChartObject
	 *            relationship
	 */
	public void clearChartObject(StyleEditorEntity object, AbstractPaintTags paintTag);

	/**
	 * Returns ALL ChartObjects mapped to the shapes that passed these specified
	 * coordinates
	 * 
	 * @param point
	 *            the coordinates where ChartObjects reside
	 * @return a list of all ChartObjects that supply given coordinates
	 */
	public List<? extends TaggedChartObject> findAllObjectsAt(Point2D point);

	/**
	 * Returns the ChartObject mapped to the shape that was last added and
	 * passed these specified coordinates
	 * 
	 * @param point
	 *            the coordinates where ChartObject resides
	 * @return ChartObject that supplies given coordinates, or null of none found
	 */
	public TaggedChartObject findChartObjectAt(Point2D point);

	/**
	 * Generates a new id for use upon primitives that has no id but is mapped
	 * to a ChartObject
	 * 
	 * @return a new id for use
	 */
	public int generateNextId();

	/**
	 * Returns ALL ChartObjects currently mapped to at least one shape
	 * 
	 * @return a list of all ChartObjects that supply given coordinates
	 */
	public List<? extends TaggedChartObject> getAllObjects();

	/**
	 * Lists all Shape instances mapped to a ChartObject and it's AbstractPaint
	 * Tag
	 * 
	 * @param object
	 *            The StyleEditorEntity obj that has an association to one or few
	 *            Shapes
	 * @param paintTag
	 *            AbstractPaintTags describing role of the ChartObject
	 *            relationship
	 * @return a list of Shape instances that relate to given ChartObject
	 */
	public List<Primitive> getChartObjectShapes(StyleEditorEntity object, AbstractPaintTags paintTag);

	/**
	 * Returns the ChartObject mapped to the shape with that selection id
	 * 
	 * @param id
	 *            the selectionId of the ChartObject if set
	 * @return the ChartObject mapped to the shape with that selection id, or
	 *         null if not found
	 */
	public TaggedChartObject getObjectById(int id);

	/**
	 * Associates shape s with the object under the given paint tag. This overload takes no
	 * selection id.
	 */
	public void mapChartObject(StyleEditorEntity chartObject, AbstractPaintTags paintTag, Primitive s);

	/**
	 * selectionId is the id that getObjectById later looks up. Mapping several shapes makes each
	 * one a hit area for the same object and tag.
	 */
	public void mapChartObject(StyleEditorEntity chartObject, AbstractPaintTags paintTag, Primitive s, int selectionId);

	/**
	 * Result element of the lookup methods. It pairs the mapped entity with the paint tag that
	 * describes which part of it was hit.
	 */
	public interface TaggedChartObject {

		/**
		 * The entity that was passed to mapChartObject.
		 */
		public StyleEditorEntity getChartObject();

		/**
		 * Returns a String describing the ChartObject, more precisely it's
		 * AbstractPaintTag role and detail level
		 * 
		 * @param detail
		 *            specifying the precision of the description
		 * @return a String describing the ChartObject
		 */
		public String getDescription(int detail);

		/**
		 * A short descriptive String of this TaggedChartObject; Same as
		 * AbstractPaintTags.toString()
		 * 
		 * @return a String describing the ChartObject
		 */
		public String getDescription();

		/**
		 * The paint tag the shape was mapped under. The same entity can come back several times
		 * with different tags.
		 */
		public AbstractPaintTags getPaintTag();
	}
}
