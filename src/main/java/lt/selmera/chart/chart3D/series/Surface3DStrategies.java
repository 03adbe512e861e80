/*
 * Names the surface drawing strategies. getStrategy builds a new instance on every call, so two
 * calls never return the same object.
 */
package lt.selmera.chart.chart3D.series;

public enum Surface3DStrategies {
	DEFAULT_SURFACE,
	SURFACE_WITH_HOLES,
	SURFACE_WITH_FILLED_HOLES;
	
	public AbstractSurface3DStrategy getStrategy() {
		AbstractSurface3DStrategy strategy;
		switch(this) {
		case DEFAULT_SURFACE:

				strategy = new DefaultSurface3DStrategy<>();
			
			break;
		case SURFACE_WITH_HOLES:
				strategy = new Surface3DWithHolesStrategy<>();
			break;
		case SURFACE_WITH_FILLED_HOLES:
				strategy = new Surface3DWithFilledHolesStrategy<>();
			break;
		// This branch falls back to the default surface strategy.
		default:
			strategy = new DefaultSurface3DStrategy<>();
			break;
		
		}
		return strategy;
	}
}
