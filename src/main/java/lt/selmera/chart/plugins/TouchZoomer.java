/*
 * Turns touch input on a 2D chart into changes of the X view range and of the first Y view range,
 * which the snapping code keeps within [0, 1]. A pinch is tracked in two steps: multiTouchBegin
 * records the starting extents, minimums and finger distance, and multiTouchChange rescales those
 * saved extents around the touch point. With snapping on, a release, a pinch end, a fling or a
 * double tap picks a zoom level and computes a grid-aligned target range. paint then moves toward
 * that target with an eased animation lasting animationLength milliseconds. The animating flag and
 * currentZoomLevelIndex are shared by all these paths, and the chart stays in draft mode while a
 * touch or an animation is in progress.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.mapper.AbstractAxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Zooms and scrolls with the touch screen.
 */
public class TouchZoomer extends AbstractChartPlugin<Chart2D> implements MouseListener, MouseMotionListener,
        GestureListener, MultitouchListener {

    /**
     * Default for animationLength, in milliseconds as setAnimationLength documents.
     */
    private static final double DEFAULT_ANIMATION_TIME = 500;

    /** Serial id */
    private static final long serialVersionUID = -3872198447733179962L;

    /**
     * Set in setZoomLevels: true without snapping; with snapping, true only when the first two
     * levels differ in visible X range.
     */
    private boolean allowZoomX;

    /**
     * Same rule as allowZoomX, applied to the visible Y ranges of the first two levels.
     */
    private boolean allowZoomY;

    /** Animation phase end values */
    private double animEndMaxX, animEndMaxY, animEndMinX, animEndMinY;

    /** Animation phase start values */
    private double animStartMaxX, animStartMaxY, animStartMinX, animStartMinY;

    /** True while animating */
    private boolean animating;

    /** Animation start time */
    private long animationStartTime;

    /**
     * Screen rectangle of the projected unit square, built lazily by getChartBounds and reset to
     * null after each paint so the next use projects again.
     */
    private Rectangle2D chartBounds;

    /**
     * Level used by double tap, fling and release snaps; it starts at 0 and is recomputed by
     * closestZoomLevelIndex on activation and at pinch end.
     */
    private int currentZoomLevelIndex;

    /**
     * Forced to false by setZoomLevels whenever zoomLevels is null, so the snap paths never index
     * a null array.
     */
    private boolean doSnap;

    /** Whether fling will be handled */
    private boolean handleFling;

    /** Whether tap will be handled */
    private boolean handleTap;

    /**
     * Its view range is the X window that zooming, snapping and animation read and set.
     */
    private final AbstractAxisMapper mapperX;

    /**
     * Only element 0 is read or changed in this class; the Y side of every zoom, snap and
     * animation goes through it.
     */
    private final AbstractAxisMapper[] mappersY;

    /** Reference point for multi-touch based zoom */
    private Point2D zoomCenter = null;

    /**
     * When doSnap is true, these have passed validZoomLevels, so visible ranges do not decrease as
     * the index grows.
     */
    private ZoomLevel[] zoomLevels;

    private double animationLength = DEFAULT_ANIMATION_TIME;

    /**
     * Extents at pinch start; handleZoom scales these instead of the live ranges, so each change
     * event is relative to the start of the gesture and does not compound.
     */
    private double zoomStartXExtent, zoomStartYExtent;

    /**
     * View minimums at pinch start, the base that handleZoom offsets to keep the touched point in
     * place.
     */
    private double zoomStartXMin, zoomStartYMin;

    /**
     * Finger spread at pinch start; the ratio of later spreads to it is the zoom factor.
     */
    private float zoomStartingDistance;
    /**
     * Lower bound that setAnimationLength applies.
     */
    private static final double MINIMUM_ANIMATION_TIME = 100;

    public TouchZoomer(Axis2D mapperX, Axis2D mapperY, ZoomLevel[] zoomLevels, boolean doSnap) {
        // Both axes must hold an AbstractAxisMapper, otherwise the casts throw ClassCastException.
        this((AbstractAxisMapper)mapperX.getMapper(), (AbstractAxisMapper)mapperY.getMapper(), zoomLevels, doSnap);
    }

    public TouchZoomer(AbstractAxisMapper mapperX, AbstractAxisMapper mapperY, ZoomLevel[] zoomLevels, boolean doSnap) {
        this.mapperX = mapperX;
        // A single Y mapper is wrapped in a one-element array so the code below can use
        // mappersY[0] in every case.
        this.mappersY = new AbstractAxisMapper[] { mapperY };
        setZoomLevels(zoomLevels, doSnap);
    }

    public TouchZoomer(AbstractAxisMapper mapperX, AbstractAxisMapper[] mappersY, ZoomLevel[] zoomLevels,
            boolean doSnap) {
        this.mapperX = mapperX;
        this.mappersY = new AbstractAxisMapper[mappersY.length];
        // Copies the array itself, so later changes to the caller's array do not affect this
        // plugin; the mapper objects are shared.
        System.arraycopy(mappersY, 0, this.mappersY, 0, mappersY.length);
        setZoomLevels(zoomLevels, doSnap);
    }

    /**
     * Picks the level whose visible ranges are nearest to the current extents by squared distance.
     * Example: levels (1,1), (0.5,0.5), (0.25,0.25) and current extents 0.4 by 0.4 give 0.72, 0.02
     * and 0.045, so index 1 wins. Ties keep the lower index because of the strict comparison. An
     * empty array returns 0.
     */
    private int closestZoomLevelIndex() {
            // find current X range size
            AxisMapperRange range = mapperX.getViewRange();
            final double xRangeCurrent = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
            // find current Y range size
            range = mappersY[0].getViewRange();
            final double yRangeCurrent = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
            // closest zoom level, squared differences
            int closest = 0;
            double dist = Double.MAX_VALUE;
            final int stop = zoomLevels.length;
            for (int i = 0; i < stop; i++) {
                final ZoomLevel level = zoomLevels[i];
                final double dx = level.visibleRangeX - xRangeCurrent;
                final double dy = level.visibleRangeY - yRangeCurrent;
                final double newDist = dx * dx + dy * dy;
                if (newDist < dist) {
                    closest = i;
                    dist = newDist;
                }
            }
            return closest;
        }

    /**
     * When only one axis zooms, the first ContourSeries found on a MultiSeriesChartBase chart
     * loses its fixed aspect ratio; other chart types are left alone.
     */
    private void disableApectRatio() {
        if (getChart() != null && getChart() instanceof MultiSeriesChartBase) {
            ContourSeries cs = (ContourSeries)(((MultiSeriesChartBase)getChart()).findObject(ContourSeries.class));
            if (cs != null) {
                cs.setAspectRatio(AspectRatio.NONE);
            }
        }
    }

    /**
     * Projects the data corners (0,0) and (1,1) to screen space; the rectangle spanning them lets
     * handleZoom turn a touch position into a fraction of the plot.
     */
    private Rectangle2D getChartBounds() {
        if (chartBounds == null) {
            Projector2D proj = getChart().getProjector();
            chartBounds = new Rectangle2D();
            Point2D p = new Point2D();
            p.set(0, 0);
            proj.project(p, p);
            chartBounds.add(p);
            p.set(1, 1);
            proj.project(p, p);
            chartBounds.add(p);
        }
        return chartBounds;
    }

    /**
     * Moves to the next level, which by validation has an equal or larger visible range, and
     * animates there around the current centre. It returns false at the last level or without
     * snapping, so the gesture then stays unconsumed.
     */
    private boolean handleDoubleTap(GestureEvent ge) {
        boolean animationStarted = false;
        if (doSnap && currentZoomLevelIndex < zoomLevels.length - 1) {
            currentZoomLevelIndex++;
            animationStarted = snapToScreenCenter(zoomLevels[currentZoomLevelIndex]);
        }
        return animationStarted;
    }

    /**
     * Shifts the target centre by half the current level's visible range along the dominant fling
     * axis, then snaps there. Example: X view [0.25, 0.75], visibleRangeX 0.5 and a positive
     * changeParamX move the X centre from 0.5 to 0.25 before grid rounding.
     */
    private boolean handleFling(GestureEvent ge) {
        boolean animationStarted = false;
        if (!doSnap) {
            animationStarted = false;
        } else {
            AxisMapperRange range = mapperX.getViewRange();
            final double viewMinX = range.getMinimum().doubleValue();
            final double viewMaxX = range.getMaximum().doubleValue();
            range = mappersY[0].getViewRange();
            final double viewMinY = range.getMinimum().doubleValue();
            final double viewMaxY = range.getMaximum().doubleValue();

            double center1X = viewMinX + (viewMaxX - viewMinX) * 0.5;
            // Equal magnitudes count as vertical, because the comparison is strict.
            final boolean horizontal = Math.abs(ge.getChangeParamX()) > Math.abs(ge.getChangeParamY());
            if (allowZoomX && horizontal) {
                // The X centre moves against the sign of changeParamX, while the Y centre below
                // moves with the sign of changeParamY.
                center1X += zoomLevels[currentZoomLevelIndex].getVisibleRangeX() *
                        -Math.signum(ge.getChangeParamX()) * 0.5;
            }

            double center1Y = viewMinY + (viewMaxY - viewMinY) * 0.5;
            if (allowZoomY && !horizontal) {
                center1Y += zoomLevels[currentZoomLevelIndex].getVisibleRangeY() *
                        Math.signum(ge.getChangeParamY()) * 0.5;
            }

            animationStarted = startSnap(zoomLevels[currentZoomLevelIndex], center1X, center1Y);
        }
        return animationStarted;
    }

    /**
     * zoom arrives as the current spread divided by the starting spread; inverting it makes a
     * doubled spread halve the extent. Example: X start [0.2, 0.6], spread ratio 2 and a touch 25%
     * across the plot give extent 0.2 and minimum 0.2 + 0.2 * 0.25 = 0.25, so the new range is
     * [0.25, 0.45]. The touched value 0.3 stays under the finger.
     */
    private void handleZoom(double zoom) {
        final Rectangle2D chartBounds = getChartBounds();
        zoom = 1.0 / zoom;
        // With snapping, an extent outside the range from the first to the last level's visible
        // range leaves that axis unchanged rather than clamped.
        if (doSnap) {
            final ZoomLevel minLevel = zoomLevels[0];
            final ZoomLevel maxLevel = zoomLevels[zoomLevels.length - 1];
            if (allowZoomX) {
                AxisMapperRange range = mapperX.getViewRange();
                final double newExtentX = zoom * zoomStartXExtent;
                final double xDrawExtent = zoomStartXExtent - newExtentX;
                final double newMinX = zoomStartXMin + xDrawExtent *
                        (zoomCenter.x - chartBounds.x) / chartBounds.width;
                if (newExtentX >= minLevel.visibleRangeX && newExtentX <= maxLevel.visibleRangeX) {
                    range.setRange(newMinX, newMinX + newExtentX);
                }
            }
            if (allowZoomY) {
                AxisMapperRange range = mappersY[0].getViewRange();
                final double newExtentY = zoom * zoomStartYExtent;
                final double yDrawExtent = zoomStartYExtent - newExtentY;
                // The vertical fraction is 1 minus the offset from chartBounds.y, so it is
                // measured from the opposite edge of the rectangle.
                final double newMinY = zoomStartYMin + yDrawExtent *
                        (1 - (zoomCenter.y - chartBounds.y) / chartBounds.height);
                if (newExtentY >= minLevel.visibleRangeY && newExtentY <= maxLevel.visibleRangeY) {
                    range.setRange(newMinY, newMinY + newExtentY);
                }
            }
        } else {
            if (allowZoomX) {
                AxisMapperRange range = mapperX.getViewRange();
                final double newExtentX = zoom * zoomStartXExtent;
                final double xDrawExtent = zoomStartXExtent - newExtentX;
                final double newMinX = zoomStartXMin + xDrawExtent *
                        (zoomCenter.x - chartBounds.x) / chartBounds.width;
                // Without snapping, the only limit is this minimum extent; no upper bound or [0,
                // 1] clamp is applied here.
                if (newExtentX >= 0.009) {
                    range.setRange(newMinX, newMinX + newExtentX);
                }
            }
            if (allowZoomY) {
                AxisMapperRange range = mappersY[0].getViewRange();
                final double newExtentY = zoom * zoomStartYExtent;
                final double yDrawExtent = zoomStartYExtent - newExtentY;
                final double newMinY = zoomStartYMin + yDrawExtent *
                        (1 - (zoomCenter.y - chartBounds.y) / chartBounds.height);
                if (newExtentY >= 0.009) {
                    range.setRange(newMinY, newMinY + newExtentY);
                }
            }
        }
    }

    /**
     * Jumps to the nearest level with no animation. Example: scrollableRangeX 0.25, visibleRangeX
     * 0.5 and centre 0.6 give round(1.9) = 2, so the new minimum is 2 * 0.25 + 0.125 - 0.25 =
     * 0.375 and the maximum is 0.875.
     */
    private void instantSnapToClosest() {
        currentZoomLevelIndex = closestZoomLevelIndex();
        final ZoomLevel level = zoomLevels[currentZoomLevelIndex];
        AxisMapperRange range = mapperX.getViewRange();
        final double currentMinX = range.getMinimum().doubleValue();
        final double currentMaxX = range.getMaximum().doubleValue();
        range = mappersY[0].getViewRange();
        final double currentMinY = range.getMinimum().doubleValue();
        final double currentMaxY = range.getMaximum().doubleValue();
        final double currentMiddleX = currentMinX + (currentMaxX - currentMinX) / 2;
        final double newMinX = Math.round(currentMiddleX / level.scrollableRangeX - 0.5) * level.scrollableRangeX +
                level.scrollableRangeX * 0.5 - level.visibleRangeX * 0.5;
        double newMaxX = newMinX + level.visibleRangeX;
        final double currentMiddleY = currentMinY + (currentMaxY - currentMinY) / 2;
        final double newMinY = Math.round(currentMiddleY / level.scrollableRangeY - 0.5) * level.scrollableRangeY +
                level.scrollableRangeY * 0.5 - level.visibleRangeY * 0.5;
        double newMaxY = newMinY + level.visibleRangeY;
        // The minimums are copied so the overshoot checks below can shift the window without
        // losing its width.
        double min1X = newMinX;
        double min1Y = newMinY;
        // Don't show negative values
        if (newMinX < 0) {
            // The window is shifted right by the overshoot instead of being cut, so its width is
            // kept when it fits in [0, 1].
            newMaxX -= newMinX;
            min1X = 0;
        }
        if (newMinY < 0) {
            newMaxY -= newMinY;
            min1Y = 0;
        }
        // Don't show values beyond 1
        if (newMaxX > 1.0) {
            // The same shift to the left; it follows the negative check, so a window wider than 1
            // ends up cut at the top.
            min1X -= newMaxX - 1.0;
            newMaxX = 1;
        }
        if (newMaxY > 1.0) {
            min1Y -= newMaxY - 1.0;
            newMaxY = 1;
        }
        mapperX.getViewRange().setRange(min1X, newMaxX);
        mappersY[0].getViewRange().setRange(min1Y, newMaxY);
    }

    /**
     * A null array turns snapping off and lets both axes zoom freely. With snapping, invalid
     * levels throw, and a single level disables zoom on both axes because the stop > 1 checks
     * fail.
     */
    private void setZoomLevels(ZoomLevel[] zoomLevels, boolean doSnap) {
        this.zoomLevels = zoomLevels;
        this.doSnap = doSnap;
        if (zoomLevels == null) {
            this.doSnap = false;
        }
        if (!this.doSnap) {
            allowZoomX = true;
            allowZoomY = true;
        } else {
            if (!validZoomLevels(zoomLevels)) {
                throw new IllegalArgumentException(
                        "Invalid zoom levels. Range should be within (0-1] in increasing order");
            }

            final int stop = zoomLevels.length;
            allowZoomX = stop > 1 && zoomLevels[0].getVisibleRangeX() != zoomLevels[1].getVisibleRangeX();
            allowZoomY = stop > 1 && zoomLevels[0].getVisibleRangeY() != zoomLevels[1].getVisibleRangeY();
        }
    }

    /**
     * The target level is taken from zoomLevels[currentZoomLevelIndex], and the centre is the
     * midpoint of the current X and Y views.
     */
    private boolean snapToScreenCenter(ZoomLevel level) {
        // Middle centered snap
        AxisMapperRange range = mapperX.getViewRange();
        final double currentMinX = range.getMinimum().doubleValue();
        final double currentMaxX = range.getMaximum().doubleValue();
        range = mappersY[0].getViewRange();
        final double currentMinY = range.getMinimum().doubleValue();
        final double currentMaxY = range.getMaximum().doubleValue();
        return startSnap(zoomLevels[currentZoomLevelIndex], currentMinX + (currentMaxX - currentMinX) / 2,
                currentMinY + (currentMaxY - currentMinY) / 2);
    }

    /**
     * Saves the current ranges as the animation start and computes end ranges aligned to the
     * level's scroll grid. Example: centre 0.6 with scrollable 0.25 and visible 0.5 gives 2 * 0.25
     * - 0.25 = 0.25, and ratio 2 is even, so the end range is [0.25, 0.75]. With visible 0.25 the
     * minimum is 0.375, and the odd ratio 1 shifts it to 0.5, giving [0.5, 0.75].
     */
    private boolean startSnap(ZoomLevel level, double currentMiddleX, double currentMiddleY) {
        // Save current phase start values
        AxisMapperRange range = mapperX.getViewRange();
        animStartMinX = range.getMinimum().doubleValue();
        animStartMaxX = range.getMaximum().doubleValue();
        range = mappersY[0].getViewRange();
        animStartMinY = range.getMinimum().doubleValue();
        animStartMaxY = range.getMaximum().doubleValue();

        // Round the target center to the scroll grid
        animEndMinX = Math.round(currentMiddleX / level.scrollableRangeX -
                0.5) *
                level.scrollableRangeX - level.visibleRangeX * 0.5;

        // Shift by a half of scrollable range, if an odd amount of
        // scrollable ranges is visible
        if (Math.round(level.visibleRangeX / level.scrollableRangeX) % 2 == 1) {
            animEndMinX = animEndMinX + level.scrollableRangeX / 2;
        }
        animEndMaxX = animEndMinX + level.visibleRangeX;

        animEndMinY = Math.round(currentMiddleY / level.scrollableRangeY -
                0.5) *
                level.scrollableRangeY - level.visibleRangeY * 0.5;

        // Shift by a half of scrollable range, if an odd amount of
        // scrollable ranges is visible
        if (Math.round(level.visibleRangeY / level.scrollableRangeY) % 2 == 1) {
            animEndMinY = animEndMinY + level.scrollableRangeY / 2;
        }
        animEndMaxY = animEndMinY + level.visibleRangeY;

        // Like instantSnapToClosest, overshoots are corrected by shifting the window so its width
        // is kept.
        if (animEndMinX < 0) {
            // Don't show negative values
            animEndMaxX -= animEndMinX;
            animEndMinX = 0;
        }
        if (animEndMinY < 0) {
            // Don't show negative values
            animEndMaxY -= animEndMinY;
            animEndMinY = 0;
        }

        if (animEndMaxX > 1.0) {
            // Don't show values beyond 1
            animEndMinX -= animEndMaxX - 1.0;
            animEndMaxX = 1;
        }
        if (animEndMaxY > 1.0) {
            // Don't show values beyond 1
            animEndMinY -= animEndMaxY - 1.0;
            animEndMaxY = 1;
        }
        boolean animationStarted = false;
        // An animation starts only when some end value differs from the start; otherwise draft
        // mode is left as is and false is returned.
        if (animStartMinX != animEndMinX || animStartMaxX != animEndMaxX || animStartMinY != animEndMinY ||
                animStartMaxY != animEndMaxY) {
            // Draft mode stays on for the whole animation; paint switches it off when progress
            // reaches 1.
            getChart().setDraftMode(true);
            animationStartTime = System.currentTimeMillis();
            animating = true;
            animationStarted = true;
        }
        return animationStarted;
    }

    /**
     * Verifies that specified zoom level definition is valid.
     * 
     * @param levels
     *            definition to be tested
     * @return true if definition is valid, otherwise false.
     */
    private static boolean validZoomLevels(ZoomLevel[] levels) {
        // Requires a non-null, non-empty array. The first level's ranges must lie in (0, 1]; each
        // later level need only be positive and not smaller than the one before it. Scrollable
        // ranges are not checked.
        boolean valid = false;
        if (levels != null) {
            final int stop = levels.length;
            if (stop != 0) {
                double prevX = levels[0].visibleRangeX;
                double prevY = levels[0].visibleRangeY;
                valid = !(prevX <= 0 || prevY <= 0 || prevX > 1 || prevY > 1);
                if (valid) {
                    for (int i = 1; i < stop; i++) {
                        final double nextX = levels[i].visibleRangeX;
                        final double nextY = levels[i].visibleRangeY;

                        if (nextX < prevX || nextY < prevY || nextX <= 0 || nextY <= 0) {
                            valid = false;
                            break;
                        }
                        prevX = nextX;
                        prevY = nextY;
                    }
                }
            }
        }
        return valid;
    }

    @Override
    public void activate() {
        // Registers for mouse, motion, gesture and multitouch events; deactivate removes the same
        // four.
        ViewContainer container = getChart().getContainer();
        container.addMouseListener(this);
        container.addMouseMotionListener(this);
        container.addGestureListener(this);
        container.addMultitouchListener(this);
        // The XOR is true when exactly one axis may zoom.
        if (allowZoomX ^ allowZoomY) {
            // only one axis zooms, so the aspect ratio cannot be kept
            disableApectRatio();
        }
        // Aligns the view to the nearest level at once, so later snaps and flings start from a
        // grid-aligned window.
        if (doSnap) {
           instantSnapToClosest();
        }
    }

    @Override
    public void deactivate() {
        // Only unregisters listeners; an animation in progress is not stopped here.
        ViewContainer container = getChart().getContainer();
        container.removeMouseListener(this);
        container.removeMouseMotionListener(this);
        container.removeGestureListener(this);
        container.removeMultitouchListener(this);
    }

    @Override
    public void gesture(GestureEvent e) {
        // 304161297 is the double tap gesture, 304161299 the fling gesture
        if (!e.isConsumed() && e.getGestureId() == 304161297 && handleTap) {
            if (handleDoubleTap(e)) {
                e.consume();
            }
        }
        if (!e.isConsumed() && e.getGestureId() == 304161299 && handleFling) {
            if (handleFling(e)) {
                e.consume();
            }
        }
    }

    public double getAnimationLength() {
        return animationLength;
    }

    public boolean isHandleFling() {
        return handleFling;
    }

    public boolean isHandleTap() {
        return handleTap;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // NOOP Nothing to do.
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // NOOP Nothing to do.
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // NOOP Nothing to do.
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // NOOP Nothing to do.
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // NOOP Nothing to do.
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Clearing animating freezes any snap animation where it is, because paint interpolates
        // only while the flag is set.
        animating = false;
        getChart().setDraftMode(true);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The release is consumed whether or not it snaps.
        e.consume();
        if (!animating) {
            if (doSnap) {
                snapToScreenCenter(zoomLevels[currentZoomLevelIndex]);
            }
            // This may run right after a snap started; paint turns draft mode back on in every
            // frame while animating.
            getChart().setDraftMode(false);
        }
    }

    @Override
    public void multiTouchBegin(MultitouchEvent e) {
        // A new pinch likewise stops a running animation.
        animating = false;
        // A null zoomCenter marks a pinch this plugin ignores, so multiTouchChange does nothing
        // until the next begin.
        if (!e.isConsumed() && (allowZoomX || allowZoomY)) {
            final Point point = e.getPoint();
            zoomCenter = new Point2D(point.x, point.y);
            zoomStartingDistance = e.getTouchMaxDistance();
            if (allowZoomX) {
                final AxisMapperRange range = mapperX.getViewRange();
                zoomStartXMin = range.getMinimum().doubleValue();
                zoomStartXExtent = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
            }
            if (allowZoomY) {
                final AxisMapperRange range = mappersY[0].getViewRange();
                zoomStartYMin = range.getMinimum().doubleValue();
                zoomStartYExtent = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
            }
            e.consume();
        } else {
            zoomCenter = null;
        }
        getChart().setDraftMode(true);
    }

    @Override
    public void multiTouchChange(MultitouchEvent e) {
        // Consumed even when no zoom is applied.
        e.consume();
        // A change that arrives after a snap has started is ignored until that animation finishes
        // or is interrupted.
        if (zoomCenter != null && !animating) {
            final double distance = e.getTouchMaxDistance();
            final double zoom = distance / zoomStartingDistance;
            handleZoom(zoom);
        }
    }

    @Override
    public void multiTouchEnd(MultitouchEvent e) {
        e.consume();
        if (!animating) {
            if (zoomCenter != null) {
                zoomCenter = null;
            }
            getChart().setDraftMode(false);
            if (doSnap) {
                // The pinch may have moved the extents between levels, so the level index is
                // recomputed before snapping.
                currentZoomLevelIndex = closestZoomLevelIndex();
                snapToScreenCenter(zoomLevels[currentZoomLevelIndex]);
            }

        }
    }

    @Override
    public void paint(AbstractGraphics g) {
        // Progress follows sin(pi/2 * t), which moves fast at first and slows near the end.
        // Example: with length 500 and 250 ms elapsed, t is 0.5 and progress is about 0.707.
        if (animating) {
            final double currentTime = System.currentTimeMillis();
            final double totalTime = currentTime - animationStartTime;
            double progress = Math.min(totalTime / animationLength, 1.0);
            progress = Math.sin(0.5 * Math.PI * progress);
            getChart().setDraftMode(true);
            // An axis whose start and end match is not rewritten.
            if (animStartMinX != animEndMinX || animStartMaxX != animEndMaxX) {
                final double newMinX = animStartMinX + (animEndMinX - animStartMinX) * progress;
                final double newMaxX = animStartMaxX + (animEndMaxX - animStartMaxX) * progress;
                // Interpolated values are clamped to [0, 1] before they are set.
                mapperX.getViewRange().setRange(Math.max(newMinX, 0), Math.min(newMaxX, 1));
            }
            if (animStartMinY != animEndMinY || animStartMaxY != animEndMaxY) {
                final double newMinY = animStartMinY + (animEndMinY - animStartMinY) * progress;
                final double newMaxY = animStartMaxY + (animEndMaxY - animStartMaxY) * progress;
                mappersY[0].getViewRange().setRange(Math.max(newMinY, 0), Math.min(newMaxY, 1));
            }
            // t is capped at 1, so once the full length has passed progress reaches 1.0 and the
            // animation ends.
            if (progress == 1.0) {
                animating = false;
                getChart().setDraftMode(false);
            }
        }
        // Cleared on every paint so the next pinch projects the bounds against the current layout.
        chartBounds = null;
    }

    /**
     * Sets animation length.
     * 
     * @param animationLength
     *            length (in milliseconds) of animation, after which axis mapper
     *            will finish all operations on axis values (fling animation,
     *            snap to grid etc.). Default value is 500.
     */
    public void setAnimationLength(double animationLength) {
        // Values below MINIMUM_ANIMATION_TIME are raised to it; for example, 50 becomes 100.
        this.animationLength = Math.max(animationLength, MINIMUM_ANIMATION_TIME);
    }

    /**
     * Tells whether fling gesture will be handled.
     * 
     * @param handle
     *            true if fling gesture should be handled, otherwise false.
     */
    public void setHandleFling(boolean handle) {
        handleFling = handle;
    }

    /**
     * Tells whether double tap gesture will be handled.
     * 
     * @param handle
     *            true if double tap gesture should be handled, otherwise false.
     */
    public void setHandleTap(boolean handle) {
        handleTap = handle;
    }

    /**
     * Describes zoom level characteristics.
     */
    public static class ZoomLevel {

        /**
         * Fractions of the axis span shown at this level; they are checked only when the levels
         * are used for snapping.
         */
        private double visibleRangeX, visibleRangeY;

        /**
         * Grid steps that snap targets are rounded to; a zero value divides by zero in the snap
         * arithmetic.
         */
        private double scrollableRangeX, scrollableRangeY;

        /**
         * Constructs an object with specified zoom level characteristics.
         * 
         * @param zoomLevelVisibleRangeX
         *            determines a relative part of X axis span that will be
         *            visible at this level.
         * @param zoomLevelVisibleRangeY
         *            determines a relative part of Y axis span that will be
         *            visible at this level.
         * @param zoomLevelScrollableRangeX
         *            determines a relative part of X axis span that can be
         *            reached with scrolling.
         * @param zoomLevelScrollableRangeY
         *            determines a relative part of Y axis span that can be
         *            reached with scrolling.
         * 
         */
        public ZoomLevel(double zoomLevelVisibleRangeX, double zoomLevelVisibleRangeY,
                double zoomLevelScrollableRangeX, double zoomLevelScrollableRangeY) {
            // The values are stored as given; validation happens only in setZoomLevels when
            // snapping is on.
            visibleRangeX = zoomLevelVisibleRangeX;
            visibleRangeY = zoomLevelVisibleRangeY;
            scrollableRangeX = zoomLevelScrollableRangeX;
            scrollableRangeY = zoomLevelScrollableRangeY;
        }

        /**
         * Gets relative part of scrollable X axis span that can be reached at
         * this level.
         * 
         * @return relative part of scrollable span.
         */
        public double getScrollableRangeX() {
            return scrollableRangeX;
        }

        /**
         * Gets relative part of scrollable Y axis span that can be reached at
         * this level.
         * 
         * @return relative part of scrollable span.
         */
        public double getScrollableRangeY() {
            return scrollableRangeY;
        }

        /**
         * Gets relative part of X axis span that will be visible at
         * this level.
         * 
         * @return relative part of visible span.
         */
        public double getVisibleRangeX() {
            return visibleRangeX;
        }

        /**
         * Gets relative part of Y axis span that will be visible at
         * this level.
         * 
         * @return relative part of visible span.
         */
        public double getVisibleRangeY() {
            return visibleRangeY;
        }
    }
}
