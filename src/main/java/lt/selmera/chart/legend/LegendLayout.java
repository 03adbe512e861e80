package lt.selmera.chart.legend;

/**
 * Enum for definition of different legend layouts.
 */
public enum LegendLayout{
	
	/** Legend entries put side by side.*/
	EXPANDED_LAYOUT, 
	
	/** Legend entries aligned in grid.*/
	GRID_LAYOUT,
	
	/** Legend entries put side by side in a compact form. */
	COMPACT_LAYOUT
};
