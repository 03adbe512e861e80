/*
 * Draws each point of a bar series as a 3D box. draw sizes the bars through getBarWidth, which
 * also sets size and zoomMultiplier, then calls drawPrimitive for each point. drawPrimitive asks
 * getBarBoundaries for the box; that method combines getBarPosition, getBarBottom and getBarTop,
 * places the shared shape and widens minMaxValues. drawPrimitive then paints the shape and maps
 * its projected outline as a hot spot and a chart object. Vertical bars rise along VALUE from the
 * key's place; other orientations lie along KEY and are placed by VALUE.
 */
package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Bar3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.NumberUtil;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Draws the points of a bar series as 3D boxes. As in 2D, the bars of the
 * series that share a key axis stand side by side at each key; each bar is as
 * deep as the group of bars is wide and stands in the middle of the depth axis.
 */
public class Bar3DStrategy<ChartProjector extends Projector> extends AbstractBar3DStrategy<ChartProjector> {

	private static final long serialVersionUID = 5340218932712874135L;

	/** Depth of the bars. */
	protected double barDepth;

	/** Number of places along the key axis. */
	protected int size;

	/**
	 * References are released only while dirty, and the flag is then cleared, so a repeated call
	 * does nothing; the shape is disposed but the field still holds it.
	 */
	@Override
	public void dispose() {
		if (dirty) {
			model = null;
			metaModel = null;
			style = null;
			xMapper = null;
			yMapper = null;
			zMapper = null;
			colorMapper = null;
			if (shape != null) {
				shape.dispose();
			}
			dirty = false;
		}
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotspot,
			boolean isLegend, Style style, int seriesCount, int seriesIndex, Object baseValue, float barSpacing,
			float seriesSpacing, AbstractBarSeries<ChartProjector> series, IndexedClipList clipList,
			ColorMapper colorMapper) {

		// The superclass draw runs first, and the model, mappers, orientation and spacings read
		// below are used as they stand after it.
		super.draw(g, projector, mapper, hotspot, isLegend, style, seriesCount, seriesIndex, baseValue, barSpacing,
				seriesSpacing, series, clipList, colorMapper);
		if (shape == null) {
			shape = new Bar3D();
		}

		// getBarWidth also sets size and zoomMultiplier, which getBarPosition divides by, so it
		// must run before any bar is placed. The depth is the width of the whole group: a width of
		// 0.07 with 3 series gives a depth of 0.21.
		barWidth = getBarWidth();
		barDepth = barWidth * seriesCount;
		if (series instanceof Bar3DSeries) {
			Bar3DSeries bar3DSeries = (Bar3DSeries) series;
			// The computed sizes are handed to the series, and the width and depth it returns are
			// the ones used.
			bar3DSeries.setBarWidthInternal(barWidth);
			bar3DSeries.setBarDepthInternal(barDepth);
			barWidth = bar3DSeries.getBarWidth();
			barDepth = bar3DSeries.getBarDepth();
		}

		for (int i = 0; i < model.getPointCount(); i++) {
			drawPrimitive(g, i, projector, hotspot, isLegend, baseValue, series);
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void drawPrimitive(AbstractGraphics g, int i, ChartProjector projector, HotSpotMap hotSpots,
			boolean isLegend, Object baseValue, AbstractBarSeries series) {

		Object x = model.getValueAt(DataColumnType.KEY, i);
		Object y = model.getValueAt(DataColumnType.VALUE, i);
		if (x == null || y == null) {
			return; // no data in this column
		}

		// This call also places the shape's box; a box that is flat in either direction is
		// skipped.
		Rectangle2D bounds = getBarBoundaries(i, baseValue);
		if (bounds == null || bounds.width == 0 || bounds.height == 0) {
			return;
		}

		// A per-point style from the meta data replaces both the series style and its paint mode.
		Object globalStyle = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
		Style s;
		PaintMode paintMode;
		if (globalStyle != null) {
			s = ((AbstractStyles) globalStyle).getStyle();
			paintMode = ((AbstractStyles) globalStyle).getPaintStyle().getPaintMode();
		} else {
			s = style;
			paintMode = series.getPaintMode();
		}

		ChartObjectsMap objectsMap = series.getChart().container().getChartObjectsMap();
		// Outlines are collected only when a hot spot map or an objects map is in use; an id is
		// generated and set on the shape either way.
		boolean mapObjects = !(hotSpots instanceof NullHotSpotMap) || !(objectsMap instanceof NullChartObjectsMap);
		int id = objectsMap.generateNextId();
		shape.setSelectionId(id);

		List<Primitive> projections;
		// The color mapper recolors only points without their own style. It changes the shared
		// series style, so the old background is put back after painting; otherwise the next point
		// and the series would keep this point's color.
		if (colorMapper != null && globalStyle == null) {
			Color c = s.getBackground();
			s.setBackground(colorMapper.getColor(model.getValueAt(colorMapper.getValueType(), i)));
			projections = shape.draw(i, g, projector, mapper, SeriesPaintTags.DEFAULT, s, paintMode, mapObjects);
			s.setBackground(c);
		} else {
			projections = shape.draw(i, g, projector, mapper, SeriesPaintTags.DEFAULT, s, paintMode, mapObjects);
		}

		// The projected faces are shifted by the chart's position and merged into one area, which
		// becomes the point's hot spot and object outline, and is also mapped under FOCUS when the
		// point is focused.
		if (mapObjects && projections != null && projections.size() > 0) {
			double dx = series.getChart().getX();
			double dy = series.getChart().getY();
			Area area = new Area();
			for (int k = 0, n = projections.size(); k < n; k++) {
				area.add(new Area(((Polygon3D) projections.get(k)).transformTo2D(dx, dy)));
			}
			if (!area.isEmpty()) {
				if (!(hotSpots instanceof NullHotSpotMap)) {
					hotSpots.mapEntity(new IndexedChartElementEntity(series, metaModel, model, i), area, id);
				}
				objectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, area, id);
				if (StyleUtils.isFocused(i, s)) {
					objectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, area, id);
				}
			}
		}
	}

