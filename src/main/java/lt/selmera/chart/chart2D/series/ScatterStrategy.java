/*
 * Draws a scatter series through the line-strategy drawing. When the style names no marker, it
 * attaches a small dot marker coloured from the style. It also finds the data point nearest to a
 * mapped x coordinate.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.marker.DotMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Point2D;

/**
 * Draws points in case of scatter chart type.
 */
public class ScatterStrategy<ChartProjector extends Projector> extends AbstractLineStrategy <ChartProjector> {

	private static final long serialVersionUID = 901078482932177018L;

	public ScatterStrategy() {
		super();
	}

	@Override
	public void dispose() {
	}
	
	@Override
	public void draw(AbstractGraphics g, ChartProjector projector,
			PlaneMapper mapper, HotSpotMap hotSpotMap, boolean selected,
			Style style, Object dropShadowModel, AbstractLineSeries<ChartProjector> s) {
		super.draw(g, projector, mapper, hotSpotMap, selected, style, dropShadowModel, s);

		if(style.getObject("marker")==null){
			DotMarker selectorCircle = new DotMarker();
			s.addMarker(selectorCircle);
			selectorCircle.setMarkerSize(0.1);
            selectorCircle.getPaintStyle().setBackground(style.getBackground());
            selectorCircle.getPaintStyle().setForeground(style.getForeground());
			s.addMarker(selectorCircle);
		}
	}

	@Override
	public Point2D getLinePointByX(double x) {
		int foundIndex;

		int upIndex = getModel().getPointCount() - 1;
		int downIndex = 0;
		// Binary search for the two points surrounding x
		while (upIndex - downIndex > 1) {
			int curIndex = (upIndex + downIndex) / 2;
			double curX = xMapper.map(getX(curIndex));
			
			if (curX > x) {
				upIndex = curIndex;
			} else {
				downIndex = curIndex;
			}
		}
		
		double downXMapped = xMapper.map(getX(downIndex));
		double upXMapped = xMapper.map(getX(upIndex));
		
		// The closer neighbour wins and ties go to upIndex: in the example, 0.4 is 0.1 away
		// against 0.2 for 0.7, giving index 1.
		if (Math.abs(downXMapped - x) < Math.abs(upXMapped - x)) {
			foundIndex = downIndex;
		} else {
			foundIndex = upIndex;
		}
		
		Point2D point = new Point2D(xMapper.map(getX(foundIndex)), yMapper.map(getY(foundIndex)));

		return point;
	}

}
