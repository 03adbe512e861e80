/*
 * Stores an entity and a chart-space location and applies both to a Marker, setting the entity
 * first and then placing the marker through the given projector.
 */
package lt.selmera.chart.engine;

import lt.selmera.math.geom.GeneralPoint;

public class MarkerConstraints {
	
	private ChartEntity entity;
	private GeneralPoint location;

	public void applyTo(Marker marker, Projector proje) {
		marker.setEntity(entity);
		marker.setLocation(proje, location);
	}

	public ChartEntity getEntity() {
		return entity;
	}

	public GeneralPoint getLocation() {
		return location;
	}

	public void setEntity(ChartEntity entity) {
		this.entity = entity;
	}
	
	public void setLocation(GeneralPoint location) {
		this.location = location;
	}
}
