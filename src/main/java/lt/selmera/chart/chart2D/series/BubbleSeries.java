/*
 * Draws one shape per data point, sized by the point's EXTENT value. The constructor scans all
 * extents into bRadiusRange and registers empty key/value ranges; each draw then calls drawShape
 * per point. drawShape maps key and value to normalized axis units and turns the extent into a
 * pixel radius with getBubbleRadius. It widens the shared minMaxValues by that radius, skips
 * bubbles wholly outside the 0..1 view, and projects the centre through the plane mapper and
 * projector. It then paints with a per-point style or the colour mapper, and registers the shape
 * for object and hot-spot lookup. getMinValue and getMaxValue report the ranges widened during the
 * last draw.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Implementation of Bubble series which displays data points by shapes sized
 * by dedicated extent(Z) values. The default shape is circle(bubble)
 */
public class BubbleSeries extends
		MarkerDecorableSeries<SeriesPaintTags, Projector2D> {
	private static final long serialVersionUID = -1689685888564785629L;
	/** temporary point used for projection */
	protected GeneralPoint tempPoint = new Point2D(0, 0);
	/** temporary point used for projection */
	protected Point2D planePoint = new Point2D(0, 0);

	/* the range of extent values used to scale the bubble sizes */
	private BubbleRange bRadiusRange;
	/**
	 * Key extent of drawn bubbles, radius included, in normalized axis units; stored in
	 * minMaxValues under KEY and filled by drawShape.
	 */
	private MinMaxValues minMaxKey;
	private MinMaxValues minMaxValue;
	/**
	 * Source of KEY, VALUE and EXTENT columns; the same model passed to the superclass.
	 */
	protected ArrayDataModel model;
	/**
	 * Turns normalized (x, y) into a plane point before projection.
	 */
	protected PlaneMapper mapper;

	public BubbleSeries(ArrayDataModel data, AxisMapper xAxisMapper,
			AxisMapper yAxisMapper) {
		// Without a plane mapper argument, a PlaneMapper2D is used.
		this(data, null, new PlaneMapper2D(), xAxisMapper, yAxisMapper);
	}

	public BubbleSeries(ArrayDataModel data, PlaneMapper mapper,
			AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
		this(data, null, mapper, xAxisMapper, yAxisMapper);
	}

	public BubbleSeries(ArrayDataModel data, MetaDataModel labels,
			AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
		this(data, labels, new PlaneMapper2D(), xAxisMapper, yAxisMapper);
	}

	public BubbleSeries(ArrayDataModel data, MetaDataModel labels,
			PlaneMapper mapper, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
		super(data, labels, xAxisMapper, yAxisMapper);
		// The default shape is kept in the style under "primitive"; drawShape reads it back and
		// casts it to Shape2D, so any replacement must be a Shape2D.
		style.setTag("bubble");
		style.setObject("primitive", Shapes.ELLIPSE_SHAPE.getShape());
		bRadiusRange = new BubbleRange();
		minMaxKey = new MinMaxValues();
		minMaxValue = new MinMaxValues();
		this.model = data;
		this.mapper = mapper;
		// use the series color as the default background
		if (paintStyle.getBackground() == null) {
			paintStyle.setBackground(getSeriesColor());
		}

		// find bubble size range
		for (int i = 0; i < data.getPointCount(); i++) {
			Object ext = data.getValueAt(DataColumnType.EXTENT, i);
			// Points with no extent don't affect the size range.
			if (ext == null) {
				continue;
			}
			double extent = ((Number) ext).doubleValue();
			// The range starts at 0..0 and is only widened, so it always contains zero: extents 5
			// and 10 give min 0 and max 10.
			if (extent > bRadiusRange.max) {
				bRadiusRange.setMax(extent);
			}
			if (extent < bRadiusRange.min) {
				bRadiusRange.setMin(extent);
			}
		}

		// Registers reset ranges so the first draw fills them from scratch.
		initMinMaxValues();
	}

	/**
	 * Draws the shape for the supplied data element.
	 */
	private void drawShape(AbstractGraphics g, Projector2D projector,
			HotSpotMap hotSpotMap, PaintMode paintMode, int i) {
		final Object x = model.getValueAt(DataColumnType.KEY, i);
		final Object y = model.getValueAt(DataColumnType.VALUE, i);
		final Object rad = model.getValueAt(DataColumnType.EXTENT, i);
		// A point missing any of the three values is neither drawn nor counted in the ranges.
		if (x == null || y == null || rad == null) {
			return;
		}

		final double sx = xMapper.map(x);
		final double sy = yMapper.map(y);
		final double sr = getBubbleRadius(((Number) rad).doubleValue(),
				projector);
		// Bubbles under one pixel are skipped before the ranges are widened, so they don't affect
		// axis extremes.
		if (sr < 1) {
			return;
		}

		// The pixel radius becomes separate x and y fractions of the projection area, because
		// width and height differ.
		final Point2D rp = normalizeBubbleRadius(sr, projector);

		// Ranges are widened before the visibility checks, so bubbles outside the view still push
		// the reported min and max.
		minMaxValues.get(DataColumnType.KEY).setMinMax(sx - rp.x);
		minMaxValues.get(DataColumnType.KEY).setMinMax(sx + rp.x);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(sy - rp.y);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(sy + rp.y);

		// Skip when the whole bubble lies below 0 or above 1 on the value axis.
		if (sy + rp.y < 0 || sy - rp.y > 1) {
			return;
		}

		if (sx + rp.x < 0 || sx - rp.x > 1) {
			return;
		}

		Point2D center = projectPoint(projector, tempPoint, planePoint, sx, sy);

		Shape2D shape = (Shape2D) style.getObject("primitive");
		// The shape's bounds are a square of side 2*sr centred on the projected point, in pixels.
		shape.setBounds(center.x - sr, center.y - sr, 2.0 * sr, 2.0 * sr);

		// A per-point style from the metadata takes priority and also overrides the paint mode;
		// the colour mapper is only used without one.
		AbstractStyles pStyles = (AbstractStyles) SeriesHelper.getMetaData(
				metaModel, model, DataColumnType.STYLE, i);
		Style currentStyle;

		// The colour mapper writes into the shared paintStyle, so the background is saved here and
		// restored after painting.
		Color tempColor = paintStyle.getBackground();
		if (pStyles != null) {
			currentStyle = pStyles.getStyle();
			paintMode = currentStyle.getPaintStyle().getPaintMode();
		} else {
			currentStyle = style;

			if (colorMapper != null) {
				switch (colorMapper.getValueType()) {
				case KEY:
					paintStyle.setBackground(colorMapper.getColor(x));
					break;
				case VALUE:
					paintStyle.setBackground(colorMapper.getColor(y));
					break;
				case EXTENT:
					paintStyle.setBackground(colorMapper.getColor(rad));
					break;
				// Any other value type colours by extent, as EXTENT does.
				default:
					paintStyle.setBackground(colorMapper.getColor(rad));
					break;
				}
			}
		}

		// AREA AS MAP ONLY IN DEFAULT SPACE
		ChartObjectsMap com = getChart().container().getChartObjectsMap();
		Primitive prim = shape.getShape();
		com.mapChartObject(this, SeriesPaintTags.DEFAULT, prim);

		// focused series AREA mark
		if (paintStyle.isFocused(i)) {
			com.mapChartObject(this, SeriesPaintTags.FOCUS, prim);
		}

		// Bubbles with a radius under two pixels are filled only, with no outline.
		if (sr < 2) {
			ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, prim,
					currentStyle, i);
		} else {
			ShapePainter
					.paint(g, SeriesPaintTags.DEFAULT, paintMode, prim,
							currentStyle, i);
		}

		paintStyle.setBackground(tempColor);

		// Hot-spot entities are created only when a real hot-spot map is present.
		if (!(hotSpotMap instanceof NullHotSpotMap)) {
			IndexedChartElementEntity el = new IndexedChartElementEntity(this,
					metaModel, model, i);
			hotSpotMap.mapEntity(el, prim);
		}
	}

	private void initMinMaxValues() {
		minMaxKey.resetMinMax();
		minMaxValue.resetMinMax();
		minMaxValues.put(DataColumnType.KEY, minMaxKey);
		minMaxValues.put(DataColumnType.VALUE, minMaxValue);
	}

	/**
	 * Normalizes a radius.
	 * 
	 * @param addSize
	 *            radius in pixels
	 * @param projector
	 * @return a point stores normalized xRadius in x and yRadius in y
	 */
	private Point2D normalizeBubbleRadius(double addSize, Projector projector) {
		// Example: a radius of 10 pixels over a 400 by 200 area gives x 0.025 and y 0.05.
		Rectangle2D rect = projector.getProjectionAreaReference();
		double rW = Math.abs(rect.width);
		double rH = Math.abs(rect.height);

		Point2D point = new Point2D();
		point.x = addSize / rW;
		point.y = addSize / rH;

		return point;
	}

	public void draw(AbstractGraphics g) {
		// The superclass draw runs before the bubbles are drawn.
		super.draw(g);
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		Projector2D projector = getProjector();
		PaintMode paintMode = getPaintMode();
		for (int i = 0; i < model.getPointCount(); i++) {
			drawShape(g, projector, hotSpotMap, paintMode, i);
		}
	}

	/**
	 * Linearly maps an extent onto a pixel radius between 1/32 and 1/8 of the shorter side of the
	 * projection area, floored at 2 and 4 pixels. Example: a 640 by 320 area gives radii 10 to 40;
	 * with range 0..10, val 5 gives ratio 0.5 and radius 25. A zero range gives every bubble the
	 * smallest radius. Values outside the range give radii outside 10..40.
	 */
	public double getBubbleRadius(double val, Projector projector) {
		double mBubbleRadius, MBubbleRadius;

		Rectangle2D rect = projector.getProjectionAreaReference();
		mBubbleRadius = Math.min(Math.abs(rect.width), Math.abs(rect.height)) / 32.;
		MBubbleRadius = Math.min(Math.abs(rect.width), Math.abs(rect.height)) / 8.;

		mBubbleRadius = Math.max(mBubbleRadius, 2);
		MBubbleRadius = Math.max(MBubbleRadius, 4);

		double range = bRadiusRange.range();
		double ratio = range == 0 ? 0 : (val - bRadiusRange.min()) / range;
		return ((MBubbleRadius - mBubbleRadius) * ratio + mBubbleRadius);
	}

	/**
	 * With no recorded max for this column, the superclass value is used; otherwise the recorded
	 * max is passed through mapMinMaxValue.
	 */
	public Object getMaxValue(DataColumnType type) {
		MinMaxValues minMaxVal = minMaxValues.get(type);
		Object max;
		if (minMaxValues.get(type) == null
				|| minMaxValues.get(type).getMax() == null) {
			max = super.getMaxValue(type);
		} else {
			max = minMaxValues.get(type).getMax();
			if (max != null) {
				double maxD = ((Number) max).doubleValue();
				if (minMaxVal != null && minMaxVal.getMax() != null) {
					maxD = Math.max(maxD,
							((Number) minMaxVal.getMax()).doubleValue());
				}
				max = mapMinMaxValue(type, maxD);
			} else {
				max = mapMinMaxValue(type, max);
			}
		}
		return max;
	}

	/**
	 * Mirrors getMaxValue for the lower bound.
	 */
	public Object getMinValue(DataColumnType type) {
		MinMaxValues minMaxVal = minMaxValues.get(type);
		Object min;
		if (minMaxValues.get(type) == null
				|| minMaxValues.get(type).getMin() == null) {
			min = super.getMinValue(type);
		} else {
			min = minMaxValues.get(type).getMin();
			if (min != null) {
				double minD = ((Number) min).doubleValue();
				if (minMaxVal != null && minMaxVal.getMin() != null) {
					minD = Math.min(minD,
							((Number) minMaxVal.getMin()).doubleValue());
				}
				min = mapMinMaxValue(type, minD);
			} else {
				min = mapMinMaxValue(type, min);
			}
		}
		return min;
	}

	/**
	 * The passed points act as scratch buffers: the plane mapper writes into tempPoint, and the
	 * projector receives planePoint as its target.
	 */
	protected Point2D projectPoint(Projector projector, GeneralPoint tempPoint,
			Point2D planePoint, double sx, double sy) {
		return (Point2D) projector.project(mapper.map(sx, sy, tempPoint),
				planePoint);
	}

	/**
	 * Sets the range of extent values that is mapped onto the bubble sizes.
	 * 
	 * @param min
	 * @param max
	 */
	public void setBubblesRadiusRange(double min, double max) {
		// The bounds are reordered so min never exceeds max. The range is replaced as a whole,
		// including the zero the constructor scan may have kept.
		if (min <= max) {
			bRadiusRange.setRange(min, max);
		} else {
			bRadiusRange.setRange(max, min);
		}
	}

	/**
	 * This method sets the shape that will be used to paint bubbles.
	 * 
	 * @param prime
	 */
	public void setPrimitive(Shapes prime) {
		// Replaces the shape for every bubble of this series on the next draw.
		style.setObject("primitive", prime.getShape());
	}

	/**
	 * Lower and upper extent values that map onto the smallest and largest bubble radius.
	 */
	private static class BubbleRange implements Serializable {
		private static final long serialVersionUID = 7774836672833019819L;

		private double min;
		private double max;

		public BubbleRange() {
			min = 0;
			max = 0;
		}

		/**
		 * Arguments in either order give min <= max.
		 */
		public BubbleRange(double min, double max) {
			if (min <= max) {
				setRange(min, max);
			} else {
				setRange(max, min);
			}
		}

		public double max() {
			return max;
		}

		public double min() {
			return min;
		}

		/**
		 * Zero when all extents equal the range bounds.
		 */
		public double range() {
			return max - min;
		}

		public void setMax(double max) {
			this.max = max;
		}

		public void setMin(double min) {
			this.min = min;
		}

		public void setRange(double min, double max) {
			this.min = min;
			this.max = max;
		}

	}
}
