/*
 * A HotSpotMap that records nothing: each mapEntity and clear call is dropped and each shape,
 * entity or id lookup returns null, so a container without hit testing can still hand out a usable
 * map. NullViewContainer returns the public instance field from getHotSpotMap.
 */
package lt.selmera.chart.engine;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * <p>
 * Null object pattern for hotspot map.
 */
public class NullHotSpotMap extends HotSpotMap {

    private static final long serialVersionUID = -5775025520060150605L;
    public final static NullHotSpotMap instance = new NullHotSpotMap();
	
	@Override
    public void clear() {
		// discard
    }

	@Override
    public void clearEntity(ChartEntity entity) {
	  // discard
    }

	@Override
    public Primitive getEntityShape(ChartEntity entity) {
	    // Null even for an entity that was passed to mapEntity, since nothing was ever stored.
	    return null;
    }

	@Override
    public Primitive getEntityShape(Point2D point) {
	    return null;
    }

	@Override
    public ChartEntity getObjectById(int id) {
	    return null;
    }

	@Override
    public void mapEntity(ChartEntity entity, Point2D position) {
	    // discard
    }

	@Override
    public void mapEntity(ChartEntity entity, Primitive shape) {
	    // discard
    }

	@Override
    public void mapEntity(ChartEntity entity, Primitive shape, int id) {
	    // discard
    }

	@Override
    public void mapEntity(ChartEntity entity, Rectangle2D shape) {
	    // discard
    }	
}
