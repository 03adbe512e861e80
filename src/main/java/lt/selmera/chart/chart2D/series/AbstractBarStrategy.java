package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The base of the strategies by which a bar series draws its bars.
 */
public abstract class AbstractBarStrategy implements AbstractStrategy, Serializable {

	private static final long serialVersionUID = -5497013632826212826L;

	protected PlaneMapper mapper;
	protected ArrayDataModel model;
	protected MetaDataModel metaModel;
	protected Style style;
	protected int seriesCount = 1, seriesIndex = 0;
	protected float seriesSpacing = 0, barSpacing = 0;
	protected double barWidth = 0.01D;
	protected Orientation orientation = Orientation.VERTICAL;
	protected AxisMapper xMapper, yMapper;
	protected ColorMapper colorMapper;
	// bars out of the visible range get no boundaries (and no min/max values)
	protected boolean avoidLayoutingInvisible;

	protected double zoomMultiplier = 1d;

	protected Object baseValue;
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
			DataColumnType.class);

	private MinMaxValues minMaxKey = new MinMaxValues(), minMaxValue = new MinMaxValues();
	protected Shape2D shape;

	/**
	 * Sets the properties of the strategy from the given series and drawing
	 * parameters; the subclasses draw the bars. The clip list is not used.
	 */
	public void draw(AbstractGraphics g,
			Projector projector,
			PlaneMapper mapper,
			HotSpotMap hotspot,
			boolean paintEmpty,
			Style style,
			int seriesCount,
			int seriesIndex,
			Object baseValue,
			float barSpacing,
			float seriesSpacing,
			@SuppressWarnings("rawtypes") AbstractBarSeries series,
			IndexedClipList clipList,
			ColorMapper colorMapper) {
		this.model = series.getDataModel().castToArray();
		this.metaModel = series.getMetaDataModel();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		this.style = style;
		this.seriesCount = seriesCount;
		this.seriesIndex = seriesIndex;
		this.seriesSpacing = seriesSpacing;
		this.barSpacing = barSpacing;
		this.orientation = (Orientation) style.getProperty("orientation");
		this.shape = (Shape2D) style.getObject("primitive");
		if (this.shape == null) {
			this.shape = getDefaultShape();
		}

		this.mapper = mapper;
		this.baseValue = baseValue;
		this.colorMapper = colorMapper;
		initMinMaxValues();
	}

	public abstract void drawPrimitive(AbstractGraphics g,
			int index,
			Projector projector,
			HotSpotMap hotspot,
			boolean paintEmpty,
			Object baseValue,
			@SuppressWarnings("rawtypes") AbstractBarSeries series);

	/**
	 * Gets the base value of the specified bar.
	 * 
	 * @param index
	 *            the index of the value in the data model
	 */
	public abstract double getBarBottom(int index, Object baseValue);

	/**
	 * @return The x & y boundary values of the specified bar.
	 * @param index
	 *            the index of the value in the data model
	 */
	protected abstract Rectangle2D getBarBoundaries(int index, Object baseValue);

	/**
	 * Gets the position of the specified bar.
	 * 
	 * @param index
	 *            the index of the value in the data model
	 */
	public abstract double getBarPosition(int index);

	/**
	 * Gets the bar position in stacked series
	 * 
	 * @param index
	 *            the index of the value in the data model
	 */
	public abstract double getBarTop(int index);

	/**
	 * @return The width of the single column series bar.
	 */
	protected abstract double getBarWidth();

	public abstract Shape2D getDefaultShape();

	/**
	 * Returns minimum and maximum mapped values of the DataColumnType.KEY and
	 * DataColumnType.VALUE data columns found while drawing.
	 */
	protected Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	public ArrayDataModel getModel() {
		return model;
	}

	/**
	 * Sets minimum and maximum values for data key and value columns before
	 * usage.
	 */
	private void initMinMaxValues() {
		this.minMaxKey.resetMinMax();
		this.minMaxValue.resetMinMax();

		this.minMaxValues.put(DataColumnType.KEY, this.minMaxKey);
		this.minMaxValues.put(DataColumnType.VALUE, this.minMaxValue);
	}
}
