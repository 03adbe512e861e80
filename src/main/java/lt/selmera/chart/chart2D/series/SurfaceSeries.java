/*
 * Draws a matrix data model as a color map, where each cell's value is normalized by minValue and
 * range and picks an index in a color palette. A cell maps to one pixel of a bitmap stretched over
 * the projection area, or, in polygon mode, to a rectangle painted on a chart-sized bitmap and
 * registered as a hot spot. refreshDataMatrix derives minValue and range from all non-null,
 * non-NaN cells, optionally after filling NaN cells from their neighbours. It runs from the
 * constructor and setInterpolationEnabled, and from model change events whenever a change may move
 * an extreme. Legend entries split the value range into equal bands whose colors are spread across
 * the palette, and updateLegendStyle recolors them on the next draw after the palette changes.
 */
package lt.selmera.chart.chart2D.series;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.NullAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MatrixDataModelChangeEvent;
import lt.selmera.chart.models.MatrixDimensions;
import lt.selmera.chart.style.enums.ColorPalette;
import lt.selmera.chart.style.enums.SurfacePaintMode;
import lt.selmera.chart.style.tags.SurfacePaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.util.ColorUtil;

/**
 * <p>
 * A surface series draws a matrix of values as a color-coded map: every cell of the matrix is
 * filled with a palette color chosen by its value, either as one image or as a set of rectangles.
 * Null or NaN cells use the background of the NULL paint style.
 * </p>
 */
public class SurfaceSeries extends AbstractChartSeries<SurfacePaintTags, Projector2D> {

	private static final long serialVersionUID = -977016254395030991L;

	private SurfacePaintMode drawMode = SurfacePaintMode.DRAW_IMAGE_MAP;

	/**
	 * if set to true, the z values are always mapped from 0 to 1, so colors will be constant.
	 */
	private boolean fixedColorPalette = false;

	/**
	 * Number of colored legend bands: setColorPalette resets it to the palette length,
	 * createLegendEntries(int) overrides it, and it is capped at the palette length when entries
	 * are built.
	 */
	private int entriesCount;

	/**
	 * Only handleDataModelChangeEvent writes this, and it is compared with incoming values to
	 * decide whether a full refresh is needed.
	 */
	private double maxValue;

	private double minValue;

	protected final PlaneMapper mapper;

	protected Color palette[];

	protected MatrixDataModel model;

	/**
	 * Divisor that turns a cell value into a 0..1 fraction; it is 1.0 for a fixed palette or an
	 * empty matrix and 0 when all valid cells are equal, in which case 0/0 gives NaN and the cast
	 * picks palette index 0.
	 */
	private double range;

	private boolean interpolationEnabled = false;

	private String labelFormatPattern = null;

	/**
	 * Set by setColorPalette and cleared by updateLegendStyle only when entries exist and the
	 * palette is non-empty.
	 */
	private boolean isLegendDirty;

	/**
	 * Last array built by createLegendEntries; slot 0 holds the series name entry or stays null,
	 * and slots 1 onward hold one band each.
	 */
	public LegendEntry[] entries = null;

