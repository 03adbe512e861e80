package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;

/**
 * The base of the series drawn by an {@link AbstractLineStrategy}.
 * 
 * @param <ChartProjector>
 */
public abstract class AbstractLineSeries<ChartProjector extends Projector> extends
		MarkerDecorableSeries<SeriesPaintTags, ChartProjector> {

	private static final long serialVersionUID = 4471706350993129465L;

	public AbstractLineSeries(ArrayDataModel dataModel, MetaDataModel metaModel, AxisMapper xMapper,
			AxisMapper yMapper) {
		super(dataModel, metaModel, xMapper, yMapper);
	}

	/**
	 * @return <code>true</code> if the strategy may compact the drawn line
	 */
	public abstract boolean isCachingEnabled();

}
