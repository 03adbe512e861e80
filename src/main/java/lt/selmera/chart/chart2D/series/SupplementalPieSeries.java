package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.tags.SeriesPaintTags;

/**
 * A companion of a {@link PieSeries} placed in another chart: it shares the
 * data, the meta data and the slice styles of its main series and brings
 * the slices of the main series into the legend of its own chart. It draws
 * nothing itself.
 */
public class SupplementalPieSeries extends AbstractChartSeries<SeriesPaintTags, Projector2D> {

	private static final long serialVersionUID = 7203615488526914309L;

	protected PieSeries mainSeries;

	public SupplementalPieSeries(PieSeries mainSeries) {
		super(mainSeries.getDataModel(), mainSeries.getMetaDataModel());
		style.setTag("pie2D");
		this.mainSeries = mainSeries;
	}

	/**
	 * Creates the legend entries of the slices of the main series.
	 */
	@Override
	public LegendEntry[] createLegendEntries() {
		return showLegend ? mainSeries.createLegendEntries() : new LegendEntry[0];
	}

	public PieSeries getMainSeries() {
		return mainSeries;
	}

	@Override
	public Object getMaxValue(DataColumnType column) {
		return mainSeries.getMaxValue(column);
	}

	@Override
	public Object getMinValue(DataColumnType column) {
		return mainSeries.getMinValue(column);
	}
}
