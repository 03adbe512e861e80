/*
 * Draws a three-part slider beside one chart axis and lets the user drag it to change that axis's
 * view range, which the code treats as a fraction between 0 and 1. On each paint, validate
 * projects the view range minimum and maximum to screen coordinates and lays out a min handle, a
 * middle shift bar and a max handle, which the draw methods then fill and outline. The mouse
 * handlers hit-test those same bounds. A press picks an Operation and records fromPoint, each drag
 * turns the pixel movement into a fraction of the 0..1 span, clamps it and writes the new range to
 * the axis and any related axes, and a release clears the selection. A double click on the shift
 * bar resets the axis view range to 0..1, and hit testing always uses the layout from the most
 * recent paint.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

/**
 * Registers itself as both mouse and motion listener in activate, so painting and mouse handling
 * share the handle bounds, the current operation and the scratch point held in its fields.
 */
public class AxisRangeAdjuster extends AbstractChartPlugin<Chart2D> implements MouseListener, MouseMotionListener {

    private static final long serialVersionUID = 1908741321969994646L;

    /**
     * handle width
     */
    protected double width = 15;

    /**
     * handle height
     */
    protected double height = 4;

    /**
     * min range handle colors
     */
    protected Color minRangeBackgroundColor = Color.WHITE;
    /**
     * The background is the min handle's fill when it is not being dragged, the selected color
     * replaces it while operation is MIN, and the foreground is the outline drawn in either state.
     * A null color skips that step, and the handle is skipped entirely when background and
     * foreground are null and it is not being dragged with a selected color.
     */
    protected Color minRangeForegroundColor = Color.BLACK;
    protected Color minRangeSelectedColor = Color.GRAY;

    /**
     * shift range colors
     */
    protected Color shiftRangeBackgroundColor = Color.LIGHT_GRAY;
    /**
     * Same roles for the middle bar, which is drawn straight from shiftRangeBounds as a plain
     * rectangle with no cached shape.
     */
    protected Color shiftRangeForegroundColor = Color.GRAY;
    protected Color shiftRangeSelectedColor = Color.GRAY;

    /**
     * max range handle colors
     */
    protected Color maxRangeBackgroundColor = Color.WHITE;
    /**
     * Same roles for the max handle, whose selected color is used while operation is MAX.
     */
    protected Color maxRangeForegroundColor = Color.BLACK;
    protected Color maxRangeSelectedColor = Color.GRAY;

    /**
     * composite
     */
    private Composite rangeComposite = AlphaComposite.getInstance(3, 1);

    /**
     * Adjusted axis and the axes that follow its view range.
     */
    protected final Axis2D axis;
    /**
     * Fixed by the constructor: HORIZONTAL for an Axis2DX, VERTICAL for any other axis. It decides
     * the layout in validate, the coordinate read in mouseDragged and which end of each handle is
     * rounded.
     */
    protected final Orientation axisOrientation;

    /**
     * May be null. During a drag each related axis gets the same range values written as the main
     * axis, but the double-click reset does not touch them.
     */
    protected final Axis2D[] relatedAxis;

    /**
     * currently selected operation
     */
    protected Operation operation = null;
    /**
     * Screen point of the press or of the last drag step that changed the range, and null when no
     * drag is active. It is stored as a copy because the scratch point from getTempPoint is
     * overwritten by every handler.
     */
    private Point2D fromPoint = null;

    /**
     * Screen rectangles recomputed by validate on every paint and reused by the mouse handlers for
     * hit testing.
     */
    protected Rectangle2D minRangeBounds = new Rectangle2D();
    protected Rectangle2D shiftRangeBounds = new Rectangle2D();
    protected Rectangle2D maxRangeBounds = new Rectangle2D();

    /**
     * Cached handle outlines built at (0,0) from the bounds size at the first draw after creation
     * or after invalidateShape. The draw methods translate to the bounds origin instead of
     * rebuilding them, and they are rebuilt only after invalidateShape sets them back to null.
     */
    private Primitive minShape;
    private Primitive maxShape;

