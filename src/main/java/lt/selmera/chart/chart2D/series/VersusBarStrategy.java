/*
 * Draws each bar as two overlaid shapes: an auxiliary bar from the bar bottom to the mapped EXTENT
 * value, and on top of it the main bar up to the mapped VALUE (KEY when horizontal). The main
 * bar's width is the bar width times a fill ratio fixed in the constructor. draw takes both shapes
 * from the style and then hands off to the inherited draw. For each point, drawPrimitive calls
 * getBarBoundaries to lay out both shapes and record their combined outline in minMaxValues,
 * paints the auxiliary shape and then the main one, and registers each visible outline. The shape
 * and auxShape fields are reused for every point, so a layout must be drawn before the next point
 * is laid out.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * class <code>VersusBarStrategy</code>
 * <p>
 * Bar strategy which draws an auxiliary bar from the base line to the extent
 * value and superimposes over it the main bar, possibly narrower, reaching
 * the value. Each of the two bars may be drawn with its own color.
 * </p>
 */
public class VersusBarStrategy extends BarStrategy {

	private static final long serialVersionUID = -4131730959493743367L;

	/**
	 * aux (second) shape which is rendered below
	 * the main shape
	 */
	protected Shape2D auxShape;
	/**
	 * width ratio of the main shape relative to the bar width
	 */
	private double currentVSFillRatio;
	
	/**
	 * constructs bar strategy by setting the width ratio of the main shape
	 * 
	 * @param fullWidth
	 *                - whether full width or half width main bar
	 */
	protected VersusBarStrategy(boolean fullWidth) {
		// A full-width bar gives the main shape the same width as the auxiliary one; otherwise it
		// is half as wide and centred on it, so a bar width of 20 gives a main bar 10 wide.
		this.currentVSFillRatio = fullWidth ? 1.0 : 0.5;
	}

	/**
	 * gets top (y coordinate) of second bar (aux bar) for bar with given index
	 * in current projection
	 * 
	 * @param index
	 *                - index of point
	 * @return bar top for point with specified index
	 */
	private double getBarTopAux(int index) {
		// Only indices 0 to getPointCount() - 1 are accepted.
		if ((index < 0) || (index >= this.model.getPointCount())) {
			throw new IllegalArgumentException("Index must be positive or zero.");
		}

		// The mapped extent is shifted by the distance between the mapped base value and the
		// mapped zero, so the top is measured from the base line; an extent mapping to 80, a base
		// mapping to 10 and a zero mapping to 0 give 90.
		return (orientation == Orientation.VERTICAL) ? yMapper
				.map(this.model.getValueAt(DataColumnType.EXTENT, index))
				+ yMapper.map(this.baseValue) - getZeroValue(yMapper)
				: xMapper.map(this.model.getValueAt(DataColumnType.EXTENT,
						index))
						+ xMapper.map(this.baseValue) - getZeroValue(xMapper);
	}

	private double getBarTopNormal(int index) {
		if ((index < 0) || (index >= this.model.getPointCount())) {
			throw new IllegalArgumentException("Index must be positive or zero.");
		}

		// The main bar's top is computed like the auxiliary top, but from VALUE when vertical and
		// from KEY when horizontal, because horizontal bars extend along x.
		return (orientation == Orientation.VERTICAL) ? yMapper
				.map(this.model.getValueAt(DataColumnType.VALUE, index))
				+ yMapper.map(this.baseValue) - getZeroValue(yMapper)
				: xMapper.map(this.model.getValueAt(DataColumnType.KEY, index))
						+ xMapper.map(this.baseValue) - getZeroValue(xMapper);
	}
	
	@Override
	public void draw(AbstractGraphics g, Projector p, PlaneMapper pm,
			HotSpotMap hm, boolean useCache, Style style,
			int startIndex, int endIndex, Object indexLoc, float dx, float dy,
			AbstractBarSeries ser, IndexedClipList glist,
			ColorMapper colorMapper) {
		// The auxiliary shape is stored under the alternative-colour tag and the main shape under
		// the plain "primitive" entry.
		this.auxShape = (Shape2D) style.getObject(
				SeriesPaintTags.ALTERNATIVE_COLOR.getTag(), "primitive");
		this.shape = (Shape2D) style.getObject("primitive");

		// The two shapes get separate bounds in getBarBoundaries, so one shared instance would let
		// the auxiliary bounds overwrite the main ones; the standard bar shape is used instead.
		if ((auxShape == null) || (auxShape == shape)) {
			this.auxShape = Shapes.BAR_SHAPE.getShape();
		}
		super.draw(g, p, pm, hm, useCache, style, startIndex, endIndex,
				indexLoc, dx, dy, ser, glist, colorMapper);
	}

