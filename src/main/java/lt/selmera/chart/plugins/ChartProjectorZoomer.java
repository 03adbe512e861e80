package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Zooms to a dragged box, scrolls by dragging and unzooms on click, all in relative coordinates
 * where 0..1 is the whole scene on each axis.
 */
public class ChartProjectorZoomer extends AbstractChartPlugin<Chart2D> implements MouseListener,
        MouseMotionListener {

    private static final long serialVersionUID = 664292846447222245L;

    /**
     * Set by mousePressed when the press held the zoom modifiers; read by mouseClicked.
     */
    private boolean pressedZoomMask;

    /**
     * On fire, the first (before drag) screen point coordinate.
     */
    private Point2D dragFrom = null;

    /**
     * On "dragged and drop", the last (before drop) screen point coordinate.
     */
    private Point2D dragTo = null;

    /**
     * Constraint for the maximal zoom scale, expressed in relative coordinate.
     */
    private double zoomMaxScale = 0.01;

    /**
     * Do the boxed selection, when zooming, must be proportional ?.
     */
    private boolean boxProportionable = false;

    /**
     * Plugin is zooming...
     */
    private boolean isZooming = false;

    private double digitizePositionX(Point2D pixelPos) {
        Rectangle2D viewableArea = getChart().getProjector().getProjectionAreaReference();

        // Fraction of the projection area width, clamped to 0..1. E.g. area x 100, width 400,
        // pixel 300 gives 0.5; pixel 50 gives 0.
        double d = (pixelPos.x - viewableArea.x) / viewableArea.getWidth();

        if (d < 0) {
            d = 0;
        }
        if (d > 1.0) {
            d = 1;
        }
        return d;
    }

    private double digitizePositionY(Point2D pixelPos) {
        Rectangle2D viewableArea = getChart().getProjector().getProjectionAreaReference();

        // Screen y grows downward while relative y grows upward, so the value is measured from the
        // area's bottom. E.g. area y 50, height 200, pixel y 100 gives 0.75.
        double d = (-pixelPos.y + viewableArea.y + viewableArea.height) / viewableArea.getHeight();
        if (d < 0) {
            d = 0;
        }
        if (d > 1.0) {
            d = 1;
        }
        return d;
    }

    /**
     * Draw rectangle on screen according to given from and to points.
     * 
     * @param g2d
     *            the graphics to use.
     */
    private void drawZoomRectangle(AbstractGraphics g2d, Point2D dragFrom, Point2D dragTo) {
        /*
         * draw rectangle
         */
        g2d.setColor(Color.darkGray);
        // Built from min corner and absolute sizes so width and height are never negative,
        // whatever the drag direction.
        Rectangle2D r = new Rectangle2D(Math.min(dragFrom.x, dragTo.x), Math.min(dragFrom.y,
                dragTo.y), Math.abs(dragFrom.x - dragTo.x), Math.abs(dragFrom.y - dragTo.y));
        g2d.draw(r);

        /*
         * draw start point.
         */
        g2d.fill(new Ellipse2D(dragFrom.x - 3, dragFrom.y - 3, 6, 6));
    }

    private Rectangle2D getChartBounds() {
        return getChart().getProjector().getProjectionAreaReference();
    }

    private Rectangle2D getProjectorViewableArea(Projector2D projector) {
        Rectangle2D viewableArea = projector.getViewableArea();
        if (viewableArea == null) {
            // A projector without a viewable area is treated as showing the whole scene.
            viewableArea = new Rectangle2D(0, 0, 1, 1);
        }
        return viewableArea;
    }

    /**
     * While dragging, shifts the viewable area of the projector.
     * 
     * @param dragFrom
     *            previous mouse position.
     * @param dragTo
     *            current mouse position.
     */
    private void handleScrool(Point2D dragFrom, Point2D dragTo) {
        if (this.getChart().getProjector() instanceof Projector2D) {
            Projector2D projector = this.getChart().getProjector();
            Rectangle2D viewableArea = this.getProjectorViewableArea(projector);

            double fromPosX = this.digitizePositionX(dragFrom);
            double toPosX = this.digitizePositionX(dragTo);

            double fromPosY = this.digitizePositionY(dragFrom);
            double toPosY = this.digitizePositionY(dragTo);

            double vWidth = viewableArea.width;
            double vHeight = viewableArea.height;
            double dx = toPosX - fromPosX;
            double dy = toPosY - fromPosY;

            /*
             * try to preserve rectangle width within the "ruled" surface.
             */
            double newx = viewableArea.getX() - (dx * vWidth);
            if (newx < 0) {
                newx = 0;
            }
            // The view keeps its width; it is shifted so its right edge stays within 1.
            viewableArea.x = (newx + vWidth > 1.0) ? 1.0 - vWidth : newx;

            /*
             * try to preserve rectangle height within the "ruled" surface.
             */
            double newy = viewableArea.getY() - (dy * vHeight);
            if (newy < 0) {
                newy = 0;
            }
            viewableArea.y = (newy + vHeight > 1.0) ? 1.0 - vHeight : newy;

            projector.setViewableArea(viewableArea);
            /*
             * Repaint chart
             */
            if (this.getChart() != null) {
                this.getChart().repaint();
            }
        }
    }

    /**
     * Handle unzoom event.
     */
    private void handleUnzoom() {
        if (this.getChart().getProjector() instanceof Projector2D) {
            Projector2D projector = this.getChart().getProjector();
            Rectangle2D viewableArea = this.getProjectorViewableArea(projector);

            if (this.isBoxProportionable()) {
                double currentMinX = viewableArea.getX();
                double currentMinY = viewableArea.getY();
                double currentWidth = viewableArea.getWidth();
                double currentHeight = viewableArea.getHeight();

                /*
                 * Avoid unsignificative unzoom, when we already see the whole scene.
                 */
                if (DoubleComparator.equals(currentWidth, 1.0)
                        || DoubleComparator.equals(currentHeight, 1.0)) {
                    /*
                     * repaint the chart.
                     */
                    if (this.getChart() != null) {
                        this.getChart().repaint();
                    }
                    return;
                }

                double newx, newy;
                /*
                 * By defaults the behavior of the zoomout is at center.
                 */
                double newWidth = currentWidth * 3;
                double newHeight = currentHeight * 3;

                /*
                 * If newWidth is greater than one (against height), then, re-proportionate the
                 * zooming rectangle. The current height proportionate to current width should be
                 * the same that the overall chart, so the ratio is keept from current box.
                 */
                if (newWidth > 1 || newHeight > 1) {
                    // Once tripling passes the whole scene, the larger axis becomes 1 and the
                    // other keeps the current ratio. E.g. 0.5 x 0.25 triples to 1.5 x 0.75 and
                    // becomes 1 x 0.5.
                    if (newWidth > newHeight) {
                        double ratio = currentHeight / currentWidth;
                        newWidth = 1;
                        newHeight = ratio;
                    } else {
                        double ratio = currentWidth / currentHeight;
                        newHeight = 1;
                        newWidth = ratio;
                    }
                }

                newx = currentMinX - (newWidth - currentWidth) / 2;
                newy = currentMinY - (newHeight - currentHeight) / 2;

                if (newx < 0) {
                    newx = 0;
                }
                if (newy < 0) {
                    newy = 0;
                }

                double maxMax = newx + newWidth;
                double maxMay = newy + newHeight;

                // The box is shifted back rather than shrunk, so the width set below stays
                // newWidth unless the box was clamped at 0 first.
                if (maxMax > 1) {
                    newx = 1 - newWidth;
                    maxMax = 1;
                }
                if (maxMay > 1) {
                    newy = 1 - newHeight;
                    maxMay = 1;
                }

                viewableArea.x = newx;
                viewableArea.y = newy;
                viewableArea.width = maxMax - newx;
                viewableArea.height = maxMay - newy;

            } else {
                double currentWidth = viewableArea.width;
                double newHalfWidth = currentWidth;
                // Order matters: x moves left by the old width, the width formula still reads the
                // old width (tripling it, capped at 1), and only then is x limited so the right
                // edge stays within 1. E.g. x 0.7, width 0.2 gives x 0.5, width 0.6, then x 0.4.
                viewableArea.x = Math.max(0, viewableArea.x - newHalfWidth);
                viewableArea.width = Math.min(1, newHalfWidth * 2 + viewableArea.width);
                viewableArea.x = Math.min(viewableArea.x, 1 - viewableArea.width);

                double currentHeight = viewableArea.height;
                double newHalfHeight = currentHeight;
                viewableArea.y = Math.max(0, viewableArea.y - newHalfHeight);
                viewableArea.height = Math.min(1, newHalfHeight * 2 + viewableArea.height);
                viewableArea.y = Math.min(viewableArea.y, 1 - viewableArea.height);
            }

            projector.setViewableArea(viewableArea);

            /*
             * repaint the chart.
             */
            if (this.getChart() != null) {
                this.getChart().repaint();
            }
        }
    }

    /**
     * While the mouse-drop event, adjusts the viewable area of the projector.
     * 
     * @param dragFrom
     *            first mouse position before drag.
     * @param dragTo
     *            last mouse position at mouse release.
     */
    private void handleZoom(Point2D dragFrom, Point2D dragTo) {
        if (this.getChart().getProjector() instanceof Projector2D) {
            Projector2D projector = this.getChart().getProjector();

            Rectangle2D viewableArea = this.getProjectorViewableArea(projector);

            /*
             * relative positions of the selection corners.
             */
            double posx1 = this.digitizePositionX(dragFrom);
            double posx2 = this.digitizePositionX(dragTo);

            double posy1 = this.digitizePositionY(dragFrom);
            double posy2 = this.digitizePositionY(dragTo);

            /*
             * Zoom "box" proportionate.
             */
            if (isBoxProportionable()) {
                /*
                 * We should consider only one axis. For this purpose we use the x-axis.
                 */
                if (DoubleComparator.equals(posx1, posx2) || DoubleComparator.equals(posy1, posy2)) {
                    /*
                     * No change for the view, as it has no area now.
                     */
                } else {
                    /*
                     * try to adjust the chart with last view without changing its ratio.
                     */
                    double currentMinX = viewableArea.getX();
                    double currentMinY = viewableArea.getY();
                    double currentWidth = viewableArea.getWidth();
                    double currentHeight = viewableArea.getHeight();

                    // Selection fractions are relative to the current view, so they are scaled
                    // into whole-scene coordinates. E.g. view x 0.2, width 0.5, selection 0.4..0.6
                    // gives 0.4..0.5.
                    double newx1 = currentMinX + Math.min(posx1, posx2) * currentWidth;
                    double newx2 = currentMinX + Math.max(posx1, posx2) * currentWidth;
                    double newy1 = currentMinY + Math.min(posy1, posy2) * currentHeight;

                    double newWidth = newx2 - newx1;
                    // The new height follows the selected width at the current view's width/height
                    // ratio, so only the selection's lower edge (newy1) is used on the y axis.
                    // E.g. current 0.5 x 0.25 with newWidth 0.1 gives height 0.05.
                    double newHeight = (currentHeight * newWidth) / currentWidth;
                    double newy2 = newy1 + newHeight;

                    // A selection smaller than 90% of zoomMaxScale on either axis leaves the view
                    // unchanged. With the default 0.01 the limit is 0.009.
                    if (newWidth < zoomMaxScale - (zoomMaxScale * 0.1)
                            || newHeight < zoomMaxScale - (zoomMaxScale * 0.1)) {
                        /*
                         * dont zoom more than the required level.
                         */
                    } else {
                        viewableArea.x = newx1;
                        viewableArea.y = newy1;
                        viewableArea.width = newx2 - newx1;
                        viewableArea.height = newy2 - newy1;
                    }
                }
            } else {
                /*
                 * try to adjust x axis.
                 */
                if (DoubleComparator.equals(posx1, posx2) || DoubleComparator.equals(posy1, posy2)) {
                    /*
                     * No change for the x axis, as it has no area now.
                     */
                } else {
                    double currentWidth = viewableArea.getWidth();

                    double newx1 = viewableArea.getX() + (Math.min(posx1, posx2) * currentWidth);
                    double newx2 = viewableArea.getX() + (Math.max(posx1, posx2) * currentWidth);

                    // Here the x and y limits are checked separately, so one axis can zoom while
                    // the other keeps its extent.
                    if (newx2 - newx1 < zoomMaxScale - (zoomMaxScale * 0.1)) {
                        /*
                         * dont zoom more than the required level.
                         */
                    } else {
                        viewableArea.x = newx1;
                        viewableArea.width = newx2 - newx1;
                    }
                }

                /*
                 * try to adjust y axis.
                 */
                if (DoubleComparator.equals(posx1, posx2) || DoubleComparator.equals(posy1, posy2)) {
                    /*
                     * No change for the y axis, as it has no area now.
                     */
                } else {
                    double currentHeight = viewableArea.getHeight();

                    double newy1 = viewableArea.getY() + (Math.min(posy1, posy2) * currentHeight);
                    double newy2 = viewableArea.getY() + (Math.max(posy1, posy2) * currentHeight);

                    if (newy2 - newy1 < zoomMaxScale - (zoomMaxScale * 0.1)) {
                        /*
                         * dont zoom more than the required level.
                         */
                    } else {
                        viewableArea.y = newy1;
                        viewableArea.height = newy2 - newy1;
                    }
                }
            }

            projector.setViewableArea(viewableArea);

            /*
             * repaint the chart.
             */
            if (this.getChart() != null) {
                this.getChart().repaint();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see lt.selmera.chart.plugins.AbstractChartPlugin#activate()
     */
    public void activate() {
        /*
         * get the chart container component. Since listeners are registered there, we need to
         * register the appropriate listeners.
         */
        this.getChart().getContainer().addMouseListener(this);
        // deactivate removes this same instance, so both must register on the same container.
        this.getChart().getContainer().addMouseMotionListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see lt.selmera.chart.plugins.AbstractChartPlugin#deactivate()
     */
    public void deactivate() {
        /*
         * get the chart container component. Since listeners are registered there, we need to
         * unregister registered listeners.
         */
        this.getChart().getContainer().removeMouseListener(this);
        this.getChart().getContainer().removeMouseMotionListener(this);
    }

    /**
     * Return the the constraint for the maximal zoom scale, expressed in relative coordinate.
     */
    public double getZoomMaxScale() {
        return zoomMaxScale;
    }

    /**
     * Return the boolean, when zooming, must be proportional ?
     */
    public boolean isBoxProportionable() {
        return boxProportionable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent evt) {
        if (this.getChart().getProjector() instanceof Projector2D) {
            /*
             * A click pressed with the zoom mask unzooms one step.
             */
            Point p = evt.getPoint();
            // pressedZoomMask comes from the press of this click; the event is consumed so other
            // listeners skip it.
            if (!evt.isConsumed() && pressedZoomMask && getChartBounds().contains(new Point2D(p.x, p.y))) {
                this.handleUnzoom();
                evt.consume();
                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent evt) {
        if (dragFrom != null) {

            // Kept for the scroll increment and to skip repaints when the point did not move.
            Point2D previousTo = dragTo;
            Point p = evt.getPoint();
            dragTo = new Point2D(p.x, p.y);

            // limit dragTo to projection area.
            Rectangle2D projectionArea = getChartBounds();
            // dragTo is limited to the projection area so the selection and the scroll delta never
            // reach outside it.
            if (dragTo.x < projectionArea.x)
                dragTo.x = projectionArea.x;
            if (dragTo.y < projectionArea.y)
                dragTo.y = projectionArea.y;
            if (dragTo.x > projectionArea.x + projectionArea.width)
                dragTo.x = projectionArea.x + projectionArea.width;
            if (dragTo.y > projectionArea.y + projectionArea.height)
                dragTo.y = projectionArea.y + projectionArea.height;

            if (isZooming) {
                if (isBoxProportionable()) {
                    // reposition dragTo according to box ratio.
                    double ratio = projectionArea.width / projectionArea.height;
                    double xlen = Math.abs(dragTo.x - dragFrom.x);
                    double ylen = Math.abs(dragTo.y - dragFrom.y);
                    // A selection wider than the projection area's ratio gets its height
                    // stretched, otherwise its width; 0.5 rounds the length. When ylen is 0, xlen
                    // / ylen is infinite and the first branch is taken.
                    if (xlen / ylen > ratio) {
                        dragTo.y = dragFrom.y + (xlen / ratio + .5)
                                * (dragTo.y > dragFrom.y ? 1 : -1);
                    } else {
                        dragTo.x = dragFrom.x + (ylen * ratio + .5)
                                * (dragTo.x > dragFrom.x ? 1 : -1);
                    }
                    // default limited if our selection is out of projection area.
                    if (dragTo.x < projectionArea.x) {
                        dragTo.x = projectionArea.x;
                        dragTo.y = dragFrom.y + (Math.abs(dragTo.x - dragFrom.x) / ratio + .5)
                                * (dragTo.y > dragFrom.y ? 1 : -1);
                    }
                    if (dragTo.y < projectionArea.y) {
                        dragTo.y = projectionArea.y;
                        dragTo.x = dragFrom.x + (Math.abs(dragTo.y - dragFrom.y) * ratio + .5)
                                * (dragTo.x > dragFrom.x ? 1 : -1);
                    }
                    if (dragTo.x > projectionArea.x + projectionArea.width) {
                        dragTo.x = projectionArea.x + projectionArea.width;
                        dragTo.y = dragFrom.y + (int) (Math.abs(dragTo.x - dragFrom.x) / ratio + .5)
                                * (dragTo.y > dragFrom.y ? 1 : -1);
                    }
                    if (dragTo.y > projectionArea.y + projectionArea.height) {
                        dragTo.y = projectionArea.y + projectionArea.height;
                        dragTo.x = dragFrom.x + (ratio * Math.abs(dragTo.y - dragFrom.y) + .5)
                                * (dragTo.x > dragFrom.x ? 1 : -1);
                    }
                }
                // Repaint only when the selection corner actually moved.
                if (!(previousTo != null && dragTo.equals(previousTo))) {
                    if (this.getChart() != null) {
                        this.getChart().repaint();
                    }
                }
            } else {
                // scrolling
                this.handleScrool(previousTo == null ? dragFrom : previousTo, dragTo);
            }
            evt.consume();
            return;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent evt) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent evt) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent evt) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent evt) {
        // Reset on every press so that only a click whose press carried the zoom modifiers
        // unzooms.
        pressedZoomMask = false;

        if (this.getChart().getProjector() instanceof Projector2D) {
            Point p = evt.getPoint();
            Point2D dragFrom = new Point2D(p.x, p.y);

            /*
             * Check that an event has started from the projection area.
             */
            if (!evt.isConsumed() && getChartBounds().contains(dragFrom)) {
                // Modifiers are read from the chart style at each press, so style changes apply
                // from the next press.
                int zoomMask = this.getChart().getStyle().getFlag(".", "zoomModifiers");
                int scrollMask = this.getChart().getStyle().getFlag(".", "scrollModifiers");

                /*
                 * get the selected mask.
                 */
                if ((evt.getModifiersEx() & zoomMask) == zoomMask) {
                    isZooming = true;
                    pressedZoomMask = true;
                } else if ((evt.getModifiersEx() & scrollMask) == scrollMask) {
                    isZooming = false;
                } else {
                    // Without a matching modifier dragFrom stays unset, so the drag and release
                    // that follow are ignored.
                    return;
                }

                this.dragFrom = dragFrom;
                if (isZooming) {
                    /*
                     * repaint the chart.
                     */
                    if (this.getChart() != null) {
                        this.getChart().repaint();
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent evt) {
        // A zoom happens only if at least one drag event set dragTo; a press and release without
        // movement leaves the view unchanged.
        if (isZooming) {
            if (dragFrom != null && dragTo != null) {
                this.handleZoom(dragFrom, dragTo);
                evt.consume();
            }
        }
        // Clearing both ends the gesture, so mouseDragged ignores motion and paint stops drawing
        // the box until the next press.
        dragTo = null;
        dragFrom = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see lt.selmera.chart.plugins.AbstractChartPlugin#paint(AbstractGraphics)
     */
    public void paint(AbstractGraphics g2d) {
        if (isZooming) {
            if (dragFrom != null && dragTo != null) {
                drawZoomRectangle(g2d, dragFrom, dragTo);
            }
        }
    }

    /**
     * Set the boolean, when zooming, must be proportional ?.
     * 
     * @param boxProportionable
     *            boolean, when zooming, must be proportional ?
     */
    public void setBoxProportionable(boolean boxProportionable) {
        this.boxProportionable = boxProportionable;
    }

    /**
     * Set the constraint for the maximal zoom scale, expressed in relative coordinate.
     * 
     * @param zoomMaxScale
     *            constraint for the maximal zoom scale, expressed in relative coordinate
     */
    public void setZoomMaxScale(double zoomMaxScale) {
        // The smallest fraction of the scene a zoom may show on an axis, with a 10% tolerance
        // applied in handleZoom.
        this.zoomMaxScale = zoomMaxScale;
    }
}