    /**
     * Portion of the handle width used for the corner rounding of the handles.
     */

    private double rectangleRoundPercent = 0.5d;

    /**
     * Scratch point reused by validate and the mouse handlers to avoid allocating per event; its
     * contents stay valid only until the next call that uses it.
     */
    private Point2D tempPoint;

    /**
     * Creates the scratch point on first use and returns that same instance afterwards.
     */
    private Point2D getTempPoint() {
        if (tempPoint == null) {
            tempPoint = new Point2D();
        }
        return tempPoint;
    }

    public AxisRangeAdjuster(Axis2D axis) {
        this(axis, null);
    }

    /**
     * relatedAxis may be null, and the drag code checks for that before looping.
     */
    public AxisRangeAdjuster(Axis2D axis, Axis2D[] relatedAxis) {
        this.axis = axis;
        if (axis instanceof Axis2DX) {
            this.axisOrientation = Orientation.HORIZONTAL;
        } else {
            this.axisOrientation = Orientation.VERTICAL;
        }
        this.relatedAxis = relatedAxis;
    }

    @Override
    public void activate() {
        // getChart must already return a chart here, because its container is read without a null
        // check.
        ViewContainer container = this.getChart().getContainer();
        container.addMouseListener(this);
        container.addMouseMotionListener(this);
    }

    @Override
    public void deactivate() {
        // Removes both listeners added by activate, so presses and drags no longer change the
        // range.
        ViewContainer container = this.getChart().getContainer();
        container.removeMouseListener(this);
        container.removeMouseMotionListener(this);
    }

    /**
     * Draws the max handle at maxRangeBounds. LEFT (horizontal) or TOP (vertical) makes
     * SideRoundedRectangle round the right or top end, the end away from the shift bar. The corner
     * size is width * rectangleRoundPercent truncated to int, which is 7 for the default 15 and
     * 0.5.
     */
    protected void drawMaxRangeHandle(AbstractGraphics screenGraphics) {
        if (this.maxRangeBackgroundColor != null || this.maxRangeForegroundColor != null
            || this.maxRangeSelectedColor != null && operation == Operation.MAX) {
            if (maxShape == null) {
                Alignment alignment;
                if (this.axisOrientation == Orientation.HORIZONTAL) {
                    alignment = Alignment.LEFT;
                } else {
                    alignment = Alignment.TOP;
                }
                maxShape = new SideRoundedRectangle(0, 0, (int)maxRangeBounds.width, (int)maxRangeBounds.height,
                    (int)(width * rectangleRoundPercent), (int)(width * rectangleRoundPercent), alignment);
            }
            double offsetX = maxRangeBounds.x;
            double offsetY = maxRangeBounds.y;
            // The shape sits at (0,0), so the graphics origin is moved to the handle and moved
            // back at the end; without the reverse translate, everything painted afterwards would
            // be offset.
            screenGraphics.translate(offsetX, offsetY);
            // While this handle is being dragged, the selected color replaces the background fill,
            // and the outline below is drawn in both states.
            if (operation == Operation.MAX) {
                if (this.maxRangeSelectedColor != null) {
                    screenGraphics.setColor(maxRangeSelectedColor);
                    screenGraphics.fill(maxShape);
                }
            } else {
                if (this.maxRangeBackgroundColor != null) {
                    screenGraphics.setColor(maxRangeBackgroundColor);
                    screenGraphics.fill(maxShape);
                }
            }
            if (this.maxRangeForegroundColor != null) {
                screenGraphics.setColor(this.maxRangeForegroundColor);
                screenGraphics.draw(maxShape);
            }
            screenGraphics.translate(-offsetX, -offsetY);
        }
    }