	@Override
	public void drawPrimitive(AbstractGraphics g, int index, Projector p,
			HotSpotMap hm, boolean forceExclude, Object yloc,
			AbstractBarSeries ser) {
		// prepare data
		Object x = this.model.getValueAt(DataColumnType.KEY, index);
		Object y = this.model.getValueAt(DataColumnType.VALUE, index);

		// A point without a key or value goes to drawNoData and is neither drawn nor mapped.
		if ((x == null) || (y == null)) {
			drawNoData(g, index, p, forceExclude, x, y, hm);
			return;
		}

		// Besides returning the combined outline, this call positions shape and auxShape for this
		// index; it returns null for a bar laid out as invisible.
		Rectangle2D bar = getBarBoundaries(index, yloc);

		// A bar with no extent along its value axis is skipped entirely.
		if ((bar == null)
				|| ((orientation == Orientation.VERTICAL) ? (bar.height == 0)
						: (bar.width == 0))) {
			return;
		}

		// Each shape is drawn and mapped only if its laid-out bounds have non-zero width and
		// height.
		boolean primitiveEmpty = (shape.getBounds().width == 0)
				|| (shape.getBounds().height == 0);
		boolean auxPrimitiveEmpty = (auxShape.getBounds().width == 0)
				|| (auxShape.getBounds().height == 0);

		// get series style
	AbstractStyles dataInstanceStyle = (AbstractStyles) SeriesHelper.getMetaData(metaModel, model,
				DataColumnType.STYLE, index);
		// A per-point style from the meta model replaces the series style for both shapes.
		Style drawStyle = (dataInstanceStyle != null) ? dataInstanceStyle.getStyle() : style;

		// The auxiliary shape is painted first, so the main bar ends up on top of it.
		if (!auxPrimitiveEmpty) {
			auxShape.draw(index, g, p, mapper, drawStyle,
					SeriesPaintTags.ALTERNATIVE_COLOR, drawStyle.getPaintStyle()
							.getPaintMode(SeriesPaintTags.ALTERNATIVE_COLOR));
		}

		if (!primitiveEmpty) {
			// The colour mapper is applied only when the point has no style of its own.
			if ((colorMapper != null) && (dataInstanceStyle == null)) {
				Color oldFillColor = drawStyle.getBackground();
				
				// drawStyle is then the shared series style, so its background is swapped only for
				// this draw and restored afterwards; otherwise later points would keep the mapped
				// colour.
				drawStyle.setBackground(
						colorMapper.getColor(this.model.getValueAt(colorMapper.getValueType(), index)));
				
				this.shape.draw(index, g, p, mapper, drawStyle, ser
						.getPaintMode());

				drawStyle.setBackground(oldFillColor);
			} else {
				this.shape
						.draw(index, g, p, mapper, drawStyle,
								(dataInstanceStyle != null) ? dataInstanceStyle
										.getPaintStyle().getPaintMode() : ser
										.getPaintMode());
			}
		}

		ChartObjectsMap com = ser.getChart().container().getChartObjectsMap();
		boolean isFocused = StyleUtils.isFocused(index, drawStyle);
		// Hot-spot entities are created only for a real map, neither null nor a NullHotSpotMap.
		boolean useJava2D = hm != null
				&& !(hm instanceof NullHotSpotMap);

		if (!auxPrimitiveEmpty) {
			Primitive auxOutline = auxShape.getShape();
			
			// Outlines are registered only when a projection area exists and the outline
			// intersects it.
			if ((projectionArea != null)
					&& (auxOutline.intersects(projectionArea))) {
				if (useJava2D) {
					hm.mapEntity(new IndexedChartElementEntity(ser, this.metaModel,
							this.model, index), auxOutline);
				}
				// The auxiliary outline is registered under the alternative-colour tag, and also
				// under FOCUS when the point is focused.
				com.mapChartObject(ser, SeriesPaintTags.ALTERNATIVE_COLOR,
						auxOutline);
				if (isFocused) {
					com.mapChartObject(ser, SeriesPaintTags.FOCUS, auxOutline);
				}
			}
		}

		if (!primitiveEmpty) {
			Primitive primaryOutline = shape.getShape();
			
			if ((projectionArea != null)
					&& (primaryOutline.intersects(projectionArea))) {
				if (useJava2D) {
					hm.mapEntity(new IndexedChartElementEntity(ser, this.metaModel,
							this.model, index), primaryOutline);
				}
				// The main outline is registered under DEFAULT, plus FOCUS for a focused point.
				com.mapChartObject(ser, SeriesPaintTags.DEFAULT, primaryOutline);

				if (isFocused) {
					com.mapChartObject(ser, SeriesPaintTags.FOCUS, primaryOutline);
				}
			}
		}
	}

