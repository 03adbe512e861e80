/*
 * Lets the user drag a box over the plot while holding the chart's zoom modifier keys, then
 * narrows the X view range and every Y mapper's view range to that box; a click with the same keys
 * widens them again. A press records dragFrom, each drag moves and clamps dragTo inside the
 * projected chart bounds, paint draws the rubber band, and release turns both corners into 0..1
 * fractions of the projection area and applies the zoom. Fractions can be snapped to the
 * finest-scale marks of the digitizing axes. In box-proportional mode the drag box keeps the
 * chart's aspect ratio and unzoom keeps ranges inside 0..1.
 */
package lt.selmera.chart.plugins;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractAxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class BoxZoomer extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener, MouseMotionListener {

    private static final long serialVersionUID = -4092865603531014215L;

    private Axis2D axisX;
    private Axis2D axisY;
    private Rectangle2D chartBounds;
    private Point2D dragFrom;
    private Point2D dragTo;
    /**
     * Whether every bit of the style's zoom modifier mask was held at the most recent press; the
     * unzoom click reads this value from that press.
     */
    private boolean pressedZoomMask;
    /**
     * Smallest span a zoom may produce, in view-range units; the checks allow 10% below it, so the
     * default 0.01 accepts spans of 0.009 or more.
     */
    private double zoomMaxScale;

    private boolean boxProportionable;

    private final AbstractAxisMapper mapperX;
    /**
     * Every Y mapper gets the same new range, but only the first is read for the current range.
     */
    private final AbstractAxisMapper[] mappersY;

    /**
     * Uses the axes' mappers and also makes these axes the digitizing axes, so positions snap to
     * their marks.
     */
    public BoxZoomer(Axis2D axisX, Axis2D axisY) {
        this((AbstractAxisMapper) axisX.getMapper(), (AbstractAxisMapper) axisY.getMapper());
        enableDigitization(axisX, axisY);
    }

    public BoxZoomer(AbstractAxisMapper mapperX, AbstractAxisMapper mapperY) {
        dragFrom = null;
        dragTo = null;
        zoomMaxScale = 0.01;
        boxProportionable = false;
        this.mapperX = mapperX;
        mappersY = new AbstractAxisMapper[] {mapperY};
    }

    public BoxZoomer(AbstractAxisMapper mapperX, AbstractAxisMapper[] mappersY) {
        dragFrom = null;
        dragTo = null;
        zoomMaxScale = 0.01;
        boxProportionable = false;
        this.mapperX = mapperX;
        this.mappersY = new AbstractAxisMapper[mappersY.length];
        // The caller's array is copied, so later changes to that array do not change the mappers
        // zoomed here.
        System.arraycopy(mappersY, 0, this.mappersY, 0, mappersY.length);
    }

    /**
     * Converts a pixel x into a fraction of the projection width: with area x=50 and width=200,
     * pixel 150 gives 0.5. It is then snapped to the nearest mark when a digitizing axis has a
     * finest scale, and clamped at 0 from below only.
     */
    private double digitizePositionX(Point2D pt) {
        AxisScale scale;

        Rectangle2D projBounds = getChart().projector().getProjectionAreaReference();
        double pos = (pt.x - projBounds.x) / projBounds.getWidth();

        if (axisX != null && (scale = axisX.getFinestScale()) != null) {
            int l = scale.findNearestMark(pos);
            pos = scale.mapMark(l);
        }

        return pos < 0.0 ? 0.0 : pos;
    }

    private double digitizePositionY(Point2D pt) {
        AxisScale scale;

        Rectangle2D projBounds = getChart().projector().getProjectionAreaReference();
        // Y is flipped so the bottom edge is 0 and the top is 1: with area y=20 and height=100,
        // pixel 70 gives (-70+20+100)/100 = 0.5. The clamp caps it at 1 from above only.
        double pos = (-pt.y + projBounds.y + projBounds.height) / projBounds.getHeight();

        if (axisY != null && (scale = axisY.getFinestScale()) != null) {
            int l = scale.findNearestMark(pos);
            pos = scale.mapMark(l);
        }

        return pos > 1.0 ? 1.0 : pos;
    }

    /**
     * Both corners are digitized and projected back to pixels, so the band shows the snapped box
     * that a release would apply; a 6-pixel dot marks the start corner.
     */
    private void drawZoomRectangle(AbstractGraphics g, Point2D pt1, Point2D pt2) {
        Projector proj = getChart().projector();

        pt1 = new Point2D(digitizePositionX(pt1), digitizePositionY(pt1));
        proj.project(pt1, pt1);

        pt2 = new Point2D(digitizePositionX(pt2), digitizePositionY(pt2));
        proj.project(pt2, pt2);

        g.setColor(Color.darkGray);
        Rectangle2D r = new Rectangle2D(min(pt1.x, pt2.x), min(pt1.y, pt2.y), abs(pt1.x - pt2.x), abs(pt1.y - pt2.y));
        g.draw(r);
        g.fill(new Ellipse2D(pt1.x - 3, pt1.y - 3, 6, 6));
    }

    /**
     * Pixel rectangle spanned by the projections of the normalized corners (0,0) and (1,1); it is
     * built once and reused until paint clears it.
     */
    private Rectangle2D getChartBounds() {
        if (chartBounds == null) {
            Projector proj = getChart().projector();
            chartBounds = new Rectangle2D();
            Point2D pt = new Point2D();

            pt.set(0.0, 0.0);
            proj.project(pt, pt);
            chartBounds.add(pt.x, pt.y);

            pt.set(1.0, 1.0);
            proj.project(pt, pt);
            chartBounds.add(pt.x, pt.y);
        }

        return chartBounds;
    }

    /**
     * Widens the view. The proportional branch triples both spans around their centre. If either
     * result exceeds 1, the larger span becomes 1 and the other keeps the old ratio. The box is
     * then shifted to stay in 0..1. Example: X 0.4..0.6 and Y 0.4..0.5 become X 0.2..0.8 and Y
     * 0.3..0.6.
     */
    private void handleUnzoom() {
        if (isBoxProportionable()) {
            AxisMapperRange rangeX = mapperX.getViewRange();
            AxisMapperRange rangeY = mappersY[0].getViewRange();

            double minX = rangeX.getMinimum().doubleValue();
            double minY = rangeY.getMinimum().doubleValue();

            double currentWidth = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
            double currentHeight = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();

            // A span already at full width or height means there is nothing to widen, so it only
            // repaints.
            if (DoubleComparator.equals(currentWidth, 1.0) || DoubleComparator.equals(currentHeight, 1.0)) {
                // Already fit to bounds
                if (getChart() != null) {
                    getChart().repaint();
                }
                return;
            }

            double newWidth = currentWidth * 3.0;
            double newHeight = currentHeight * 3.0;

            // Example: spans 0.5 and 0.25 triple to 1.5 and 0.75; width is the larger, so width
            // becomes 1 and height becomes 0.25/0.5 = 0.5.
            if (newWidth > 1.0 || newHeight > 1.0) {
                if (newWidth > newHeight) {
                    newWidth = 1.0;
                    newHeight = currentHeight / currentWidth;
                } else {
                    newHeight = 1.0;
                    newWidth = currentWidth / currentHeight;
                }
            }

            double newMinX = minX - (newWidth - currentWidth) / 2.0;
            double newMinY = minY - (newHeight - currentHeight) / 2.0;
            // The minimum is clamped first and the maximum second. When the maximum passes 1, the
            // minimum is recomputed from it, which keeps the new span.
            if (newMinX < 0.0) {
                newMinX = 0.0;
            }
            if (newMinY < 0.0) {
                newMinY = 0.0;
            }
            double newMaxX = newMinX + newWidth;
            double newMaxY = newMinY + newHeight;
            if (newMaxX > 1.0) {
                newMaxX = 1.0;
                newMinX = newMaxX - newWidth;
            }
            if (newMaxY > 1.0) {
                newMaxY = 1.0;
                newMinY = newMaxY - newHeight;
            }
            mapperX.getViewRange().setRange(newMinX, newMaxX);
            for (AbstractAxisMapper y : mappersY) {
                y.getViewRange().setRange(newMinY, newMaxY);
            }
        } else {
            // Non-proportional unzoom adds one span on each side, with no clamp: X 2..4 becomes
            // 0..6. The Y span comes from the first mapper and is applied to all of them.
            AxisMapperRange range = mapperX.getViewRange();
            double currentRange = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
            range.setRange(range.getMinimum().doubleValue() - currentRange, range.getMaximum().doubleValue() + currentRange);
            range = mappersY[0].getViewRange();
            currentRange = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
            double min = range.getMinimum().doubleValue() - currentRange;
            double max = range.getMaximum().doubleValue() + currentRange;
            for (AbstractAxisMapper y : mappersY) {
                y.getViewRange().setRange(min, max);
            }
        }
        if (getChart() != null) {
            getChart().repaint();
        }
    }

    /**
     * Scales the corner fractions into the current view ranges: with X view 10..20 and fractions
     * 0.2 and 0.6, the new X range is 12..16.
     */
    private void handleZoom(Point2D pt1, Point2D pt2) {
        double fromX = digitizePositionX(pt1);
        double toX = digitizePositionX(pt2);
        double fromY = digitizePositionY(pt1);
        double toY = digitizePositionY(pt2);
        if (isBoxProportionable()) {
            // Boxes with equal X or equal Y fractions, such as a press and release with no real
            // drag or two corners snapped to the same mark, are ignored.
            if (!DoubleComparator.equals(fromX, toX) && !DoubleComparator.equals(fromY, toY)) {
                AxisMapperRange rangeX = mapperX.getViewRange();
                AxisMapperRange rangeY = mappersY[0].getViewRange();

                double xmin = rangeX.getMinimum().doubleValue();
                double ymin = rangeY.getMinimum().doubleValue();
                double currentWidth = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
                double currentHeight = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();
                double minX = xmin + min(fromX, toX) * currentWidth;
                double maxX = xmin + max(fromX, toX) * currentWidth;
                double minY = ymin + min(fromY, toY) * currentHeight;

                double selectedWidth = maxX - minX;
                // Height follows from the selected width and the current height/width ratio, so
                // the view keeps its aspect ratio; the Y maximum is measured up from the box's
                // lower Y fraction.
                double selectedHeight = selectedWidth * currentHeight / currentWidth;
                double maxY = minY + selectedHeight;
                // Both spans must reach the 90% threshold before any range changes.
                if (selectedWidth >= zoomMaxScale - zoomMaxScale * 0.1 && selectedHeight >= zoomMaxScale - zoomMaxScale * 0.1) {
                    rangeX.setRange(minX, maxX);
                    for (AbstractAxisMapper y : mappersY) {
                        y.getViewRange().setRange(minY, maxY);
                    }
                }
            }
        } else {
            // X and Y use the same degeneracy test but separate threshold checks, so one axis can
            // zoom while the other stays unchanged.
            if (!DoubleComparator.equals(fromX, toX) && !DoubleComparator.equals(fromY, toY)) {
                AxisMapperRange rangeX = mapperX.getViewRange();
                double currentWidth = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
                double minX = rangeX.getMinimum().doubleValue() + min(fromX, toX) * currentWidth;
                double maxX = rangeX.getMinimum().doubleValue() + currentWidth * max(fromX, toX);
                if (maxX - minX >= zoomMaxScale - zoomMaxScale * 0.1) {
                    rangeX.setRange(minX, maxX);
                }
            }
            if (!DoubleComparator.equals(fromX, toX) && !DoubleComparator.equals(fromY, toY)) {
                AxisMapperRange rangeY = mappersY[0].getViewRange();
                double currentHeight = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();
                double minY = rangeY.getMinimum().doubleValue() + min(fromY, toY) * currentHeight;
                double maxY = rangeY.getMinimum().doubleValue() + currentHeight * max(fromY, toY);
                if (maxY - minY >= zoomMaxScale - zoomMaxScale * 0.1) {
                    for (AbstractAxisMapper y : mappersY) {
                        y.getViewRange().setRange(minY, maxY);
                    }
                }
            }
        }
        if (getChart() != null) {
            // After a zoom, a contour series found on a multi-series chart has its aspect ratio
            // set to NONE.
            if (getChart() instanceof MultiSeriesChartBase) {
                ContourSeries contourSeries = (ContourSeries) ((MultiSeriesChartBase) getChart()).findObject(ContourSeries.class);
                if (contourSeries != null) {
                    contourSeries.setAspectRatio(AspectRatio.NONE);
                }
            }

            getChart().repaint();
        }
    }

    /**
     * Registers this plugin on the chart container; deactivate must remove the same two listeners.
     */
    @Override
    public void activate() {
        getChart().getContainer().addMouseListener(this);
        getChart().getContainer().addMouseMotionListener(this);
    }

    @Override
    public void deactivate() {
        getChart().getContainer().removeMouseListener(this);
        getChart().getContainer().removeMouseMotionListener(this);
    }

    /**
     * Sets the axes whose finest scale snaps positions; a null axis, or one with no finest scale,
     * turns off snapping on that axis.
     */
    public void enableDigitization(Axis2D axisX, Axis2D axisY) {
        this.axisX = axisX;
        this.axisY = axisY;
    }

    public double getZoomMaxScale() {
        return zoomMaxScale;
    }

    public boolean isBoxProportionable() {
        return boxProportionable;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Point pt = e.getPoint();
        // A click counts as unzoom only inside the chart bounds and only if the press before it
        // held the zoom modifiers.
        if (!e.isConsumed() && pressedZoomMask && getChartBounds().contains(new Point2D(pt.x, pt.y))) {
            handleUnzoom();
            e.consume();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Drags are ignored unless the press started a zoom box.
        if (dragFrom != null) {
            Point2D previousDragTo = dragTo;
            Point pt = e.getPoint();
            dragTo = new Point2D(pt.x, pt.y);
            Rectangle2D r = getChartBounds();
            // Keeps the moving corner inside the pixel chart bounds.
            if (dragTo.x < r.x) {
                dragTo.x = r.x;
            }
            if (dragTo.y < r.y) {
                dragTo.y = r.y;
            }
            if (dragTo.x > r.x + r.width) {
                dragTo.x = r.x + r.width;
            }
            if (dragTo.y > r.y + r.height) {
                dragTo.y = r.y + r.height;
            }
            // Forces the box to the bounds' width/height ratio by stretching its shorter side,
            // plus half a pixel. Example: bounds 400x200 (ratio 2) and a drag of 100 by 20 give 5
            // > 2, so the height becomes 50.5 in the drag's direction.
            if (isBoxProportionable()) {
                double ar = r.width / r.height;
                double sw = Math.abs(dragTo.x - dragFrom.x);
                double sh = Math.abs(dragTo.y - dragFrom.y);
                if (sw / sh > ar) {
                    dragTo.y = dragFrom.y + (dragTo.y > dragFrom.y ? 1.0 : -1.0) * (0.5 + sw / ar);
                } else {
                    dragTo.x = dragFrom.x + (dragTo.x > dragFrom.x ? 1.0 : -1.0) * (0.5 + sh * ar);
                }
                // If stretching pushes the corner past an edge, the corner is pinned to that edge
                // and the other coordinate is recomputed from the ratio.
                if (dragTo.x < r.x) {
                    dragTo.x = r.x;
                    dragTo.y = dragFrom.y + (dragTo.y > dragFrom.y ? 1.0 : -1.0) * (0.5 + Math.abs(dragTo.x - dragFrom.x) / ar);
                }
                if (dragTo.y < r.y) {
                    dragTo.y = r.y;
                    dragTo.x = dragFrom.x + (dragTo.x > dragFrom.x ? 1.0 : -1.0) * (0.5 + Math.abs(dragTo.y - dragFrom.y) * ar);
                }
                if (dragTo.x > r.x + r.width) {
                    dragTo.x = r.x + r.width;
                    dragTo.y = dragFrom.y + (dragTo.y > dragFrom.y ? 1.0 : -1.0) * (int) (0.5 + Math.abs(dragTo.x - dragFrom.x) / ar);
                }
                if (dragTo.y > r.y + r.height) {
                    dragTo.y = r.y + r.height;
                    dragTo.x = dragFrom.x + (dragTo.x > dragFrom.x ? 1.0 : -1.0) * (0.5 + Math.abs(dragTo.y - dragFrom.y) * ar);
                }
            }
            e.consume();
            // Repaints only when the corner actually moved, which avoids redundant repaints for
            // repeated drag events at one position.
            if ((previousDragTo == null || !dragTo.equals(previousDragTo)) && getChart() != null) {
                getChart().repaint();
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A corner counts only if every bit of the style's zoomModifiers flag is held; a mask of 0
        // always matches.
        int zoomMask = getChart().getStyle().getFlag(".", "zoomModifiers");
        pressedZoomMask = (e.getModifiersEx() & zoomMask) == zoomMask;
        Point pt = e.getPoint();
        Point2D p2 = new Point2D(pt.x, pt.y);
        if (!e.isConsumed() && pressedZoomMask && getChartBounds().contains(p2)) {
            dragFrom = p2;
            if (getChart() != null) {
                getChart().repaint();
            }
            e.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A release with no drag applies nothing, but both corners are always cleared so the next
        // press starts fresh.
        if (dragFrom != null && dragTo != null) {
            handleZoom(dragFrom, dragTo);
            e.consume();
        }
        dragTo = null;
        dragFrom = null;
    }

    @Override
    public void paint(AbstractGraphics g) {
        if (dragFrom != null && dragTo != null) {
            drawZoomRectangle(g, dragFrom, dragTo);
        }
        // The cached bounds are dropped after each paint, so the next mouse event re-projects them
        // from the current projector.
        chartBounds = null;
    }

    public void setBoxProportionable(boolean boxProportionable) {
        this.boxProportionable = boxProportionable;
    }

    /**
     * Sets the minimum span checked by handleZoom; unzoom does not use it.
     */
    public void setZoomMaxScale(double zoomMaxScale) {
        this.zoomMaxScale = zoomMaxScale;
    }

}
