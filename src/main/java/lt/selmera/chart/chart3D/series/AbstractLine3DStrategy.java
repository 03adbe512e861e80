/*
 * Base for 3D line series strategies. It holds the series' data model, axis mappers and drawing
 * settings, and turns data coordinates into projected points. draw has to run before subclass
 * drawing, because it binds the model and mappers on its first call. On every call it also
 * refreshes the projector, paint mode, base value, null-value flag and min/max trackers.
 * projectPoint passes a data triple through the plane mapper and then the projector, writing into
 * points supplied by the caller.
 */
package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point3D;

public abstract class AbstractLine3DStrategy implements Serializable {

	private static final long serialVersionUID = 6063476554696866448L;

	protected double zoomMultiplier = 1d;
	protected ArrayDataModel model;
	protected MetaDataModel metaModel;
	protected Style style;
	protected AxisMapper xMapper, yMapper, zMapper;
	protected boolean dirty = true; // we check this to see if recalculation is required
	protected Object baseValue;
	protected GeneralPoint tempPoint = new Point3D();
	protected Point3D planePoint = new Point3D();
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
			DataColumnType.class);
	private MinMaxValues minMaxKey = new MinMaxValues(), minMaxValue = new MinMaxValues(),
			minMaxExtent = new MinMaxValues();
	protected boolean isConnected;
	protected boolean showNullValues;
	protected PaintMode paintMode;
	protected PlaneMapper3D mapper;
	protected Projector projector;

	public abstract void dispose();

	public void draw(AbstractGraphics g,
			Projector projector,
			PlaneMapper3D mapper,
			HotSpotMap hotspot,
			boolean isLegend,
			Style style,
			Object baseValue,
			Line3DSeries series) {
		// The model, mappers, style and plane mapper are bound only while model is null. A later
		// call with a different series, style or mapper keeps the ones bound first.
		if (this.model == null) {
			this.model = series.getDataModel().castToArray();
			this.metaModel = series.getMetaDataModel();
			this.xMapper = series.getXMapper();
			this.yMapper = series.getYMapper();
			this.zMapper = series.getZMapper();
			this.style = style;

			this.mapper = mapper;
		}
		// Unlike the block above, these values are refreshed on every call.
		this.projector = projector;

		this.paintMode = series.getPaintMode();

		this.baseValue = baseValue;
		this.showNullValues = series.getShowNullValues();

		initMinMaxValues();
	}

	/**
	 * Returns the line point for the given coordinates; none by default.
	 */
	public Point3D getLinePoint(double x, double y) {
		return null;
	}

	/**
	 * Returns minimum and maximum values for the DataColumnType.KEY,
	 * DataColumnType.VALUE and DataColumnType.EXTENT data columns.
	 */
	protected Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	/**
	 * The data columns map to axes as KEY to x, VALUE to y and EXTENT to z.
	 */
	protected Object getX(int i) {
		return this.model.getValueAt(DataColumnType.KEY, i);
	}

	protected Object getY(int i) {
		return this.model.getValueAt(DataColumnType.VALUE, i);
	}

	protected Object getZ(int i) {
		return this.model.getValueAt(DataColumnType.EXTENT, i);
	}

	/**
	 * Sets minimum and maximum values for data key,extent,value columns before
	 * usage.
	 */
	private void initMinMaxValues() {
		// The same three tracker objects are reset and put back into the map, so references taken
		// earlier see the cleared values.
		this.minMaxKey.resetMinMax();
		this.minMaxValue.resetMinMax();
		this.minMaxExtent.resetMinMax();

		this.minMaxValues.put(DataColumnType.KEY, this.minMaxKey);
		this.minMaxValues.put(DataColumnType.VALUE, this.minMaxValue);
		this.minMaxValues.put(DataColumnType.EXTENT, this.minMaxExtent);
	}

	protected Point3D projectPoint(Projector projector, GeneralPoint InPoint, Point3D OutPoint, double x, double y, double z) {
		// Maps the data triple into InPoint, then projects that into OutPoint. The projector's
		// result must be a Point3D, or the cast throws.
		OutPoint = (Point3D) projector.project(mapper.map(x, y, z, InPoint), OutPoint);
		return OutPoint;
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs the subclass cleanup when the strategy is garbage-collected, before the superclass
		// finalizer.
		dispose();
		super.finalize();
	}

}
