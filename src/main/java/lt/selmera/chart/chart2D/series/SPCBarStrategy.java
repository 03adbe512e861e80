/*
 * Draws each point as a floating bar, centred on the mapped KEY, with one end at the mapped VALUE
 * column and the other at the mapped EXTENT column. drawPrimitive calls getBarBoundaries first
 * because that call positions the inherited shape through getBarBottom and getBarTop, and
 * shape.draw then paints those bounds. The drawn primitive is then registered as a hot spot and as
 * a chart object. Orientation decides whether the bar ends go through the y or the x mapper.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Draws bars in case of 'BAR' chart type.
 */
public class SPCBarStrategy extends BarStrategy {

	private static final long serialVersionUID = -8658555935678191314L;
	
	@Override
	public void drawPrimitive(AbstractGraphics g, int i, Projector projector,
			HotSpotMap hotSpotMap, boolean selected, Object dropShadowModel,
			AbstractBarSeries series) {
		Object tempK = model.getValueAt(DataColumnType.KEY, i);
        Object tempLC = model.getValueAt(DataColumnType.VALUE, i);
        Object tempUC = model.getValueAt(DataColumnType.EXTENT, i);
        // Per-point Styles from the data or meta model override the strategy style and the series
        // paint mode for this bar only.
        Styles style = (Styles) SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);

        
        // All three columns must be present; if one is missing, the point goes to drawNoData
        // instead.
        if (tempK != null && tempLC != null && tempUC != null) {
        // A null result means the bar lies outside the plot as judged by isBarInvisible, so
        // nothing is drawn or mapped for it.
        if (getBarBoundaries(i, dropShadowModel) != null) {
		Style pointStyle = style != null ? style.getStyle() : this.style;
		shape.draw(i, g, projector, mapper, pointStyle,
		                style != null ? style.getPaintStyle().getPaintMode() : series.getPaintMode());
        Primitive primitive = shape.getShape();
        if (!(hotSpotMap instanceof NullHotSpotMap)) {
        	hotSpotMap.mapEntity(new IndexedChartElementEntity(series, metaModel, model, i),
		                        primitive);
        }
		ChartObjectsMap coMap = series.getChart().container().getChartObjectsMap();
		coMap.mapChartObject(series, SeriesPaintTags.DEFAULT, primitive);
		// A focused point is registered a second time under the FOCUS tag, so both paint passes
		// can find it.
		if(StyleUtils.isFocused(i, pointStyle)){
			coMap.mapChartObject(series, SeriesPaintTags.FOCUS, primitive);
		}
        }
		
        }
		else drawNoData(g, i, projector, selected, tempK, tempLC, null);
	}

	@Override
	public double getBarBottom(int i, Object dropShadowModel) {
        Object tempLC = model.getValueAt(DataColumnType.VALUE, i);

        switch (orientation) {
            case VERTICAL:
                return yMapper.map(tempLC);
            default:
                return xMapper.map(tempLC);
        }
	}

	@Override
	protected Rectangle2D getBarBoundaries(int i, Object dropShadowModel) {
		
        Object tempK = model.getValueAt(DataColumnType.KEY, i);
        Object tempLC = model.getValueAt(DataColumnType.KEY, i);
		
		double barWidth = getBarWidth(i);
        Transformation dropShadowTransformation = getBarTransformation(size, barWidth);
		switch (orientation) {
		case VERTICAL:
            double xValue = xMapper.map(tempK);
            if(isBarInvisible(size, xValue))return null;
            double bottom = getBarBottom(i, dropShadowModel);
            double top = getBarTop(i);
			// For VALUE mapped to 0.2 and EXTENT to 0.6, the bar starts at y 0.2 with height 0.4;
			// with width 0.1 at key 0.5 it starts at x 0.45.
			shape.setBounds(xValue - barWidth / 2, bottom,
					barWidth, top - bottom);
			break;
		case HORIZONTAL:
            double yValue = yMapper.map(tempLC);
            if(isBarInvisible(size, yValue))return null;
            bottom = getBarBottom(i, dropShadowModel);
            top = getBarTop(i);
            shape.setBounds(bottom, yValue + barWidth/2, barWidth, top-bottom);
            // Horizontal bars get their bounds first, then the drop-shadow transformation and then
            // a minus ninety degree rotation, in that order. The returned rectangle is the
            // bounding box of the transformed shape.
            shape.transform(dropShadowTransformation);
            Transformation t = new Transformation(Math.toRadians(-90));
            shape.transform(t);
            break;
		default:
			break;
		}
        Primitive bounds = new Rectangle2D(shape.getShape().getBounds2D());
        return (Rectangle2D) bounds;
	}

	@Override
	public double getBarTop(int i) {
		Object tempLC = model.getValueAt(DataColumnType.EXTENT, i);

        switch (orientation) {
            case VERTICAL:
                return yMapper.map(tempLC);
            default:
                return xMapper.map(tempLC);
        }
	}

	@Override
	public Shape2D getDefaultShape() {
			return Shapes.BAR_SHAPE.getShape();
	}
}
