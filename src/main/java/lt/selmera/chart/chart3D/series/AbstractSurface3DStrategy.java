/*
 * Builds a triangulated 3D surface from a matrix data model and paints it with palette colors,
 * plus optional markers, solid side walls and legend entries. draw stores the mappers and data,
 * allocates the point grid, lets the subclass fill it through asemblePoints, then assemblePolygons
 * splits each grid cell into two triangles that carry a color value and their cell's row and
 * column. Each triangle is colored from min and max as last set by calculateMinMax, which
 * createLegendEntries runs, and from style metadata. drawMarkers and drawSolid read points, rows,
 * columns and the mappers left by the latest draw, so draw has to run before them.
 */
package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendBoxSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MatrixDataModel;
import lt.selmera.chart.models.MatrixDimensions;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.style.tags.SurfacePaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.util.ColorUtil;

/**
 * Base strategy for building and painting 3D surface series.
 */
public abstract class AbstractSurface3DStrategy implements Serializable {
    private static final long serialVersionUID = 9195609389236018141L;

    /**
     * Extremes of the y values after yMapper mapping; calculateMinMax resets and rescans them, and
     * quantifyDepth uses them to pick palette indexes.
     */
    protected double min, max;// min and max projected value
    /**
     * Parallel to triangles: slot k holds the color value of triangle k, which is the same for
     * both triangles of a cell.
     */
    protected double[] colorsValue;
    /**
     * Parallel to triangles: the point grid row and column of the cell that slot k came from, kept
     * even for null slots so per-cell style lookups line up.
     */
    protected int[] columnList, rowList;// source column and row of each triangle
    protected int columns, rows;
    /**
     * Indexed [row][column], sized rows x columns by draw; a null entry leaves every cell touching
     * it unpainted.
     */
    protected Point3D[][] points;
    protected Polygon3D[] triangles;
    protected MatrixDataModel data;
    protected AxisMapper yMapper, xMapper, zMapper;

    /**
     * Entries are replaced with fresh MinMaxValues by initMinMaxValues at the start of each draw.
     */
    protected Hashtable<DataColumnType, MinMaxValues> minMaxValues = new Hashtable<DataColumnType, MinMaxValues>();

    /**
     * Rebuilt from scratch by calculateSolidPolygon on each drawSolid call.
     */
    protected ArrayList<Polygon3D> wall_outline_polygons;
    protected ArrayList<Polygon3D> wall_fill_polygons;


    public AbstractSurface3DStrategy() {
        super();
        min = Double.MAX_VALUE;
        max = Double.MIN_VALUE;
    }

    /**
     * Must fill points, which draw has already allocated as rows x columns, from data and the x, y
     * and z mappers.
     */
    protected abstract void asemblePoints();

    /**
     * Two triangle slots per grid cell, so 3 rows by 4 columns gives (4-1)*(3-1)*2 = 12 slots; the
     * four parallel arrays are reused when their length already matches.
     */
    protected void assemblePolygons() {
        int nop = (columns - 1) * (rows - 1) * 2; // num of polygons

        if (triangles == null || triangles.length != nop) {
            triangles = new Polygon3D[nop];
        }
        if (colorsValue == null || colorsValue.length != nop) {
            colorsValue = new double[nop];
        }
        if (columnList == null || columnList.length != nop) {
            columnList = new int[nop];
        }
        if (rowList == null || rowList.length != nop) {
            rowList = new int[nop];
        }

        // Pre-incremented before each store, so the first slot written is 0 and slots 2k and 2k+1
        // always belong to the same cell.
        int index = -1; // index runs over triangles
        // Loop bounds come from the grid's own dimensions, while nop comes from the rows and
        // columns fields; draw sizes the grid from those fields so the two agree.
        int xd = points.length - 1;// rows
        Point3D a, b, c, d;
        for (int x = 0; x < xd; x++) {
            int yd = points[x].length - 1; // columns
            for (int y = 0; y < yd; y++) {
                a = points[x][y]; // m[i][j]
                b = points[x][y + 1]; // m[i][j+1]
                c = points[x + 1][y + 1]; // m[i+1][j+1]
                d = points[x + 1][y]; // m[i+1][j]
                // A cell with any null corner still takes its two slots, as null triangles, so
                // every later cell keeps its slot position.
                if (a != null && b != null && c != null && d != null) {
                    // both triangles of the cell share the same color value
                    double cellValue = (a.y + b.y + c.y) / 3.;

                    // First triangle a-b-c, split along the a-c diagonal; its color value is the
                    // mean y of a, b and c, so y values 1, 2 and 6 give 3.
                    triangles[++index] = new Polygon3D();
                    triangles[index].addPoint(a);
                    triangles[index].addPoint(b);
                    triangles[index].addPoint(c);
                    colorsValue[index] = cellValue;
                    rowList[index] = x;
                    columnList[index] = y;

                    // Second triangle a-d-c shares the a-c diagonal and reuses the first
                    // triangle's value even though d's y was not averaged in.
                    triangles[++index] = new Polygon3D();
                    triangles[index].addPoint(a);
                    triangles[index].addPoint(d);
                    triangles[index].addPoint(c);
                    colorsValue[index] = cellValue;
                    rowList[index] = x;
                    columnList[index] = y;
                } else {
                    triangles[++index] = null;
                    rowList[index] = x;
                    columnList[index] = y;

                    triangles[++index] = null;
                    rowList[index] = x;
                    columnList[index] = y;
                }
            }
        }
    }

