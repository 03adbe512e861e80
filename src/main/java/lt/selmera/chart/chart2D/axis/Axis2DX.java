/*
 * Lays out and paints a horizontal chart axis: the axis line, tick marks, tick labels from a chain
 * of ever finer scales, and titles above or below it. prepare runs a measuring pass with a cloned
 * label layouter and a projector over the chart bounds, which fixes the label heights, insets and
 * preferred height. At paint time drawAxis draws the line, drawTicksLabels walks the scales to
 * fill visibleLabels and a pool of reusable tick lines, drawLabels lays out and paints those
 * labels, and drawTitle places titles beyond the label band. drawLabels paints nothing until
 * drawTicksLabels has run, and drawTitle and tick lengths read the label heights that prepare
 * stores.
 */
package lt.selmera.chart.chart2D.axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.axis.layouters.MultiLevelLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AnalogAxisScale;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.util.FormulaPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class Axis2DX extends Axis2D {

    private static final long serialVersionUID = -6104596181663271223L;

    /**
     * Label height used to lengthen ticks when ticks run over labels; prepare sets it to the
     * tallest level for a multi-level layouter, otherwise to the whole label height.
     */
    protected double maxLabelHeigth;

    /**
     * Labels collected by the last drawTicksLabels call; null until then, and drawLabels returns
     * early while it is null.
     */
    protected AbstractAxisLabel[] visibleLabels;

    /**
     * Half the layouter's preferred width, rounded up in prepare; it feeds three of the four
     * preferred insets.
     */
    protected double rightInset = 0;

    /**
     * Space the axis asks for across its length: label band, two label offsets, outside ticks and
     * the tallest title extra, summed in prepare.
     */
    protected double preferredHeight;

    /**
     * Height of the whole label band reported by the layouter in prepare; drawTitle and
     * getTitleExtraHeight use it to place titles past the labels.
     */
    protected double totalLabelHeigth;

    /** Base axis for stacked axis. */
    private Axis2DX stackBaseAxis;

    /**
     * Builds an axis with no metadata or data models.
     */
    public Axis2DX(AxisMapper mapper) {
        this(mapper, null, null);
    }

    /**
     * Fixes the orientation to horizontal and takes the starting range from the mapper's view
     * range.
     */
    public Axis2DX(AxisMapper mapper, MetaDataModel metaData, DataModel data) {
        super(mapper, Orientation.HORIZONTAL, metaData, data);

        range = mapper.getViewRange();

        // Both mouse listeners get the direction (1, 0), so drag and zoom gestures act along the x
        // axis only.
        mouseListener = new MouseListenerImpl(new Point2D(1, 0), axisOrientation);
        mouseMotionListener = new MouseMotionListenerImpl(new Point2D(1, 0), axisOrientation);
    }

    /**
     * Shared scratch point for every projection in this class; each call overwrites it, so callers
     * read x or y straight after projecting.
     */
    private Point2D tempPoint = new Point2D(0, 0);

    /**
     * Reused line shape for the axis line painted by drawAxis.
     */
    private Line2D tempLineShape = new Line2D();

    /**
     * Adds one vertical tick line at pixel x offsetX, starting tickOffset away from offsetY and
     * running tickHeight + 1 pixels. Whether it grows downward or upward depends on the alignment
     * and tick layout pair; a layout matching neither branch adds no shape.
     */
    private void addTick(AbstractGraphics g, TickLayout tickLayout, double tickOffset, double tickHeight, double offsetX, double offsetY) {
        if ((axisAlign == Alignment.TOP && tickLayout == TickLayout.INSIDE) ||
                (axisAlign == Alignment.BOTTOM && tickLayout == TickLayout.OUTSIDE)) {
            // Bottom axis with outside ticks, or top axis with inside ticks: the line grows toward
            // larger y, e.g. offsetY 400, offset 2, height 5 gives y from 402 to 408.
            final Line2D tempShape = addTickShape();
            tempShape.x1 = offsetX;
            tempShape.y1 = offsetY + tickOffset;
            tempShape.x2 = offsetX;
            tempShape.y2 = offsetY + tickOffset + tickHeight + 1;
        } else if ((axisAlign == Alignment.TOP && tickLayout == TickLayout.OUTSIDE) ||
                (axisAlign == Alignment.BOTTOM && tickLayout == TickLayout.INSIDE)) {
            final Line2D tempShape = addTickShape();
            tempShape.x1 = offsetX;
            tempShape.y1 = offsetY - tickOffset;
            tempShape.x2 = offsetX;
            tempShape.y2 = offsetY - tickOffset - tickHeight - 1;
        }
    }

    /**
     * Hands out the next line from the tickShapes pool, reusing an existing object when one is
     * left and appending a new one otherwise; usedTickShapes grows by one either way, and
     * resetTickShapes sets it back to zero to start a new paint.
     */
    private Line2D addTickShape() {
        final Line2D tickShape;

        if (tickShapes.size() > usedTickShapes) {
            tickShape = tickShapes.get(usedTickShapes++);
        } else {
            tickShape = new Line2D();
            tickShapes.add(tickShape);
            usedTickShapes++;
        }

        return tickShape;
    }

    /**
     * Collects the tick shapes of one mark.
     *
     * @return -1 if every tick lies past the end of the axis, 1 otherwise
     */
    private int collectGroupedTicks(AbstractGraphics graphics, AxisScale markModel, final Projector pr,
            TickLayout tickLayout, double fntBottom, int scaleLevel, int markIdx, final double tickOffset,
            final double majorTickHeight, boolean preFill) {
        boolean prepare = false;
        boolean stop = true;
        // Normalized 0 and 1 projected give the pixel span of the axis; positions outside it are
        // not drawn.
        final double xOff0 = ((Point2D) pr.project(tempPoint.set(0, 0), tempPoint)).x;
        final double xOff1 = ((Point2D) pr.project(tempPoint.set(1, 1), tempPoint)).x;

        double[] ticksXOffs = markModel.mapMarkTicks(markIdx);

        // With no ticks for the mark, one position at the projected axis start is used, so the
        // array is never empty and the return value still comes from the loop.
        if (ticksXOffs.length == 0) {
            ticksXOffs = new double[]{xOff0};
        }

        int tickCount = ticksXOffs.length;

        for (int i = 0; i < tickCount; i++) {
            double xOff = ticksXOffs[i];

            tempPoint.x = xOff;
            pr.project(tempPoint, tempPoint);
            xOff = tempPoint.x;

            // Past the right end: skipped, and stop is left untouched, so a mark whose ticks all
            // lie there returns -1.
            if (xOff > xOff1) {
                continue;
            }

            // Before the left end: skipped, but later marks may still be in range, so the caller
            // is told to go on.
            if (xOff < xOff0) {
                stop = false;
                continue;
            }

            // do not paint tick over vertical arrow
            if (this.getArrowPolygon() != null) {
                // A tick whose x falls inside the horizontal span of the arrow's bounds is dropped
                // while the arrow is drawn.
                Rectangle2D arrowBounds = this.getArrowPolygon().getBounds2D();
                if (this.arrowSettings.isDrawArrow()) {
                    if ((arrowBounds.x <= xOff) && ((arrowBounds.x + arrowBounds.width) >= xOff)) {
                        stop = false;
                        continue;
                    }
                }
            }

            // Shapes are only added in the painting pass; the measuring pass from prepare passes
            // false and only needs the return value.
            if (preFill) {
                addTick(graphics, tickLayout, tickOffset, Math.floor(majorTickHeight), xOff, fntBottom);
            }
            prepare = true;
            stop = false;
        }

        // Both non-stop outcomes give 1, so the caller counts the mark whenever any tick was not
        // past the end.
        return stop ? -1 : prepare ? 1 : 1;
    }

    /**
     * Collects the labels and tick shapes of one scale level into axisLabels and returns how many
     * marks reported ticks. Marks closer than minTickSpacing pixels to the last kept mark are
     * skipped, and the loop ends at the first mark whose ticks all lie past the axis end.
     */
    private int collectScaleTickLabels(AbstractGraphics graphics, AxisScale markModel, final Font fnt_hints,
            Font fnt, final Projector pr, int scaleLevel, boolean preFill, Rectangle2D bounds, boolean mainFont,
            boolean extraThin, List<AbstractAxisLabel> axisLabels) {

        final Locale locale = getChart().getLocale();

        final TickLayout tickLayout = tickSettings.getTickLayout();
        // Ticks start at the edge of the axis bounds that faces the plot: the top edge for a
        // bottom axis, the bottom edge for a top axis.
        final double fntBottom = axisAlign == Alignment.BOTTOM ? bounds.y : bounds.y + bounds.height - 1;
        final boolean crossMinorMajor = tickSettings.getHighlightMiddleSubtick();
        final int subScaleTicks = tickSettings.getSubscaleTickCount();
        final double minTickSpacing = tickSettings.getMinTickSpacing();

        final double tickOffset = tickSettings.getTickOffset();
        final double labelOffset = labelSettings.getLabelOffset();
        final double angle = labelSettings.getRotationAngle(scaleLevel);
        final Color fontColor = textStyle.getColor(AxisTextPaintTags.LABEL);
        final double _tickHeight = tickSettings.getTickLength();
        final boolean tickOverLabels = tickSettings.isTickOverLabel();
        final double relativeLabelPosition = labelSettings.getRelativeLabelPosition();

        final double tempTickHeight = getTickLength();

        double tickHeight = _tickHeight;

        int tickCount = 0;


        // Extra thin levels get half-length ticks and lose the key-label font, e.g. a length of 4
        // becomes 2.
        if (extraThin) {
            tickHeight *= 0.5;
            mainFont = false;
        }

        // Tick length is at least 1 pixel, e.g. 0.6 becomes 1, plus the label height when ticks
        // run over labels.
        tickHeight = (tickHeight < 1 ? 1 : tickHeight) + ((tickOverLabels) ? maxLabelHeigth : 0);

        // mainFont selects the hint font for key labels of coarse levels; finer levels use the
        // ordinary label font.
        Font fnt_draw = mainFont ? fnt_hints : fnt;

        graphics.setFont(fnt_draw);

        FontMetrics fm = graphics.getFontMetrics();

        double lastText_X = Double.NEGATIVE_INFINITY;

        int markCount = markModel.getMarkCount();

        for (int markIdx = 0; markIdx < markCount; markIdx++) {

            tempPoint.y = 0;
            tempPoint.x = markModel.mapMark(markIdx);

            pr.project(tempPoint, tempPoint);

            // Spacing is measured against the last kept mark, not the previous mark, so with a 10
            // pixel minimum marks at 0, 6 and 12 keep 0 and 12.
            if (Math.abs(tempPoint.x - lastText_X) < minTickSpacing) {
                continue;
            } else {
                lastText_X = tempPoint.x;
            }

            // A null label colour turns labels off; ticks are still collected.
            if (fontColor != null) {
                String label = markModel.getLabelAt(markIdx, locale);

                if (label != null) {
                    axisLabels.add(createAxisLabel(label, bounds, fnt_draw, lastText_X, relativeLabelPosition,
                            tempTickHeight, labelOffset, angle, fm, scaleLevel, markIdx, mainFont, Orientation.HORIZONTAL));
                }
            }

            // With middle-subtick highlighting, levels below the first draw the mark at the middle
            // of each subscale group three times as long; with 4 subscale ticks, marks 2, 6, 10
            // qualify. This needs a non-zero subscale tick count whenever the highlight applies,
            // since it is used as a modulus.
            int result = collectGroupedTicks(graphics, markModel, pr, tickLayout, fntBottom, scaleLevel, markIdx, tickOffset, (crossMinorMajor && (scaleLevel > 1) &&
                            ((markIdx % subScaleTicks) == (subScaleTicks / 2))) ? 3 * tickHeight :
                    tickHeight, preFill);
            // A result of 0 is never returned by collectGroupedTicks, so each mark either counts
            // or ends the level.
            if (result > 0)
                tickCount++;
            else if (result < 0)
                return tickCount;
        }
        return tickCount;
    }

    /**
     * Walks the scale chain from the coarsest scale through getSubScale, collecting each level's
     * labels until a level gets too dense, exceeds the layouter's level limit, or yields fewer
     * ticks than the level above. Sets finestVisibleScale to the last level kept. With preFill
     * true it also fills the tick shape pool.
     */
    private AxisLabel[] collectTickLabels(AbstractGraphics graphics, LinearLabelLayouter labelLayouter, final Projector pr, 
                                          Rectangle2D bounds, boolean preFill) {
        List<AbstractAxisLabel> axisLabels = new ArrayList<AbstractAxisLabel>(50);
        final int minTickSpacing = tickSettings.getMinTickSpacing();
        final int subscaleTickCount = tickSettings.getSubscaleTickCount();

        final Font fnt = getFont(AxisTextPaintTags.LABEL);
        Font fnt_hints = getFont(AxisTextPaintTags.KEY_LABEL);

        // Countable mappers keep going past the density check below, and multi-level layouters
        // ignore the level limit.
        final boolean multiLevel = labelLayouter instanceof MultiLevelLabelLayouter;
        final boolean countableMapper = mapper instanceof CountableAxisMapper;

        // X0 and X1 are the pixel ends of the axis, used for the density checks.
        final double X0 = ((Point2D) pr.project(tempPoint.set(0, 0), tempPoint)).x;
        final double X1 = ((Point2D) pr.project(tempPoint.set(1, 1), tempPoint)).x;

        boolean _extraThin = false;

        AxisScale markModel = mapper.getScale();
        boolean _mainFont = true;

        int _scaleLevel = 1;
        int lastTickCount = 0;

        while (markModel != null) {

            // Analog scales get the configured subscale tick count before their marks are read.
            if (markModel instanceof AnalogAxisScale) {
                ((AnalogAxisScale) markModel).setSubscaleTickCount(subscaleTickCount);
            }

            // Average pixel gap if the marks spread evenly, e.g. 600 pixels with 99 marks gives 6.
            double tickSpacing = (X1 - X0) / (markModel.getMarkCount() + 1);

            // A level at or under the minimum spacing ends the walk, together with all finer
            // levels, unless the mapper is countable.
            if (!countableMapper && tickSpacing <= minTickSpacing) {
                break;
            }

            // A jump of more than 11 marks over the previous level's tick count draws this level
            // extra thin.
            if (lastTickCount != 0 && markModel.getMarkCount() > (lastTickCount + 11)) {
                _extraThin = true;
            }

            // Once cleared, the key-label flag stays off for all finer levels. It is cleared when
            // there is no finer scale, when the finer scale's first label is null, or when the
            // finer scale would be too dense.
            if (_mainFont) {
                if (markModel.getSubScale() == null) {
                    _mainFont = false;
                } else if ((markModel.getSubScale().getMarkCount() > 0) && (markModel.getSubScale().getLabelAt(0, getChart().getLocale()) == null)) {
                    _mainFont = false;
                } else if ((X1 - X0) / (markModel.getSubScale().getMarkCount() + 1) <= minTickSpacing) {
                    _mainFont = false;
                }
            }

            // Labels are appended to axisLabels, so its order follows the levels from coarse to
            // fine.
            final int tickCount = collectScaleTickLabels(graphics, markModel, fnt_hints, fnt, pr, _scaleLevel, preFill, bounds, _mainFont, _extraThin, axisLabels);

            // More than 11 ticks on a level makes every later level use the ordinary font for key
            // labels too.
            if (tickCount > 11) {
                fnt_hints = fnt;
            }

            // This check runs after the level's labels were collected, so finestVisibleScale is
            // not moved to that level.
            if ((_scaleLevel > labelLayouter.getMaxLevel()) && !multiLevel) {
                break;
            }

            if (lastTickCount > 0 && tickCount > 0 && lastTickCount > tickCount) {
                // Drop the labels of this level, otherwise labels from different levels
                // can intersect.
                int i = axisLabels.size() - tickCount;
                // Trims the list by this level's tick count, counted from the end.
                axisLabels = axisLabels.subList(0, (i < axisLabels.size()) ? i : axisLabels.size() - 1);
                break;
            }

            // Only levels that pass every check become the finest visible scale.
            finestVisibleScale = markModel;
            // The next level is thin when this one had more ticks than the one before, except for
            // a first level with at most one tick; the jump test above can still set it.
            _extraThin = tickCount > lastTickCount && !(lastTickCount == 0 && tickCount <= 1);
            markModel = markModel.getSubScale();
            _scaleLevel++;
            lastTickCount = tickCount;
        }

        return axisLabels.toArray(new AxisLabel[axisLabels.size()]);
    }

    /**
     * Redraws ticks for a multi-level layout so that each tick reaches the row where its level's
     * labels were placed. Uses the row positions from mllb, so layout must have run first; it
     * refills the tick pool from zero and paints it.
     */
    private void drawMultiLevelTicks(AbstractGraphics g, MultiLevelLabelLayouter mllb, final Projector pr, Rectangle2D bounds) {
        resetTickShapes();

        final int minTickSpacing = tickSettings.getMinTickSpacing();
        AxisScale markModel = mapper.getScale();
        final double tickOffset = tickSettings.getTickOffset();
        final double labelOffset = labelSettings.getLabelOffset();
        final boolean tickOverLabel = tickSettings.isTickOverLabel();
        final TickLayout tickLayout = tickSettings.getTickLayout();
        // Same starting edge as in collectScaleTickLabels.
        final double fntBottom = axisAlign == Alignment.BOTTOM ? bounds.y : bounds.y + bounds.height - 1;

        final double X0 = ((Point2D) pr.project(tempPoint.set(0, 0), tempPoint)).x;
        final double X1 = ((Point2D) pr.project(tempPoint.set(1, 1), tempPoint)).x;

        int scaleLevel = 1;

        final Locale locale = getChart().getLocale();

        while (markModel != null) {

            int x;
            int y;

            final int tickCount = markModel.getMarkCount();
            // Unlike collectTickLabels, there is no exception for countable mappers here; a level
            // at or under the minimum spacing ends the walk.
            final double tickSpacing = (X1 - X0) / (tickCount + 1);

            if (tickSpacing <= minTickSpacing) {
                break;
            }

            // Row edges of this level as laid out; -1 marks a level without a row, whose marks are
            // skipped.
            final int startPos = mllb.getTopPos(scaleLevel);
            final int endPos = mllb.getBottomPos(scaleLevel);

            for (int markIdx = 0; markIdx < tickCount; markIdx++) {

                double[] ticksXOffs;
                String label = markModel.getLabelAt(markIdx, locale);

                if (label == null) {
                    continue;
                }

                if (startPos == -1 || endPos == -1) {
                    continue;
                }

                ticksXOffs = markModel.mapMarkTicks(markIdx);

                // With no ticks for the mark, the projected axis start is used, as in
                // collectGroupedTicks.
                if (ticksXOffs.length == 0) {
                    ticksXOffs = new double[]{X0};
                }

                // stays true only if every tick lies past the end of the axis
                boolean stop = true;
                int tickCount2 = ticksXOffs.length;

                for (int i = 0; i < tickCount2; i++) {
                    double xOff = ticksXOffs[i];

                    tempPoint.x = xOff;
                    pr.project(tempPoint, tempPoint);
                    xOff = tempPoint.x;

                    if (xOff > X1) {
                        continue;
                    }

                    if (xOff < X0) {
                        stop = false;
                        continue;
                    }

                    // For a bottom axis the tick runs from the axis edge to the level's row, to
                    // the far edge when ticks run over labels; e.g. bounds.y 400, row at 430, tick
                    // offset 2, label offset 3 gives 25, and negative lengths become 0.
                    if (axisAlign == Alignment.BOTTOM) {
                        x = tickOverLabel ? endPos : startPos;
                        final double ticksShapeHeight = Math.max(x - bounds.y - tickOffset - labelOffset, 0);
                        addTick(g, tickLayout, tickOffset, Math.floor(ticksShapeHeight), xOff, fntBottom);
                    } else {
                        // For a top axis the length is measured upward from fntBottom to the row.
                        y = (tickOverLabel ? startPos : endPos);
                        final double ticksHeight = fntBottom - y - tickOffset - labelOffset;
                        final double ticksShapeHeight = Math.max(ticksHeight, 0);
                        addTick(g, tickLayout, tickOffset, Math.floor(ticksShapeHeight), xOff, fntBottom);
                    }
                    stop = false;
                }
                // When every tick of a mark lies past the right end, the remaining marks of this
                // level are skipped and the next level starts.
                if (stop) {
                    break;
                }
            }
            markModel = markModel.getSubScale();

            scaleLevel++;
        }
        // Paints only the first usedTickShapes lines of the pool, so objects left over from
        // earlier paints are ignored.
        ShapePainter.paintOutlines(g, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);
    }


    /**
     * Starts a new paint pass; pooled lines are overwritten, not cleared.
     */
    private void resetTickShapes() {
        usedTickShapes = 0;
    }

    /** Number of used shape object from ticks shape list. */
    private int usedTickShapes;

    /** Cached tick shape objects, reused between paints. */
    private ArrayList<Line2D> tickShapes = new ArrayList<Line2D>(20);

    /**
     * Draws the axis line across the projected pixel span at the mapped value coordinate and
     * registers the axis bounds in the chart objects map.
     */
    protected void drawAxis(AbstractGraphics g) {
        final Rectangle2D bounds = getBounds();

        final Projector pr = getProjector();

        final double x0 = ((Point2D) pr.project(tempPoint.set(0.0, 0.0), tempPoint)).x;
        final double x1 = ((Point2D) pr.project(tempPoint.set(1.0, 1.0), tempPoint)).x;
        final double y = getMappedValueCoord();

        // For a top axis the line runs along the bottom edge of the axis band, y + height - 1,
        // which faces the plot.
        if (this.axisAlign == Alignment.TOP) {
            tempLineShape.setLine(x0, y + bounds.height - 1, x1, y + bounds.height - 1);
        } else {
            tempLineShape.setLine(x0, y, x1, y);
        }

        ShapePainter.paintOutline(g, AxisPaintTags.AXIS, tempLineShape, style);
        getChart().container().getChartObjectsMap().mapChartObject(this, AxisPaintTags.AXIS, bounds);
    }

    /**
     * Lays out visibleLabels with the given layouter and paints them; does nothing before
     * drawTicksLabels has filled them.
     */
    protected void drawLabels(AbstractGraphics g, LinearLabelLayouter llb) {
        if (visibleLabels == null) {
            return;
        }

        Rectangle2D bounds = getBounds();

        // The visible range is the axis's horizontal pixel span, so labels are kept within it.
        if (llb != null) {
            llb.setVisibleRange(bounds.x, bounds.x + bounds.width);
            if (llb instanceof MultiLevelLabelLayouter) {
                MultiLevelLabelLayouter mllb = (MultiLevelLabelLayouter) llb;

                mllb.setAxisParams(axisOrientation, axisAlign);
                mllb.layout(visibleLabels);
                // After a multi-level layout the row positions are known, so ticks are redrawn to
                // reach each level's row.
                drawMultiLevelTicks(g, mllb, getProjector(), bounds);
            } else {
                llb.layout(visibleLabels);
            }
        }
        drawLabels(g, visibleLabels);
    }

    /**
     * Painting pass of the label walk: resets the tick pool, collects labels with preFill true so
     * tick shapes are added, stores the labels in visibleLabels and paints the ticks.
     */
    protected void drawTicksLabels(AbstractGraphics g, LinearLabelLayouter llb) {
        final Projector2D pr = getProjector();
        final Rectangle2D bounds = getBounds();
        resetTickShapes();
        visibleLabels = collectTickLabels(g, llb, pr, bounds, true);

        ShapePainter.paintOutlines(g, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);
    }

    /**
     * Places and paints one title beyond the label band, or right after the ticks when the title
     * is inline. Text titles go through the rotated label painter; image-mode titles use the
     * background image or a rendered formula image. The title's area and the remaining vertical
     * range are passed to llb.
     */
    protected void drawTitle(AbstractGraphics g, LinearLabelLayouter llb, AxisTitle ttl) {
        String title = ttl.getTitle();

        // Null or empty titles draw nothing and leave llb untouched.
        if ((title == null) || (title.length() == 0)) {
            return;
        }

        ttl.setParent(this);

        TitleSettings s = ttl.getTitleSettings();
        RotatedLabelPainter rtp = s.getTextPaintMode().getPainter();

        rtp.setText(title);
        rtp.setHorizontalAlignment(s.getHorizontalAlignment());
        rtp.setVerticalAlignment(s.getVerticalAlignment());

        rtp.setRotationAngle(s.getRotationAngle());

        // The rotation point is set to the origin first so getTitleHeight measures the title
        // independent of position; the real position is set further down.
        Point2D point = rtp.getRotationPoint();

        if (point == null) {
            point = new Point2D();
        }

        point.set(0, 0);

        rtp.setRotationPoint(point);

        int h = getTitleHeight(g, ttl);
        int dpy = s.getOffset();

        // Distance from the axis line to the title: label band plus label offset, plus the tick
        // length for outside ticks, and never negative.
        double dy = totalLabelHeigth + labelSettings.getLabelOffset();
        boolean tickOutsie = tickSettings.getTickLayout() == TickLayout.OUTSIDE;

        if (tickOutsie) {
            dy += getTickLength();
        }

        if (dy < 0) {
            dy = 0;
        }

        final Rectangle2D bounds = getBounds();
        // getTitleHeight counts the offset twice; subtracting it once leaves the text height plus
        // one offset.
        bounds.height = h - dpy;

        Font fnt = ttl.getFont(AxisTextPaintTags.TITLE);
        g.setFont(fnt);
        g.setColor(ttl.textStyle.getColor(AxisTextPaintTags.TITLE));

        // Inline titles sit right past the ticks, top axes counting upward from the far edge of
        // the axis band; e.g. a bottom axis at 400 with 5 pixel outside ticks and offset 2 puts
        // the title at 407.
        if (s.getPosition() == TitlePosition.INLINE) {
            final double tickHeight = tickSettings.getTickLayout() == TickLayout.OUTSIDE ? getTickLength() : 0;

            if (axisAlign == Alignment.TOP) {
                bounds.y = mappedValueCoord - tickHeight + getHeight() - h - 1;
            } else {
                bounds.y = mappedValueCoord + tickHeight + dpy;
            }
        } else {
            // Other titles sit past the labels, at distance dy from the axis line.
            if (axisAlign == Alignment.TOP) {
                bounds.y = mappedValueCoord + getHeight() - dy - h - 1;
            } else {
                bounds.y = mappedValueCoord + dy + dpy;
            }
        }

        final Projector pr = getProjector();
        final double x0 = ((Point2D) pr.project(tempPoint.set(0, 0), tempPoint)).x;
        final double x1 = ((Point2D) pr.project(tempPoint.set(1, 1), tempPoint)).x;
        final ChartObjectsMap m = getChart().container().getChartObjectsMap();
        // A NullChartObjectsMap means no object mapping, so the calls to map are skipped.
        boolean map = !(m instanceof NullChartObjectsMap);
        PaintStyle p = (PaintStyle) ttl.getStyle(StyleType.PAINT);

        // The check reads the title's own paint style, not the axis style.
        if (p.getPaintMode(AxisPaintTags.TITLE) != PaintMode.IMAGE_PAINT) {
            if ((title != null) && (rtp != null)) {
                bounds.x = x0;
                bounds.width = x1 - x0;

                point = rtp.getRotationPoint();

                if (point == null) {
                    point = new Point2D();
                }

                // The rotation point is moved to the top-left of the title box before findBounds
                // measures the drawn text shape.
                point.set(bounds.x, bounds.y);

                rtp.setRotationPoint(point);
                final Rectangle2D shape = rtp.findBounds(g, bounds);

                // Centre alignment keeps the x that findBounds returned; left and right pin the
                // shape to the axis ends.
                if (s.getHorizontalAlignment() == Alignment.LEFT) {
                    shape.x = x0;
                } else if (s.getHorizontalAlignment() == Alignment.RIGHT) {
                    shape.x = x1 - shape.width;
                }

                // The full rotated area goes to the layouter as the title area, and its vertical
                // range is narrowed to below the title text.
                final Area area = rtp.getFullArea(g.getFontMetrics());
                llb.setTitleArea(area);

                llb.setVisibleRange(bounds.y + shape.height, bounds.y + bounds.height);

                ShapePainter.paint(g, AxisTextPaintTags.TITLE, p.getPaintMode(AxisPaintTags.TITLE), area, ttl.getFullStyle());
                rtp.paint(g, shape);

                if (map) {
                    m.mapChartObject(ttl, AxisPaintTags.TITLE, shape);
                    m.mapChartObject(ttl, AxisTextPaintTags.TITLE, shape);
                }
            }
        } else {
            // A background image fills the whole title box and the title text is not drawn.
            if (p.getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() != null) {
                ShapePainter.paint(g, AxisPaintTags.TITLE, p.getPaintMode(AxisPaintTags.TITLE), bounds, ttl.getFullStyle());

                if (map) {
                    m.mapChartObject(ttl, AxisPaintTags.TITLE, bounds);
                }
            } else {
                // Without a background image the title is rendered as a formula image; a null
                // image only prints a message.
                Image im = FormulaPainter.getImage(title, s.getRotationAngle(), paintStyle.getForeground(AxisPaintTags.TITLE), fnt.getSize());

                if (im != null) {
                    Rectangle2D rb = new Rectangle2D(bounds);
                    rb.width = im.getWidth(null);

                    if (s.getHorizontalAlignment() == Alignment.LEFT) {
                        rb.x = x0;
                    } else if (s.getHorizontalAlignment() == Alignment.RIGHT) {
                        rb.x = x1 - rb.width;
                    } else {
                        // Centre alignment places the image's middle at the middle of the title
                        // box.
                        rb.x += bounds.width / 2.0 - rb.width / 2.0;
                    }

                    // The image rectangle becomes the title area, as with text titles.
                    llb.setTitleArea(new Area(rb));
                    llb.setVisibleRange(bounds.y + rb.height, bounds.y + bounds.height);
                    g.drawImage(im, rb.x, rb.y, null);

                    if (map) {
                        m.mapChartObject(ttl, AxisPaintTags.TITLE, rb);
                        m.mapChartObject(ttl, AxisTextPaintTags.TITLE, rb);
                    }
                } else {
                    System.err.println("You don't have JMathTeX library to paint formulas.");
                }
            }
        }
    }

    /**
     * Returns the plot's horizontal span, taken from the chart projector at normalized (0, 1) and
     * (1, 0), with its height grown by this axis's height.
     */
    protected Rectangle2D getActiveArea() {
        Projector pr = getChart().projector();
        pr.project(tempPoint.set(0, 1), tempPoint);
        final double x0 = tempPoint.x;
        final double y0 = tempPoint.y;
        pr.project(tempPoint.set(1, 0), tempPoint);
        final double x1 = tempPoint.x;
        final double y1 = tempPoint.y;
        return new Rectangle2D(x0, y0, x1 - x0, y1 - y0 + getHeight());
    }

    /**
     * Valid only after prepare; it is zero until then.
     */
    public double getHeight() {
        return preferredHeight;
    }

    /**
     * Uses rightInset, half the layouter's preferred width, for the first, second and fourth inset
     * values and 0 for the third.
     */
    public Insets getPreferredInsets() {
        return new Insets((int) rightInset, (int) rightInset, 0, (int) rightInset);
    }

    public Axis2DX getStackAxis2DX() {
        return stackBaseAxis;
    }

    /**
     * Height of the tallest title, or 0 with no titles.
     */
    public int getTitleHeight(AbstractGraphics g) {
        List<AxisTitle> l = getTitles();
        int h = 0;
        int c = l.size();

        for (int i = 0; i < c; i++) {
            h = Math.max(h, getTitleHeight(g, l.get(i)));
        }

        return h;
    }

    public AbstractAxisLabel[] getVisibleLabels() {
        return visibleLabels;
    }

    /**
     * Lists the x axes of the chart that are Axis2DX and have zooming enabled; without a chart the
     * list is empty.
     */
    protected Axis2D[] getZoomableAxes() {
        ArrayList<Axis2D> list = new ArrayList<Axis2D>();

        if (getChart() == null) {
            return new Axis2D[0];
        }

        for (Axis2D axis : ((Chart2D) getChart()).getXAxes()) {
            if (axis instanceof Axis2DX && axis.isZoomingEnabled()) {
                list.add(axis);
            }
        }
        return list.toArray(new Axis2D[list.size()]);
    }

    /**
     * Measuring pass that sets totalLabelHeigth, maxLabelHeigth, rightInset and preferredHeight.
     * It runs the label walk against a projector over the whole chart bounds with preFill false,
     * so no tick shapes are added, and it clones the configured layouter so its prepare state does
     * not touch the original.
     */
    public void prepare(AbstractGraphics g) {
        if (getChart() == null) {
            return;
        }

        Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
        Rectangle2D bounds = getChart().getBounds();
        SimpleProjector2D pr = new SimpleProjector2D();
        pr.setProjectionArea(bounds);

        final Color fontColor = textStyle.getColor(AxisTextPaintTags.LABEL);
        if (fontColor != null) {
            // The clone is cast to LinearLabelLayouter, so the configured layouter has to be one.
            LinearLabelLayouter llb = (LinearLabelLayouter) labelSettings.getLabelLayouter().clone();

            if (llb != null) {
                llb.setVisibleRange(bounds.x, bounds.x + bounds.width);

                if (llb instanceof MultiLevelLabelLayouter) {
                    MultiLevelLabelLayouter mllb = (MultiLevelLabelLayouter) llb;
                    mllb.setAxisParams(axisOrientation, axisAlign);
                    // A multi-level layouter reports the whole band and the tallest level
                    // separately; ticks that run over labels grow by the tallest level only.
                    mllb.prepare(collectTickLabels(g, llb, pr, bounds, false));
                    totalLabelHeigth = mllb.getPreferredHeight();
                    maxLabelHeigth = mllb.getMaxLevelLabelSize();
                } else {
                    llb.prepare(collectTickLabels(g, llb, pr, bounds, false));
                    totalLabelHeigth = llb.getPreferredHeight();
                    maxLabelHeigth = totalLabelHeigth;
                }

                // Half the preferred width, rounded up, e.g. 25 becomes 13.
                rightInset = Math.ceil(llb.getPreferredWidth() * 0.5);

            } else {
                totalLabelHeigth = 0;
                maxLabelHeigth = 0;
                rightInset = 0;
            }

            // Label offset on both sides of the band; e.g. offset 3, labels 14 and outside ticks 5
            // give 25. A negative result is clamped to 0 before the ticks are added.
            this.preferredHeight = 2 * labelSettings.getLabelOffset() + totalLabelHeigth;
            if (this.preferredHeight < 0) {
                this.preferredHeight = 0;
            }
            if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
                this.preferredHeight += getTickLength();
            }
        } else {
            // Without label colour only outside ticks take up space.
            this.preferredHeight = 0;
            if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
                this.preferredHeight = getTickLength();
            }
        }

        // prepare axis titles
        List<AxisTitle> titles = getTitles();
        // prepareTitle runs on every title before measuring so default alignments are set.
        int c = titles.size();

        for (int i = 0; i < c; i++) {
            prepareTitle(g, titles.get(i));
        }

        // compute axis preferred height
        double h = 0;
        double th;
        for (int i = 0; i < c; i++) {
            th = getTitleExtraHeight(g, titles.get(i));
            h = Math.max(h, th);
        }

        // Only the tallest title's extra height is added, since titles share the same band.
        preferredHeight += h;
    }

    /**
     * Height a title adds to the axis. Inline titles share space with the label band, so only
     * their excess counts: title 20 with labels 14 and offset 3 adds 3. When labels and offset sum
     * below zero, the full height counts.
     */
    private double getTitleExtraHeight(AbstractGraphics g, AxisTitle ttl) {
        TitleSettings s = ttl.getTitleSettings();
        double h = getTitleHeight(g, ttl);

        if (s.getPosition() == TitlePosition.INLINE) {
            if (totalLabelHeigth + labelSettings.getLabelOffset() >= 0)
                return Math.max(0, h - totalLabelHeigth - labelSettings.getLabelOffset());
            else
                return Math.max(0, h);
        }
        return h;
    }

    /**
     * Measures one title, including its offset on both sides. Text titles use the rotated
     * painter's preferred bounds; in image mode it is the background image or formula image
     * height. A null title in image mode without a background image gives 0, and a missing formula
     * image leaves only the offsets.
     */
    private int getTitleHeight(AbstractGraphics g, AxisTitle ttl) {
        String title = ttl.getTitle();
        TitleSettings s = ttl.getTitleSettings();
        s.getTextPaintMode().getPainter();
        int h = 0;
        int dpy = s.getOffset() * 2;

        // The mode check here reads this axis's paint style, while drawTitle reads the title's
        // style.
        if (paintStyle.getPaintMode(AxisPaintTags.TITLE) != PaintMode.IMAGE_PAINT) {
            if ((title == null) || (title.length() == 0)) {
                return h;
            }

            Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
            RotatedLabelPainter rtp = s.getTextPaintMode().getPainter();
            rtp.setText(title);
            rtp.setHorizontalAlignment(s.getHorizontalAlignment());
            rtp.setVerticalAlignment(s.getVerticalAlignment());
            rtp.setRotationAngle(s.getRotationAngle());
            Point2D point = rtp.getRotationPoint();

            if (point == null) {
                point = new Point2D();
            }

            point.set(0, 0);

            rtp.setRotationPoint(point);

            g.setFont(getFont(AxisTextPaintTags.TITLE));
            // The rotation angle is applied before measuring, so a turned title reports its
            // rotated height.
            h = (int) (dpy + rtp.getPreferredBounds(g.getFontMetrics(getFont(AxisTextPaintTags.TITLE))).height);
        } else {
            if (getPaintStyle().getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() != null) {
                Image im = getPaintStyle().getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage();

                if (im != null) {
                    return im.getHeight(null) + dpy;
                }
            } else if (title != null) {
                Image im = FormulaPainter.getImage(title, s.getRotationAngle(), paintStyle.getForeground(AxisPaintTags.TITLE), getFont(AxisTextPaintTags.TITLE).getSize());

                if (im != null) {
                    return im.getHeight(null) + dpy;
                }
            } else {
                return h;
            }
            // Reached when an image was expected but none came back: only the offsets remain.
            h = dpy;
        }

        return h;
    }

    /** Prepares title settings. */
    private void prepareTitle(AbstractGraphics g, AxisTitle ttl) {
        final TitleSettings s = ttl.getTitleSettings();
        // Missing alignments get defaults: right for inline titles, centre otherwise, and vertical
        // centre.
        if (s.getHorizontalAlignment() == null) {
            s.setHorizontalAlignment(s.getPosition() == TitlePosition.INLINE ?
                    Alignment.RIGHT :
                    Alignment.CENTER);
        }
        if (s.getVerticalAlignment() == null) {
            s.setVerticalAlignment(Alignment.CENTER);
        }
    }

    /**
     * Sets the base axis returned by getStackAxis2DX; no other code in this class reads it.
     */
    public void setStackAxis2DX(Axis2DX stackAxis) {
        this.stackBaseAxis = stackAxis;
    }
}