    /**
     * Mirror of drawMaxRangeHandle for the min handle: RIGHT or BOTTOM rounds the left or bottom
     * end, the outer end at the low side of the range.
     */
    protected void drawMinRangeHandle(AbstractGraphics screenGraphics) {
        if (this.minRangeBackgroundColor != null || this.minRangeForegroundColor != null
            || this.minRangeSelectedColor != null && operation == Operation.MIN) {
            if (minShape == null) {
                Alignment alignment;
                if (this.axisOrientation == Orientation.HORIZONTAL) {
                    alignment = Alignment.RIGHT;
                } else {
                    alignment = Alignment.BOTTOM;
                }
                minShape = new SideRoundedRectangle(0, 0, (int)minRangeBounds.width, (int)minRangeBounds.height,
                    (int)(width * rectangleRoundPercent), (int)(width * rectangleRoundPercent), alignment);
            }
            double offsetX = minRangeBounds.x;
            double offsetY = minRangeBounds.y;
            screenGraphics.translate(offsetX, offsetY);
            if (operation == Operation.MIN) {
                if (this.minRangeSelectedColor != null) {
                    screenGraphics.setColor(this.minRangeSelectedColor);
                    screenGraphics.fill(minShape);
                }
            } else {
                if (this.minRangeBackgroundColor != null) {
                    screenGraphics.setColor(minRangeBackgroundColor);
                    screenGraphics.fill(minShape);
                }
            }
            if (this.minRangeForegroundColor != null) {
                screenGraphics.setColor(this.minRangeForegroundColor);
                screenGraphics.draw(minShape);
            }
            screenGraphics.translate(-offsetX, -offsetY);
        }
    }

    /**
     * Fills and outlines the middle bar directly in screen coordinates, with no translate, because
     * validate already positions shiftRangeBounds.
     */
    protected void drawShiftRange(AbstractGraphics screenGraphics) {
        if (this.shiftRangeBackgroundColor != null || this.shiftRangeForegroundColor != null
            || this.shiftRangeSelectedColor != null && operation == Operation.SHIFT) {
            if (operation == Operation.SHIFT) {
                if (this.shiftRangeSelectedColor != null) {
                    screenGraphics.setColor(this.shiftRangeSelectedColor);
                    screenGraphics.fill(shiftRangeBounds);
                }
            } else {
                if (this.shiftRangeBackgroundColor != null) {
                    screenGraphics.setColor(this.shiftRangeBackgroundColor);
                    screenGraphics.fill(shiftRangeBounds);
                }
            }
            if (this.shiftRangeForegroundColor != null) {
                screenGraphics.setColor(this.shiftRangeForegroundColor);
                screenGraphics.draw(shiftRangeBounds);
            }
        }
    }

    /**
     * @return the height
     */
    public double getHeight() {
        return height;
    }

    /**
     * @return the maxRangeBackgroundColor
     */
    public Color getMaxRangeBackgroundColor() {
        return maxRangeBackgroundColor;
    }

    /**
     * @return the maxRangeForegroundColor
     */
    public Color getMaxRangeForegroundColor() {
        return maxRangeForegroundColor;
    }

    /**
     * @return the maxRangeSelectedColor
     */
    public Color getMaxRangeSelectedColor() {
        return maxRangeSelectedColor;
    }

    /**
     * @return the minRangeBackgroundColor
     */
    public Color getMinRangeBackgroundColor() {
        return minRangeBackgroundColor;
    }

    /**
     * @return the minRangeForegroundColor
     */
    public Color getMinRangeForegroundColor() {
        return minRangeForegroundColor;
    }

    /**
     * @return the minRangeSelectedColor
     */
    public Color getMinRangeSelectedColor() {
        return minRangeSelectedColor;
    }

    /**
     * @return the rangeComposite
     */
    public Composite getRangeComposite() {
        return rangeComposite;
    }

    /**
     * @return the shiftRangeBackgroundColor
     */
    public Color getShiftRangeBackgroundColor() {
        return shiftRangeBackgroundColor;
    }

    /**
     * @return the shiftRangeForegroundColor
     */
    public Color getShiftRangeForegroundColor() {
        return shiftRangeForegroundColor;
    }

    /**
     * @return the shiftRangeSelectedColor
     */
    public Color getShiftRangeSelectedColor() {
        return shiftRangeSelectedColor;
    }