	@Override
	public double getBarBottom(int barIndex, Object baseValue) {
		// The bottom is the top of the stacked bar below, or the mapped zero, moved by how far the
		// base value lies from zero. Example: a math mapper mapping zero to 0.2 and the base value
		// to 0.4 makes an unstacked bar start at 0.2 + 0.2 = 0.4.
		if (barIndex < 0 || barIndex >= model.getPointCount()) {
			throw new IllegalArgumentException("Index must be positive or zero.");
		}
		if (baseValue == null) {
			throw new IllegalArgumentException("Base value can't be null.");
		}
		double bottom;
		switch (orientation) {
		case VERTICAL:
			bottom = getBottomBarTop(barIndex, DataColumnType.VALUE, yMapper);
			bottom += (yMapper.map(baseValue) - getZeroValue(yMapper));
			break;
		default:
			bottom = getBottomBarTop(barIndex, DataColumnType.KEY, xMapper);
			bottom += (xMapper.map(baseValue) - getZeroValue(xMapper));
		}
		return bottom;
	}

	/**
	 * Places the bar's box and records its extent along the three axes.
	 */
	@Override
	protected Rectangle2D getBarBoundaries(int index, Object baseValue) {
		double position = getBarPosition(index);
		double bottom = getBarBottom(index, baseValue);
		double top = getBarTop(index);
		// The box is barDepth deep around the middle of the depth axis: a depth of 0.3 gives z
		// from 0.35 to 0.65.
		double z1 = 0.5 - barDepth / 2;
		double z2 = 0.5 + barDepth / 2;

		Rectangle2D bounds;
		// min and abs keep the width and height positive when the bar points below its base.
		if (orientation == Orientation.VERTICAL) {
			bounds = new Rectangle2D(position - barWidth / 2, Math.min(bottom, top), barWidth, Math.abs(top - bottom));
		} else {
			bounds = new Rectangle2D(Math.min(bottom, top), position - barWidth / 2, Math.abs(top - bottom), barWidth);
		}
		// The shape's bounds are set here, and drawPrimitive paints the shape with them.
		shape.setBounds(bounds.x, bounds.y, z1, bounds.x + bounds.width, bounds.y + bounds.height, z2);

		// The box's extents in mapped space, on all three axes, feed minMaxValues.
		minMaxValues.get(DataColumnType.KEY).setMinMax(bounds.x);
		minMaxValues.get(DataColumnType.KEY).setMinMax(bounds.x + bounds.width);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(bounds.y);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(bounds.y + bounds.height);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(z1);
		minMaxValues.get(DataColumnType.EXTENT).setMinMax(z2);
		return bounds;
	}

