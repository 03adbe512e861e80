/*
 * Keeps a list of hot spots, each pairing a chart entity with either a shape or a rectangle and an
 * optional numeric id, plus a separate table of entity center points. The mapEntity overloads
 * append hot spots in mapping order, and the point, shape and rectangle queries scan that list
 * from the end, so where hot spots overlap the most recently mapped one is found first. Clearing
 * an entity removes its matching hot spots together with their center points.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * <p>Default implementation of HotSpotMap interface.</p>
 */
public class SimpleHotSpotMap extends HotSpotMap {

    private static final long serialVersionUID = 4510342733950801459L;
    /**
     * Hot spots in the order they were mapped; the backward scans below treat later entries as
     * lying on top.
     */
    protected final ArrayList<HotSpot> map;
    /**
     * Center points set only by mapEntity(entity, position), kept apart from the hot spot list and
     * removed only by clear or clearEntity.
     */
    private final Hashtable<ChartEntity, Point2D> centerPoints;
	
	public SimpleHotSpotMap() {
		super();
		map = new ArrayList<HotSpot>();
		centerPoints = new Hashtable<ChartEntity, Point2D>();
	}

	@Override
    public synchronized void clear() {
		map.clear();
    centerPoints.clear();
	}
	
	@Override
    public synchronized void clearEntity(ChartEntity entity) {
		HotSpot hs;
		
		// The property sheet of the entity being cleared decides below whether legend hot spots
		// may go; the same Properties object is then reused for each matched hot spot.
		Properties chartObjectProperties = new Properties();
    entity.fillEntitySheet(chartObjectProperties);

    // legend entries are kept unless the entity being cleared is itself a legend entry
    boolean mapEntity = chartObjectProperties.getProperty("legend", "").equals("true");
    
		// Walks backward so that removing index i does not shift entries that are still to be
		// visited.
		for (int i = map.size() - 1; i >= 0; i--) {
			hs = map.get(i);
			
			if (hs != null && contains(entity, hs.entity)) {
				if (!mapEntity) {
		      // Clearing first keeps properties of the cleared entity out of the candidate's
		      // legend check; for example, clearing a non-legend series skips a matched hot spot
		      // whose own sheet has legend=true.
		      chartObjectProperties.clear();
		      hs.entity.fillEntitySheet(chartObjectProperties);
	
		      if (chartObjectProperties.getProperty("legend", "").equals("true")) {
		      	continue;
		      }
				}
				
				map.remove(i);
		    centerPoints.remove(hs.entity);
			}
		}
	}

	@Override
    public synchronized List<ChartEntity> findAllEntitiesAt(Point2D p) {
		List<ChartEntity> list = new ArrayList<ChartEntity>();
		
		// Collects every hot spot containing p, topmost first.
		for (int i = map.size() - 1; i >= 0; i--) {
			final HotSpot hotSpot = map.get(i);
			if (hotSpot.contains(p)) {
				list.add(hotSpot.entity);
			}
		}
		
		return list;
	}
	
	/**
	 * Return entities which inside given rectangle.
	 */
	public Object[] findEntitiesInside(Rectangle2D rect) {
		ArrayList<ChartEntity> list = new ArrayList<ChartEntity>();
		
		for(int i = map.size() - 1; i >= 0; i--) {
			HotSpot hotSpot = map.get(i);
			// Rectangle hot spots must lie fully inside; shape hot spots are tested by their
			// bounding box.
			if (hotSpot.rectangle != null && rect.contains(hotSpot.rectangle)) {
				list.add(hotSpot.entity);
			}
			else if(hotSpot.shape != null && rect.contains(hotSpot.shape.getBounds2D())) {
				list.add(hotSpot.entity);
			}
		}
		
		return list.toArray();
	}
	
	/**
	 * Return entities which intersecting given rectangle.
	 */
	public synchronized Object[] findEntitiesIntersecting(Rectangle2D rect) {
		ArrayList<ChartEntity> list = new ArrayList<ChartEntity>();
		
		for(int i = map.size()-1; i >= 0; i--) {
			HotSpot hotSpot = map.get(i);
			 // The shape is tested before the rectangle.
			 if (hotSpot.shape != null && hotSpot.shape.intersects(rect)) {
				list.add(hotSpot.entity);
			}
			else if (hotSpot.rectangle != null && hotSpot.rectangle.intersects(rect)) {
				list.add(hotSpot.entity);
			}
		}
		return list.toArray();
	}

