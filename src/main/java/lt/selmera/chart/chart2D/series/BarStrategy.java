/*
 * Lays out and paints one bar series in normalized plot coordinates, one rectangle per data point.
 * draw() first calls getBarWidth(), which also sets size and zoomMultiplier. It then hands each
 * point to drawPrimitive(), which draws a no-data placeholder when the key or value is missing.
 * Otherwise drawPrimitive() builds the bar from getBarBottom() up to getBarTop(), shifts it
 * sideways for this series and, for horizontal bars, rotates it. It then paints the bar and
 * registers it for hot spots and chart objects. Because size must already be positive, the layout
 * helpers throw if they run before getBarWidth(); tempRectangle and lastTransformation are scratch
 * objects that later calls overwrite.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.NoDataPainter;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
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
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.NumberUtil;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.FormulaParser;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public class BarStrategy extends AbstractBarStrategy {

	/**
	 * Shared, lazily created rotation by -π/2 that turns a laid-out vertical rectangle into a
	 * horizontal bar; every instance uses the same object.
	 */
	private static Transformation rotate90Deg;

	protected static Transformation get90DegRotation() {
		if (rotate90Deg == null) {
			rotate90Deg = new Transformation(-Math.PI / 2);
		}
		return rotate90Deg;
	}

	private static final long serialVersionUID = -8729340600217114459L;

	/**
	 * Cached series-offset translation, replaced only when the required shift changes;
	 * getBarTransformation and getTransformation share it, so a call to one may replace the
	 * other's result.
	 */
	private Transformation lastTransformation;
	/**
	 * Captured in draw() so that drawPrimitive() maps hot spots only for bars that intersect the
	 * visible area.
	 */
	protected Rectangle2D projectionArea;
	/**
	 * Number of category slots along the key axis, taken from the mapper's label count or else the
	 * point count; set by getBarWidth().
	 */
	protected int size;
	/**
	 * Scratch rectangle returned by getShapeBounds() and reused by drawNoData(); each call
	 * overwrites it.
	 */
	private Rectangle2D tempRectangle;
	/**
	 * Numeric column values of one point, passed to the bar-width formula; reallocated only when
	 * the column count changes.
	 */
	private Double[] tempValuesArray;

	/**
	 * Runs the base draw, then stores the projection area and bar width before the loop, because
	 * drawPrimitive() and the layout helpers read them.
	 */
	@Override
	public void draw(AbstractGraphics g, Projector projector, PlaneMapper mapper, HotSpotMap hotSpots, boolean paintEmpty, Style seriesStyle,
			int seriesIndex, int seriesCount, Object baseValue, float seriesSpacing, float barSpacing, AbstractBarSeries series,
			IndexedClipList seriesLayouts, ColorMapper colorMapper) {
	
		super.draw(g, projector, mapper, hotSpots, paintEmpty, seriesStyle,
				seriesIndex, seriesCount, baseValue, seriesSpacing, barSpacing,
				series, seriesLayouts, colorMapper);
		projectionArea = projector.getProjectionAreaReference();
		barWidth = getBarWidth();

		for (int i = 0; i < model.getPointCount(); i++) {
			drawPrimitive(g, i, projector, hotSpots, paintEmpty, baseValue, series);
		}
	}

	/**
	 * Draws a placeholder only when paintEmpty is set. Style, hint and label come from the point's
	 * metadata when present.
	 */
	protected void drawNoData(AbstractGraphics g, int i, Projector projector,
			boolean paintEmpty, Object x, Object y, HotSpotMap hotSpots) {
	
		double width = getBarWidth(i);
	
		if (paintEmpty) {
			NoDataPainter painter = new NoDataPainter(orientation, hotSpots);
	
			Object globalStyle = SeriesHelper.getMetaData(metaModel, model,
					DataColumnType.STYLE, i);
			if (globalStyle != null) {
				painter.setStyle(((AbstractStyles) globalStyle).getStyle());
			}
	
			Object hint = SeriesHelper.getMetaData(metaModel, model,
					DataColumnType.HINT, i);
			if (hint != null) {
				painter.setDescription((String) hint);
			}
			Object label = SeriesHelper.getMetaData(metaModel, model,
					DataColumnType.LABEL, i);
			if (label != null) {
				painter.setText((String) label);
			}
			if (tempRectangle == null) {
				tempRectangle = new Rectangle2D();
			}
	
			// Exactly one coordinate is present: its mapped position centres a band of the point's
			// width that runs 0..1 across the other axis. With both null, or an invisible
			// position, nothing is drawn.
			if (x == null && y != null) {
				double val = yMapper.map(y);
				if (isBarInvisible(size, val)) {
					return;
				}
				tempRectangle.setFrame(0, val - width / 2d, 1, width);
			} else if (x != null && y == null) {
				double val = xMapper.map(x);
				if (isBarInvisible(size, val)) {
					return;
				}
				tempRectangle.setFrame(val - width / 2d, 0, width, 1);
			} else {
				return;
			}
	
			// Applies the series offset; it is computed from the barWidth field, not from this
			// point's width.
			getTransformation(orientation, barWidth).transformInplace(
					tempRectangle);
			painter.draw(g, tempRectangle, projector);
		}
	}

	/**
	 * isFiring is forwarded to drawNoData() as its paintEmpty flag.
	 */
	@Override
	public void drawPrimitive(AbstractGraphics g, final int i,
			Projector projector, HotSpotMap hotSpots, boolean isFiring,
			Object baseValue, AbstractBarSeries series) {
		
		Object x = model.getValueAt(DataColumnType.KEY, i);
		Object y = model.getValueAt(DataColumnType.VALUE, i);
		if (x == null || y == null) {
			drawNoData(g, i, projector, isFiring, x, y, hotSpots);
			return; // no data in this column or data model does not contain X or
					// Y
		}
	
		Rectangle2D bounds = getBarBoundaries(i, baseValue);
		if (bounds == null) {
			return;
		}
		// Bars of zero length along the value direction get no paint, hot spot or chart-object
		// mapping.
		if (orientation == Orientation.VERTICAL) {
			if (bounds.height == 0) {
				return;
			}
		} else {
			if (bounds.width == 0) {
				return;
			}
		}
	
		Object globalStyle = SeriesHelper.getMetaData(metaModel, model,
				DataColumnType.STYLE, i);
		Style s;
		if (globalStyle != null) {
			s = ((AbstractStyles) globalStyle).getStyle();
		} else {
			s = style;
		}
	
		// The colour mapper overrides the background only when the point has no style of its own.
		// The old background is restored afterwards because s is then the shared series style.
		if (colorMapper != null && globalStyle == null) {
			Color c = s.getBackground();
			s.setBackground(colorMapper.getColor(model.getValueAt(
					colorMapper.getValueType(), i)));
			shape.draw(i, g, projector, mapper, s, series.getPaintMode());
			s.setBackground(c);
		} else {
			shape.draw(i, g, projector, mapper, s,
					globalStyle != null ? ((AbstractStyles) globalStyle)
							.getPaintStyle().getPaintMode() : series
							.getPaintMode());
		}
		Primitive p = shape.getShape();
	
		// map primitive to this specific index
		if ((projectionArea != null) && (p.intersects(projectionArea))) {
			if (!(hotSpots instanceof NullHotSpotMap))
				hotSpots.mapEntity(new IndexedChartElementEntity(series,
						metaModel, model, i), p);
			ChartObjectsMap cbMap = series.getChart().container()
					.getChartObjectsMap();
			cbMap.mapChartObject(series, SeriesPaintTags.DEFAULT, p);
			if (StyleUtils.isFocused(i, s))
				cbMap.mapChartObject(series, SeriesPaintTags.FOCUS, p);
		}
	}

	/**
	 * The bottom is the stacked bottom value, or the axis zero, plus the offset of baseValue from
	 * zero. Example with a MathAxisMapper mapping 0 to 0.2 and base 5 to 0.4: unstacked gives 0.2
	 * + (0.4 - 0.2) = 0.4, and a stacked bottom mapped to 0.6 gives 0.8.
	 */
	@Override
	public double getBarBottom(int barIndex, Object baseValue) {
		if (barIndex < 0 || barIndex >= model.getPointCount()) {
			throw new IllegalArgumentException(
					"Index must be positive or zero.");
		}
		if (baseValue == null) {
			throw new IllegalArgumentException("Base value can't be null.");
		}
		// Infinite values, NaN and ±Double.MAX_VALUE are all rejected for numeric bases.
		if (baseValue instanceof Number
				&& (Double.isInfinite(((Number) baseValue).doubleValue())
						|| Double.isNaN(((Number) baseValue).doubleValue()) || Math
						.abs(((Number) baseValue).doubleValue()) == Double.MAX_VALUE)) {
			throw new IllegalArgumentException(
					"Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
		}
		double bottom = 0.0D;
		switch (orientation) {
		case VERTICAL:
			bottom = getBottomBarTop(barIndex, DataColumnType.VALUE, yMapper,
					baseValue);
			bottom += (yMapper.map(baseValue) - getZeroValue(yMapper));
			break;
		// Horizontal bars grow along the key axis, so the KEY column and xMapper are used.
		default:
			bottom = getBottomBarTop(barIndex, DataColumnType.KEY, xMapper,
					baseValue);
			bottom += (xMapper.map(baseValue) - getZeroValue(xMapper));
		}
		return bottom;
	}

	/**
	 * The bar centre comes from the key axis for vertical bars and from the value axis for
	 * horizontal ones. Invisible bars still update minMaxValues unless avoidLayoutingInvisible is
	 * set, but null is returned for them either way. The returned rectangle is the shared
	 * tempRectangle.
	 */
	@Override
	protected Rectangle2D getBarBoundaries(int index, Object baseValue) {
		double barWidth = getBarWidth(index);
	
		boolean invisible = false;
		double x = .0d;
		double y = .0d;
		if (orientation == Orientation.VERTICAL) {
			x = xMapper.map(model.getValueAt(DataColumnType.KEY, index));
			invisible = isBarInvisible(size, x);
		} else if (orientation == Orientation.HORIZONTAL) {
			y = yMapper.map(model.getValueAt(DataColumnType.VALUE, index));
			invisible = isBarInvisible(size, y);
		}
	
		if (avoidLayoutingInvisible && invisible) {
			return null;
		}
	
		Transformation barTrans = getBarTransformation(size, barWidth);
		Rectangle2D bnds = null;
		switch (orientation) {
		case VERTICAL:
			double bottom = getBarBottom(index, baseValue);
			double top = getBarTop(index);
			shape.setBounds(x - barWidth / 2, bottom, barWidth, top - bottom);
			shape.transform(barTrans);
			bnds = getShapeBounds();
			minMaxValues.get(DataColumnType.KEY).setMinMax(bnds.x);
			minMaxValues.get(DataColumnType.KEY).setMinMax(bnds.x + bnds.width);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(bnds.y);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(
					bnds.y + bnds.height);
			if (invisible) {
				bnds = null;
			}
			break;
		case HORIZONTAL:
			// The rectangle is built with the bar length as its height, shifted by the series
			// offset, then rotated by the shared -π/2 transformation into a horizontal bar.
			double left = getBarBottom(index, baseValue);
			double right = getBarTop(index);
			shape.setBounds(left, y + barWidth / 2, barWidth, right - left);
			shape.transform(barTrans);
			shape.transform(get90DegRotation());
			bnds = getShapeBounds();
			minMaxValues.get(DataColumnType.KEY).setMinMax(bnds.x);
			minMaxValues.get(DataColumnType.KEY).setMinMax(bnds.x + bnds.width);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(bnds.y);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(
					bnds.y + bnds.height);
			if (invisible) {
				bnds = null;
			}
			break;
		default:
			break;
		}
		return bnds;
	}

	/**
	 * Maps the key (vertical) or value (horizontal) and passes it through the series
	 * transformation's transformWithoutTranslateInplace, returning the matching coordinate.
	 */
	@Override
	public double getBarPosition(int index) {
		Transformation trasform;
		double pos = 0.0D;
		double temp;
		double barWidth2 = getBarWidth(index);
		trasform = getTransformation(orientation, barWidth2);
	
		switch (orientation) {
		case VERTICAL:
			temp = xMapper.map(model.getValueAt(DataColumnType.KEY, index));
			Point2D point = new Point2D(temp, 0);
			trasform.transformWithoutTranslateInplace(point);
			pos = point.x;
			break;
		default:
			temp = yMapper.map(model.getValueAt(DataColumnType.VALUE, index));
			point = new Point2D(0, temp);
			trasform.transformWithoutTranslateInplace(point);
			pos = point.y;
			break;
		}
		return pos;
	}

	/**
	 * Adds the same base-value offset as getBarBottom(), but reads the baseValue field rather than
	 * a parameter.
	 */
	@Override
	public double getBarTop(int barIndex) {
		if (barIndex < 0 || barIndex >= model.getPointCount()) {
			throw new IllegalArgumentException(
					"Index must be positive or zero.");
		}
		double top = 0.0D;
		switch (orientation) {
		case VERTICAL:
			top = yMapper.map(model.getValueAt(DataColumnType.VALUE, barIndex));
			top += (yMapper.map(baseValue) - getZeroValue(yMapper));
			break;
		default:
			top = xMapper.map(model.getValueAt(DataColumnType.KEY, barIndex));
			top += (xMapper.map(baseValue) - getZeroValue(xMapper));
			break;
		}
		return top;
	}

	/**
	 * Centres the series' bars on their slot. Example with 3 series, width 0.1 and no spacing:
	 * start = -0.1, giving shifts -0.1, 0 and 0.1. The spacing factor (seriesIndex -
	 * 0.5·seriesCount + 0.5) is -1, 0 or 1 for those series, so gaps open symmetrically. The width
	 * is first raised to at least the smallest zoom step.
	 */
	protected Transformation getBarTransformation(int size, double barWidth) {
		if (size <= 0) {
			throw new IllegalArgumentException(
					"Bar count can't be negative or zero.");
		}
		if (Double.isNaN(barWidth) || Double.isInfinite(barWidth)
				|| barWidth < 0d || barWidth == Double.MAX_VALUE) {
			throw new IllegalArgumentException(
					"Bar width must be positive, finite number. Was "
							+ barWidth);
		}
		barWidth = Math.max(NumberUtil.getSmallestZoomStep(), barWidth);
		double start = (-seriesCount + 1) * barWidth * 0.5;
		double xShift = barWidth * seriesIndex + start + seriesSpacing
				* zoomMultiplier / seriesCount / size * (seriesIndex - 0.5d * seriesCount + 0.5);
		if (lastTransformation == null
				|| lastTransformation.getXShift() != xShift
				|| lastTransformation.getYShift() != 0d) {
			lastTransformation = new Transformation(1, 0, 0, 1, xShift, 0);
		}
		return lastTransformation;
	}

	/**
	 * Also stores size and zoomMultiplier. Example: vertical, 10 labels, view 0..1, barSpacing
	 * 0.2, seriesSpacing 0.1, 2 series gives (1 - 0.3) / 10 · 1 / 2 = 0.035. Halving the view
	 * range doubles it, and spacing totalling 1 or more gives 0.
	 */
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
	
		return Math.max(0, 1.0 - barSpacing - seriesSpacing) / size
				* zoomMultiplier / seriesCount;
	}

	/**
	 * With no BAR_WIDTH metadata, the common width is used. A Number is scaled by zoomMultiplier,
	 * so 0.05 at zoom 2 becomes 0.1. A String is parsed as a formula over the point's column
	 * values; if parsing or evaluation fails, the common width is kept.
	 */
	public double getBarWidth(int pointIndex) {
	
		if (pointIndex < 0 || pointIndex >= model.getPointCount()) {
			throw new IllegalArgumentException("Bar index must be positive number. Was " +pointIndex+" of "+model.getPointCount());
		}
	
		double width = barWidth;
		Object metaData = SeriesHelper.getMetaData(metaModel, model,
				DataColumnType.BAR_WIDTH, pointIndex);
		if (metaData != null) {
			if (metaData instanceof String) {
				// Local count of columns per point; it shadows the size field.
				int size = model.getValuesInPoint();
				if (tempValuesArray == null || tempValuesArray.length != size) {
					tempValuesArray = new Double[size];
				}
	
				for (int i = 0; i < size; i++) {
					try {
						// Non-numeric columns, and columns whose read throws, become null entries
						// instead of aborting the evaluation.
						Object o = model.getValueAt(DataColumnType.getByIndex(i), pointIndex);
						if (o == null) {
							tempValuesArray[i] = null;
						} else if (o instanceof Double) {
							tempValuesArray[i] = (Double) o;
						} else if (o instanceof Number) {
							tempValuesArray[i] = ((Number) o).doubleValue();
						} else {
							tempValuesArray[i] = null;
						}
					} catch (Exception e) {
						tempValuesArray[i] = null;
					}
				}
				try {
					FormulaParser parser = new FormulaParser(
							metaData.toString());
					parser.setDataModel(model);
					width = parser.eval(tempValuesArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
			} else {
				width = ((Number) metaData).doubleValue() * zoomMultiplier;
			}
		}
		return width;
	}

	/**
	 * Stacked models with a bottom model start at the mapped bottom value; all others start at the
	 * axis zero.
	 */
	protected double getBottomBarTop(int index, DataColumnType t,
			AxisMapper mapper, Object baseValue) {
		return (model instanceof StackedDataModel && ((StackedDataModel) model)
				.getBottomModel() != null) ? mapper
				.map(((StackedDataModel) model).getBottomValueAt(t, index))
				: getZeroValue(mapper);
	}

	@Override
	public Shape2D getDefaultShape() {
		return Shapes.BAR_SHAPE.getShape();
	}

	/**
	 * Countable mappers fix the slot count by their labels; other mappers use one slot per point.
	 */
	protected int getLabelCount(AxisMapper mapper) {
		return (mapper instanceof CountableAxisMapper) ? ((CountableAxisMapper) mapper)
				.getLabelCount() : model.getPointCount();
	}

	/**
	 * Takes a Rectangle2D shape directly and otherwise uses its bounding box, copying the result
	 * into tempRectangle.
	 */
	protected Rectangle2D getShapeBounds() {
		Primitive p = this.shape.getShape();
		Rectangle2D bounds;
		if (p instanceof Rectangle2D) {
			bounds = (Rectangle2D) p;
		} else {
			bounds = p.getBounds2D();
		}

		if (tempRectangle == null) {
			tempRectangle = new Rectangle2D(bounds);
		} else {
			tempRectangle.setFrame(bounds);
		}
		return tempRectangle;
	}

	/**
	 * Gives the same shift as getBarTransformation() but skips the minimum-width clamp. Vertical
	 * bars shift along x; other orientations shift by -xShift along y.
	 */
	protected Transformation getTransformation(Orientation o, double barWidth) {
		if (size <= 0) {
			throw new IllegalArgumentException(
					"Bar count can't be negative or zero.");
		}
		if (Double.isNaN(barWidth) || Double.isInfinite(barWidth)
				|| barWidth < 0d || barWidth == Double.MAX_VALUE) {
			throw new IllegalArgumentException(
					"Bar width must be positive, finite number. Was "
							+ barWidth);
		}
	
		double start = (-seriesCount + 1) * barWidth * 0.5;
		double xShift = start + barWidth * seriesIndex + seriesSpacing
				* zoomMultiplier / seriesCount / size * (seriesIndex - seriesCount * 0.5) + seriesSpacing
				* zoomMultiplier / seriesCount / size * 0.5;
	
		if (o == Orientation.VERTICAL) {
			if (lastTransformation == null
					|| lastTransformation.getXShift() != xShift
					|| lastTransformation.getYShift() != 0d) {
				lastTransformation = new Transformation(1, 0, 0, 1, xShift, 0);
			}
		} else {
			if (lastTransformation == null
					|| lastTransformation.getXShift() != 0d
					|| lastTransformation.getYShift() != -xShift) {
				lastTransformation = new Transformation(1, 0, 0, 1, 0,
						-xShift);
			}
		}
	
		return lastTransformation;
	}

	/**
	 * Only Math and Log mappers map 0; other mappers treat 0.0 as the baseline.
	 */
	protected double getZeroValue(AxisMapper mapper) {
		return (mapper instanceof MathAxisMapper
				|| mapper instanceof LogAxisMapper) ? mapper
				.map(.0) : 0.0;
	}

	/**
	 * Inverse of the visible span, so a view of 2..6 gives 0.25; a zero span gives infinity.
	 */
	protected double getZoomMultiplier(AxisMapper mapper) {
		return 1.0 / (mapper.getViewRange().getMaximum().doubleValue() - mapper
				.getViewRange().getMinimum().doubleValue());
	}

	/**
	 * Uses h = zoomMultiplier / size. A bar is invisible when val < -h or val > 1 + h. Example
	 * with zoom 1 and size 10: -0.15 and 1.12 are invisible, while -0.05 is visible.
	 */
	protected boolean isBarInvisible(int size, double val) {
		if (Double.isNaN(size) || Double.isInfinite(size) || size <= .0d) {
			throw new IllegalArgumentException("Size value should be  > 0");
		}
		if (Double.isNaN(val) || Double.isInfinite(val)) {
			throw new IllegalArgumentException(
					"val argument should be number");
		}
		double rangeNormal = 1.0d;
		return ((rangeNormal * zoomMultiplier / size + val < .0d) && (val
				- rangeNormal * zoomMultiplier / size < .0d))
				|| ((rangeNormal * zoomMultiplier / size + val > 1.0d) && (val
						- rangeNormal * zoomMultiplier / size > 1.0d));
	}

}