    /**
     * @return the width
     */
    public double getWidth() {
        return width;
    }

    /**
     * Drops the cached handle shapes so the next draw rebuilds them from the current bounds size
     * and width.
     */
    protected void invalidateShape() {
        this.minShape = null;
        this.maxShape = null;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // An unconsumed double click inside the shift bar resets the view range to the full 0..1
        // span. It then consumes the event so later listeners do not act on it.
        if (!e.isConsumed()) {
            if (e.getClickCount() == 2) {
                Point point = e.getPoint();
                Point2D tempPoint = this.getTempPoint();
                tempPoint.set(point.x, point.y);
                if (shiftRangeBounds.contains(tempPoint)) {
                    // Only the adjusted axis is reset here; related axes keep their current
                    // ranges.
                    axis.getMapper().getViewRange().setRange(0.0, 1.0);
                    e.consume();
                    return;
                }
            }
        }
    }

    /**
     * Moves one end or the whole range by the pointer movement since fromPoint. Projecting (0,0)
     * and (1,1) gives the pixel length of the full 0..1 span, so delta is the drag as a fraction
     * of that span. For example, horizontal with x00 = 50, x11 = 550 and a 25-pixel move right
     * gives delta = 25 / 500 = 0.05.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (operation != null && fromPoint != null) {
            Point2D tempPoint = this.getTempPoint();

            Projector2D projector = this.getChart().getProjector();
            tempPoint.set(0, 0);
            projector.project(tempPoint, tempPoint);
            double x00 = tempPoint.x;
            double y00 = tempPoint.y;
            tempPoint.set(1, 1);
            projector.project(tempPoint, tempPoint);
            double x11 = tempPoint.x;
            double y11 = tempPoint.y;
            Point point = e.getPoint();
            tempPoint.set(point.x, point.y);

            AxisMapperRange viewRange = this.axis.getMapper().getViewRange();
            double min = viewRange.getMinimum().doubleValue();
            double max = viewRange.getMaximum().doubleValue();

            double delta, distance;
            if (axisOrientation == Orientation.HORIZONTAL) {
                distance = tempPoint.x - fromPoint.x;
                delta = distance / (x11 - x00);
                // distance is reused as the smallest allowed gap between min and max: three handle
                // widths in range units, 3 * 15 / 500 = 0.09 in the example, so two handles and a
                // bar still fit.
                distance = 3 * width / (x11 - x00);
            } else {
                distance = tempPoint.y - fromPoint.y;
                // When the projector maps range 1 above range 0, y11 - y00 is negative, so
                // dragging up gives a positive delta. The gap divides by y00 - y11 so that it
                // stays positive in that case.
                delta = distance / (y11 - y00);
                distance = 3 * width / (y00 - y11);
            }
            if (operation == Operation.MIN) {
                // Keeps the new minimum at or above 0 and at least distance below max. Example:
                // with min 0.2, max 0.3, distance 0.09 and delta 0.05, 0.25 + 0.09 = 0.34 > 0.3,
                // so delta becomes 0.3 - 0.2 - 0.09 = 0.01.
                if (min + delta < 0) {
                    delta = -min;
                }
                if (min + delta + distance > max) {
                    delta = max - min - distance;
                }
                if (delta != 0) {
                    // Moving the minimum down widens the range and is always applied, while moving
                    // it up needs isMoreZoomAvailable. fromPoint advances only when a change is
                    // applied, so a refused move is measured again from the old point on the next
                    // event.
                    if (delta < 0 || viewRange.isMoreZoomAvailable()) {
                        viewRange.setRange(min + delta, max);
                        if (this.relatedAxis != null) {
                            for (Axis2D relatedAxis : this.relatedAxis) {
                                relatedAxis.getMapper().getViewRange().setRange(min + delta, max);
                            }
                        }
                        fromPoint = new Point2D(tempPoint);
                    }
                }
            } else if (operation == Operation.SHIFT) {
                // Both ends are clamped so the shifted range stays within 0..1. With min 0.9, max
                // 0.98 and delta 0.05, max + delta = 1.03, so delta becomes 0.02.
                if (min + delta < 0) {
                    delta = -min;
                }
                if (max + delta > 1) {
                    delta = 1 - max;
                }
                if (delta != 0) {
                    // Only setMinimum is called, with the shifted minimum, for the axis and for
                    // each related axis.
                    viewRange.setMinimum(min + delta);
                    if (this.relatedAxis != null) {
                        for (Axis2D relatedAxis : this.relatedAxis) {
                            relatedAxis.getMapper().getViewRange().setMinimum(min + delta);
                        }
                    }
                    fromPoint = new Point2D(tempPoint);
                }
            } else if (operation == Operation.MAX) {
                // Keeps the new maximum at least distance above min and at most 1. Example: with
                // min 0.2, max 0.3, distance 0.09 and delta -0.05, 0.3 - 0.09 - 0.05 = 0.16 < 0.2,
                // so delta becomes 0.09 + (0.2 - 0.3) = -0.01.
                if (max - distance + delta < min) {
                    delta = distance + (min - max);
                }
                if (max + delta > 1) {
                    delta = 1 - max;
                }
                if (delta != 0) {
                    // Raising the maximum widens the range and is always applied, while lowering
                    // it needs isMoreZoomAvailable, as for MIN.
                    if (delta > 0 || viewRange.isMoreZoomAvailable()) {
                        viewRange.setRange(min, max + delta);
                        if (this.relatedAxis != null) {
                            for (Axis2D relatedAxis : this.relatedAxis) {
                                relatedAxis.getMapper().getViewRange().setRange(min, max + delta);
                            }
                        }
                        fromPoint = new Point2D(tempPoint);
                    }
                }
            }
            // The event is consumed whenever a handle is being dragged, even when the clamps left
            // nothing to change, so other listeners do not also act on the drag.
            e.consume();
        }
    }

    /**
     * Hover, enter and exit need no handling; only press, drag, release and click change state.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Hit-tests the min handle, then the max handle, then the bar, using the bounds from the last
     * paint. Outside a drag, operation is null, so a miss leaves the event unconsumed. A hit
     * stores a copy of the press point, consumes the event and repaints so the selected color
     * shows.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (!e.isConsumed()) {
            Point point = e.getPoint();
            Point2D tempPoint = this.getTempPoint();
            tempPoint.set(point.x, point.y);
            if (minRangeBounds.contains(tempPoint)) {
                operation = Operation.MIN;
            } else if (maxRangeBounds.contains(tempPoint)) {
                operation = Operation.MAX;
            } else if (shiftRangeBounds.contains(tempPoint)) {
                operation = Operation.SHIFT;
            }
            if (operation != null) {
                fromPoint = new Point2D(tempPoint);
                e.consume();
                Chart2D chart = this.getChart();
                if (chart != null) {
                    chart.repaint();
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Ends any drag wherever the button is released and whether or not the event was consumed.
        // It then repaints so the handle returns to its background color.
        if (operation != null) {
            operation = null;
            fromPoint = null;
            Chart2D chart = this.getChart();
            if (chart != null) {
                chart.repaint();
            }
        }
    }

    /**
     * Recomputes the layout first so drawing and later hit tests follow the current view range and
     * axis position. The bar is drawn before the handles so the handles paint over it. The
     * caller's composite and color are restored because the draw methods change both.
     */
    @Override
    public void paint(AbstractGraphics screenGraphics) {

        this.validate();

        Composite originalComposite = screenGraphics.getComposite();
        Color originalColor = screenGraphics.getColor();

        screenGraphics.setComposite(this.rangeComposite);
        this.drawShiftRange(screenGraphics);
        this.drawMinRangeHandle(screenGraphics);
        this.drawMaxRangeHandle(screenGraphics);
        screenGraphics.setComposite(originalComposite);
        screenGraphics.setColor(originalColor);
    }

