/*
 * Holds the state that a 3D vector series strategy shares across a draw pass, and the helpers its
 * subclasses use while drawing. draw binds the data model, meta model, axis mappers, style and
 * plane mapper from its arguments only on its first call. On every call it refreshes the
 * projector, paint mode, base value and null-value flag, then resets the key, value and extent
 * min/max trackers. Subclasses turn key, value and z coordinates into screen points through
 * projectPoint, which runs the plane mapper and then the projector.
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

public abstract class AbstractVector3DStrategy<ChartProjector extends Projector> implements Serializable {

	private static final long serialVersionUID = 7051603589501705310L;

	/**
	 * Resets each tracker and puts it back under its column type, so after any draw the map holds
	 * exactly these three objects with empty ranges. Before the first draw the map is empty.
	 */
	private void initMinMaxValues() {

		minMaxKey.resetMinMax();
		minMaxValue.resetMinMax();
		minMaxExtent.resetMinMax();

		minMaxValues.put(DataColumnType.KEY, minMaxKey);
		minMaxValues.put(DataColumnType.VALUE, minMaxValue);
		minMaxValues.put(DataColumnType.EXTENT, minMaxExtent);
	}

	protected Object baseValue;

	protected boolean isConnected;

	protected PlaneMapper3D mapper;
	protected MetaDataModel metaModel;
	protected ArrayDataModel model;
	protected PaintMode paintMode;

	protected Projector projector;

	protected boolean showNullValues;
	protected Style style;
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;

	protected AxisMapper zMapper;
	protected double zoomMultiplier = 1.0;
	protected GeneralPoint tempPoint = new Point3D(0, 0, 0);
	protected Point3D planePoint = new Point3D(0, 0, 0);

	protected boolean dirty = true;

	private MinMaxValues minMaxKey;

	private MinMaxValues minMaxValue;

	private MinMaxValues minMaxExtent;

	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
			DataColumnType.class);

	public AbstractVector3DStrategy() {
		minMaxKey = new MinMaxValues();
		minMaxValue = new MinMaxValues();
		minMaxExtent = new MinMaxValues();
	}

	public abstract void dispose();

	/**
	 * Runs the subclass's dispose before the superclass finalizer when the object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		this.dispose();
		super.finalize();
	}

	public void draw(AbstractGraphics g, Projector projector, PlaneMapper3D mapper, HotSpotMap hotspots,
			boolean showNullValues, Style style, Object baseValue, Vector3DSeries series) {

		// The null model marks the first draw, so later calls keep the first series' mappers and
		// the first style and plane mapper arguments, even if these change.
		if (model == null) {
			model = series.getDataModel().castToArray();
			metaModel = series.getMetaDataModel();
			xMapper = series.getXMapper();
			yMapper = series.getYMapper();
			zMapper = series.getZMapper();
			this.style = style;

			this.mapper = mapper;
		}

		this.projector = projector;
		this.paintMode = series.getPaintMode();
		this.baseValue = baseValue;
		this.showNullValues = series.getShowNullValues();
		// Clears the ranges each pass, so min/max values reflect only what the current draw
		// records.
		initMinMaxValues();
	}

	protected Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	protected Point3D projectPoint(Projector projector, GeneralPoint dest, Point3D myTemp, double ks, double kns,
			double z) {
		// Maps into dest, then projects that into myTemp; the cast assumes the projector returns a
		// Point3D.
		return (Point3D) projector.project(mapper.map(ks, kns, z, dest), myTemp);
	}
}
