/*
 * Draws a 3D line series as scatter dots. It first runs the inherited line drawing. Then, unless
 * the style already holds a "marker" object, it attaches a reused DotMarker3D that is sized and
 * coloured from the style.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.marker.DotMarker3D;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;

public class Scatter3DStrategy extends AbstractLine3DStrategy{
	
	private static final long serialVersionUID = 2676574548485138551L;
	private DotMarker3D marker;
	/**
	 * This size is applied to the built-in dot on every draw, so a change takes effect on the next
	 * draw.
	 */
	private double scatterSize = 0.03;
	
	public void dispose() {
		// The references are cleared only while the dirty flag is set, and the flag is then reset,
		// so a second call does nothing.
		if(dirty) {
			metaModel = null;
			model = null;
			style = null;
			xMapper = null;
			yMapper = null;
			zMapper = null;
			dirty = false;
		}
	}

	public void draw(AbstractGraphics g, Projector projector, PlaneMapper3D plane, HotSpotMap map, boolean showOutOfRangePoints,
			Style style, Object chart, Line3DSeries series) {
				super.draw(g, projector, plane, map, showOutOfRangePoints, style, chart, series);
		// A marker set on the style wins. The built-in dot is configured and added to the series
		// only when the style has none.
		if(style.getObject("marker") == null) {
			if(marker == null) {
				marker = new DotMarker3D();
			}
			marker.setMarkerSize(scatterSize);
			
            marker.getPaintStyle().setBackground(style.getBackground());
            marker.getPaintStyle().setForeground(style.getForeground());
            
            // The NULL tag colours are copied separately, so null points keep their own styling on
            // the dot.
            marker.getPaintStyle().setBackground(SeriesPaintTags.NULL, style.getBackground(SeriesPaintTags.NULL.getTag()));
            marker.getPaintStyle().setForeground(SeriesPaintTags.NULL, style.getForeground(SeriesPaintTags.NULL.getTag()));
			
			series.addMarker(marker);
		}
	}
	
	public DotMarker3D getMarker() {
		return marker;
	}
	
	public double getScatterSize() {
		return scatterSize;
	}
	
	public void setMarker(DotMarker3D marker) {
		this.marker = marker;
	}
	
	public void setScatterSize(double scatterSize) {
		this.scatterSize = scatterSize;
	}
}