	@Override
    public synchronized ChartEntity findEntityAt(Point2D p) {
		ChartEntity result;
		HotSpot hotSpot;
		
		// Returns the first hit from the end, which is the most recently mapped hot spot under p.
		for (int i = map.size() - 1; i >= 0; i--) {
			hotSpot = map.get(i);
			if (hotSpot != null) {
				if (hotSpot.contains(p)) {
					result = hotSpot.entity;
					
					return result;
				}
			}
		}
		result = null;
		return result;
	}

	/**
	 * Return entity position
	 * @param entity Object
	 */
	public Point2D getEntityPosition(ChartEntity entity) {
		return centerPoints.get(entity);
	}
	
	/**
	 * Return entity shape
	 * @param entity Object
	 */
	@Override
    public synchronized Primitive getEntityShape(ChartEntity entity) {
		Primitive result;
		HotSpot hotSpot;
		
		for (int i = map.size() - 1; i >= 0; i--) {
			hotSpot = map.get(i);

			// Matches by equal hashCode values only; the shape is returned when present, otherwise
			// the rectangle.
			if (hotSpot.entity.hashCode() == entity.hashCode()) {
				result = hotSpot.shape != null ? hotSpot.shape : hotSpot.rectangle;
				return result;
			}
		}
		result = null;
		return result;
	}
	
	@Override
    public synchronized Primitive getEntityShape(Point2D p) {
		Primitive result;

		for (int i = map.size() - 1; i >= 0; i--) {
			HotSpot hotSpot = map.get(i);
			if (hotSpot.contains(p)) {
				result = hotSpot.shape != null ? hotSpot.shape : hotSpot.rectangle;
				return result;
			}
		}

		result = null;
		return result;
	}
	
	@Override
    public ChartEntity getObjectById(final int id) {
		final ChartEntity result;

		// Scans forward, so the earliest hot spot with this id wins; hot spots mapped without an
		// id carry -1.
		for (int i = 0, size = map.size(); i < size; i ++) {
			final HotSpot hotSpot = map.get(i);
			
			if (hotSpot.id == id) {
				result = hotSpot.entity;
				
				return result;
			}
		}
		
		result = null;
		
		return result;
    }
	
	/**
	 * Maps entity position
	 * @param entity
	 * @param position
	 */
	@Override
    public void mapEntity(ChartEntity entity, Point2D position) {
		// Stores a new Point2D built from position rather than the caller's instance.
		centerPoints.put(entity, new Point2D(position));
	}

	@Override
    public void mapEntity(ChartEntity entity, Primitive shape) {
		mapEntity(new HotSpot(entity, shape));
	}

	@Override
    public void mapEntity(ChartEntity entity, Primitive shape, final int id) {
		mapEntity(new HotSpot(entity, shape, id));
    }
	
	@Override
    public void mapEntity(ChartEntity entity, Rectangle2D shape) {
		mapEntity(new HotSpot(entity, shape));
	}
	
	/**
	 * Every hot spot overload ends here, so subclasses can change how hot spots are stored.
	 */
	protected void mapEntity(HotSpot hotSpot) {
		map.add(hotSpot);
	}
	
	/**
	 * Holds a shape or a rectangle depending on which constructor built it; contains and the
	 * queries prefer the shape when both are set.
	 */
	public static class HotSpot implements Serializable {

    private static final long serialVersionUID = 4540933798338370133L;
		/**
		 * entity
		 */
		public ChartEntity entity;
		/**
		 * shape
		 */
		public Primitive shape;
		/**
		 * element id, -1 if none was given
		 */
		public int id;
		
		public Rectangle2D rectangle;
		
		public HotSpot(ChartEntity entity, Primitive p) {
			this.entity = entity;
			shape=p;
			id=-1;
		}

		public HotSpot(ChartEntity entity, Primitive p, int id) {
			this.entity = entity;
			shape=p;
			this.id=id;
		}

		public HotSpot(ChartEntity entity, Rectangle2D p) {
			this.entity = entity;
			rectangle=p;
			id=-1;
		}
    
		public boolean contains(Point2D p) {
			return shape != null ? shape.contains(p) : rectangle.contains(p);
    }
	}
}
