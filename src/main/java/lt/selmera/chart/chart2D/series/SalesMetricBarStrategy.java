/*
 * Draws a compound bar for each data point: three stacked bands from zero to EXTRA, EXTRA to
 * EXTRA2 and EXTRA2 to EXTRA3, a narrower bar from zero to VALUE on top of them, and a thin marker
 * across the bar at EXTENT when that column is set. The style passed to draw is changed in place
 * for every piece, so the palette entry set last decides the colour of what follows. Only the
 * rectangle from zero to VALUE at full group width is registered as hot spot and chart object.
 * Orientation chooses which mapper takes the key and which takes the values.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.Bar2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

/**
 * Draws stacked range bars with an inner value bar and an optional extent marker for each point.
 */
public class SalesMetricBarStrategy<ChartProjector extends Projector> extends AbstractLineStrategy <ChartProjector> {

	private static final long serialVersionUID = 144193032348587972L;

	/**
	 * Colours in drawing order: the three bands, then the value bar. The EXTENT marker also uses
	 * the last colour, because the background is not reset before it.
	 */
	protected Color[] colorPalette = new Color[]{
			new Color(165, 165, 165),
			new Color(200, 200, 200),
			new Color(233, 233, 233),
			new Color(31, 31, 31)
	};
	protected double barSpacing = .5;	// Spacing between disjoint bar groups
	protected double valueBarScale = 0.5;	// Inner value bar scale
	protected Orientation orientation = Orientation.VERTICAL;

	public SalesMetricBarStrategy() {
		super();
	}

	public SalesMetricBarStrategy(Color[] palette, Orientation orientation){
		super();
		setPalette(palette);
		setOrientation(orientation);
	}

	@Override
	public void dispose() {
	}
	
