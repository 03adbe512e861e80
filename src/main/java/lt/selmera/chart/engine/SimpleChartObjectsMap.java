/*
 * Records which chart object and paint tag were drawn into which shape, so a point can be traced
 * back to them. Each mapChartObject call wraps the object and tag in a TaggedChartObjectImpl,
 * pairs it with the shape in a HotSpot and appends it to one list. Point lookups test shapes with
 * contains, while clearing and shape queries match on object and tag equality and also count a hot
 * spot whose object's parent is the given object. Ids come from generateNextId and are stored only
 * when passed to mapChartObject.
 */
package lt.selmera.chart.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;

/**
 * Default implementation of ChartObjectsMap interface.
 */
public class SimpleChartObjectsMap implements ChartObjectsMap {
	
	/**
	 * Next id to hand out; clear resets it to 0.
	 */
	protected int lastId;

	/**
	 * Hot spots in mapping order; findChartObjectAt prefers later entries.
	 */
	protected final List<HotSpot> map;

	{
		map = new LinkedList<HotSpot>();
	}

	public void clear() {
		map.clear();
		lastId = 0;
	}

	/**
	 * A hot spot is removed when its object equals chartObject (or both are null) and its paint
	 * tag equals paintTag (or both are null); one whose object has chartObject as parent, and is
	 * not its own parent, is removed under the same tag rule, so a parent's children go with it.
	 */
	public void clearChartObject(final StyleEditorEntity chartObject, final AbstractPaintTags paintTag) {
		final Iterator<HotSpot> it = map.iterator();

		while (it.hasNext()) {
			final HotSpot hotSpot = it.next();
			final TaggedChartObjectImpl obj = hotSpot.chartObjectTagged;
			final StyleEditorEntity objectChartObject = obj.getChartObject();
			final AbstractPaintTags objectPaintTag = obj.getPaintTag();

			if ((objectChartObject == null && chartObject == null) || (objectChartObject != null && objectChartObject.equals(chartObject))) {
				if ((objectPaintTag == null && paintTag == null) || (objectPaintTag != null && objectPaintTag.equals(paintTag))) {
					it.remove();
				}
			}
            
			if (objectChartObject != null && chartObject != null) {
	            final Object parent = objectChartObject.getParent();
	            
	            if (parent != null && !objectChartObject.equals(parent) &&parent.equals(chartObject)) {
	    			if ((objectPaintTag == null && paintTag == null) || (objectPaintTag != null && objectPaintTag.equals(paintTag))) {
	    				it.remove();
	    			}
	            }
			}
		}
	}

	public List<? extends TaggedChartObject> findAllObjectsAt(final Point2D point) {

		final List<TaggedChartObject> result;

		// A null point gives null instead of an empty list; otherwise every hot spot whose shape
		// contains the point is returned, oldest first.
		if (point == null) {
			result = null;
		} else {
			result = new ArrayList<TaggedChartObject>();
			for (int i = 0, size = map.size(); i < size; i ++) {
				final HotSpot hotSpot = map.get(i);
				if (hotSpot.contains(point)) {
					result.add(hotSpot.chartObjectTagged);
				}
			}
		}

		return result;
	}

	public TaggedChartObjectImpl findChartObjectAt(final Point2D point) {

		final TaggedChartObjectImpl result;

		// Scans from the end so the most recently mapped hot spot wins; with shapes A then B both
		// covering the point, B's object is returned.
		for (int i = map.size() - 1; i >= 0; i --) {
			final HotSpot hotSpot = map.get(i);
			if (hotSpot.contains(point)) {
				result = hotSpot.chartObjectTagged;
				return result;
			}
		}

		result = null;

		return result;
	}

	/**
	 * Post-increment: after clear the first call returns 0, the next 1, and so on.
	 */
	public int generateNextId() {
		return lastId ++;
	}

	public List<? extends TaggedChartObject> getAllObjects() {
		final List<TaggedChartObject> result = new ArrayList<TaggedChartObject>();

		for (int i = 0, size = map.size(); i < size; i ++) {
			result.add(map.get(i).chartObjectTagged);
		}

		return result;
	}

