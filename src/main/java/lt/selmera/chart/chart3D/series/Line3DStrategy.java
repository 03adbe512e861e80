/*
 * Draws a 3D line series as polygons: model points become runs of line points, each with a
 * matching baseline, which can be given depth along z, are projected to the plane, painted, and
 * registered as one selectable area. draw builds the pseudo model, which supplies substitute
 * values for null cells, then calls drawLine. drawLine runs one pass, or a second one for segments
 * across null points; each pass calls initDrawing before buildSeriesPolygons fills the shared
 * polygon, bottomPolygon, firstX and lastX arrays. getPointPosition, getClosestIndex and
 * getLinePoint answer nearest-point queries in the XZ plane through the same mappers and pseudo
 * model, so they need pseudoModel to have been set by draw first.
 */
package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart3D.PseudoArrayDataModel3D;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;

public class Line3DStrategy extends AbstractLine3DStrategy
{
    private static final long serialVersionUID = -8629984341125659769L;
    /**
     * One line polygon per run of points, in mapped but unprojected 3D coordinates; a slot index
     * here matches the same slot in bottomPolygon, firstX and lastX.
     */
    protected Polygon3D[] polygon;
    /**
     * Baseline points paired one to one with polygon: the same x and z, with y at the stacked
     * bottom or at the mapped baseValue.
     */
    protected Polygon3D[] bottomPolygon;
    /**
     * Reset to 0 whenever a slot is opened and not written elsewhere in this class.
     */
    protected double[] firstX;
    /**
     * Holds the x pixel of a run's last qualifying point; a fresh slot starts at 0.
     */
    protected double[] lastX;
    protected boolean isSortedSeries;
    /**
     * Created lazily in draw from the model and the three mappers; every position lookup here
     * reads null substitutes from it, so it must exist before drawLine or getLinePoint run.
     */
    protected PseudoArrayDataModel3D pseudoModel;
    /**
     * Depth of the line along z; 0 draws a flat line, and setLineWidth only accepts values
     * strictly between 0 and 1.
     */
    protected double lineWidth = 0;

    public Line3DStrategy()
    {
        isConnected = true;
    }

    /**
     * Reads the polygon as consecutive point pairs, the layout the fill strip and ribbon polygons
     * are built in, and adds one quad per two neighbouring pairs, offset by the chart origin, to
     * the area. For 6 points, i takes 0 and 2, giving quads 0-1-3-2 and 2-3-5-4; an odd trailing
     * point is ignored and fewer than 4 points add nothing. Only x and y are read, and it is
     * called here only with projected polygons.
     */
    protected void appendSeriesRectangles(Line3DSeries series, Polygon3D polygon2D, Area area)
    {
        double deltaX = series.getChart().getX();
        double deltaY = series.getChart().getY();

        int size = polygon2D.size();
        double[] xpoints = polygon2D.getXpoints();
        double[] ypoints = polygon2D.getYpoints();

        /*
                3........2
                |        |
                |        |
               <0>.......1
         */
        for (int i = 0; i < size - 3; i += 2)
        {
            // The corner order 0, 1, 3, 2 walks around the quad rather than across it, as in the
            // sketch above.
            Polygon2D poly = new Polygon2D();
            poly.addPoint(xpoints[i] + deltaX, ypoints[i] + deltaY);
            poly.addPoint(xpoints[i + 1] + deltaX, ypoints[i + 1] + deltaY);
            poly.addPoint(xpoints[i + 3] + deltaX, ypoints[i + 3] + deltaY);
            poly.addPoint(xpoints[i + 2] + deltaX, ypoints[i + 2] + deltaY);
            poly.close();
            area.add(new Area(poly));
        }
    }

