package lt.selmera.chart.marker;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PercentageAreaLineStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

/**
 * A labeled marker for line series points that places its label between the
 * point and the corresponding point of the stacked series below it.
 */
public class MiddleLineMarker extends LabeledMarker {

	private static final long serialVersionUID = -4427738307358982760L;
	/**
	 * The series index for this marker.
	 */
	private int index;
	/**
	 * The chart location projector.
	 */
	private Projector projector;
	/**
	 * The series which this marker belongs to.
	 */
	private LineSeries series;

	/**
	 * Create new MiddleLineMarker with NullMarker as nested marker
	 */
	public MiddleLineMarker() {
		this(new NullMarker(), null);
	}

	/**
	 * Create new MiddleLineMarker around the given nested marker
	 * 
	 * @param marker
	 *            the nested marker
	 * @param model
	 *            the meta data model
	 */
	public MiddleLineMarker(Marker marker, MetaDataModel model) {
		super(marker, model);
		// These are read only when useLabelAlignWithOffset is true, and setLabelAlignment replaces
		// both.
		verticalLabelAlignment = Alignment.CENTER;
		horizontalLabelAlignment = Alignment.CENTER;
		// With no model given, a model with an empty LABEL column is created.
		if (metaModel == null) {
			metaModel = new MetaDataModel();
			metaModel.setData(MetaDataType.LABEL, new DataModelColumn());
		}
	}

	/**
	 * Create new MiddleLineMarker with NullMarker as nested marker
	 * 
	 * @param model
	 *            the meta data model
	 */
	public MiddleLineMarker(MetaDataModel model) {
		this(new NullMarker(), model);
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#draw(AbstractGraphics)
	 */
	public void draw(AbstractGraphics g, SeriesPaintTags paintTag, final Style style) {
		// If series is null and index is less than zero, also we have nothing
		// to check!
		if (isVisible() && series != null && index >= 0) {
			// If all previous checks passed to draw do so!
			super.draw(g, paintTag, style);
		}
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#prepare(AbstractGraphics)
	 */
	public void prepare(AbstractGraphics g) {
		// If series is null and index is less than zero, also we have nothing
		// to check!
		if (series != null && index >= 0) {

			// Without a stacked bottom model, the lower point stays at data y=0 and is projected
			// like any other point.
			Point2D bottomPoint = new Point2D(0, 0);
			Point2D bottomProjectedLocation = new Point2D(0, 0);
			
			final ArrayDataModel model = (ArrayDataModel) series.getDataModel();
			if (model instanceof StackedDataModel && ((StackedDataModel) model).getBottomModel() != null) {
				ArrayDataModel bottomModel = ((StackedDataModel) model).getBottomModel(); 
				if (series.getStrategy() instanceof PercentageAreaLineStrategy) {
					StackedDataModel lastModel = (StackedDataModel)bottomModel;
					// Walks up the top-model chain to the model that has no top model. The bottom
					// value divided by that model's value gives the fraction, e.g. 30 / 120 =
					// 0.25. A zero there yields an infinite or NaN y. Values must be Numbers.
					do {
						StackedDataModel curModel = lastModel;
						lastModel = curModel.getTopModel();
					} while (lastModel.getTopModel() != null);
					bottomPoint.y = 
						((Number)bottomModel.getValueAt(DataColumnType.VALUE, index)).doubleValue() /
						((Number)lastModel.getValueAt(DataColumnType.VALUE, index)).doubleValue();
				} else { // ordinary stacked
					bottomPoint.y = series.getYMapper().map(
						bottomModel.getValueAt(DataColumnType.VALUE, index));
				}
			}
			// projector is the one last passed to setLocation, so setLocation must come before
			// prepare.
			projector.project(bottomPoint, bottomProjectedLocation);

			final FontMetrics fm = g.getFontMetrics(textStyle.getFont());
			final Dimension size = painter.getMinimumSize(fm);
			if (useLabelAlignWithOffset) {
				switch (horizontalLabelAlignment) {
				case LEFT:
					labelBounds.x = projectedLocation.x - size.width + offsetX;
					break;
				case RIGHT:
					labelBounds.x = projectedLocation.x + offsetX;
					break;
				default:
					labelBounds.x = projectedLocation.x - size.width / 2
							+ offsetX;
					break;
				}
			} else {
				labelBounds.x = projectedLocation.x - size.width / 2;
				if (offsetX < 0) {
					labelBounds.x += -size.width / 2 + offsetX;
				}
				if (offsetX > 0) {
					labelBounds.x += size.width / 2 + offsetX;
				}
			}
			if (useLabelAlignWithOffset) {
				// Offsets follow the same rules as in LabeledMarker, but heights are measured from
				// the point towards the lower stacked point.
				switch (verticalLabelAlignment) {
				case TOP:
					labelBounds.y = projectedLocation.y + size.height / 2
							+ offsetY;
					break;
				case BOTTOM:
					labelBounds.y = projectedLocation.y - size.height
							+ Math.abs(bottomProjectedLocation.y
									- projectedLocation.y) + offsetY;
					break;
				default:
					labelBounds.y = projectedLocation.y + size.height / 2
							+ Math.abs(bottomProjectedLocation.y
									- projectedLocation.y)
							/ 2 + offsetY;
					break;
				}
			} else {
				// For point y=100, lower point at 160 and height 12: 100 + 6 + 30 = 136. With the
				// inherited offsetY of -6 it then moves by -6-6 to 124.
				labelBounds.y = projectedLocation.y + size.height / 2
						+ Math.abs(bottomProjectedLocation.y
								- projectedLocation.y)
						/ 2;
				if (offsetY < 0) {
					labelBounds.y += -size.height / 2 + offsetY;
				}
				if (offsetY > 0) {
					labelBounds.y += size.height / 2 + offsetY;
				}
			}
			labelBounds.width = size.width;
			labelBounds.height = size.height;

			// If it is the first or the last point, shift the label inwards.
			if (index == 0) {
				// At the first point the label moves right by half its width, and at the last
				// point left. A one-point series gets both shifts, which cancel.
				labelBounds.x += size.width / 2;
			}
			if (index == ((ArrayDataModel) series.getDataModel())
					.getPointCount() - 1) {
				labelBounds.x -= size.width / 2;
			}

			nestedMarker.prepare(g);
		}
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#reset()
	 */
	public void reset() {
		super.reset();
		series = null;
		// An index of -1 makes draw and prepare do nothing until the next setEntity.
		index = -1;
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#setEntity(lt.selmera.chart.engine.ChartEntity)
	 */
	public void setEntity(ChartEntity entity) {
		// Any failure, including a null entity or a parent that is not a LineSeries, leaves series
		// null and index -1; the text is still set below.
		try {
			series = (LineSeries) ((IndexedChartElementEntity) entity).getParentEntity();
			index = ((IndexedChartElementEntity) entity).getIndex();
		} catch (Exception e) {
			System.err
					.println("Middle marker can be used with line series only."); //$NON-NLS-1$
			series = null;
			index = -1;
		}
		super.setEntity(entity);
	}

	/**
	 * @see lt.selmera.chart.engine.Marker#setLocation(lt.selmera.chart.engine.Projector,
	 *      lt.selmera.math.geom.GeneralPoint)
	 */
	public void setLocation(Projector projector, GeneralPoint location) {
		// Kept for prepare, which projects the lower stacked point.
		this.projector = projector;
		super.setLocation(projector, location);
	}
}