	public List<Primitive> getChartObjectShapes(final StyleEditorEntity chartObject, final AbstractPaintTags paintTag) {
		final List<Primitive> result = new ArrayList<Primitive>();

		for (int i = 0, size = map.size(); i < size; i ++) {
			final HotSpot hotSpot = map.get(i);
			final TaggedChartObjectImpl obj = hotSpot.chartObjectTagged;

			// Same object, tag and parent matching as clearChartObject, but shapes are collected
			// instead of removed.
			if ((obj.getChartObject() == null && chartObject == null) || (obj.getChartObject() != null && obj.getChartObject().equals(chartObject))) {
				if ((obj.getPaintTag() == null && paintTag == null) || (obj.getPaintTag() != null && obj.getPaintTag().equals(paintTag))) {
					result.add(hotSpot.getShape());
				}
			}
            
            if (obj.getChartObject() != null && chartObject != null &&
            		obj.getChartObject().getParent() != null && !obj.getChartObject().equals(
            				obj.getChartObject().getParent()) &&
            				obj.getChartObject().getParent().equals(chartObject)) {
				if ((obj.getPaintTag() == null && paintTag == null) || (obj.getPaintTag() != null && obj.getPaintTag().equals(paintTag))) {
					result.add(hotSpot.getShape());
				}
            }
		}

		return result;
	}

	public TaggedChartObject getObjectById(final int id) {
		final TaggedChartObjectImpl result;

		for (int i = 0, size = map.size(); i < size; i ++) {
			final HotSpot hotSpot = map.get(i);
			// Hot spots mapped without an id carry -1, so asking for -1 returns the first of them.
			if (hotSpot.id == id) {
				result = hotSpot.chartObjectTagged;
				return result;
			}
		}

		result = null;

		return result;
	}

	protected void mapChartObject(final HotSpot hotSpot) {
		map.add(hotSpot);
	}

	public void mapChartObject(final StyleEditorEntity chartObject, final AbstractPaintTags paintTag, final Primitive p) {
		mapChartObject(new HotSpot(new TaggedChartObjectImpl(chartObject, paintTag), p));
	}

	public void mapChartObject(final StyleEditorEntity chartObject, final AbstractPaintTags paintTag, final Primitive p,
	        final int id) {
		mapChartObject(new HotSpot(new TaggedChartObjectImpl(chartObject, paintTag), p, id));
	}
	
	/**
	 * A non-static inner class, so each hot spot keeps a reference to its enclosing map.
	 */
	public class HotSpot {

		/**
		 * chart object tagged
		 */
		public TaggedChartObjectImpl chartObjectTagged;

		/**
		 * shape
		 */
		public Primitive shape;

		/**
		 * element id, -1 if none was given
		 */
		public int id;

		public HotSpot(final TaggedChartObjectImpl chartObjectTagged, final Primitive p) {
			this.chartObjectTagged = chartObjectTagged;
			this.shape = p;
			id = -1;
		}

		public HotSpot(final TaggedChartObjectImpl chartObjectTagged, final Primitive p, final int id) {
			this.chartObjectTagged = chartObjectTagged;
			this.shape = p;
			this.id = id;
		}

		public boolean contains(final Point2D p) {
			return shape.contains(p);
		}

		public Primitive getShape() {
			return shape;
		}
	}

	protected class TaggedChartObjectImpl implements TaggedChartObject {

		private AbstractPaintTags paintTag;
		private StyleEditorEntity chartObject;

		public TaggedChartObjectImpl(StyleEditorEntity chartObject, AbstractPaintTags paintTag) {
			this.chartObject = chartObject;
			this.paintTag = paintTag;
		}

		public StyleEditorEntity getChartObject() {
			return chartObject;
		}

		public String getDescription() {
			// Builds "ObjectClass : TagClass : tag", using "null" for a missing object or tag;
			// getDescription(3) gives "ObjectClass 3 : TagClass : tag".
			return (chartObject != null ? chartObject.getClass().getSimpleName() : "null") + " : " +
			(paintTag != null ? paintTag.getClass().getSimpleName() : "null") + " : " + paintTag;
		}

		public String getDescription(int index) {
			return (chartObject != null ? chartObject.getClass().getSimpleName() : "null") + " " + index + " : " +
			(paintTag != null ? paintTag.getClass().getSimpleName() : "null") + " : " + paintTag;
		}

		public AbstractPaintTags getPaintTag() {
			return paintTag;
		}
	}
}