    /**
     * Fills polygon and bottomPolygon with runs of points and returns how many slots were used;
     * the last may be empty, and drawLine skips empty ones. In the normal pass (showNulls false)
     * it keeps real points and, at a null point, either breaks the run when showNullValues is set
     * or bridges over it. In the null pass it keeps only null points that have pseudo substitutes,
     * plus the real points bordering them, so each run covers one null gap.
     */
    protected int buildSeriesPolygons(Polygon3D polygon[], double firstX[], double lastX[],
                                      Polygon3D[] bottomPolygon, boolean showNulls)
    {
        Object x, y, z;
        double xPixel;
        double bottom;
        Point3D point;
        // Index of the current run. formNewPolygon only advances it past a non-empty run made of
        // earlier points, so it stays below the point count and the arrays from initDrawing are
        // large enough.
        int j = 0;
        // In the null pass, true while waiting for the real point that opens a null gap and false
        // while inside one.
        boolean startNewPolygon = true;

        int referentialModelElementCount = model.getPointCount();
        boolean isDataInverted = isDataInverted();

        polygon[j] = new Polygon3D();
        bottomPolygon[j] = new Polygon3D();
        firstX[j] = 0;
        lastX[j] = 0;

        for (int elementIndex = 0, size = model.getPointCount(); elementIndex < size; ++elementIndex)
        {
            // Walks the model backwards when isDataInverted found the last mapped x below the
            // first.
            int index = isDataInverted ? referentialModelElementCount - elementIndex - 1 : elementIndex;
            x = getX(index);
            y = getY(index);
            z = getZ(index);

            // Null pass, point with a null cell: each null column is replaced by the pseudo
            // model's value, and the point is skipped if isValueNull holds or a substitute is
            // still null.
            if (showNulls && (pseudoModel.containsNulls(DataColumnType.KEY, index) ||
                    pseudoModel.containsNulls(DataColumnType.VALUE, index) ||
                    pseudoModel.containsNulls(DataColumnType.EXTENT, index)))
            {
                if (pseudoModel.isValueNull(index))
                {
                    continue;
                }
                if (pseudoModel.containsNulls(DataColumnType.KEY, index))
                {
                    x = pseudoModel.getValueAt(DataColumnType.KEY, index);
                }
                if (pseudoModel.containsNulls(DataColumnType.VALUE, index))
                {
                    y = pseudoModel.getValueAt(DataColumnType.VALUE, index);
                }
                if (pseudoModel.containsNulls(DataColumnType.EXTENT, index))
                {
                    z = pseudoModel.getValueAt(DataColumnType.EXTENT, index);
                }
                if (x == null || y == null || z == null)
                {
                    continue;
                }

                // Always leaves startNewPolygon false, since a substituted point lies inside a
                // null gap.
                startNewPolygon = startNewPolygon ? false : startNewPolygon;
            } else if (showNulls && x != null && y != null && z != null)
            {
                // Null pass, real point: it is kept only if it opens a gap (waiting, and the
                // following point has nulls) or closes one (inside, and the preceding point has
                // nulls); pre and post follow the walking direction.
                int preElementIndex = isDataInverted ? index + 1 : index - 1;
                int postElementIndex = isDataInverted ? index - 1 : index + 1;

                if ((startNewPolygon && (postElementIndex >= 0 && postElementIndex < size)) &&
                        (pseudoModel.containsNulls(DataColumnType.KEY, postElementIndex) ||
                                pseudoModel.containsNulls(DataColumnType.VALUE, postElementIndex) ||
                                pseudoModel.containsNulls(DataColumnType.EXTENT, postElementIndex)) ||

                        (!startNewPolygon && (preElementIndex >= 0 && preElementIndex < size)) &&
                                (pseudoModel.containsNulls(DataColumnType.KEY, preElementIndex) ||
                                        pseudoModel.containsNulls(DataColumnType.VALUE, preElementIndex) ||
                                        pseudoModel.containsNulls(DataColumnType.EXTENT, preElementIndex)))
                {
                    if (startNewPolygon)
                    {
                        j = formNewPolygon(polygon, firstX, lastX, bottomPolygon, j);
                    }
                    // Trace for real A, null N, real B, real C: A opens a gap and start becomes
                    // false, N is substituted, B closes it (C has no nulls, so start flips back to
                    // true), and C falls to the else branch, which opens a slot and skips it,
                    // leaving the run A-N-B. A real point with nulls on both sides keeps start
                    // false and stays in the same run.
                    startNewPolygon = !startNewPolygon && (postElementIndex >= 0 && postElementIndex < size) &&
                            (pseudoModel.containsNulls(DataColumnType.KEY, postElementIndex) ||
                                    pseudoModel.containsNulls(DataColumnType.VALUE, postElementIndex) ||
                                    pseudoModel.containsNulls(DataColumnType.EXTENT, postElementIndex)) ? startNewPolygon :
                            !startNewPolygon;
                } else
                {
                    // Any other real point is outside every null gap: close the current run and
                    // skip the point.
                    j = formNewPolygon(polygon, firstX, lastX, bottomPolygon, j);
                    continue;
                }
            } else if (!showNulls && (pseudoModel.containsNulls(DataColumnType.KEY, index) ||
                    pseudoModel.containsNulls(DataColumnType.VALUE, index) ||
                    pseudoModel.containsNulls(DataColumnType.EXTENT, index)))
            {
                // Normal pass, null point: breaking the run leaves a gap for the null pass to
                // fill; without showNullValues the line joins the neighbours directly.
                if (showNullValues)
                {
                    j = formNewPolygon(polygon, firstX, lastX, bottomPolygon, j);
                }
                continue;
            }

            // x is mapped from the possibly substituted value, while y and z come from
            // getPointPosition, which applies the same substitutions.
            xPixel = xMapper.map(x);
            point = getPointPosition(index);
            double yPixel = point.y;
            double zPixel = point.z;
            // bottom is the mapped value measured from its stack base, as computed by
            // getDataValueMappingHeight.
            bottom = getDataValueMappingHeight(y, index);
            polygon[j].addPoint(xPixel, yPixel, zPixel);
            // A stacked series rests on the series below it; any other series rests on the mapped
            // baseValue line.
            if (isStacked())
            {
                bottomPolygon[j].addPoint(xPixel, yPixel - bottom, zPixel);
            } else
            {
                bottomPolygon[j].addPoint(xPixel, yMapper.map(baseValue), zPixel);
            }

            // The short-circuit on the last element keeps elementIndex + 1 from being read past
            // the end.
            if ((elementIndex == size - 1) || (getX(elementIndex + 1) != null) ||
                    (getY(elementIndex + 1) != null) || (getZ(elementIndex + 1) != null))
            {
                lastX[j] = xPixel;
            }
        }
        // Slot count, including a trailing empty slot left by formNewPolygon.
        return j + 1;
    }

