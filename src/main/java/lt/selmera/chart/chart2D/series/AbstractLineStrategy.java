package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

/**
 * The base of the strategies by which a {@link AbstractLineSeries} draws its
 * points.
 * 
 * @param <ChartProjector>
 */
public abstract class AbstractLineStrategy<ChartProjector extends Projector> implements AbstractStrategy, Serializable {

	private static final long serialVersionUID = -2310545127794433717L;

	protected ArrayDataModel model;
	protected MetaDataModel metaModel;
	protected Style style;
	protected AxisMapper xMapper, yMapper;
	protected boolean dirty = true; // we check this to see if recalculation is required
	protected Object baseValue;
	protected GeneralPoint tempPoint = new Point2D();
	protected Point2D planePoint = new Point2D();
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
			DataColumnType.class);
	private MinMaxValues minMaxKey = new MinMaxValues(), minMaxValue = new MinMaxValues();
	protected boolean isConnected;
	protected boolean showNullValues;
	protected boolean cachingEnabled;
	protected PaintMode paintMode;
	protected PlaneMapper mapper;
	protected Projector projector;

	public abstract void dispose();

	/**
	 * Takes the model, mappers and drawing parameters from the series; the
	 * subclasses draw the line.
	 */
	public void draw(AbstractGraphics g,
			ChartProjector projector,
			PlaneMapper mapper,
			HotSpotMap hotspot,
			boolean isLegend,
			Style style,
			Object baseValue,
			AbstractLineSeries<ChartProjector> series) {
		if (this.model == null) {
			this.model = series.getDataModel().castToArray();
			this.metaModel = series.getMetaDataModel();
			this.xMapper = series.getXMapper();
			this.yMapper = series.getYMapper();
			this.style = style;

			this.mapper = mapper;
		}
		this.projector = projector;

		this.paintMode = series.getPaintMode();
		this.cachingEnabled = series.isCachingEnabled();

		this.baseValue = baseValue;
		this.showNullValues = series.getShowNullValues();

		initMinMaxValues();
	}

	/**
	 * Returns the point of the line at the given mapped X; none by default.
	 */
	public Point2D getLinePointByX(double x) {
		return null;
	}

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

	protected Object getX(int i) {
		return this.model.getValueAt(DataColumnType.KEY, i);
	}

	protected Object getY(int i) {
		return this.model.getValueAt(DataColumnType.VALUE, i);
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

	/**
	 * Maps the plane point (x, y) and projects it into OutPoint.
	 */
	protected Point2D projectPoint(Projector projector, GeneralPoint InPoint, Point2D OutPoint, double x, double y) {
		return (Point2D) projector.project(mapper.map(x, y, InPoint), OutPoint);
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

}