	@Override
	public void draw(AbstractGraphics g, ChartProjector projector,
			PlaneMapper mapper, HotSpotMap hotSpotMap, boolean selected,
			Style style, Object dropShadowModel, AbstractLineSeries<ChartProjector> s) {
		super.draw(g, projector, mapper, hotSpotMap, selected, style, dropShadowModel, s);
		Bar2D bar = new Bar2D();
		// Sets a stroke of width 1.0 on the caller's style object; the change persists after draw
		// returns.
		style.setStroke(new BasicStroke(1.0f));
		PaintMode paintMode = PaintMode.FILL_PAINT;

		int barCount = model.getPointCount();
		// Each point gets an equal share of the space left after spacing. With barSpacing 0.5 and
		// five points each bar is 0.1 wide, and the value bar at scale 0.5 is 0.05 wide. With no
		// points the loops below do not run.
		double barGroupWidth = ((1.0 - this.barSpacing) / barCount);
		double barWidth = barGroupWidth;

		if(this.orientation == Orientation.VERTICAL){
			for (int i = 0; i < barCount; i++){
				// Whether the marker is drawn depends on the raw EXTENT value being non-null;
				// extentValue 0.0 is only a placeholder and is read only when the marker is drawn.
				boolean averageDrawn = model.getValueAt(DataColumnType.EXTENT, i) != null;
				double keyValue = xMapper.map(model.getValueAt(DataColumnType.KEY, i));
				double valueValue = yMapper.map(model.getValueAt(DataColumnType.VALUE, i));
				double extentValue = (averageDrawn)? yMapper.map(model.getValueAt(DataColumnType.EXTENT, i)): 0.0;
				double extraValue = yMapper.map(model.getValueAt(DataColumnType.EXTRA, i));
				double extra2Value = yMapper.map(model.getValueAt(DataColumnType.EXTRA2, i));
				double extra3Value = yMapper.map(model.getValueAt(DataColumnType.EXTRA3, i));

				style.setForeground(null);
				style.setBackground(this.colorPalette[0]);
                // Each band is centred on the key and its height is the difference of two mapped
                // values, so the bands stack without gaps when EXTRA, EXTRA2 and EXTRA3 ascend.
                bar.setBounds(keyValue - (barWidth / 2.0), 0, barWidth, extraValue - 0);
				bar.draw(i, g, projector, mapper, style, paintMode);

				style.setBackground(this.colorPalette[1]);
                bar.setBounds(keyValue - (barWidth / 2.0), extraValue, barWidth, extra2Value - extraValue);
				bar.draw(i, g, projector, mapper, style, paintMode);

				style.setBackground(this.colorPalette[2]);
                bar.setBounds(keyValue - (barWidth / 2.0), extra2Value, barWidth, extra3Value - extra2Value);
				bar.draw(i, g, projector, mapper, style, paintMode);

				style.setBackground(this.colorPalette[3]);
				double reducedWidth = barWidth * this.valueBarScale;
                // The value bar starts at zero, not at the band tops, so it is drawn over the
                // bands.
                bar.setBounds(keyValue - (reducedWidth / 2.0), 0, reducedWidth, valueValue);
				bar.draw(i, g, projector, mapper, style, paintMode);

				if((averageDrawn)){
					double markerOverhang = 0.01;
					double halfMarkerThickness = 0.005;
                    // The marker overhangs the bar by 0.01 on each side and is 0.01 thick, centred
                    // on EXTENT: a 0.1 bar at key 0.5 gives a marker from 0.44 to 0.56.
                    bar.setBounds(keyValue - (barWidth / 2.0) - markerOverhang, extentValue
                            - halfMarkerThickness, barWidth + markerOverhang * 2.0,
                            2.0 * halfMarkerThickness);
					bar.draw(i, g, projector, mapper, style, paintMode);
				}
                // The bar is reset to the value rectangle only for hit testing; bands above VALUE
                // are drawn but are not part of the hot spot.
                bar.setBounds(keyValue - (barGroupWidth / 2.0), 0, barGroupWidth, valueValue - 0);
                Primitive shape = bar.getShape();
				if (!(hotSpotMap instanceof NullHotSpotMap)){
					hotSpotMap.mapEntity(new IndexedChartElementEntity(s, metaModel, model, i), shape);
				}
				ChartObjectsMap coMap = s.getChart().container().getChartObjectsMap();
				coMap.mapChartObject(s, SeriesPaintTags.DEFAULT, shape);
				if (StyleUtils.isFocused(i, style)) {
					coMap.mapChartObject(s, SeriesPaintTags.FOCUS, shape);
				}
			}		
		}else{
			for (int i = 0; i < barCount; i++){
				boolean averageDrawn = model.getValueAt(DataColumnType.EXTENT, i) != null;
				double keyValue = yMapper.map(model.getValueAt(DataColumnType.KEY, i));
				double valueValue = xMapper.map(model.getValueAt(DataColumnType.VALUE, i));
				double extentValue = (averageDrawn)? xMapper.map(model.getValueAt(DataColumnType.EXTENT, i)): 0.0;
				double extraValue = xMapper.map(model.getValueAt(DataColumnType.EXTRA, i));
				double extra2Value = xMapper.map(model.getValueAt(DataColumnType.EXTRA2, i));
				double extra3Value = xMapper.map(model.getValueAt(DataColumnType.EXTRA3, i));

				style.setForeground(null);
				style.setBackground(this.colorPalette[0]);
                bar.setBounds(0, keyValue - (barWidth / 2.0), extraValue - 0, barWidth);
				bar.draw(i, g, projector, mapper, style, paintMode);
				
				style.setBackground(this.colorPalette[1]);
                bar.setBounds(extraValue, keyValue - (barWidth / 2.0), extra2Value - extraValue, barWidth);
				bar.draw(i, g, projector, mapper, style, paintMode);

				style.setBackground(this.colorPalette[2]);
                bar.setBounds(extra2Value, keyValue - (barWidth / 2.0), extra3Value - extra2Value, barWidth);
				bar.draw(i, g, projector, mapper, style, paintMode);

				style.setBackground(this.colorPalette[3]);
                double reducedWidth = barWidth * this.valueBarScale;
                bar.setBounds(0, keyValue - (reducedWidth / 2.0), valueValue, reducedWidth);
				bar.draw(i, g, projector, mapper, style, paintMode);

				if((averageDrawn)){
					double markerOverhang = 0.01;
					double halfMarkerThickness = 0.005;
                    bar.setBounds(extentValue - halfMarkerThickness, keyValue - (barWidth / 2.0) - markerOverhang,
                            2.0 * halfMarkerThickness, barWidth + 2.0 * markerOverhang);
					bar.draw(i, g, projector, mapper, style, paintMode);
				}

                bar.setBounds(0, keyValue - (barGroupWidth / 2.0), valueValue - 0, barGroupWidth);
				hotSpotMap.mapEntity(new IndexedChartElementEntity(s, metaModel, model, i), bar.getShape());
				ChartObjectsMap coMap = s.getChart().container().getChartObjectsMap();
				coMap.mapChartObject(s, SeriesPaintTags.DEFAULT, bar.getShape());
				if (StyleUtils.isFocused(i, style)) {
					coMap.mapChartObject(s, SeriesPaintTags.FOCUS, bar.getShape());
				}
			}
		}
	}
	
	/**
	 * Sets the ratio between bars.
	 * 
	 * @param ratio the ratio between bars (from 0 = no gap to 1 = infinite gap)
	 */
	public void setBarSpacing(double ratio){
		// No range check is made here: a ratio of 1 gives zero-width bars, and a ratio above 1
		// gives negative widths.
		this.barSpacing = ratio;
	}
	
	public void setOrientation(Orientation orientation){
		this.orientation = orientation;
	}
	
	public void setPalette(Color[] palette){
		// Palettes of a different size are ignored
		if(palette.length != colorPalette.length)return;
		this.colorPalette = palette;
	}
	
	public void setValueBarScale(double scale){
		// Clamps the scale to the range 0.01 to 1.0: a scale of 2 becomes 1.0, making the value
		// bar as wide as the bands, and 0 becomes 0.01.
		this.valueBarScale = Math.max(Math.min(scale, 1.0), 0.01);
	}
}