    @Override
    public void dispose()
    {
        // Clears model, style, mappers and the cached arrays only while dirty is set, then resets
        // the flag, so repeated calls do nothing.
        if (this.dirty)
        {
            this.metaModel = null;
            this.model = null;
            this.style = null;

            this.xMapper = null;
            this.yMapper = null;
            this.zMapper = null;

            firstX = null;
            lastX = null;
            polygon = null;
            bottomPolygon = null;

            this.dirty = false;
        }
    }

    @Override
    public void draw(AbstractGraphics boundary, Projector projector, PlaneMapper3D planeMapper, HotSpotMap hotSpotMap, boolean rescale, Style defStyle, Object sliceKey, Line3DSeries series)
    {
        // The inherited draw runs first; the pseudo model below is then built from the current
        // model and mappers.
        super.draw(boundary, projector, planeMapper, hotSpotMap, rescale, defStyle, sliceKey, series);

        if (pseudoModel == null)
        {
            // Built only when absent, so later draws reuse the same instance.
            pseudoModel = new PseudoArrayDataModel3D(model, xMapper, yMapper, zMapper);
        }
        drawLine(boundary, series, hotSpotMap);
    }


    /**
     * Runs one pass, or two when showNullPoints holds, the second drawing the null segments under
     * the NULL paint tag. Each pass reallocates the arrays, builds the runs, and for every
     * non-empty run builds the fill strip and, when lineWidth is non-zero, the ribbon pieces; it
     * projects them all and hands them to drawLinePolygons.
     */
    protected void drawLine(AbstractGraphics graphics, Line3DSeries series, HotSpotMap hotSpotMap)
    {
        // Returning here keeps an empty model away from initDrawing, which would not allocate
        // arrays for it.
        if (model.getPointCount() == 0) return;

        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();

        int handlers = showNullPoints() ? 2 : 1;

        for (int i = 0; i < handlers; ++i)
        {
            // True only on the second of two passes.
            boolean showNullValue = handlers > 1 && i > 0;
            // initDrawing must come before buildSeriesPolygons, which writes into the arrays it
            // allocates.
            initDrawing();

            int polygonQuantity = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, showNullValue);

            for (int j = 0; j < polygonQuantity; j++)
            {
                if (!polygon[j].isEmpty())
                {
                    Polygon3D linePoly = polygon[j];
                    /*Shifting polygon. Should be from it's center.*/
                    if (lineWidth != 0)
                    {

                        // The line and its baseline move back by half the width, and are later
                        // extended forward by a full width, so the ribbon is centred on the data
                        // z. Example: z 0.5 with width 0.2 gives faces at 0.4 and 0.6.
                        Polygon3D shiftedFront = new Polygon3D();
                        int size = polygon[j].size();
                        double[] xs = linePoly.getXpoints();
                        double[] ys = linePoly.getYpoints();
                        double[] zs = linePoly.getZpoints();
                        for (int k = 0; k < size; k++)
                        {
                            shiftedFront.addPoint(xs[k], ys[k], zs[k] - lineWidth / 2);
                        }

                        Polygon3D shiftedBottom = new Polygon3D();
                        size = bottomPolygon[j].size();
                        xs = bottomPolygon[j].getXpoints();
                        ys = bottomPolygon[j].getYpoints();
                        zs = bottomPolygon[j].getZpoints();
                        for (int k = 0; k < size; k++)
                        {
                            shiftedBottom.addPoint(xs[k], ys[k], zs[k] - lineWidth / 2);
                        }
                        // The shifted baseline replaces the stored one, so everything below reads
                        // the shifted copy.
                        bottomPolygon[j] = shiftedBottom;

                        linePoly = shiftedFront;
                    }


                    Polygon3D frontShiftedFill = new Polygon3D();
                    Polygon3D frontShiftedOutline = new Polygon3D();
                    Polygon3D backFill = new Polygon3D();
                    Polygon3D backOutline = new Polygon3D();
                    Polygon3D outLine;
                    List<Point3D> bottom3DPoints = bottomPolygon[j].get3DPoints();
                    List<Point3D> line3DPoints = linePoly.get3DPoints();
                    /*fill polygon*/
                    Polygon3D fillPolygon = new Polygon3D();
                    // Bottom and line points are interleaved as pairs (bottom k, line k); both
                    // polygons grow together in buildSeriesPolygons, so their sizes match.
                    int size = bottomPolygon[j].size();
                    for (int k = 0; k < size; k++)
                    {
                        fillPolygon.addPoint(bottom3DPoints.get(k));
                        fillPolygon.addPoint(line3DPoints.get(k));
                    }


                    /*Front Fill and OUTLINE*/
                    if (lineWidth != 0)
                    {
                        double xs[] = linePoly.getXpoints();
                        double ys[] = linePoly.getYpoints();
                        double zs[] = linePoly.getZpoints();
                        size = linePoly.size();

                        // Back outline
                        for (int i1 = linePoly.size() - 1; i1 >= 0; i1--)
                        {
                            backOutline.addPoint(xs[i1], ys[i1], zs[i1] + lineWidth);
                            backOutline.addPoint(line3DPoints.get(i1));
                        }
                        backOutline = projectPolygon(backOutline);
                        /*Drawing only if the series has a background.*/
                        if (style.getBackground() != null)
                        {
                            // Front shifted outline
                            for (int i1 = 0; i1 < size; i1++)
                            {
                                // Far-face copy of the line.
                                frontShiftedOutline.addPoint(xs[i1], ys[i1], zs[i1] + lineWidth);

                            }
                            frontShiftedOutline = projectPolygon(frontShiftedOutline);

                            // Front shifted fill
                            size = fillPolygon.size();
                            double bxs[] = fillPolygon.getXpoints();
                            double bys[] = fillPolygon.getYpoints();
                            double bzs[] = fillPolygon.getZpoints();
                            for (int k = 0; k < size; k++)
                            {
                                // The fill strip copied onto the far face.
                                frontShiftedFill.addPoint(bxs[k], bys[k], bzs[k] + lineWidth);
                            }
                            frontShiftedFill = projectPolygon(frontShiftedFill);

                            // Back fill
                            size = linePoly.size();
                            // Near/far pairs for the first line point, then for every baseline
                            // point, then for the last line point; the line-end pairs are added
                            // only when the run has more than one point.
                            if (size > 1)
                            {
                                backFill.addPoint(xs[0], ys[0], zs[0] + lineWidth);
                                backFill.addPoint(line3DPoints.get(0));

                            }
                            Polygon3D polygon3D = bottomPolygon[j];

                            int bottomSize = polygon3D.size();
                            double[] bottomXs = polygon3D.getXpoints();
                            double[] bottomYs = polygon3D.getYpoints();
                            double[] bottomZs = polygon3D.getZpoints();
                            for (int k = 0; k < bottomSize; k++)
                            {
                                backFill.addPoint(bottomXs[k], bottomYs[k], bottomZs[k] + lineWidth);
                                backFill.addPoint(bottom3DPoints.get(k));
                            }
                            if (size > 1)
                            {
                                backFill.addPoint(xs[size - 1], ys[size - 1], zs[size - 1] + lineWidth);
                                backFill.addPoint(line3DPoints.get(size - 1));
                            }
                            backFill = projectPolygon(backFill);
                        }
                    }
                    // Every piece is projected to the plane; when the width is zero, the ribbon
                    // polygons stay empty.
                    outLine = projectPolygon(linePoly);
                    fillPolygon = projectPolygon(fillPolygon);
                    drawLinePolygons(graphics, series, outLine, fillPolygon, frontShiftedFill, backFill, backOutline,
                            frontShiftedOutline, hotSpotMap, chartObjectsMap, showNullValue);
                }
            }
        }
    }

    /**
     * Paints the projected pieces with the DEFAULT or NULL paint tag. When either map is a real
     * implementation, it gathers the painted region into one Area registered under one new
     * selection id. The fill counts toward the area only if paintFill reports that it was painted.
     * When the width is zero and no fill was painted, the area comes from
     * ShapePainter.calculateSelection on the outline instead.
     */
    protected void drawLinePolygons(AbstractGraphics graphics, Line3DSeries series, Polygon3D outLine, Polygon3D fillPolygon
            , Polygon3D backFill, Polygon3D frontShiftedFill
            , Polygon3D backOutLine, Polygon3D frontShiftedOutline
            , HotSpotMap hotSpotMap, ChartObjectsMap chartObjectsMap, boolean showNullValue)
    {
        // Selection work is skipped only when both maps are the null implementations.
        boolean selectable = !(hotSpotMap instanceof NullHotSpotMap) || !(chartObjectsMap instanceof NullChartObjectsMap);
        Area area = selectable ? new Area() : null;

        // One id shared by every piece, so all of them map to the same selection; an id is drawn
        // even when nothing is selectable.
        int selectionId = chartObjectsMap.generateNextId();
        outLine.setSelectionId(selectionId);
        fillPolygon.setSelectionId(selectionId);
        backFill.setSelectionId(selectionId);
        frontShiftedFill.setSelectionId(selectionId);
        backOutLine.setSelectionId(selectionId);
        frontShiftedOutline.setSelectionId(selectionId);
        // Chart origin offset, added when projected shapes are turned into selection areas.
        double deltaX = series.getChart().getX();
        double deltaY = series.getChart().getY();

        boolean isFillPainted;

        // The null pass paints the same pieces as the normal branch below, but under
        // SeriesPaintTags.NULL.
        if (showNullValue)
        {
            SeriesPaintTags tag = SeriesPaintTags.NULL;
            // outline
            ShapePainter.paintOutline(graphics, SeriesPaintTags.NULL, outLine, style, -1);
            // fill
            isFillPainted = ShapePainter.paintFill(
                    graphics, tag, paintMode, fillPolygon, style, -1);
            if (selectable && isFillPainted)
            {
                area.add(new Area(fillPolygon.transformTo2D(deltaX, deltaY)));
            }
            if (lineWidth != 0)
            {
                ShapePainter.paintOutline(graphics, SeriesPaintTags.NULL, frontShiftedOutline, style, -1);

                if (style.getBackground() != null)
                {
                    ShapePainter.paintFill(
                            graphics, tag, paintMode, backOutLine, style, -1);

                    if (selectable)
                    {
                        appendSeriesRectangles(series, backOutLine, area);
                    }

                    ShapePainter.paintFill(
                            graphics, tag, paintMode, backFill, style, -1);
                    if (selectable)
                    {
                        area.add(new Area(backFill.transformTo2D(deltaX, deltaY)));
                    }

                    ShapePainter.paintFill(
                            graphics, tag, paintMode, frontShiftedFill, style, -1);
                    if (selectable)
                    {
                        appendSeriesRectangles(series, frontShiftedFill, area);
                    }
                } else
                {
                    // Without a background, the band between the faces is painted with a style
                    // whose background is the series foreground, so it takes the line colour; the
                    // other ribbon fills are not painted.
                    Style newStyle = new Style(getClass().getName());
                    newStyle.setBackground(style.getForeground());
                    ShapePainter.paintFill(graphics, tag, paintMode, backOutLine, newStyle, -1);
                    if (selectable)
                    {
                        appendSeriesRectangles(series, backOutLine, area);
                    }
                }
            } else if (selectable && !isFillPainted)
            {
                // Fallback selection when nothing filled: an area computed around the outline.
                area.add(new Area(ShapePainter.calculateSelection(outLine.transformTo2D(deltaX, deltaY))));
            }
        } else
        {
            SeriesPaintTags tag = SeriesPaintTags.DEFAULT;
            // outline
            ShapePainter.paintOutline(graphics, tag, outLine, style, -1);
            // fill
            isFillPainted = ShapePainter.paintFill(
                    graphics, tag, paintMode, fillPolygon, style, -1);
            if (selectable && isFillPainted)
            {
                area.add(new Area(fillPolygon.transformTo2D(deltaX, deltaY)));
            }
            if (lineWidth != 0)
            {

                ShapePainter.paintOutline(graphics, tag, frontShiftedOutline, style, -1);

                if (style.getBackground() != null)
                {
                    ShapePainter.paintFill(graphics, tag, paintMode, backOutLine, style, -1);
                    if (selectable)
                    {
                        appendSeriesRectangles(series, backOutLine, area);
                    }

                    ShapePainter.paintFill(graphics, tag, paintMode, backFill, style, -1);
                    if (selectable)
                    {
                        area.add(new Area(backFill.transformTo2D(deltaX, deltaY)));
                    }

                    ShapePainter.paintFill(graphics, tag, paintMode, frontShiftedFill, style, -1);
                    if (selectable)
                    {
                        appendSeriesRectangles(series, frontShiftedFill, area);
                    }
                } else
                {
                    Style newStyle = new Style(getClass().getName());
                    newStyle.setBackground(style.getForeground());
                    ShapePainter.paintFill(graphics, tag, paintMode, backOutLine, newStyle, -1);
                    if (selectable)
                    {
                        appendSeriesRectangles(series, backOutLine, area);
                    }
                }

            } else if (selectable && !isFillPainted)
            {
                area.add(new Area(ShapePainter.calculateSelection(outLine.transformTo2D(deltaX, deltaY))));
            }
        }

        // Registers only when something was added; the tag follows the pass that drew it.
        if (selectable && !area.isEmpty())
        {
            // add all markers to current series hot spot object and it's id
            chartObjectsMap.mapChartObject(series, showNullValue ? SeriesPaintTags.NULL : SeriesPaintTags.DEFAULT,
                    area, selectionId);
            // add series map to hot spots
            hotSpotMap.mapEntity(series, area, selectionId);
        }
    }

    /**
     * Moves to a fresh slot only if the current one holds points, so repeated breaks never leave
     * empty runs between others; returns the slot to use next. The new slot starts with firstX and
     * lastX at 0.
     */
    protected int formNewPolygon(Polygon3D polygon[], double firstX[], double lastX[],
                                 Polygon3D[] outLines, int j)
    {
        if (!polygon[j].isEmpty())
        {
            j++;
            polygon[j] = new Polygon3D();
            outLines[j] = new Polygon3D();
            firstX[j] = 0;
            lastX[j] = 0;
        }
        return j;
    }

    /**
     * Finds the point with the smallest squared XZ distance, skipping points without a position;
     * strict < keeps the first of equal distances, and the result is -1 when no point has a
     * position, including for an empty model.
     */
    protected int getClosestIndex(double x, double z)
    {
        int referentialModelElementCount = model.getPointCount();
        Point3D pointPosition;
        double distance;
        double minDistance = Double.MAX_VALUE;
        int foundPointIndex = -1;

        for (int j = 0; j < referentialModelElementCount; j++)
        {
            pointPosition = getPointPosition(j);
            if (pointPosition != null)
            {
                distance = Math.pow(pointPosition.x - x, 2) + Math.pow(pointPosition.z - z, 2);
                if (distance < minDistance)
                {
                    minDistance = distance;
                    foundPointIndex = j;
                }
            }
        }
        // keep element index which is closest to specified location (x, z)
        return foundPointIndex;
    }

    /**
     * For log and math mappers, returns the mapped value minus the mapped stack base (0.0 when not
     * stacked, otherwise the bottom model's value), so subtracting the result from the same mapped
     * value yields the mapped base. For any other mapper, returns the mapped value itself.
     */
    protected double getDataValueMappingHeight(Object value, int dataModelIndex)
    {
        double bottom = 0;
        if ((yMapper instanceof LogAxisMapper) || (yMapper instanceof MathAxisMapper))
        {
            // only for logarithmic and math axis mappers
            double initY = yMapper.map(0.0);

            // A null cell reads its base from the bottom pseudo model and keeps map(0.0) when that
            // value is also null.
            if (pseudoModel.containsNulls(DataColumnType.VALUE, dataModelIndex))
            {
                if (isStacked())
                {
                    Object bottomValue = pseudoModel.getBottomPseudoModel().getValueAt(DataColumnType.VALUE, dataModelIndex);
                    if (bottomValue != null)
                    {
                        initY = yMapper.map(bottomValue);
                    }
                }
            } else if (isStacked())
            {
                StackedDataModel model1 = (StackedDataModel) model;
                initY = yMapper.map(model1.getBottomValueAt(DataColumnType.VALUE, dataModelIndex));
            }

            bottom = yMapper.map(value) - initY;
        } else
        {
            bottom = yMapper.map(value) + 0;
        }
        return bottom;
    }

    /**
     * Picks the nearest point, takes the segment to whichever neighbour is closer to (x, z),
     * projects (x, z) onto that segment's line in the XZ plane and interpolates y along it.
     * Returns null when no point has a position or the nearest point has no usable neighbour.
     */
    @Override
    public Point3D getLinePoint(double x, double z)
    {

        //returns the nearest point of the line in XZ plane
        Point3D result = null;
        int index = getClosestIndex(x, z);

        if (index == -1)
        {
            return result;
        }
        Point3D pointPosition = getPointPosition(index);
        Point3D next = null;
        Point3D prev = null;

        // Neighbours exist only inside the model; a neighbour without a position is then treated
        // as missing.
        boolean hasPrev = index > 0;
        boolean hasNext = index < model.getPointCount() - 1;

        if (hasPrev)
        {
            prev = getPointPosition(index - 1);

            hasPrev = prev != null;
        }

        if (hasNext)
        {
            next = getPointPosition(index + 1);
            if (next == null)
            {
                next = pointPosition;
                hasNext = false;
            } else if (hasPrev)
            {
                double distance2 = (next.x - x) * (next.x - x) + (next.z - z) * (next.z - z);
                double distance1 = (prev.x - x) * (prev.x - x) + (prev.z - z) * (prev.z - z);
                // Ties go to prev: the segment runs from prev to the closest point, which becomes
                // next.
                if (distance2 >= distance1)
                {
                    next = pointPosition;
                } else
                {
                    prev = pointPosition;
                }
            } else
            {
                prev = pointPosition;
            }

        } else
        {
            next = pointPosition;
        }


        // Reached when at least one neighbour was kept; otherwise result stays null.
        if (hasPrev || hasNext)
        {
            // The segment's line is z = t*x + w; px and py form the foot of the perpendicular from
            // (x, z), and py is a z coordinate despite its name.
            double t = ((prev.z - next.z) / (prev.x - next.x));
            double w = next.z - next.x * t;

            double px = (x + t * z - t * w) / (t * t + 1);
            double py = (w + (t * x + t * t * z)) / (t * t + 1);

            result = new Point3D(px, next.y, py);
            double distance = Math.sqrt((px - next.x) * (px - next.x) + (py - next.z) * (py - next.z));
            double lineSegmentLength = Math.sqrt((prev.x - next.x) * (prev.x - next.x) + (prev.z - next.z) * (prev.z - next.z));
            // Example: prev (0, 10, 0), next (2, 20, 0), query (0.5, 1): t = 0 and w = 0, so the
            // foot is (0.5, 0); its distance to next is 1.5 over a length of 2, giving weight 0.75
            // and y = 20 - 10 * 0.75 = 12.5.
            double weight = lineSegmentLength != 0 ? distance / lineSegmentLength : 1;
            // Clamped so that a foot beyond either end keeps y between the two end values.
            weight = Math.max(Math.min(weight, 1), 0);
            // lets weight of previous point also into calculations
            double deltaY = prev.y - next.y;
            result.y = result.y + deltaY * weight;
        }

        return result;
    }

    public double getLineWidth()
    {
        return lineWidth;
    }

    /**
     * Maps x, y and z of a point, taking a column from the pseudo model wherever that column holds
     * a null. Returns null as soon as a needed substitute is also null, so callers must check the
     * result.
     */
    protected Point3D getPointPosition(int index)
    {
        Point3D position = null;
        double x;
        double y;
        double z;
        Point3D newPosition = new Point3D();

        if (pseudoModel.containsNulls(DataColumnType.KEY, index))
        {
            Object value = pseudoModel.getValueAt(DataColumnType.KEY, index);
            if (value != null)
            {
                x = xMapper.map(value);
                newPosition.x = x;
            } else
            {
                return position;
            }
        } else
        {
            newPosition.x = xMapper.map(getX(index));
        }

        if (pseudoModel.containsNulls(DataColumnType.VALUE, index))
        {
            Object value = pseudoModel.getValueAt(DataColumnType.VALUE, index);
            if (value != null)
            {
                y = yMapper.map(value);
                newPosition.y = y;
            } else
            {
                return position;
            }
        } else
        {
            newPosition.y = yMapper.map(getY(index));
        }

        if (pseudoModel.containsNulls(DataColumnType.EXTENT, index))
        {
            Object value = pseudoModel.getValueAt(DataColumnType.EXTENT, index);
            if (value != null)
            {
                z = zMapper.map(value);
                newPosition.z = z;
            } else
            {
                return position;
            }
        } else
        {
            newPosition.z = zMapper.map(getZ(index));
        }

        return newPosition;
    }

    protected void initDrawing()
    {
        // Every array is sized to the point count, which bounds the number of runs
        // buildSeriesPolygons can produce; an empty model keeps the old arrays.
        int itemCount = model.getPointCount();

        if (itemCount != 0)
        {
            polygon = new Polygon3D[itemCount];
            firstX = new double[itemCount];
            lastX = new double[itemCount];
            bottomPolygon = new Polygon3D[itemCount];
        }
    }

    /**
     * True when the mapped x of the last non-null key is below that of the first; if no key is
     * non-null, both stay 0 and the result is false.
     */
    protected boolean isDataInverted()
    {
        int modelElementCount = model.getPointCount();
        if (modelElementCount != 0)
        {
            Object x;
            double firstPoint = 0;
            double lastPoint = 0;
            for (int i = 0; i < modelElementCount; i++)
            {
                x = getX(i);
                if (x != null)
                {
                    firstPoint = xMapper.map(x);
                    break;
                }
            }
            for (int i = modelElementCount - 1; i > -1; i--)
            {
                x = getX(i);
                if (x != null)
                {
                    lastPoint = xMapper.map(x);
                    break;
                }
            }
            if (lastPoint < firstPoint)
            {
                return true;
            }
        }
        return false;
    }

    protected boolean isStacked()
    {
        // Stacked only when a bottom model exists; a StackedDataModel without one is drawn against
        // baseValue.
        return model instanceof StackedDataModel && ((StackedDataModel) model).getBottomModel() != null;
    }

    /**
     * Returns a new polygon with every point passed through projectPoint and the inherited
     * projector; planePoint is reassigned by each call before being added.
     */
    protected Polygon3D projectPolygon(Polygon3D polygon)
    {
        Polygon3D result = new Polygon3D();
        int size = polygon.size();
        double[] xpoints = polygon.getXpoints();
        double[] ypoints = polygon.getYpoints();
        double[] zpoints = polygon.getZpoints();
        for (int i = 0; i < size; i++)
        {
            planePoint = projectPoint(projector, tempPoint, planePoint, xpoints[i], ypoints[i], zpoints[i]);
            result.addPoint(planePoint);
        }
        return result;
    }

    public void setLineWidth(double lineWidth)
    {
        // NaN is tested explicitly because every comparison with NaN is false, so the range checks
        // alone would let it through.
        if (Double.isNaN(lineWidth) || Double.isInfinite(lineWidth) || lineWidth <= 0 || lineWidth >= 1)
        {
            throw new IllegalArgumentException("Line width value should be from range (0..1).");
        }
        this.lineWidth = lineWidth;
    }

    protected boolean showNullPoints()
    {
        // The null pass needs both a null foreground or background in the style and the
        // showNullValues flag.
        return (style.getForeground("null") != null || style.getBackground("null") != null)
                && showNullValues;
    }

}
