/*
 * Abstract base for maps that tie ChartEntity objects to points, rectangles or primitives,
 * optionally with an integer id, and look them up by position or id. Subclasses supply mapping,
 * clearing and shape lookup, while the three position queries here return null unless overridden.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.List;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public abstract class HotSpotMap implements Serializable {
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 3842749155749468418L;
	
	public HotSpotMap() {		
	}

	public abstract void clear();
	
	public abstract void clearEntity(ChartEntity entity);
	
	
	/**
	 * Walks up from chartEntity through getParentEntity until null, so the result is true when
	 * entity equals chartEntity or any of its ancestors. A null chartEntity gives false, and
	 * entity must not be null.
	 */
	protected boolean contains(ChartEntity entity, ChartEntity chartEntity) {
		boolean bEntityValid = false;
		while(chartEntity != null) {
			if (entity.equals(chartEntity)) {
				bEntityValid = true;
				break;
			}			
			chartEntity = chartEntity.getParentEntity();
		}		
		return bEntityValid;
	}

	public List<ChartEntity> findAllEntitiesAt(Point2D point) {
		return null;
	}

	public ChartEntity findEntityAt(Point2D point) {
		return null;
	}

	public Point2D getEntityPosition(ChartEntity entity) {
		return null;
	}

	public abstract Primitive getEntityShape(ChartEntity entity);

	public abstract Primitive getEntityShape(Point2D point);

	public abstract ChartEntity getObjectById(int id);

	public abstract void mapEntity(ChartEntity entity, Point2D p);

	public abstract void mapEntity(ChartEntity entity, Primitive s);

	public abstract void mapEntity(ChartEntity entity, Primitive s, int id);

	public abstract void mapEntity(ChartEntity entity, Rectangle2D rect);

}
