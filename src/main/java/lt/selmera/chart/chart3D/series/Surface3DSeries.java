/*
 * Holds a matrix data model plus the axis and plane mappers for a 3D surface. Legend, drawing and
 * min/max queries are delegated to a strategy object stored in the style under "strategy". Drawing
 * calls the strategy for the surface, then the solid parts, then the markers. Colours come either
 * from a ColorPalette or from a caller's array, and markers come from a separate ArrayDataModel
 * given to setMarkers.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.ColorPalette;
import lt.selmera.chart.style.tags.SurfacePaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * Defines Surface 3D Series.
 *
 */
public class Surface3DSeries extends AbstractChartSeries<SurfacePaintTags, Projector3D> {

	private static final long serialVersionUID = -5850294100929327144L;

	private SurfaceShadingMode shadingMode = SurfaceShadingMode.DISCRETE;
	private MatrixDataModel data;
	private boolean solid;
	private boolean wireFrame;
	/**
	 * This holds the points for the marker pass in draw and stays null until setMarkers is called.
	 */
	protected ArrayDataModel markerData;
	private PlaneMapper mapper;
	private LegendEntry entries[];
	/**
	 * setColorPalette(ColorPalette, int) and setColorPallete regenerate the colour array from this
	 * palette.
	 */
	private ColorPalette palette = ColorPalette.DEFAULT_SURFACE_PALETTE;
	private Color[] colors;
	private String labelFormatPattern;
	
	/**
	 * @see #Surface3DSeries(MatrixDataModel, AxisMapper, AxisMapper, AxisMapper, PlaneMapper)
	 */
	public Surface3DSeries(MatrixDataModel matrixDataModel, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		// The shorter constructors chain to the six-argument one, filling in a new MetaDataModel
		// and a new PlaneMapper3D.
		this(matrixDataModel, new MetaDataModel(), xMapper, yMapper, zMapper, new PlaneMapper3D());
	}

	/**
	 * @see #Surface3DSeries(MatrixDataModel, AxisMapper, AxisMapper, AxisMapper)
	 */
	public Surface3DSeries(MatrixDataModel matrixDataModel, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper, PlaneMapper mapper) {
		this(matrixDataModel, new MetaDataModel(), xMapper, yMapper, zMapper, mapper);
	}
	
	/**
	 * @see #Surface3DSeries(MatrixDataModel, AxisMapper, AxisMapper, AxisMapper)
	 */
	public Surface3DSeries(MatrixDataModel matrixDataModel, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		this(matrixDataModel, metaModel, xMapper, yMapper, zMapper, new PlaneMapper3D());
	}
	
	/**
	 * @see #Surface3DSeries(MatrixDataModel, AxisMapper, AxisMapper, AxisMapper)
	 */
	public Surface3DSeries(MatrixDataModel matrixDataModel, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper, PlaneMapper mapper) {
		super(matrixDataModel);
		style.setTag("surface3D");
		style.setObject("strategy", Surface3DStrategies.DEFAULT_SURFACE.getStrategy());

		// Only array-shaped models are rejected, and the check runs after super has already
		// received the model.
		if (matrixDataModel.getAddressDimensions().compareTo(DataModelDimensions.ARRAY) == 0) {
			throw new IllegalArgumentException("Your data model is not a matrix. This is used only for matrix data models.");
		}
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		this.zMapper = zMapper;
		this.mapper = mapper;
		data = matrixDataModel;
		this.metaModel = metaModel;
		colors = palette.getPalette(20);
		labelFormatPattern = "##0.00";
	}

	public LegendEntry[] createLegendEntries() {
		// With the legend hidden this returns null and leaves entries unchanged, so
		// getLegendEntries may still return an older array.
		if(!showLegend) {
			return null;
		}
		entries = getStrategy().createLegendEntries(this, labelFormatPattern);
		return entries;
	}
	
	public LegendEntry[] createLegendEntries(String labelFormatPattern) {
		// The pattern is kept, so later calls to the no-argument overload reuse it.
		this.labelFormatPattern = labelFormatPattern; 
		return createLegendEntries();
	}
	

	public void draw(AbstractGraphics g) {
		Projector3D projector = getProjector();
		// All three passes share one projector and hot-spot map, and the marker pass runs last.
		getStrategy().draw(g, data, projector, xMapper, yMapper, zMapper, mapper, getChart().container().getHotSpotMap(), style, this);
		getStrategy().drawSolid(g, projector, getChart().container().getHotSpotMap(), style, this);
		getStrategy().drawMarkers(g, projector, markerData, style, this);
	}
	
	public Color[] getColorPalette() {
		return colors;
	}
	
	public LegendEntry[] getLegendEntries() {
		return entries;
	}
	

	public Object getMaxValue(DataColumnType coordinate) {
		// Returns null when the strategy has no min/max entry for that column.
		MinMaxValues val = getStrategy().getMinMaxValues().get(coordinate);
		return val != null ? val.getMax() : null;
	}

	public Object getMinValue(DataColumnType coordinate) {
		MinMaxValues val = getStrategy().getMinMaxValues().get(coordinate);
		return val != null ? val.getMin() : null;
	}
	
	public Color[] getPaletteCopy() {
		// clone copies only the array; the Color objects stay shared with the series.
		return colors.clone();
	}
	
	public SurfaceShadingMode getShadingMode() {
		return shadingMode;
	}

	public AbstractSurface3DStrategy getStrategy() {
		// The cast throws ClassCastException if something other than an AbstractSurface3DStrategy
		// is stored under "strategy".
		return (AbstractSurface3DStrategy) style.getObject("strategy");
	}
	
	public boolean isSolid() {
		return solid;
	}
	
	public boolean isWireFrame() {
		return wireFrame;
	}
	
	public void setColorPalette(ColorPalette palette, int colorCount) {
		this.palette = palette;
		colors = this.palette.getPalette(colorCount);
	}
	
	public void setColorPalette(Color[] colors) {
		// This stores the caller's array itself and leaves palette unchanged, so a later
		// setColorPallete call replaces it with generated colours.
		this.colors = colors;
	}
	
	public void setColorPallete(int colorCount) {
		setColorPalette(palette, colorCount);
	}
	
	public void setMarkers(Marker marker, ArrayDataModel markerModel) {
		markerData = markerModel;
		style.setObject("marker", marker);
	}

	public void setShadingMode(SurfaceShadingMode shadingMode) {
		this.shadingMode = shadingMode;
	}
	
	public void setSolid(boolean isSolid) {
		solid = isSolid;
	}
	
	public void setStrategy(Surface3DStrategies strategy) {
		// Each call installs a freshly built strategy, and the previous strategy object is no
		// longer used by this series.
		style.setObject("strategy", strategy.getStrategy());
	}
	
	public void setWireFrame(boolean wireframe) {
		wireFrame = wireframe;
	}
}