    /**
     * @param height
     *            the height to set
     */
    public void setHeight(double height) {
        // Height is the strip thickness read by validate on the next paint; the cached shapes are
        // dropped so they are rebuilt at the new size.
        this.height = height;
        this.invalidateShape();
    }

    /**
     * @param maxRangeBackgroundColor
     *            the maxRangeBackgroundColor to set
     */
    public void setMaxRangeBackgroundColor(Color maxRangeBackgroundColor) {
        this.maxRangeBackgroundColor = maxRangeBackgroundColor;
        this.invalidateShape();
    }

    /**
     * @param maxRangeForegroundColor
     *            the maxRangeForegroundColor to set
     */
    public void setMaxRangeForegroundColor(Color maxRangeForegroundColor) {
        this.maxRangeForegroundColor = maxRangeForegroundColor;
        this.invalidateShape();
    }

    /**
     * @param maxRangeSelectedColor
     *            the maxRangeSelectedColor to set
     */
    public void setMaxRangeSelectedColor(Color maxRangeSelectedColor) {
        // Selected colors are read only at draw time, so this setter leaves the cached shapes in
        // place.
        this.maxRangeSelectedColor = maxRangeSelectedColor;
    }

    /**
     * @param minRangeBackgroundColor
     *            the minRangeBackgroundColor to set
     */
    public void setMinRangeBackgroundColor(Color minRangeBackgroundColor) {
        this.minRangeBackgroundColor = minRangeBackgroundColor;
        this.invalidateShape();
    }