	/**
	 * Returns the middle of the bar along the key axis: the key's place shifted
	 * to the bar's place in the group of series.
	 */
	@Override
	public double getBarPosition(int index) {
		// The group of bars is centered on the key. With 3 series and a width of 0.1, start is
		// -0.1 and the shifts are -0.1, 0 and 0.1. The spacing term's factor is -1, 0 and 1 for
		// them, spreading the bars symmetrically.
		double start = (-seriesCount + 1) * barWidth * 0.5;
		double shift = start + barWidth * seriesIndex + seriesSpacing * zoomMultiplier / seriesCount / size
				* (seriesIndex - 0.5d * seriesCount + 0.5);
		if (orientation == Orientation.VERTICAL) {
			return xMapper.map(model.getValueAt(DataColumnType.KEY, index)) + shift;
		}
		return yMapper.map(model.getValueAt(DataColumnType.VALUE, index)) + shift;
	}

	@Override
	public double getBarTop(int barIndex) {
		if (barIndex < 0 || barIndex >= model.getPointCount()) {
			throw new IllegalArgumentException("Index must be positive or zero.");
		}
		double top;
		switch (orientation) {
		case VERTICAL:
			top = yMapper.map(model.getValueAt(DataColumnType.VALUE, barIndex));
			// The same base shift as in getBarBottom is added, taken from the baseValue field.
			top += (yMapper.map(baseValue) - getZeroValue(yMapper));
			break;
		default:
			top = xMapper.map(model.getValueAt(DataColumnType.KEY, barIndex));
			top += (xMapper.map(baseValue) - getZeroValue(xMapper));
			break;
		}
		return top;
	}

	@Override
	protected double getBarWidth() {
		switch (orientation) {
		case VERTICAL:
			size = getLabelCount(xMapper);
			zoomMultiplier = getZoomMultiplier(xMapper);
			break;
		default:
			size = getLabelCount(yMapper);
			zoomMultiplier = getZoomMultiplier(yMapper);
			break;
		}

		// The width is the share of one key place left after the spacings, scaled by the zoom and
		// split among the series, and never below the smallest zoom step. Example: barSpacing 0.2,
		// seriesSpacing 0.1, size 5, zoom 1 and 2 series give 0.7 / 5 / 2 = 0.07. Spacings adding
		// up to 1 or more give zero before that floor applies.
		return Math.max(NumberUtil.getSmallestZoomStep(),
				Math.max(0, 1.0 - barSpacing - seriesSpacing) / size * zoomMultiplier / seriesCount);
	}

	protected double getBottomBarTop(int index, DataColumnType t, AxisMapper mapper) {
		// Only a stacked model that has a bottom model gives a raised start; otherwise bars start
		// at the mapped zero.
		return (model instanceof StackedDataModel && ((StackedDataModel) model).getBottomModel() != null) ? mapper
				.map(((StackedDataModel) model).getBottomValueAt(t, index)) : getZeroValue(mapper);
	}

	@Override
	public Shape2D getDefaultShape() {
		return Shapes.BAR_SHAPE.getShape();
	}

	protected int getLabelCount(AxisMapper mapper) {
		// The key places are the axis labels of a countable mapper, otherwise one per point.
		return (mapper instanceof CountableAxisMapper) ? ((CountableAxisMapper) mapper).getLabelCount() : model
				.getPointCount();
	}

	protected double getZeroValue(AxisMapper mapper) {
		// Only math and log mappers are asked where zero lies; any other mapper gives 0.0.
		return (mapper instanceof MathAxisMapper || mapper instanceof LogAxisMapper) ? mapper.map(.0) : 0.0;
	}

	protected double getZoomMultiplier(AxisMapper mapper) {
		// The result is one over the visible span: a view range from 2 to 6 gives 0.25.
		return 1.0 / (mapper.getViewRange().getMaximum().doubleValue() - mapper.getViewRange().getMinimum()
				.doubleValue());
	}
}
