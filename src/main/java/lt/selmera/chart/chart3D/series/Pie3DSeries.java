package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * A 3D pie: one slice for each point of the data model, the KEY column naming
 * the slice and the VALUE column giving its size; the meta data may give a
 * slice its own height (PIE_HEIGHT) and explode it (PIE_EXPLODE). The series is
 * drawn by the {@link Pie3DStrategy} kept in its style under
 * &quot;strategy&quot;; the labels are laid out by the
 * {@link AbstractPie3DLabelsLayouter} kept under &quot;labelLayouter&quot; (none
 * by default).
 * <p>
 * Each slice without a style of its own in the meta data model gets one,
 * filled with the next color of the &quot;toFill&quot; palette of the series
 * style.
 */
public class Pie3DSeries extends AbstractChartSeries<SeriesPaintTags, Projector3D> {

	private static final long serialVersionUID = 3170419655290574542L;

	protected PlaneMapper mapper;

	/**
	 * Creates a new pie series (in a 3D orientation).
	 * 
	 * @param model
	 *            the data model.
	 */
	public Pie3DSeries(ArrayDataModel model) {
		super(model);
		style.setTag("pie3D");
		style.setObject("strategy", new Pie3DStrategy<Projector3D>());
		this.mapper = new PlaneMapper2D();
	}

	/**
	 * Gives every slice without a style of its own a style filled with its
	 * color of the palette.
	 */
	private void initSliceStyles() {
		ArrayDataModel data = model.castToArray();
		Color[] palette = (Color[]) style.getObject("toFill");
		for (int i = 0; i < data.getPointCount(); i++) {
			if (SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i) == null) {
				Styles<SeriesPaintTags> sliceStyles = new Styles<SeriesPaintTags>();
				if (palette != null && palette.length > 0) {
					sliceStyles.getPaintStyle().setBackground(palette[i % palette.length]);
				}
				metaModel.setData(MetaDataType.STYLE, i, sliceStyles);
			}
		}
	}

	/**
	 * Creates a legend entry for each slice.
	 */
	@Override
	public LegendEntry[] createLegendEntries() {
		initSliceStyles();
		LegendEntry[] entries = getStrategy().createLegendEntries(model.castToArray(), metaModel, style);
		return showLegend ? entries : new LegendEntry[0];
	}

	@Override
	public void draw(AbstractGraphics g) {
		super.draw(g);
		initSliceStyles();
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		getStrategy().draw(g, getProjector(), mapper, hotSpotMap, style, this);
	}

	@Override
	public Object getMaxValue(DataColumnType column) {
		MinMaxValues value = getStrategy().getMinMaxValues().get(column);
		return value != null ? value.getMax() : null;
	}

	@Override
	public Object getMinValue(DataColumnType column) {
		MinMaxValues value = getStrategy().getMinMaxValues().get(column);
		return value != null ? value.getMin() : null;
	}

	public PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	/**
	 * @return the angle, in degrees, at which the first slice starts.
	 */
	public double getStartAngle() {
		return getStrategy().getStartAngle();
	}

	/**
	 * Returns the strategy by which this series draws its slices.
	 */
	@SuppressWarnings("unchecked")
	public Pie3DStrategy<Projector3D> getStrategy() {
		return (Pie3DStrategy<Projector3D>) style.getObject("strategy");
	}

	public TextStyle<SeriesPaintTags> getTextStyle() {
		return style.getTextStyle();
	}

	public void setPaintMode(PaintMode paintMode) {
		style.setProperty("paintMode", paintMode);
	}

	/**
	 * Sets the angle at which the first slice starts.
	 * 
	 * @param startAngle
	 *            the angle in degrees, in the range [0, 360]
	 */
	public void setStartAngle(double startAngle) {
		getStrategy().setStartAngle(startAngle);
	}
}
