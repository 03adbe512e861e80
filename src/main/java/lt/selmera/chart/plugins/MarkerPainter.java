package lt.selmera.chart.plugins;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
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

		// place every marker to learn its label bounds
		for (MarkerDecorableSeries<?, ?> series : seriesList) {
			if (series.getChart() != getChart()) {
				continue;
			}
			List<MarkerEntry> entries = series.getMarkers();
			ArrayList<ArrayList<MarkerConstraints>> constraints = series.getMarkerConstraints();
			for (int i = 0; i < entries.size(); i++) {
				Marker marker = entries.get(i).getMarker();
				MarkerConstraints[] row = constraints.get(i).toArray(new MarkerConstraints[0]);
				for (MarkerConstraints mc : row) {
					mc.applyTo(marker, series.getProjector());
					marker.prepare(g);
				}
				marker.reset();
				owners.add(series);
				markers.add(marker);
				rows.add(row);
			}
		}

		layouter.layout(getChart(), rows.toArray(new MarkerConstraints[rows.size()][]));

		for (int i = 0; i < rows.size(); i++) {
			owners.get(i).drawMarkers(g, markers.get(i), rows.get(i));
		}
	}
}