	/**
	 * constructor.
	 * 
	 * @param model the user data model of this series.
	 * @param mapper plane mapper which applies to this Series.
	 */
	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper) {
		this(model, mapper, new NullAxisMapper());
	}

	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper, AxisMapper zMapper) {
		this(model, mapper, zMapper, false);
	}

	/**
	 * 
	 * @param model the user data model of this series.
	 * @param mapper plane mapper which applies to this Series.
	 * @param fixedColorPalette if set to true, the z values are always mapped from 0 to 1, so
	 *            colors will be constant.
	 */
	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper, boolean fixedColorPalette) {
		this(model, mapper, new NullAxisMapper(), fixedColorPalette);
	}

	public SurfaceSeries(MatrixDataModel model, PlaneMapper mapper, AxisMapper zMapper, boolean fixedColorPalette) {
		super(model);
		style.setTag("surface");
		this.fixedColorPalette = fixedColorPalette;
		this.model = model;
		this.mapper = mapper;
		this.zMapper = zMapper;

		// 0x80 asks for 128 colors; this also sets entriesCount to that length and marks the
		// legend dirty.
		setColorPalette(ColorPalette.DEFAULT_SURFACE_PALETTE, 0x80);
		// Must follow the model assignment because it reads the model; it gives minValue and range
		// values before any draw.
		refreshDataMatrix();
		labelFormatPattern = "##0.00";
	}

	/**
	 * calculates "average" point in the matrix
	 * 
	 * @param m the column index of matrix
	 * @param n the row index of matrix
	 * @return average of the existing neighbours of the point at index(m,n), or null if there are none
	 */
	private Point3D calculateMatrixPoint(int m, int n) {
		// Sums every in-range, non-null cell among the eight around (m,n); a NaN neighbour makes z
		// NaN, which interpolateMatrix treats as no usable average. Example: at corner (0,0) only
		// (0,1), (1,1) and (1,0) exist, so values 2, 4 and 6 give z = 4.
		double x = 0, y = 0, z = 0;
		int k = 0;
		int controlWidth = model.getPointCount(MatrixDimensions.COLUMNS);
		int controlHeight = model.getPointCount(MatrixDimensions.ROWS);
		Point3D p;
		if (m - 1 >= 0 && (m - 1) < (controlWidth)) {
			p = getValueAt(m - 1, n);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k = 1;
			}
		}
		if (m - 1 >= 0 && (m - 1) < (controlWidth) && n + 1 >= 0 && (n + 1) < (controlHeight)) {
			p = getValueAt(m - 1, n + 1);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}
		}
		if (n + 1 >= 0 && (n + 1) < (controlHeight)) {
			p = getValueAt(m, n + 1);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}

		}
		if (m + 1 >= 0 && (m + 1) < (controlWidth) && n + 1 >= 0 && (n + 1) < (controlHeight)) {
			p = getValueAt(m + 1, n + 1);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}
		}
		if (m + 1 >= 0 && (m + 1) < (controlWidth)) {
			p = getValueAt(m + 1, n);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}
		}
		if (m + 1 >= 0 && (m + 1) < (controlWidth) && n - 1 >= 0 && (n - 1) < (controlHeight)) {
			p = getValueAt(m + 1, n - 1);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}
		}
		if (n - 1 >= 0 && (n - 1) < (controlHeight)) {
			p = getValueAt(m, n - 1);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}
		}
		if (m - 1 >= 0 && (m - 1) < (controlWidth) && n - 1 >= 0 && (n - 1) < (controlHeight)) {
			p = getValueAt(m - 1, n - 1);
			if (p != null) {
				x += p.x;
				y += p.y;
				z += p.z;
				k++;
			}
		}

		if (k > 0) {
			p = new Point3D(x / k, y / k, z / k);
			return p;
		}
		return null;
	}

	/**
	 * fast drawing method : composes the series into an image, then draws it.
	 */
	private void drawImageMap(AbstractGraphics g) {

		// The view range ends are read as fractions of the matrix and truncated to cell indices,
		// with the end excluded. Example: 10 columns and a view of 0.2..0.75 draw columns 2 to 6.
		int controlWidth = model.getPointCount(MatrixDimensions.COLUMNS);
		int controlHeight = model.getPointCount(MatrixDimensions.ROWS);

		AxisMapperRange xRange = xMapper.getViewRange();
		int xtemp0 = (int) (controlWidth * xRange.getMinimum().doubleValue());
		int offsetX = (int) (controlWidth * xRange.getMaximum().doubleValue());
		// If the view is narrower than one cell, it is widened to exactly one cell and the new
		// maximum is written back into the mapper's range, so the axis matches the image.
		if (xtemp0 >= offsetX) {
			offsetX = xtemp0 + 1;
			double newMax = xRange.getMinimum().doubleValue() + 1. / controlWidth;
			xRange.setRange(xRange.getMinimum().doubleValue(), newMax);
		}

		AxisMapperRange yRange = yMapper.getViewRange();
		int ytemp0 = (int) (controlHeight * yRange.getMinimum().doubleValue());
		int offsetY = (int) (controlHeight * yRange.getMaximum().doubleValue());
		if (ytemp0 >= offsetY) {
			offsetY = ytemp0 + 1;
			double newMax = yRange.getMinimum().doubleValue() + 1. / controlHeight;
			yRange.setRange(yRange.getMinimum().doubleValue(), newMax);
		}

		// One ARGB value per visible cell, filled row by row in image order.
		int[] rgbs = new int[(offsetX - xtemp0) * (offsetY - ytemp0)];
		int pal_length = palette.length - 1;

		int rgbi = 0;
		// Image row 0 is the top, so the highest visible matrix row is written first.
		for (int y = offsetY - 1; y >= ytemp0; --y) {
			for (int x = xtemp0; x < offsetX; ++x) {
				Double value = getZValueAt(x, y);
				if (value == null || Double.isNaN(value)) {
					// Null and NaN cells take the NULL style background, or white if none is set.
					Color nullColor = paintStyle.getBackground(SurfacePaintTags.NULL);
					if (nullColor == null)
						nullColor = Color.white;
					rgbs[rgbi++] = nullColor.getRGB();
				} else {
					// Example: minValue 10, range 20 and value 25 give 0.75; with 128 colors
					// pal_length is 127, so the index is (int) 95.25 = 95.
					double relativePointValue = (value - minValue) / range;
					// map the relative value to a palette index, clamped to the palette
					int index = (int) (relativePointValue * pal_length);
					index = Math.max(0, Math.min(pal_length, index));
					rgbs[rgbi++] = palette[index].getRGB();
				}
			}
		}

		int width = offsetX - xtemp0;
		int height = offsetY - ytemp0;

		// The image has one pixel per cell, and drawImage stretches it over the projection area
		// with a one-pixel inset.
		BufferedImage seriesImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		seriesImage.setRGB(0, 0, width, height, rgbs, 0, width);

		Rectangle2D dr = getProjector().getProjectionAreaReference();
		g.drawImage(seriesImage, dr.x + 1.0, dr.y + 1.0, dr.width - 1.0, dr.height - 1.0, null);
		seriesImage.flush();
	}

	private void drawPolygonMap(AbstractGraphics g) {

		int controlWidth = model.getPointCount(MatrixDimensions.COLUMNS);
		int controlHeight = model.getPointCount(MatrixDimensions.ROWS);

		// Unlike drawImageMap, floor and ceil keep cells that are only partly visible at the
		// edges.
		int offsetX = (int) Math.floor(controlWidth * xMapper.getViewRange().getMinimum().doubleValue());
		int endX = (int) Math.ceil(controlWidth * xMapper.getViewRange().getMaximum().doubleValue());
		int offsetY = (int) Math.floor(controlHeight * yMapper.getViewRange().getMinimum().doubleValue());
		int endY = (int) Math.ceil(controlHeight * yMapper.getViewRange().getMaximum().doubleValue());

		int pal_length = palette.length - 1;

		double ax = endX - offsetX, ay = endY - offsetY;

		Rectangle2D dr = getProjector().getProjectionAreaReference();

		// kx and ky are pixels per cell; ky is negative so higher row indices are drawn higher,
		// and row offsetY lands at dr.y + dr.height.
		double w = dr.width / ax; // width of drawn rect
		double h = dr.height / ay; // height of drawn rect
		double cx = dr.width;
		double cy = dr.height;
		double offsX = cx * (-offsetX) / ax + dr.x;
		double offsY = cy * (offsetY) / ay + cy + dr.y;
		double kx = cx / ax;
		try {
			double ky = -cy / ay;
			double sx = getChart().getWidth();
			double sy = getChart().getHeight();
			// Rectangles are in chart coordinates, so they are painted on a bitmap the size of the
			// chart, which is then drawn at the origin.
			BufferedImage seriesImage = new BufferedImage((int) sx, (int) sy, BufferedImage.TYPE_INT_ARGB);
			JavaGraphics ag = new JavaGraphics(seriesImage.createGraphics());

			for (int y = offsetY; y < endY; y++) {
				for (int x = offsetX; x < endX; x++) {
					// Null or NaN cells with no NULL background are skipped entirely, so they stay
					// transparent and get no hot spot.
					if (getZValueAt(x, y) != null && !Double.isNaN(getZValueAt(x, y))) {
						ag.setColor(palette[Math.max(0, Math.min(pal_length, (int) (((getZValueAt(x, y) - minValue) / range) * pal_length)))]);
					} else {
						Color c = paintStyle.getBackground(SurfacePaintTags.NULL);
						if (c == null) {
							continue;
						} else {
							ag.setColor(c);
						}
					}
					Rectangle2D r = new Rectangle2D(x * kx + offsX, y * ky + offsY, w, h);
					ag.fill(r);
					// Null cells are filled but not mapped; every other cell is registered as a
					// hot spot, indexed by the value's unclamped palette position.
					if ((getZValueAt(x, y) == null || Double.isNaN(getZValueAt(x, y)))) {
						continue;
					} else {
						int zValue = (int) (((getZValueAt(x, y) - minValue) / range) * pal_length);
						IndexedChartElementEntity entry = new IndexedChartElementEntity(this, null, model, zValue);
						getChart().container().getHotSpotMap().mapEntity(entry, r);
					}
				}
			}
			ag.dispose();
			g.drawImage(seriesImage, 0, 0, null);
		} catch (Exception e) {
			e.printStackTrace();// draw nothing
		}
	}

	private Point3D getValueAt(int x, int y) {
		// The model is indexed by row first, so y is passed before x; the value must be a Number
		// or the cast throws.
		Object value = model.getValueAt(DataColumnType.KEY, y, x);
		if (value == null)
			return null;
		return new Point3D(x, y, ((Number) value).doubleValue());
	}

	private Double getZValueAt(int x, int y) {
		Object value = model.getValueAt(DataColumnType.KEY, y, x);
		if (value == null)
			return null;
		return ((Number) value).doubleValue();
	}

	/**
	 * interpolates matrix points for NaN values.
	 */
	private void interpolateMatrix() {
		// Collects every cell that holds NaN; null cells are not treated as empty.
		int controlWidth = model.getPointCount(MatrixDimensions.COLUMNS);
		int controlHeight = model.getPointCount(MatrixDimensions.ROWS);
		ArrayList<Integer> l1 = new ArrayList<Integer>();
		ArrayList<Integer> l2 = new ArrayList<Integer>();
		for (int m = 0; m < controlWidth; ++m) {
			for (int n = 0; n < controlHeight; ++n) {
				if (getValueAt(m, n) != null && Double.isNaN(getValueAt(m, n).z)) {
					l1.add(m);// spotted empty point - add to list
					l2.add(n);
				}
			}
		}
		// Writes each listed cell's neighbour average back into the model, so later averages see
		// the new values. A cell leaves the list once its value equals its average, or when no
		// usable average exists, and the scan then restarts from the start of the list.
		while (!l1.isEmpty()) {
			for (int idx = 0; idx < l1.size(); ++idx) {
				int m = l1.get(idx);
				int n = l2.get(idx);
				Point3D averagePoint = calculateMatrixPoint(m, n);
				Point3D pp = getValueAt(m, n);
				// drop the point once its value equals the average of its neighbours, or if it has no usable one
				if (averagePoint == null || Double.isNaN(averagePoint.z)
					|| !Double.isNaN(pp.z) && DoubleComparator.equals(pp.z, averagePoint.z)) {
					l1.remove(idx);
					l2.remove(idx);
					break;
				} else {
					model.setValueAt(DataColumnType.KEY, n, m, averagePoint.z);
				}
			}

		}
	}

	/**
	 * iterates through matrix, sets minValue and range.
	 */
	private void refreshDataMatrix() {
		int controlWidth = model.getPointCount(MatrixDimensions.COLUMNS);
		int controlHeight = model.getPointCount(MatrixDimensions.ROWS);
		// An empty matrix falls back to minValue 0 and range 1.
		if (controlWidth > 0 && controlHeight > 0) {
			double minimum = Double.MAX_VALUE;
			double maximum = -Double.MAX_VALUE;

			for (int x = 0; x < controlWidth; ++x) {
				for (int y = 0; y < controlHeight; ++y) {
					if (getValueAt(x, y) == null || Double.isNaN(getValueAt(x, y).z))
						continue;
					minimum = Math.min(minimum, getZValueAt(x, y));
					maximum = Math.max(maximum, getZValueAt(x, y));
				}
			}
			// Interpolation runs after min and max are found; an average of values within those
			// bounds stays within them.
			if (interpolationEnabled)
				interpolateMatrix();
			double realRange;
			// With a fixed palette, values are taken as already lying in 0..1.
			if (fixedColorPalette) {
				realRange = 1.0;
				minimum = 0;
			} else {
				realRange = maximum - minimum;

			}
			minValue = minimum;
			range = realRange;
		} else {
			minValue = 0;
			range = 1.0;
		}
	}

	/**
	 * @see lt.selmera.chart.AbstractChartSeries#createLegendEntries()
	 */
	public LegendEntry[] createLegendEntries() {

		// The cast is needed for applyPattern; the number format follows the chart's locale.
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(getChart().getLocale());
		if (labelFormatPattern != null) {
			format.applyPattern(labelFormatPattern);
		}

		if (palette.length < entriesCount) {
			entriesCount = palette.length;
		}
		// Slot 0 is reserved for the series name and stays null when there is no name.
		entries = new LegendEntry[1 + entriesCount];

		// calculate the color distribution
		int paletteLen = palette.length;
		double dist = 1;
		if (entriesCount > 1) {
			// Spreads band colors from the first palette entry to the last. Example: 128 colors
			// and 5 bands give dist 31.75, so indices 0, 32, 64, 95 and 127.
			dist = (paletteLen - 1) / (entriesCount - 1.0);
		}

		if (getName() != null && getName().length() != 0) {
			entries[0] = new LegendEntry(getName(), null);
		}

		// When range is 0, minValue serves as the band width instead.
		double rr = ((range == 0) ? minValue : range);

		for (int i = 0; i < entriesCount; i++) {
			symbol = new LegendBoxSymbol(palette[(int) Math.round(i * dist)]);

			// The factors of 2 cancel, so band i runs from minValue + i·rr/entriesCount to
			// minValue + (i+1)·rr/entriesCount, rounded to two decimals. Example: minValue 10,
			// range 20 and 4 bands make band 1 run from 15 to 20.
			String first = format.format(Math.round(((minValue + i * 2.0 * rr / (entriesCount * 2)) * 100.0)) / 100.0);
			String second = format.format(Math.round(((minValue + (i + 1) * 2.0 * rr / (entriesCount * 2)) * 100.0)) / 100.0);

			LegendEntry dat = new LegendEntry(first, second, symbol);
			// Links the entry to the palette index of its band color.
			dat.setReferencedEntity(new IndexedChartElementEntity(this, null, model, (int) Math.round(i * dist)));
			entries[i + 1] = dat;
		}
		return entries;
	}

	/**
	 * Create Legend entries with specified quantity legend entries.
	 */
	public LegendEntry[] createLegendEntries(int num) {
		// The count stays for later calls until setColorPalette resets it.
		entriesCount = num;
		return createLegendEntries();
	}

	/**
	 * Create Legend entries with specified quantity legend entries and NumberFormat Pattern for label.
	 */
	public LegendEntry[] createLegendEntries(int num, String pattern) {
		// The pattern stays for every later createLegendEntries call.
		labelFormatPattern = pattern;
		return createLegendEntries(num);
	}

	/**
	 * Create Legend entries with NumberFormat Pattern for label.
	 */
	public LegendEntry[] createLegendEntries(String pattern) {
		labelFormatPattern = pattern;
		return createLegendEntries();
	}

	/**
	 * @see lt.selmera.chart.AbstractChartSeries#draw(lt.selmera.chart.engine.AbstractGraphics)
	 */
	public void draw(AbstractGraphics g) {
		// The clip is narrowed to the projector area for drawing and restored at the end.
		Rectangle2D oldClip = g.getClipBounds();
		updateClippingToProjector(g);
		Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
		if (isLegendDirty) {
			updateLegendStyle();
		}
		if (drawMode == SurfacePaintMode.DRAW_POLYGON_MAP) {
			drawPolygonMap(g);
		} else {
			// The image map is used only with a PlaneMapper2D and a container component; otherwise
			// rectangles are drawn, or nothing at all in draft mode.
			if (mapper instanceof PlaneMapper2D && getChart().container().getComponent() != null) {
				drawImageMap(g);
			} else if (!getChart().isDraftMode()) {
				drawPolygonMap(g);
			}
		}

		g.setClip(oldClip);
	}

	/**
	 * @return the palette.
	 */
	public Color[] getColorPalette() {
		return palette;
	}

	/**
	 * returns the maximum value of the given DataColumnType in the SurfaceSeries. At the moment this
	 * method always return null.
	 * 
	 * @return the maximum of DataColumnType
	 */
	public Object getMaxValue(DataColumnType dataColumnType) {

		return null;
	}

	/**
	 * returns the minimum value of the given DataColumnType in the SurfaceSeries. At the moment this
	 * method always return null.
	 * 
	 * @return the minimum of DataColumnType
	 */
	public Object getMinValue(DataColumnType dataColumnType) {
		return null;
	}

	/**
	 * @return a copy of the palette.
	 */
	public Color[] getPaletteCopy() {
		// The array clone is shallow, so the Color objects are shared.
		return palette.clone();
	}

	public SurfacePaintMode getSurfacePaintMode() {
		return drawMode;
	}

	protected void handleDataModelChangeEvent(DataModelChangeEvent event) {

		try {
			if (event instanceof MatrixDataModelChangeEvent) {
				MatrixDataModelChangeEvent mev = (MatrixDataModelChangeEvent) event;
				Object[] oldValues = mev.getOldValues();
				MatrixDataModel tablemodel = (MatrixDataModel) event.getSource();
				// Null old values mean cells were inserted in one column from firstRow to lastRow.
				// A new top value only raises maxValue, while a value at or below minValue
				// triggers a full refresh.
				if (oldValues == null) {
					// add new
					for (int i = mev.getFirstRow(); i <= mev.getLastRow(); i++) {
						Number newValue = (Number) tablemodel.getValueAt(DataColumnType.KEY, i, mev.getColumn());
						if (newValue == null)
							continue;
						if (newValue.doubleValue() >= maxValue) {
							maxValue = newValue.doubleValue();
						} else {
							if (newValue.doubleValue() <= minValue) {
								refreshDataMatrix();
								break;
							}
						}
					}
					super.handleDataModelChangeEvent(event);
				} else { // update existing
					// j walks oldValues in step with row i.
					for (int i = mev.getFirstRow(), j = 0; i <= mev.getLastRow(); i++, j++) {
						Number newValue = (Number) tablemodel.getValueAt(DataColumnType.KEY, i, mev.getColumn());
						Number oldValue = (Number) mev.getOldValues()[j];
						// A removed value that was an extreme forces a full refresh.
						if (newValue == null) {
							if (oldValue != null) {
								if (DoubleComparator.equals(oldValue.doubleValue(), maxValue)
									|| DoubleComparator.equals(oldValue.doubleValue(), minValue)) {
									refreshDataMatrix();
									break;
								}
							}
							continue;
						}

						if (newValue.doubleValue() >= maxValue) {
							maxValue = newValue.doubleValue();
						} else {
							if (newValue.doubleValue() <= minValue) {
								refreshDataMatrix();
								break;
							} else {
								// A value moving inward from an extreme also forces a full
								// refresh, because the extreme may have gone.
								if (oldValue != null) {
									if (DoubleComparator.equals(oldValue.doubleValue(), maxValue)
										|| DoubleComparator.equals(oldValue.doubleValue(), minValue)) {
										refreshDataMatrix();
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure during the incremental check, such as a cast or index error, falls back
			// to recomputing from the whole matrix.
			refreshDataMatrix();
		}
		super.handleDataModelChangeEvent(event);
	}

	public boolean isFixedColorPalette() {
		return fixedColorPalette;
	}

	public boolean isInterpolationEnabled() {
		return interpolationEnabled;
	}

	/**
	 * sets the x and y mappers of the series from the given axes.
	 */
	public void setAxis(Axis xAxis, Axis yAxis) {
		setAxis(xAxis.getMapper(), yAxis.getMapper());
	}

	/**
	 * Sets the x and y mappers of the series.
	 */
	public void setAxis(AxisMapper xMapper, AxisMapper yMapper) {
		this.xMapper = xMapper;
		this.yMapper = yMapper;
	}

	/**
	 * sets color palette for surface.
	 */
	public void setColorPalette(ColorPalette cpg, int count) {
		setColorPalette(cpg.getPalette(count));

	}

	public void setColorPalette(Color[] palette) {
		// The array is stored as given, and changing it does not affect minValue or range; only
		// the legend is marked for recoloring.
		this.palette = palette;
		entriesCount = this.palette.length;
		isLegendDirty = true;
	}

	public void setInterpolationEnabled(boolean interpolationEnabled) {
		this.interpolationEnabled = interpolationEnabled;
		// Enabling this rewrites NaN cells in the model, and disabling it later leaves those
		// written values in place.
		refreshDataMatrix();
		repaint();
	}

	public void setSurfacePaintMode(SurfacePaintMode mode) {
		// Takes effect on the next draw; no repaint is requested here.
		this.drawMode = mode;
	}

	protected void updateLegendStyle() {
		if (entries == null)
			return;
		if (palette.length == 0) {
			return;
		}
		double dist = 1;
		if (entries.length > 2) {
			// entries.length - 2 is the band count minus one, because slot 0 is the header, which
			// matches createLegendEntries.
			dist = (palette.length - 1) / ((double) (entries.length - 2));
		}
		for (int i = 1; i < entries.length; i++) {
			if (entries[i] == null || entries[i].getSymbol() == null)
				continue;
			LegendBoxSymbol s = (LegendBoxSymbol) entries[i].getSymbol();

			double posD = (i - 1) * dist;
			int pos = (int) Math.round(posD);

			// pos2 is the next color unless pos is near the end. Rounding can push pos above posD,
			// for example 31.75 rounds to 32, giving a ratio of -0.25.
			int pos2 = pos < palette.length - 2 ? pos + 1 : pos;
			double ratio = posD - pos;
			Color color = ColorUtil.interpolateHSB(palette[pos], palette[pos2], ratio);

			s.getStyle().setBackground(color);
		}
		isLegendDirty = false;
	}

}