    /**
     * @param minRangeForegroundColor
     *            the minRangeForegroundColor to set
     */
    public void setMinRangeForegroundColor(Color minRangeForegroundColor) {
        this.minRangeForegroundColor = minRangeForegroundColor;
        this.invalidateShape();
    }

    /**
     * @param minRangeSelectedColor
     *            the minRangeSelectedColor to set
     */
    public void setMinRangeSelectedColor(Color minRangeSelectedColor) {
        this.minRangeSelectedColor = minRangeSelectedColor;
    }

    /**
     * @param rangeComposite
     *            the rangeComposite to set
     */
    public void setRangeComposite(Composite rangeComposite) {
        this.rangeComposite = rangeComposite;
    }

    /**
     * @param shiftRangeBackgroundColor
     *            the shiftRangeBackgroundColor to set
     */
    public void setShiftRangeBackgroundColor(Color shiftRangeBackgroundColor) {
        this.shiftRangeBackgroundColor = shiftRangeBackgroundColor;
        this.invalidateShape();
    }

    /**
     * @param shiftRangeForegroundColor
     *            the shiftRangeForegroundColor to set
     */
    public void setShiftRangeForegroundColor(Color shiftRangeForegroundColor) {
        this.shiftRangeForegroundColor = shiftRangeForegroundColor;
        this.invalidateShape();
    }

    /**
     * @param shiftRangeSelectedColor
     *            the shiftRangeSelectedColor to set
     */
    public void setShiftRangeSelectedColor(Color shiftRangeSelectedColor) {
        this.shiftRangeSelectedColor = shiftRangeSelectedColor;
    }

    /**
     * @param width
     *            the width to set
     */
    public void setWidth(double width) {
        // Width caps each handle's length along the axis and also sets the corner size and the
        // minimum drag gap, so the cached shapes are rebuilt.
        this.width = width;
        this.invalidateShape();
    }