    /**
     * Stores data, since getMatrixData reads from the field, then maps each finite raw cell
     * through yMapper and keeps the extremes; NaN, infinite and non-numeric cells are skipped.
     */
    protected void calculateMinMax(MatrixDataModel data, AxisMapper yMapper) {
        this.data = data;
        min = Double.MAX_VALUE;
        max = Double.MIN_VALUE;
        // These locals shadow the rows and columns fields, which are left untouched here.
        int rows = data.getPointCount(MatrixDimensions.ROWS);
        int columns = data.getPointCount(MatrixDimensions.COLUMNS);
        for (int u = 0; u < rows; u++) {
            for (int v = 0; v < columns; v++) {
                double raw = getMatrixData(u, v);
                if (!Double.isNaN(raw) && !Double.isInfinite(raw)) {
                    double yValue = yMapper.map(raw);
                    if (yValue < min) {
                        min = yValue;
                    }
                    if (yValue > max) {
                        max = yValue;
                    }
                }
            }
        }
    }


    /**
     * Returns palette length + 1 entries: slot 0 is a name-only entry, left null when the series
     * name is null or empty, and slot i+1 is the value band for palette color i.
     */
    public LegendEntry[] createLegendEntries(Surface3DSeries series, String yValueFormat) {
        calculateMinMax(series.getDataModel().castToMatrix(), series.getYMapper());
        // Number format in the chart's locale; a given pattern replaces its default layout.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(series.getChart().getLocale());
        if (yValueFormat != null) {
            decimalFormat.applyPattern(yValueFormat);
        }

        Color[] colorPalette = series.getColorPalette();
        LegendEntry[] legendEntries = new LegendEntry[colorPalette.length + 1];
        if (series.getName() != null && !series.getName().equals("")) {
            legendEntries[0] = new LegendEntry(series.getName(), null);
        }

        MathAxisMapper mapper = (MathAxisMapper) series.getYMapper();
        // mapBack turns the projected extremes back into data units for the band labels.
        Number then = (Number) mapper.mapBack(max);
        Number now = (Number) mapper.mapBack(min);
        double diff = then.doubleValue() - now.doubleValue();
        // With a flat surface the spread becomes min's own data value, so min = max = 5 gives
        // bands running from 5 to 10.
        if (diff == 0) {
            diff = ((Number) mapper.mapBack(min)).doubleValue();
        }

        for (int i = 0; i < colorPalette.length; i++) {
            Color color = null;
            // Wireframe series get a box symbol with a null color; otherwise series style metadata
            // for palette index i overrides the palette color.
            if (!series.isWireFrame()) {
                Object styleMetaData = SeriesHelper.getMetaData(series.getMetaDataModel(), data, DataColumnType.STYLE, i);
                color = styleMetaData != null
                        ? ((AbstractStyles) styleMetaData).getStyle().getBackground()
                        : colorPalette[i];
            }
            LegendBoxSymbol boxSymbol = new LegendBoxSymbol(color);
            // The factors of 2 cancel, so band i runs from now + i*diff/n to now + (i+1)*diff/n;
            // data from 0 to 10 with 5 colors gives band 1 as 2 to 4.
            double from = now.doubleValue() + ((double) 2 * i * diff) / (2 * colorPalette.length);
            double until = now.doubleValue() + ((double) 2 * (i + 1) * diff) / (2 * colorPalette.length);
            // Each bound is rounded to two decimals before formatting, e.g. 3.14159 prints from
            // 3.14.
            String str0 = decimalFormat.format((double) Math.round(from * 100) / 100);
            String str = decimalFormat.format((double) Math.round(until * 100) / 100);

            LegendEntry legEntry = new LegendEntry(str0, str, boxSymbol);
            // The referenced entity carries palette index i, tying the legend row to its color
            // band.
            legEntry.setReferencedEntity(new IndexedChartElementEntity(series, null, series.getDataModel(), i));
            legendEntries[i + 1] = legEntry;
        }
        return legendEntries;
    }


