/*
 * Builds the closed outline of a radar series: each axis that has a matching data point gets that
 * point's KEY value mapped onto the axis, projected to screen space and appended to a polygon.
 * Axes past the model's point count are skipped, so five axes with three points give a
 * three-vertex polygon.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws lines in case of 'RADAR' chart type.
 * 
 */
public class RadarStrategy<ChartProjector extends Projector> extends AbstractRadarStrategy <ChartProjector> {

    private static final long serialVersionUID=-4741050605064736043L;
        @Override
    public ArrayDataModel getModel() {
        // Not supported
        return null;
    }

    @Override
    public Polygon2D getPolygon(ChartProjector projector, AbstractRadarMapper mapper, ChartDataModel model) {
        Polygon2D polygon = new Polygon2D();
        Point2D pt = new Point2D();
        for(int i=0;i<mapper.getAxisCount();i++){
        if(i<model.getPointCount()){
            projector.project(mapper.mapAxis(i, model.getValueAt(DataColumnType.KEY, i)), pt);
            polygon.addPoint(pt);
            }
        }
        polygon.close();
        return polygon;
    }

}
