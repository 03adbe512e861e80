/*
 * Base for 3D chart series that put markers on each data point. Markers are stored per vertical
 * and horizontal alignment pair. drawMarkers runs every stored marker over every point of an
 * array-shaped model: it resolves each point to a 3D position through the axis mappers, projects
 * and prepares the marker, registers a hot spot, and draws it with focus, null or default paint
 * tags. A point with a null coordinate is either skipped or drawn from the value
 * PseudoArrayDataModel3D returns for it, depending on showNullValues. A ColorMapper, when set,
 * replaces the marker background for each point.
 */
package lt.selmera.chart.chart3D.series;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.PseudoArrayDataModel3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractMarkerSeries;
import lt.selmera.chart.engine.AlignmentEntry;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker3D;
import lt.selmera.chart.marker.EmptyMarker;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.marker.NullMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.plugins.MarkerPainter;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point3D;

public abstract class MarkerDecorableSeries3D<Tags extends AbstractPaintTags, ChartProjector extends Projector> extends
		AbstractChartSeries<Tags, ChartProjector> implements AbstractMarkerSeries {

	private static final long serialVersionUID = 3011167418140928222L;

	/**
	 * Starts as a Double zero; it is only stored and returned here.
	 */
	protected Object baseValue = 0d;

	/**
	 * When non-null, drawMarkers colours each marker from this mapper and ignores per-point STYLE
	 * metadata.
	 */
	protected ColorMapper colorMapper;

	protected MarkerPainter markerPainter;
	/**
	 * Keyed by alignment pair, so a second marker added with the same vertical and horizontal
	 * alignment replaces the first.
	 */
	protected Map<AlignmentEntry, MarkerEntry> markers = new HashMap<AlignmentEntry, MarkerEntry>();

	/**
	 * The data model cast to array form; drawMarkers reads raw cell values from it for complete
	 * points.
	 */
	protected ArrayDataModel model;
	/**
	 * Wraps model together with the three mappers and supplies the values used for null cells.
	 */
	protected PseudoArrayDataModel3D pseudoModel;

	/**
	 * Leaves model, pseudoModel and the axis mappers unset.
	 */
	public MarkerDecorableSeries3D() {
		super();
	}

	public MarkerDecorableSeries3D(final DataModel dataModel, final MetaDataModel metaModel, final AxisMapper keyMapper,
			final AxisMapper valueMapper, final AxisMapper depthMapper) {
		super(dataModel, metaModel);
		xMapper = keyMapper;
		yMapper = valueMapper;
		zMapper = depthMapper;
		model = dataModel.castToArray();
		// The mappers must already be assigned, because pseudoModel receives the xMapper, yMapper
		// and zMapper references when it is built.
		pseudoModel = new PseudoArrayDataModel3D(model, xMapper, yMapper, zMapper);
	}

	/**
	 * Binds the colour mapper to the axis mapper that matches its value type: KEY uses xMapper,
	 * VALUE uses yMapper, and any other type keeps its current mapper. It runs only from
	 * setColorMapper, so replacing xMapper or yMapper later has no effect until the colour mapper
	 * is set again.
	 */
	private void adjustColorMapper() {
		if (colorMapper != null) {
			switch (colorMapper.getValueType()) {
				case KEY:
					colorMapper.setMapper(xMapper);
					break;
				case VALUE:
					colorMapper.setMapper(yMapper);
					break;
			}
		}
	}

	/**
	 * For a LabeledMarker whose nested marker is a NullMarker or EmptyMarker, sets the label
	 * offset to zero so the label sits on the point itself.
	 */
	private void centerMarker(final Marker marker) {
		if (marker instanceof LabeledMarker) {
			final LabeledMarker labeledMarker = (LabeledMarker) marker;
			final Marker nestedMarker = labeledMarker.getNestedMarker();
			if (nestedMarker instanceof NullMarker || nestedMarker instanceof EmptyMarker) {
				labeledMarker.setOffset(0, 0);
			}
		}
	}

	/**
	 * Clears all three slots first, so that after the call a non-null slot means the coordinate
	 * came from the pseudo model. Only Line3DSeries instances get a point; for any other subclass
	 * the result is null and drawMarkers skips every point.
	 */
	private Point3D getPoint(final int index, Object[] nullableValues) {
		nullableValues[0] = null;
		nullableValues[1] = null;
		nullableValues[2] = null;
		Point3D result = null;
		if (this instanceof Line3DSeries) {
			result = getPointForLineSeries(index, nullableValues);
		}
		return result;
	}

	/**
	 * Returns null if the pseudo model reports the value as null. It also returns null if key,
	 * value or extent has nulls while showNullValues is off, or if the pseudo model has no value
	 * for that cell. Otherwise each coordinate is mapped through its own axis mapper. For example,
	 * with showNullValues on, a null key and a pseudo value of 5 give nullableValues[0] = 5 and x
	 * = xMapper.map(5).
	 */
	private Point3D getPointForLineSeries(final int index, Object[] nullableValues) {
		Point3D result = null;
		if (!pseudoModel.isValueNull(index)) {

			result = new Point3D();

			if (pseudoModel.containsNulls(DataColumnType.KEY, index)) {
				if (!showNullValues) {
					return null;
				} else {
					nullableValues[0] = pseudoModel.getValueAt(DataColumnType.KEY, index);
					if (nullableValues[0] == null) {
						return null;
					}
					result.x = xMapper.map(nullableValues[0]);
				}
			} else {
				result.x = xMapper.map(model.getValueAt(DataColumnType.KEY, index));
			}

			if (pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
				if (!showNullValues) {
					return null;
				} else {
					nullableValues[1] = pseudoModel.getValueAt(DataColumnType.VALUE, index);
					if (nullableValues[1] == null) {
						return null;
					}
					result.y = yMapper.map(nullableValues[1]);
				}
			} else {
				result.y = yMapper.map(model.getValueAt(DataColumnType.VALUE, index));
			}

			if (pseudoModel.containsNulls(DataColumnType.EXTENT, index)) {
				if (!showNullValues) {
					return null;
				} else {
					nullableValues[2] = pseudoModel.getValueAt(DataColumnType.EXTENT, index);
					if (nullableValues[2] == null) {
						return null;
					}
					result.z = zMapper.map(nullableValues[2]);
				}
			} else {
				result.z = zMapper.map(model.getValueAt(DataColumnType.EXTENT, index));
			}
		}
		return result;
	}

	public void addMarker(final Marker marker) {
		// Defaults to TOP vertical and CENTER horizontal alignment.
		addMarker(marker, Alignment.TOP);
	}

	public void addMarker(final Marker marker, final Alignment verticalAlignment) {
		addMarker(marker, verticalAlignment, Alignment.CENTER);
	}

	public void addMarker(final Marker marker, final Alignment verticalAlignment, final Alignment horizontalAlignment) {
		markers.put(new AlignmentEntry(verticalAlignment, horizontalAlignment), new MarkerEntry(marker,
				verticalAlignment, horizontalAlignment));
		// The style's "marker" object always holds the most recently added marker.
		style.setObject("marker", marker);
	}

	@Override
	public void draw(final AbstractGraphics g) {
	}

	@Override
	public void drawMarkers(final AbstractGraphics g) {

		Point3D p;
		Marker m;
		MarkerEntry entry;
		final Iterator<MarkerEntry> iterator = markers.values().iterator();
		final HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		final ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
		// When the container's map is a NullHotSpotMap, the per-point bounds intersection and
		// entity mapping are skipped.
		final boolean needCreateHotSpots = !(hotSpotMap instanceof NullHotSpotMap);
		SeriesPaintTags defaultPaintTags;
		final int len = markers.size();
		final Object[] nullableValues = new Object[] { null, null, null };
		// The iterator is advanced exactly markers.size() times, once per stored entry.
		for (int i = 0; i < len; ++i) {
			entry = iterator.next();
			// Only array-shaped models get markers; with any other dimensions the entry is
			// skipped.
			if (model.getAddressDimensions() == DataModelDimensions.ARRAY) {
				final ArrayDataModel dataModel = model.castToArray();
				m = entry.getMarker();
				m.setChartObjectsMap(chartObjectsMap);

				final boolean mark3d = (m instanceof AbstractMarker3D);
				// The colour mapper changes the shared marker's background for each point, so the
				// original colour is saved here and restored after the point loop.
				final Color markerBgColor = m.getPaintStyle().getBackground();

				for (int j = 0, mlen = dataModel.getPointCount(); j < mlen; ++j) {
					final IndexedChartElementEntity chartEntity = new IndexedChartElementEntity(this, m.getMetaModel(),
							model, j);
					// A single Marker instance is reused for every point, so alignment, entity and
					// location are set again on each pass.
					m.setTextAlignment(Alignment.CENTER, Alignment.CENTER);
					m.setEntity(chartEntity);
					p = getPoint(j, nullableValues);
					if (p != null) {
						m.setLocation(getProjector(), p);
						m.prepare(g);
						// Each drawn point takes a fresh id, which becomes both the 3D marker's
						// selection id and the id of its hot spot.
						int selectionId = chartObjectsMap.generateNextId();
						if (mark3d) {
							((AbstractMarker3D) m).setSelectionId(selectionId);
						}
						PaintStyle markerStyle = null;
						if (colorMapper != null) {
							final Object value;
							// For KEY and VALUE the pseudo-model value is preferred, so a null
							// cell drawn through showNullValues is coloured by that value. Other
							// types read the model directly.
							switch (colorMapper.getValueType()) {
								case KEY:
									value = nullableValues[0] != null ? nullableValues[0] : model.getValueAt(
											colorMapper.getValueType(), j);
									break;
								case VALUE:
									value = nullableValues[1] != null ? nullableValues[1] : model.getValueAt(
											colorMapper.getValueType(), j);
									break;
								default:
									value = model.getValueAt(colorMapper.getValueType(), j);
									break;
							}
							m.getPaintStyle().setBackground(colorMapper.getColor(value));
						} else {
							// STYLE metadata is cast to Styles, and its paint style sheet replaces
							// the marker's own sheet for this point only.
							final Object obj = SeriesHelper
									.getMetaData(m.getMetaModel(), model, DataColumnType.STYLE, j);
							if (obj != null) {
								markerStyle = ((Styles) obj).getPaintStyle();
							}
						}
						if (needCreateHotSpots) {
							// The hot spot uses the series meta model, not the marker's, and its
							// area is clipped to the projection area.
							hotSpotMap.mapEntity(new IndexedChartElementEntity(this, metaModel, model, j), getChart()
									.projector().getProjectionAreaReference().createIntersection(m.getBounds()),
									selectionId);
						}
						defaultPaintTags = SeriesPaintTags.DEFAULT;
						// Any coordinate taken from the pseudo model marks the point NULL; focus
						// takes precedence over both NULL and DEFAULT.
						if (nullableValues[0] != null || nullableValues[1] != null || nullableValues[2] != null) {
							defaultPaintTags = SeriesPaintTags.NULL;
						}
						if (markerStyle != null) {
							if (paintStyle.isFocused(j)) {
								m.draw(g, SeriesPaintTags.FOCUS, markerStyle.getStyleSheet());
							} else {
								m.draw(g, defaultPaintTags, markerStyle.getStyleSheet());
							}
						} else {
							if (paintStyle.isFocused(j)) {
								m.draw(g, SeriesPaintTags.FOCUS, m.getPaintStyle().getStyleSheet());
							} else {
								m.draw(g, defaultPaintTags, m.getPaintStyle().getStyleSheet());
							}
						}
					}
				}
				if (colorMapper != null) {
					m.getPaintStyle().setBackground(markerBgColor);
				}
			}
		}
	}

	public void drawMarkers(final AbstractGraphics g, final MarkerConstraints[] constraints) {
		return;
	}

	public Object getBaseValue() {
		return baseValue;
	}

	public ColorMapper getColorMapper() {
		return colorMapper;
	}

	/**
	 * Label and date mappers win over numeric ones, and x is checked before y within each group.
	 * Example: a MathAxisMapper on x with a LabelAxisMapper on y gives VALUE, because the y label
	 * check comes before the numeric x check.
	 */
	public DataColumnType getKeyType() {
		DataColumnType keyType;
		if (this.xMapper instanceof LabelAxisMapper || this.xMapper instanceof DateAxisMapper
				|| this.xMapper instanceof DateListAxisMapper) {
			keyType = DataColumnType.KEY;
		} else if (this.yMapper instanceof LabelAxisMapper || this.yMapper instanceof DateAxisMapper
				|| this.yMapper instanceof DateListAxisMapper) {
			keyType = DataColumnType.VALUE;
		} else if (this.xMapper instanceof MathAxisMapper || this.xMapper instanceof LogAxisMapper) {
			keyType = DataColumnType.KEY;
		} else {
			keyType = DataColumnType.VALUE;
		}
		return keyType;
	}

	public abstract MarkerConstraints[] getMarkerConstraints();

	public final PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	@Override
	public int getSortPosition() {
		return 4;
	}

	public void setBaseValue(final Object baseValue) {
		this.baseValue = baseValue;
	}

	public void setColorMapper(final ColorMapper colorMapper) {
		// The colour mapper is bound to an axis mapper here, so the axis mappers should be in
		// place before this call.
		this.colorMapper = colorMapper;
		adjustColorMapper();
	}

	public final void setPaintMode(final PaintMode paintMode) {
		style.setProperty("paintMode", paintMode);
	}
}
