package lt.selmera.chart.engine;

/**
 * An interface defining methods to implement "neighbor" ChartPlugin (or Add ons) to a Chart. This
 * plugin is expected to be called by the "parent" Chart/ChartLayout rendering methods, and is a loosly
 * coherent unit that can be automatically "fired" and deployed when added to a chart
 */
public interface ChartPlugin<ChartType extends Chart<?>> {

	/**
	 * Can be called to forcefully adjust the chart and all it's related chart objects
	 * so they correspond to the ones to be contained in this 
	 * ChartPlugin to be valid.
	 * <p>
	 * For example a ChartPlugin can require a ChartCamera to be instantiated and thus needs
	 * the parent chart to be 3D
	 */
	public void adjustChart();

	/**
	 * Called when plugin is added to a corresponding parent chart as addition
	 * 
	 * @param chart
	 *            the chart that this plugin was added to
	 */
	public void install(ChartType chart);

	/**
	 * Returns true if this ChartPlugin is currently active and painted
	 * 
	 * @return true if this ChartPlugin is currently active and painted
	 */
	public boolean isActivated();

	/**
	 * Called when a ChartPlugin is rendered by a renderer. All needed
	 * precalculations of layout interpolations should be done in this method.
	 * 
	 * @param graphics
	 *            the graphics instance to use when rendering
	 */
	public void paint(AbstractGraphics graphics);

	/**
	 * Counterpart of install, called with the same chart. It should undo what install attached.
	 */
	public void uninstall(ChartType chart);

}
