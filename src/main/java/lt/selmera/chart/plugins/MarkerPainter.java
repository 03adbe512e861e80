package lt.selmera.chart.plugins;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.marker.AbstractTextMarker;
import lt.selmera.chart.marker.LabelLayouter;

/**
 * Paints the markers of the listed series on top of the chart, after laying
 * out all their labels together with a {@link LabelLayouter} (so that labels
 * of different series do not overlap). The listed series do not paint their
 * markers themselves.
 */
public class MarkerPainter extends AbstractChartPlugin<AbstractChart<?, ?>> {

	private static final long serialVersionUID = 5513924441386853215L;

	private final List<MarkerDecorableSeries<?, ?>> seriesList = new ArrayList<MarkerDecorableSeries<?, ?>>();

	private final LabelLayouter layouter;

	/**
	 * @param layouter
	 *            lays out the labels of all the markers
	 */
	public MarkerPainter(LabelLayouter layouter) {
		this.layouter = layouter;
	}

	@Override
	public void activate() {
	}

	@Override
	public void deactivate() {
	}

	/**
	 * Returns the (modifiable) list of the series whose markers this plugin
	 * paints.
	 */
	public List<MarkerDecorableSeries<?, ?>> getMarkerDecorableSeriesList() {
		return seriesList;
	}

	@Override
	public void paint(AbstractGraphics g) {
		List<MarkerDecorableSeries<?, ?>> owners = new ArrayList<MarkerDecorableSeries<?, ?>>();
		List<Marker> markers = new ArrayList<Marker>();
		List<MarkerConstraints[]> rows = new ArrayList<MarkerConstraints[]>();
		List<MarkerConstraints[]> labelRows = new ArrayList<MarkerConstraints[]>();

		for (MarkerDecorableSeries<?, ?> series : seriesList) {
			if (series.getChart() != getChart()) {
				continue;
			}
			List<MarkerEntry> entries = series.getMarkers();
			ArrayList<ArrayList<MarkerConstraints>> constraints = series.getMarkerConstraints();
			for (int i = 0; i < entries.size(); i++) {
				Marker marker = entries.get(i).getMarker();
				MarkerConstraints[] row = constraints.get(i).toArray(new MarkerConstraints[0]);
				if (marker instanceof AbstractTextMarker) {
					// place the labels where the series would draw them
					((AbstractTextMarker) marker).applyConstraints(row, g, series.getProjector());
					labelRows.add(row);
				}
				owners.add(series);
				markers.add(marker);
				rows.add(row);
			}
		}

		layouter.layout(getChart(), labelRows.toArray(new MarkerConstraints[labelRows.size()][]));

		for (int i = 0; i < rows.size(); i++) {
			owners.get(i).drawMarkers(g, markers.get(i), rows.get(i));
		}
	}
}