    /**
     * Lays out the three parts along the projected view range. Horizontally, x and xw come from
     * projecting (min, 0) and (max, 1), and each handle is min(width, span / 3) long. With x =
     * 100, xw = 400 and width 15, the min handle covers 100..115, the bar 115..385 and the max
     * handle 385..400, while a 30-pixel span gives three 10-pixel parts.
     */
    protected void validate() {
        if (this.axis != null) {
            Projector projector = this.getChart().getProjector();
            if (axisOrientation == Orientation.HORIZONTAL) {
                // Min
                AxisMapperRange viewRange = this.axis.getMapper().getViewRange();
                Point2D pt = getTempPoint();
                pt.set(viewRange.getMinimum().doubleValue(), 0);
                projector.project(pt, pt);
                double x;
                double y;
                x = pt.x;
                // The strip sits height + 2 pixels above the top of the axis bounds, with height
                // as its thickness.
                if (this.axis.getAxisAlignment() == Alignment.TOP) {
                    y = this.axis.getBounds().getY() - height - 2;
                } else {
                    y = this.axis.getBounds().getY() - height - 2;
                }
                pt.set(viewRange.getMaximum().doubleValue(), 1);
                projector.project(pt, pt);
                double xw = pt.x;
                // Set bounds
                double x3 = Math.min(width, (xw - x) / 3);
                // x + xw - x - x3 equals xw - x3, the start of the last handle.
                this.minRangeBounds.setFrame(x, y, x3, height);
                this.shiftRangeBounds.setFrame(x + x3, y, xw - x - 2 * x3, height);
                this.maxRangeBounds.setFrame(x + xw - x - x3, y, x3, height);
            } else {
                AxisMapperRange viewRange = this.axis.getMapper().getViewRange();
                Point2D pt = getTempPoint();
                pt.set(0, viewRange.getMinimum().doubleValue());
                projector.project(pt, pt);
                double x;
                double y;
                y = pt.y;
                // For a LEFT-aligned axis, the strip starts 1 pixel right of the axis bounds;
                // otherwise it starts 2 pixels right of the left edge of the axis bounds.
                if (this.axis.getAxisAlignment() == Alignment.LEFT) {
                    x = 1 + (this.axis.getBounds().getX() + this.axis.getBounds().getWidth());
                } else {
                    x = 2 + this.axis.getBounds().getX();
                }
                pt.set(1, viewRange.getMaximum().doubleValue());
                projector.project(pt, pt);
                double yh = pt.y;
                // y is the projected minimum and yh the projected maximum, and y - yh is the span.
                // The min handle occupies y - y3..y, the max handle yh..yh + y3 and the bar lies
                // between, each part height pixels wide.
                double y3 = Math.min(width, (y - yh) / 3);
                this.minRangeBounds.setFrame(x, yh + y - yh - y3, height, y3);
                this.shiftRangeBounds.setFrame(x, yh + y3, height, y - yh - 2 * y3);
                this.maxRangeBounds.setFrame(x, yh, height, y3);
            }
        } else {
            // Without an axis, all three frames collapse to zero size at the origin.
            this.minRangeBounds.setFrame(0, 0, 0, 0);
            this.shiftRangeBounds.setFrame(0, 0, 0, 0);
            this.maxRangeBounds.setFrame(0, 0, 0, 0);
        }
    }

    /**
     * Builds a handle outline as the union of a rounded rectangle and a plain rectangle that
     * covers the corners at one end. LEFT squares the left end and leaves the right rounded, RIGHT
     * does the reverse, TOP leaves the top rounded and BOTTOM the bottom. length runs along x and
     * width along y, and any other side adds no plain part, leaving all corners rounded.
     */
    private class SideRoundedRectangle extends Area {

        private static final long serialVersionUID = -7897004750841283769L;

        public SideRoundedRectangle(int topX, int topY, int length, int width, int cornerWidth, int cornerHeight, Alignment side) {
            super();
            if (side == Alignment.LEFT) {
                super.add(new Area(new Rectangle2D(topX, topY, length - cornerWidth, width)));
            } else if (side == Alignment.RIGHT) {
                super.add(new Area(new Rectangle2D(topX + cornerWidth, topY, length - cornerWidth, width)));
            } else if (side == Alignment.TOP) {
                super.add(new Area(new Rectangle2D(topX, topY + cornerHeight, length, width - cornerHeight)));
            } else if (side == Alignment.BOTTOM) {
                super.add(new Area(new Rectangle2D(topX, topY, length, width - cornerHeight)));
            }
            super.add(new Area(new RoundRectangle2D(topX, topY, length, width, cornerWidth, cornerHeight)));
        }
    }

    /**
     * Which part the press hit; a null operation field means no drag is in progress.
     */
    protected enum Operation {
        MIN, SHIFT, MAX;
    }
}
