package lt.selmera.chart.engine;

/**
 * A class defining methods this series must implement for rendering, layout,
 * style applying, and mouse/keyboard event dispatching.
 */
public interface ChartSeries extends ChartObject, ChartEntity, StyleEditorEntity {

	/**
	 * Returns the entry used to represent this ChartSeries in the legend.
	 * 
	 * @return legend entries for this series or null if no label is used
	 */
	public LegendEntry createLegendEntry();

	/**
	 * Returns LegendEntry-es used to represent this ChartSeries in the legend
	 * 
	 * @return legend entries for this series or null if no labels are used
	 */
	public LegendEntry[] createLegendEntries();

	/**
	 * Returns the name (label) that should show this Series in a
	 * representational perspective, such as a chart legend, table legend,
	 * dialogs, properties grid, etc. <br>
	 * <br>
	 * This value may be null if it is decided to NOT be shown in such panel.
	 * <br>
	 * <br>
	 * This label also dictates the name of the Series in such representational
	 * cases as properties grid, configuration files or chart dialogs.
	 * <p>
	 * If any series has the name set as null the decision of representation is
	 * left to the chart to decide.
	 * 
	 * @return the name of this series or null if the legend shouldnt show this
	 *         series
	 */
	public String getName();

	/**
	 * Sets the name (label) of this series.
	 * 
	 * @param name
	 *            the name of this series
	 */
	public void setName(String name);

}
