/*
 * A do-nothing ChartObjectsMap shared through one static instance: every mapping and clearing call
 * is dropped, every lookup returns null and generateNextId returns -1. Code holding it can
 * therefore call the map without checking whether chart object mapping is active, and
 * NullViewContainer hands this instance out from getChartObjectsMap.
 */
package lt.selmera.chart.engine;

import java.util.List;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;

/**
 * Null object pattern for chart objects map.
 */
public class NullChartObjectsMap implements ChartObjectsMap {

	/**
	 * The class holds no state, so this single shared instance serves all callers.
	 */
	private final static NullChartObjectsMap instance = new NullChartObjectsMap();
	
	public static ChartObjectsMap getInstance() {
		return instance;
	}

	@Override
    public void clear() {
	    // discard
    }

	@Override
    public void clearChartObject(StyleEditorEntity chartObject, AbstractPaintTags paintTag) {
		// discard
    }

	@Override
    public List<? extends TaggedChartObject> findAllObjectsAt(Point2D point) {
	    // Returns null rather than an empty list, so callers that iterate the result need their
	    // own null check.
	    return null;
    }

	@Override
    public TaggedChartObject findChartObjectAt(Point2D point) {
	    return null;
    }

	@Override
    public int generateNextId() {
	    return -1;
    }

	@Override
    public List<? extends TaggedChartObject> getAllObjects() {
	    return null;
    }

	@Override
    public List<Primitive> getChartObjectShapes(StyleEditorEntity chartObject, AbstractPaintTags paintTag) {
	    return null;
    }

	@Override
    public TaggedChartObject getObjectById(int id) {
	    return null;
    }

	@Override
    public void mapChartObject(StyleEditorEntity chartObject, AbstractPaintTags paintTag, Primitive shape) {
	    // discard
    }

	@Override
    public void mapChartObject(StyleEditorEntity chartObject, AbstractPaintTags paintTag, Primitive shape, int id) {
	    // discard
    }
}