	protected Color getAuxColor(Style s) {
		// Reads the background set for the alternative-colour tag.
		return s.getBackground(SeriesPaintTags.ALTERNATIVE_COLOR.getTag());
	}

	@Override
	protected Rectangle2D getBarBoundaries(int index, Object yloc) {
		double barWidth = getBarWidth(index);
		// The auxiliary bar uses the full barWidth and the main bar this fraction of it.
		double primitiveBarWidth = barWidth * currentVSFillRatio;
		double divideCor = 0.0;
		boolean isBarInvisible = false;

		// divideCor is the bar's centre across its width: the mapped KEY on x for vertical bars,
		// the mapped VALUE on y for horizontal ones.
		if (orientation == Orientation.VERTICAL) {
			// vertical bars
			divideCor = xMapper.map(
					model.getValueAt(DataColumnType.KEY, index));
			isBarInvisible = isBarInvisible(size, divideCor);
		} else if (orientation == Orientation.HORIZONTAL) {
			divideCor = yMapper.map(
					model.getValueAt(DataColumnType.VALUE, index));
			isBarInvisible = isBarInvisible(size, divideCor);
		}

		// When invisible bars need no layout, the method returns before touching minMaxValues;
		// otherwise invisible bars still widen the recorded ranges below.
		if (avoidLayoutingInvisible && isBarInvisible) {
			return null;
		}

		Transformation t = getBarTransformation(size, barWidth);
		Rectangle2D rect = null;
		double val0 = 0;
		double val = 0;
		double test = 0;
		double max = 0;
		switch (orientation) {
		case VERTICAL:
			val0 = getBarBottom(index, yloc);
			val = getBarTopNormal(index);
			test = getBarTopAux(index);
			// The first layout spans the taller of the two bars. With a bottom of 10, a main top
			// of 50 and an auxiliary top of 80, the shape gets height 70, and rect covers 10 to 80
			// before transformation.
			max = Math.max(val, test);

			// the outer bounds of both bars are used for the min/max values
			shape.setBounds(divideCor - primitiveBarWidth / 2, val0,
					primitiveBarWidth, max - val0);
			shape.transform(t);
			// rect keeps these combined bounds as the return value; the main shape is laid out
			// again below at its own height.
			rect = getShapeBounds();

			minMaxValues.get(DataColumnType.KEY).setMinMax(rect.x);
			minMaxValues.get(DataColumnType.KEY).setMinMax(
					rect.x + rect.width);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(rect.y);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(
					rect.y + rect.height);

			if (isBarInvisible) {
				return null;
			}

			shape.setBounds(divideCor - primitiveBarWidth / 2, val0,
					primitiveBarWidth, val - val0);
			shape.transform(t);

			// The auxiliary bar is centred on the same divideCor as the main bar but is the full
			// bar width.
			auxShape.setBounds(divideCor - barWidth / 2, val0, barWidth, test
					- val0);
			auxShape.transform(t);
			break;

		case HORIZONTAL:
			val0 = getBarBottom(index, yloc);
			val = getBarTopNormal(index);
			test = getBarTopAux(index);
			max = Math.max(val, test);

			// Horizontal bars are laid out like vertical ones, with the bottom as x and the centre
			// plus half the width as y, and then rotated by -90 degrees, which swaps the roles of
			// width and height.
			shape.setBounds(val0, divideCor + primitiveBarWidth / 2,
					primitiveBarWidth, max - val0);
			shape.transform(t);
			// The same rotation is applied again to both second-pass shapes so that they line up
			// with the measured outline.
			Transformation rotation = new Transformation(Math.toRadians(-90));
			shape.transform(rotation);
			rect = getShapeBounds();

			minMaxValues.get(DataColumnType.KEY).setMinMax(rect.x);
			minMaxValues.get(DataColumnType.KEY).setMinMax(
					rect.x + rect.width);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(rect.y);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(
					rect.y + rect.height);

			if (isBarInvisible) {
				return null;
			}

			shape.setBounds(val0, divideCor + primitiveBarWidth / 2,
					primitiveBarWidth, val - val0);
			shape.transform(t);
			shape.transform(rotation);

			auxShape.setBounds(val0, divideCor + barWidth / 2, barWidth,
					test - val0);
			auxShape.transform(t);
			auxShape.transform(rotation);
			break;
		}
		// rect stays null when the orientation is neither vertical nor horizontal.
		return rect;
	}
}