    /**
     * Rebuilds the grid and triangles on each call and paints them; min and max are used as they
     * are and are not recomputed here.
     */
    public void draw(AbstractGraphics graphics, MatrixDataModel data, Projector projector,
                     AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper, PlaneMapper planeMapper, HotSpotMap hotSpotMap,
                     Style style, Surface3DSeries series) {
        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
        // One paint id is given to every triangle, so the whole surface maps as a single
        // selectable object.
        int globalPaintId = chartObjectsMap.generateNextId();
        // Selection geometry is built only when a real hot spot map or chart objects map will
        // receive it.
        boolean needSelectionInfo = !(hotSpotMap instanceof NullHotSpotMap) || !(chartObjectsMap instanceof NullChartObjectsMap);

        // Runs before this.data is replaced below, so its metadata lookups use the data model
        // stored by the previous draw or calculateMinMax.
        updateLegendStyle(series);

        this.initMinMaxValues();
        this.xMapper = xMapper;
        this.yMapper = yMapper;
        this.zMapper = zMapper;
        this.data = data;

        this.columns = data.getPointCount(MatrixDimensions.COLUMNS);
        this.rows = data.getPointCount(MatrixDimensions.ROWS);

        // A fresh rows x columns grid on each draw, all null until asemblePoints fills it.
        points = (Point3D[][]) Array.newInstance(Point3D.class, new int[]{rows, columns});
        asemblePoints();

        // Hook that lets a subclass stop painting after the points are built; the base version
        // returns true.
        if (preDraw()) {
            assemblePolygons();
            int maxIndex = series.getColorPalette().length - 1;
            int noPatches = triangles.length;
            SurfaceShadingMode chartShading = series.getShadingMode();
            Color[] colorPalette = series.getColorPalette();
            // The style metadata of the cell behind slot 0 decides whether per-cell styles are
            // looked up at all; series-level styles are checked only when that cell has none.
            boolean isFirstEntryStyled = SeriesHelper.getMetaData(data, DataColumnType.STYLE, rowList[0], columnList[0]) != null;
            boolean isFirstSeriesEntryStyled = SeriesHelper.getMetaData(
                    series.getMetaDataModel(),
                    data,
                    DataColumnType.STYLE, 0) != null;
            ArrayList<Polygon3D> polys = new ArrayList<Polygon3D>(noPatches);
            ArrayList<Color> colors = new ArrayList<Color>(noPatches);
            Area selectionArea = needSelectionInfo ? new Area() : null;
            for (int i = 0; i < noPatches; i++) {
                Polygon3D triangle = triangles[i];
                // Skipped slots add nothing to polys or colors, so the two lists stay
                // index-aligned for paintSurface.
                if (triangle == null || Double.isNaN(colorsValue[i])) {
                    continue; // nothing to paint for this cell
                }
                triangle.setSelectionId(globalPaintId);

                // With min 0, max 10 and 5 palette colors (maxIndex 4), a value of 6 gives
                // round(2.4) = 2.
                int paletteIndex = quantifyDepth(colorsValue[i], min, max, maxIndex);
                if (isFirstEntryStyled) {
                    Object styleMetaData = SeriesHelper.getMetaData(data, DataColumnType.STYLE, rowList[i], columnList[i]);
                    if (styleMetaData != null) {
                        colors.add(((AbstractStyles) styleMetaData).getStyle().getBackground());
                    } else {
                        colors.add(colorPalette[paletteIndex]);
                    }
                } else if (isFirstSeriesEntryStyled) {
                    // Series-level style metadata is keyed by palette index, the same index
                    // createLegendEntries and updateLegendStyle use.
                    Object styleMetaData = SeriesHelper.getMetaData(
                            series.getMetaDataModel(),
                            data,
                            DataColumnType.STYLE,
                            paletteIndex);
                    if (styleMetaData != null) {
                        colors.add(((AbstractStyles) styleMetaData).getStyle().getBackground());
                    } else {
                        colors.add(colorPalette[paletteIndex]);
                    }
                } else {
                    colors.add(colorPalette[paletteIndex]);
                }
                // A projected copy is painted; the unprojected triangle keeps its data-space y
                // values for the smooth shading below.
                Polygon3D projectedTriangle = projectPolygon(projector, triangle);
                if (needSelectionInfo) {
                    // The selection area is the union of all projected triangles, placed at the
                    // chart's x and y offset.
                    selectionArea.add(new Area(projectedTriangle.transformTo2D(series.getChart().getX(), series.getChart().getY())));
                }
                // Smooth mode gives each vertex its own palette color from that vertex's y, on top
                // of the cell color added to colors.
                if (chartShading == SurfaceShadingMode.SMOOTH) {
                    int mesh = triangle.size();
                    int[] vertexColors = new int[mesh];

                    for (int k = 0; k < mesh; k++) {
                        double value = triangle.getYpoints()[k];
                        int color = quantifyDepth(value, min, max, maxIndex);
                        vertexColors[k] = colorPalette[color].getRGB();
                    }
                    projectedTriangle.colors = vertexColors;
                }
                polys.add(projectedTriangle);
            }
            // Wireframe series skip the fill, but the frame is painted in both cases.
            if (!series.isWireFrame()) {
                ShapePainter.paintSurface(
                        graphics,
                        SeriesPaintTags.DEFAULT,
                        polys,
                        colors,
                        series.getPaintStyle().getPaintMode(),
                        style);
            }
            ShapePainter.paintSurfaceFrame(graphics, SeriesPaintTags.DEFAULT, polys, style);
            // Nothing is mapped when no triangle was painted.
            if (needSelectionInfo && !selectionArea.isEmpty()) {
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, selectionArea, globalPaintId);
                hotSpotMap.mapEntity(series, selectionArea, globalPaintId);
            }
        }
    }

    /**
     * Places the style's "marker" at each entry of markerList, where KEY is a row index, VALUE a
     * column index and EXTENT an optional height; a null markerList draws nothing.
     */
    public void drawMarkers(AbstractGraphics graphics,
                            Projector projector,
                            ArrayDataModel markerList,
                            Style style,
                            Surface3DSeries series) {
        if (markerList != null) {
            Marker marker3D = (Marker) style.getObject("marker");
            Point3D location = new Point3D();
            // Data units per row step: if xMapper maps back 1.0 to 100 and 0.0 to 0 with 11 rows,
            // each row step is 10.
            double xScale = ((Double) xMapper.mapBack(1.0)
                    - (Double) xMapper.mapBack(0.0)) / ((double) (rows - 1));
            double zScale = ((Double) zMapper.mapBack(1.0)
                    - (Double) zMapper.mapBack(0.0)) / ((double) (columns - 1));
            // Subtracted below so that row and column 0 sit at the start of each mapper's
            // projection range.
            double xCorrectnion = xMapper.map(xMapper.getProjectionRange().getMinimum());
            double zCorrectnion = zMapper.map(zMapper.getProjectionRange().getMinimum());
            int noMarkers = markerList.getPointCount();
            for (int i = 0; i < noMarkers; i++) {
                int xIndex = ((Number) markerList.getValueAt(DataColumnType.KEY, i)).intValue();
                int zIndex = ((Number) markerList.getValueAt(DataColumnType.VALUE, i)).intValue();
                // Entries past the last row or column of the current grid are skipped.
                if (xIndex >= rows || zIndex >= columns) {
                    continue;
                }
                Object extent = markerList.getValueAt(DataColumnType.EXTENT, i);
                double height = extent != null ? ((Number) extent).doubleValue() : Double.NaN;
                // Without a height the marker sits on the surface point, and is skipped where that
                // grid point is null.
                if (Double.isNaN(height)) {
                    if (points[xIndex][zIndex] == null) {
                        continue;
                    }
                    location.set(points[xIndex][zIndex]);
                } else {
                    // With a height, x and z come from the index scale, while y maps the given
                    // height through yMapper rather than the surface value.
                    double x = xMapper.map(((double) xIndex) * xScale) - xCorrectnion;
                    double z = zMapper.map(((double) zIndex) * zScale) - zCorrectnion;
                    double y = yMapper.map(Double.valueOf(height));
                    location.set(x, y, z);
                }
                // The same marker object is moved and drawn for every entry.
                marker3D.setLocation(projector, location);
                marker3D.draw(graphics, SeriesPaintTags.DEFAULT);
            }
        }
    }

    /**
     * Paints side walls under the surface, fills first and outlines second, passing each polygon's
     * list index to the painter; nothing is drawn unless the series is solid and its strategy is
     * not a Surface3DWithHolesStrategy.
     */
    public void drawSolid(AbstractGraphics graphics,
                          Projector projector,
                          HotSpotMap hotSpotMap,
                          Style style,
                          Surface3DSeries series) {
        if (!series.isSolid() || series.getStrategy() instanceof Surface3DWithHolesStrategy) {
            return;
        }
        calculateSolidPolygon();

        // fill
        int noFill = wall_fill_polygons.size();
        for (int i = 0; i < noFill; i++) {
            Polygon3D wallPolygon = wall_fill_polygons.get(i);
            wallPolygon = projectPolygon(projector, wallPolygon);

            ShapePainter.paintFill(
                    graphics,
                    SurfacePaintTags.SOLID,
                    series.getPaintStyle().getPaintMode(),
                    wallPolygon,
                    style,
                    i);
        }

        // outlines
        int noFrame = wall_outline_polygons.size();
        for (int i = 0; i < noFrame; i++) {
            Polygon3D wallPolygon = wall_outline_polygons.get(i);
            wallPolygon = projectPolygon(projector, wallPolygon);

            ShapePainter.paintOutline(
                    graphics,
                    SurfacePaintTags.SOLID,
                    wallPolygon,
                    style,
                    i);
        }

    }

    /**
     * Builds the wall polygons from the grid edges, using a ground point with the same x and z and
     * y set to 0 below each edge point; every edge point of points is read, so none may be null.
     */
    private void calculateSolidPolygon() {
        wall_fill_polygons = new ArrayList<Polygon3D>();
        wall_outline_polygons = new ArrayList<Polygon3D>();

        Point3D ground = new Point3D();
        Polygon3D p1 = new Polygon3D();
        Polygon3D lineLeft = new Polygon3D();
        Polygon3D lineRight = new Polygon3D();
        Polygon3D fill1 = new Polygon3D();
        Polygon3D fill2 = new Polygon3D();
        int last = columns - 1;
        // Along column 0 and the last column: p1 collects ground points of both edges, fill1 and
        // fill2 alternate ground and top points into strips, and lineLeft and lineRight keep the
        // top edge.
        for (int i = 0, no = rows; i < no; i++) {
            ground.set(points[i][0]);
            ground.setY(0.);
            p1.addPoint(ground);
            fill1.addPoint(ground);
            fill1.addPoint(points[i][0]);
            lineLeft.addPoint(points[i][0]);

            ground.set(points[i][last]);
            ground.setY(0.);
            p1.addPoint(ground);
            fill2.addPoint(ground);
            fill2.addPoint(points[i][last]);
            lineRight.addPoint(points[i][last]);
        }

        Polygon3D line1 = new Polygon3D();
        Polygon3D line2 = new Polygon3D();
        Polygon3D fill3 = new Polygon3D();
        Polygon3D fill4 = new Polygon3D();
        int lastRow = rows - 1;
        // The same for row 0 and the last row, giving strips fill3 and fill4 and top edges line1
        // and line2.
        for (int i = 0, no = columns; i < no; i++) {
            ground.set(points[0][i]);
            ground.setY(0.);
            fill3.addPoint(ground);
            fill3.addPoint(points[0][i]);
            line1.addPoint(points[0][i]);

            ground.set(points[lastRow][i]);
            ground.setY(0.);
            fill4.addPoint(ground);
            fill4.addPoint(points[lastRow][i]);
            line2.addPoint(points[lastRow][i]);
        }

        Polygon3D borderLine = new Polygon3D();
        Polygon3D borderTriangle1 = new Polygon3D();
        Polygon3D borderTriangle2 = new Polygon3D();
        Polygon3D borderTriangle3 = new Polygon3D();
        Polygon3D borderTriangle4 = new Polygon3D();

        // Each borderTriangle gets only a top corner point and its ground point, a vertical edge
        // at that corner, while borderLine collects the four ground corners.
        ground.set(points[0][0]);
        borderTriangle1.addPoint(ground);

        ground.setY(0.);
        borderTriangle1.addPoint(ground);
        borderLine.addPoint(ground);

        ground.set(points[rows - 1][0]);
        borderTriangle2.addPoint(ground);

        ground.setY(0.);
        borderTriangle2.addPoint(ground);
        borderLine.addPoint(ground);

        ground.set(points[rows - 1][columns - 1]);
        borderTriangle3.addPoint(ground);

        ground.setY(0.);
        borderTriangle3.addPoint(ground);
        borderLine.addPoint(ground);

        ground.set(points[0][columns - 1]);
        borderTriangle4.addPoint(ground);

        ground.setY(0.);
        borderTriangle4.addPoint(ground);
        borderLine.addPoint(ground);

        // Closes the ground rectangle back at the first corner, giving it five points.
        ground.set(points[0][0]);
        ground.setY(0.);
        borderLine.addPoint(ground);

        // assemble polygons
        // border
        int borderSize = lineLeft.size();
        // borderLine then runs along the top rim: column 0 forward, the last row forward, the last
        // column backward and row 0 backward, so the rim is traced as one loop.
        double[] xp = lineLeft.getXpoints();
        double[] yp = lineLeft.getYpoints();
        double[] zp = lineLeft.getZpoints();
        for (int i = 0; i < borderSize; i++) {
            borderLine.addPoint(xp[i], yp[i], zp[i]);
        }

        borderSize = line2.size();
        xp = line2.getXpoints();
        yp = line2.getYpoints();
        zp = line2.getZpoints();
        for (int i = 0; i < borderSize; i++) {
            borderLine.addPoint(xp[i], yp[i], zp[i]);
        }

        xp = lineRight.getXpoints();
        yp = lineRight.getYpoints();
        zp = lineRight.getZpoints();
        for (int i = lineRight.size() - 1; i >= 0; i--) {
            borderLine.addPoint(xp[i], yp[i], zp[i]);
        }

        xp = line1.getXpoints();
        yp = line1.getYpoints();
        zp = line1.getZpoints();
        for (int i = line1.size() - 1; i >= 0; i--) {
            borderLine.addPoint(xp[i], yp[i], zp[i]);
        }

        // Outline order is the rim loop then the four corner edges; fill order is p1, fill3,
        // fill1, fill2, fill4, and these positions are the indexes passed to the painter.
        wall_outline_polygons.add(borderLine);
        wall_outline_polygons.add(borderTriangle1);
        wall_outline_polygons.add(borderTriangle2);
        wall_outline_polygons.add(borderTriangle3);
        wall_outline_polygons.add(borderTriangle4);
        wall_fill_polygons.add(p1);
        wall_fill_polygons.add(fill3);
        wall_fill_polygons.add(fill1);
        wall_fill_polygons.add(fill2);
        wall_fill_polygons.add(fill4);
    }

    /**
     * Returns a new polygon; one Point3D is reused for every vertex and projected in place before
     * being added.
     */
    protected static Polygon3D projectPolygon(Projector projector, Polygon3D polygon) {
        Polygon3D p = new Polygon3D();
        int len = polygon.size();
        double[] x = polygon.getXpoints();
        double[] y = polygon.getYpoints();
        double[] z = polygon.getZpoints();
        Point3D point = new Point3D();
        for (int i = 0; i < len; i++) {
            point.set(x[i], y[i], z[i]);
            projector.project(point, point);
            p.addPoint(point);
        }
        return p;
    }

    /**
     * Non-numeric cells become NaN, which calculateMinMax skips and draw leaves unpainted.
     */
    protected double getMatrixData(int x, int z) {
        Object cell = data.getValueAt(DataColumnType.KEY, x, z);
        double value = cell instanceof Number
                ? ((Number) cell).doubleValue()
                : Double.NaN;
        return value;
    }

    /**
     * Scales the value between min and max to an index in the range 0..maxIndex.
     *
     * @return scaled index, or 0 when min equals max
     */
    protected static int quantifyDepth(double value, double min, double max, int maxIndex) {
        int divIndex;
        // When max and min count as equal under DoubleComparator, every value gets index 0, which
        // also avoids dividing by zero.
        if (DoubleComparator.equals(max, min)) {
            divIndex = 0;
        } else {
            // With min 2, max 12 and maxIndex 5, a value of 7 gives round(0.5 * 5) = 3.
            divIndex = (int) Math.round(((value - min) / (max - min)) * (maxIndex));
        }
        return divIndex;
    }

    protected Hashtable<DataColumnType, MinMaxValues> getMinMaxValues() {
        return minMaxValues;
    }

    protected void initMinMaxValues() {
        // Replaces any earlier entries, so each draw starts with fresh extremes for all three
        // column types.
        minMaxValues.put(DataColumnType.KEY, new MinMaxValues());
        minMaxValues.put(DataColumnType.VALUE, new MinMaxValues());
        minMaxValues.put(DataColumnType.EXTENT, new MinMaxValues());
    }

    /**
     * Base version always lets draw go on to triangulate and paint.
     */
    protected boolean preDraw() {
        return true;
    }

    /**
     * Recolors the box symbols of legend entries 1 onward, leaving entry 0 (the name) alone;
     * nothing happens when there are no entries or the palette is empty.
     */
    protected void updateLegendStyle(Surface3DSeries series) {
        LegendEntry[] legendEntries = series.getLegendEntries();
        Color[] colorPalette = series.getColorPalette();

        if (legendEntries == null || colorPalette.length == 0) {
            return;
        }

        int numOfLegenZones = legendEntries.length;
        // Spreads the palette over the band entries: 5 colors and 4 entries give step 4/2 = 2, so
        // entry 2 lands on color 2; with two or fewer entries the step is 1.
        double step = numOfLegenZones > 2 ? (double) (colorPalette.length - 1) / (numOfLegenZones - 2) : 1;
        for (int i = 1; i < numOfLegenZones; i++) {
            if (legendEntries[i] != null && legendEntries[i].getSymbol() != null) {
                LegendBoxSymbol symbol = (LegendBoxSymbol) legendEntries[i].getSymbol();
                Object styleMetaData = SeriesHelper.getMetaData(series.getMetaDataModel(), data, DataColumnType.STYLE, i - 1);
                // Wireframe clears the box color; otherwise series style metadata for band i-1
                // wins over the palette.
                if (series.isWireFrame()) {
                    symbol.getStyle().setBackground(null);
                } else if (styleMetaData != null) {
                    symbol.getStyle().setBackground(((AbstractStyles) styleMetaData).getStyle().getBackground());
                } else {
                    double div = (i - 1) * step;
                    int index1 = (int) Math.round(div);
                    // The next color is blended in by the fractional part of div, except near the
                    // palette's end where index1 is reused.
                    int index2 = index1 < colorPalette.length - 2 ? index1 + 1 : index1;
                    div -= index1;
                    symbol.getStyle().setBackground(ColorUtil.interpolateHSB(colorPalette[index1], colorPalette[index2], div));
                }
            }
        }
    }
}
