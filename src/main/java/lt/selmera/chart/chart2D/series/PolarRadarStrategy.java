package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws lines in polar coordinates: the key of a point is its angle (in
 * radians), the value its distance from the center.
 */
public class PolarRadarStrategy<ChartProjector extends Projector> extends AbstractRadarStrategy<ChartProjector> {

	private static final long serialVersionUID = 6187462950348807130L;

	@Override
	public ArrayDataModel getModel() {
		// Not supported
		return null;
	}

	@Override
	public Polygon2D getPolygon(ChartProjector projector, AbstractRadarMapper mapper, ChartDataModel model) {
		Polygon2D polygon = new Polygon2D();
		Point2D pt = new Point2D();
		for (int i = 0; i < model.getPointCount(); i++) {
			Object key = model.getValueAt(DataColumnType.KEY, i);
			Object value = model.getValueAt(DataColumnType.VALUE, i);
			if (key != null && value != null) {
				projector.project(mapper.map(((Number) key).doubleValue(), value), pt);
				polygon.addPoint(pt);
			}
		}
		polygon.close();
		return polygon;
	}

}
