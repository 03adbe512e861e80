package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws the series as a closed polygon over a radar: the series' X mapper
 * must be an {@link AbstractRadarMapper}.
 * 
 * @param <ChartProjector>
 */
public abstract class AbstractRadarStrategy<ChartProjector extends Projector> extends
		AbstractLineStrategy<ChartProjector> {

	private static final long serialVersionUID = 3870118915417208544L;

	public AbstractRadarStrategy() {
		isConnected = true;
	}

	/**
	 * No-op method
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotspot,
			boolean isLegend, Style style, Object baseValue, AbstractLineSeries<ChartProjector> series) {
		super.draw(g, projector, mapper, hotspot, isLegend, style, baseValue, series);

		Polygon2D polygon = getPolygon(projector, (AbstractRadarMapper) xMapper,
				(ChartDataModel) series.getDataModel());
		if (polygon.isEmpty()) {
			return;
		}

		ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, polygon, style, -1);
		ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, polygon, style, -1);

		ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
		chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, polygon);
		if (style.getFlag("selection") == 1) {
			chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, polygon);
		}
	}

	/**
	 * Returns the projected, closed polygon joining the points of the model.
	 * 
	 * @param projector
	 *            the chart's projector
	 * @param mapper
	 *            the radar mapper of the series
	 * @param model
	 *            the series' data
	 */
	public abstract Polygon2D getPolygon(ChartProjector projector, AbstractRadarMapper mapper, ChartDataModel model);

}
