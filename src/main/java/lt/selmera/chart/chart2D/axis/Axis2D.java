/*
 * Abstract base for a 2D chart axis that paints its line, optional end arrows, ticks, titles,
 * labels and a zoom rectangle, and turns mouse drags into changes of its mapper range. Subclasses
 * supply the line, ticks, titles, labels, active area and the set of axes zoomed together, while
 * draw calls them in a fixed order. When scrollable, the chart container gets the stored mouse
 * listeners and the range gets a RangeListener. A press records a normalized drag start, a drag
 * either repaints the zoom rectangle or shifts the range minimum, and a release snaps the drag
 * ends to scale marks and narrows the range. The listeners and draw share isZooming, mouseClick,
 * dragFrom, dragTo and isMoreZoomAvailable.
 */
package lt.selmera.chart.chart2D.axis;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseAdapter;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionAdapter;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.AxisMapperRangeListener;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.NormalizedMathRange;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.util.NumberUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Basic 2D axis.
 */
public abstract class Axis2D extends Axis {

    private static final long serialVersionUID = 7292666845239191113L;
    /**
     * Tick, arrow and label settings are built over the inherited style, and getStyle hands them
     * out for their StyleType.
     */
    protected final TickSettings tickSettings;
    protected final LabelSettings labelSettings;
    protected final ArrowSettings arrowSettings;
    protected final RangeListener rangeListener;
    protected final Orientation axisOrientation;
    /**
     * Chooses which side of the area labels sit on, and for vertical axes whether arrows sit at
     * mappedValueCoord (RIGHT) or at the right edge of the bounds.
     */
    protected Alignment axisAlign;
    protected Axis mappedAxis;
    /**
     * Transient, so it is not written when the axis is serialized.
     */
    protected transient Object mappedValue;
    /**
     * Pixel coordinate across the axis at which arrows are drawn: y for a horizontal axis, x for a
     * vertical one.
     */
    protected double mappedValueCoord;
    /**
     * Set on mouse press when the zoom modifiers are held and cleared on click and release; while
     * true, draw turns sparse label layout off and paints the zoom rectangle.
     */
    protected boolean isZooming;
    protected boolean isScrollable;
    protected MouseListener mouseListener;
    protected MouseMotionListener mouseMotionListener;
    /**
     * Non-null only from an accepted press until release, and the drag and release handlers ignore
     * events while it is null.
     */
    protected Point mouseClick;
    /**
     * Drag ends as fractions of the axis length, where 0 maps to the projection of position 0 and
     * 1 to the far end point given to the listeners.
     */
    protected double dragFrom;
    protected double dragTo;

    /**
     * Range that scrolling and zooming change; it must be set before the axis is made scrollable
     * or activated as scrollable.
     */
    protected AxisMapperRange range;
    protected DataModel dataModel;
    protected MetaDataModel metaModel = new MetaDataModel();
    protected Polygon2D arrowPolygon;
    protected Polygon2D arrowPolygon2;
    /**
     * Scale whose marks digitizePosition snaps to; when null, positions pass through unchanged.
     */
    protected AxisScale finestVisibleScale;

    protected PolarPoint pt2D1 = new PolarPoint(0, 0);
    protected PolarPoint pt2D2 = new PolarPoint(0, 0);
    /**
     * Pixel bounds of the axis; draw skips painting when the clip does not meet them, and vertical
     * arrows use its width.
     */
    private Rectangle2D bounds;
    /**
     * Scratch rectangle reused by createAxisLabel to measure label text without allocating per
     * label.
     */
    private Rectangle2D tempRect;
    protected boolean isZoomingEnabled = true;
    /**
     * False once the range is narrower than the smallest zoom step or the number format cannot
     * show finer values; zoom dragging then scrolls instead of repainting the rectangle.
     */
    protected boolean isMoreZoomAvailable = true;
    protected boolean isVisible = true;

    /**
     * The three settings objects wrap the inherited style field, so they read and write the same
     * style as the axis itself.
     */
    public Axis2D(AxisMapper mp, Orientation axisOrientation) {
        super(mp);
        this.rangeListener = new RangeListener();
        this.mappedValueCoord = 0;
        this.tickSettings = new TickSettings(style);
        this.arrowSettings = new ArrowSettings(style);
        this.labelSettings = new LabelSettings(style);
        this.axisOrientation = axisOrientation;
    }

    protected Axis2D(AxisMapper mapper, Orientation orientation, MetaDataModel metaDataModel, DataModel dataModel) {
        super(mapper);
        this.rangeListener = new RangeListener();
        this.mappedValueCoord = 0;
        this.tickSettings = new TickSettings(style);
        this.arrowSettings = new ArrowSettings(style);
        this.labelSettings = new LabelSettings(style);
        // A null meta data model keeps the empty model created by the field initializer, so label
        // lookups never see a null model.
        if (null != metaDataModel) {
            this.metaModel = metaDataModel;
        }
        this.dataModel = dataModel;
        this.axisOrientation = orientation;
    }

    @Override protected void activate() {
        super.activate();
        // Listeners are registered only for scrollable axes; deactivate removes the same three in
        // reverse order.
        if (isScrollable) {
            range.addListener(rangeListener);
            getChart().container().addMouseMotionListener(mouseMotionListener);
            getChart().container().addMouseListener(mouseListener);
        }
    }

    /**
     * Builds a positioned label. The rotated text is first measured into tempRect, the rotation
     * point is derived from that size and the axis area, and the returned label carries the
     * painter's preferred bounds rather than tempRect.
     */
    protected AxisLabel createAxisLabel(String label, Rectangle2D area, Font labelFont, double pos, double align, double tickLength, double labelOffset, double angle,
            FontMetrics metrics, int labelIndex, int level, boolean isKeyLabel, Orientation orientation) {
        RotatedLabelPainter labelPainter = labelSettings.getTextPaintMode().getPainter();
        labelPainter.setText(label);
        labelPainter.setRotationAngle(angle);
        if (tempRect == null) {
            tempRect = new Rectangle2D();
        }
        Rectangle2D labelBounds = tempRect;

        labelPainter.getFullAreaBounds(metrics, labelBounds);
        Point2D rotPoint = labelPainter.getRotationPoint();
        if (rotPoint == null) {
            rotPoint = new Point2D();
        }
        // Vertical labels sit to the left of the area for a LEFT axis, with their right edge at
        // area.x + area.width - labelOffset and further in by tickLength when ticks are OUTSIDE;
        // otherwise their left edge starts at area.x + labelOffset (+ tickLength). Vertically, y =
        // pos - h/2 + h/2*align: with h = 10 and pos = 100, align 0 gives 95 (centred), align 1
        // gives 100 and align -1 gives 90.
        if (orientation == Orientation.VERTICAL) {
            rotPoint.set(axisAlign == Alignment.LEFT ? tickSettings.getTickLayout() == TickLayout.OUTSIDE ? area.x + area.width - tickLength - labelOffset - labelBounds.width : area.x
                    + area.width - labelOffset - labelBounds.width : tickSettings.getTickLayout() == TickLayout.OUTSIDE ? area.x + tickLength + labelOffset : area.x + labelOffset, pos
                    - labelBounds.height * 0.5 + labelBounds.height * 0.5 * align);
        } else {
            // A BOTTOM axis puts labels below area.y, pushed down by tickLength when ticks are
            // OUTSIDE; any other alignment puts the label's bottom at area.y + area.height minus
            // offsets, with one more pixel so it stays inside the area. Horizontal centring
            // follows the same align formula applied to width.
            double y = axisAlign == Alignment.BOTTOM ? tickSettings.getTickLayout() == TickLayout.OUTSIDE ? area.y + tickLength + labelOffset : area.y + labelOffset
                    : tickSettings.getTickLayout() == TickLayout.OUTSIDE ? area.y + area.height - tickLength - labelOffset - labelBounds.height - 1 : area.y + area.height
                            - labelOffset - labelBounds.height - 1;
            rotPoint.set(pos - labelBounds.width * 0.5 + labelBounds.width * 0.5 * align, y);
        }
        labelPainter.setRotationPoint(rotPoint);
        labelPainter.setRelativePosition(getLabelSettings().getRelativeLabelPosition());
        // Preferred bounds are read after the rotation point and relative position are set, so
        // they reflect the final placement.
        labelBounds = labelPainter.getPreferredBounds(metrics);

        return new AxisLabel(labelIndex, labelBounds, labelFont, label, labelPainter, metrics, orientation, level, isKeyLabel);
    }

    @Override protected void deactivate() {
        if (isScrollable) {
            getChart().container().removeMouseListener(mouseListener);
            getChart().container().removeMouseMotionListener(mouseMotionListener);
            range.removeListener(rangeListener);
        }
        super.deactivate();
    }

    protected double digitizePosition(final double position) {
        // Out-of-range, NaN or infinite positions throw instead of being clamped, so callers must
        // pass values already in 0..1.
        if (Double.isNaN(position) || Double.isInfinite(position) || position < 0 || position > 1) {
            throw new IllegalArgumentException("Position must be a finite number from 0 to 1.");
        }
        AxisScale scale = getFinestScale();
        // The position is snapped to the finest scale's nearest mark and mapped back to 0..1.
        return scale != null ? scale.mapMark(scale.findNearestMark(position)) : position;
    }

    @Override public void draw(AbstractGraphics graphics) {
        // Invisible axes and axes outside the clip region are skipped entirely, so they also
        // register no chart objects for this paint.
        if (!isVisible || !graphics.getClipBounds().intersects(bounds)) {
            return;
        }
        // The layouter is cloned per paint, so sparse mode and title area changes here do not
        // touch the one held by the label settings.
        LinearLabelLayouter axisLabelLayouter = (LinearLabelLayouter) labelSettings.getLabelLayouter().clone();
        axisLabelLayouter.setSparseMode(!isZooming);
        // Paint order: axis line, arrows, ticks, titles, labels, then the zoom rectangle last so
        // its XOR fill covers everything already drawn.
        drawAxis(graphics);
        if (arrowSettings.isDrawArrow()) {
            // Arrow polygons are registered in the chart objects map under the ARROW tag so they
            // can be hit-tested later.
            ChartObjectsMap com = getChart().container().getChartObjectsMap();
            drawArrow(graphics);
            com.mapChartObject(this, AxisPaintTags.ARROW, arrowPolygon);
            if (arrowSettings.isArrowTwoway()) {
                drawSecondArrow(graphics);
                com.mapChartObject(this, AxisPaintTags.ARROW, arrowPolygon2);
            }
        }
        drawTicksLabels(graphics, axisLabelLayouter);
        List<AxisTitle> titles = getTitles();
        for (int i = 0, cnt = titles.size(); i < cnt; i++) {
            AxisTitle title = titles.get(i);
            drawTitle(graphics, axisLabelLayouter, title);
        }
        drawLabels(graphics, axisLabelLayouter);
        if (isZooming) {
            drawZoomRectangle(graphics, dragFrom, dragTo);
        }
        axisLabelLayouter.setTitleArea(null);
    }

    /**
     * Paints the arrowhead at the far end of the axis, where normalized (1, 1) is projected
     * through the narrowed axis projector. For a horizontal axis the tip is at (x,
     * mappedValueCoord) and the base corners lie width back along the axis and height to either
     * side; with x = 300, mappedValueCoord = 50 and an 8 by 4 arrow the corners are (292, 46) and
     * (292, 54).
     */
    protected void drawArrow(AbstractGraphics g) {
        final Projector pj = getProjector();
        Point2D p3 = null;
        Point2D p4 = null;
        Point2D p5 = null;
        final Dimension arrowDimension = arrowSettings.getArrowDimensions();
        switch (this.axisOrientation) {
            case HORIZONTAL:
                p3 = new Point2D(1, 1);
                pj.project(p3, p3);
                p4 = new Point2D(p3.x, mappedValueCoord);
                p5 = new Point2D(p3.x - arrowDimension.width, mappedValueCoord - arrowDimension.height);
                p3 = new Point2D(p3.x - arrowDimension.width, mappedValueCoord + arrowDimension.height);
                break;

            case VERTICAL:
            default:
                p3 = new Point2D(1, 1);
                pj.project(p3, p3);
                // A RIGHT-aligned vertical axis draws its arrow at mappedValueCoord; any other
                // alignment places it at mappedValueCoord + bounds.width - 1, so bounds must be
                // set before drawing. The base is width pixels in +y from the tip.
                if (axisAlign == Alignment.RIGHT) {
                    p4 = new Point2D(mappedValueCoord, p3.y);
                    p5 = new Point2D(mappedValueCoord - arrowDimension.height, p3.y + arrowDimension.width);
                    p3 = new Point2D(mappedValueCoord + arrowDimension.height, p3.y + arrowDimension.width);
                } else {
                    p4 = new Point2D(mappedValueCoord + bounds.width - 1, p3.y);
                    p5 = new Point2D(mappedValueCoord + bounds.width - 1 - arrowDimension.height, p3.y + arrowDimension.width);
                    p3 = new Point2D(mappedValueCoord + bounds.width - 1 + arrowDimension.height, p3.y + arrowDimension.width);
                }
                break;
        }
        Polygon2D polygon = new Polygon2D();
        polygon.addPoint(p4);
        polygon.addPoint(p5);
        polygon.addPoint(p3);
        polygon.close();
        // The polygon is kept in arrowPolygon for draw to map as a chart object; two outline
        // strokes draw the sides meeting at the tip and then the triangle is filled.
        arrowPolygon = polygon;
        ShapePainter.paintOutline(g, AxisPaintTags.ARROW, new Line2D(p4, p5), style);
        ShapePainter.paintOutline(g, AxisPaintTags.ARROW, new Line2D(p4, p3), style);
        ShapePainter.paintFill(g, AxisPaintTags.ARROW, PaintMode.FILL_PAINT, polygon, style);
    }

    protected abstract void drawAxis(AbstractGraphics graphics);

    protected abstract void drawLabels(AbstractGraphics graphics, LinearLabelLayouter layouter);

    /**
     * Paints the given labels. Each label can override the axis style through the STYLE meta data
     * column looked up by its text and index. A label whose text colour is null for its tag
     * (KEY_LABEL or LABEL) is skipped completely: no background, no text and no chart object
     * mapping.
     */
    protected void drawLabels(AbstractGraphics gr, AbstractAxisLabel[] labels) {
        if (labels == null || labels.length == 0) {
            return;
        }
        ChartObjectsMap com = getChart().container().getChartObjectsMap();
        for (AbstractAxisLabel label : labels) {
            // Null entries and empty texts are allowed in the array and are simply skipped.
            if (label == null || label.getText().length() == 0) {
                continue;
            }
            String text = label.getText();
            Style style = this.style;
            Styles styles = (Styles) SeriesHelper.getMetaData(metaModel, dataModel, DataColumnType.STYLE, text, label.getIndex());
            if (styles != null) {
                style = styles.getStyle();
            }
            TextStyle textStyle = style.getTextStyle();

            if (label.isKeyLabel()) {
                Color c = textStyle.getColor(AxisTextPaintTags.KEY_LABEL);
                if (c == null) {
                    continue;
                }
                gr.setColor(c);
            } else {
                Color c = textStyle.getColor(AxisTextPaintTags.LABEL);
                if (c == null) {
                    continue;
                }
                gr.setColor(c);
            }
            // The label area is painted with the axis paint mode for its tag, registered under
            // both the paint and the text tag, and then the text is painted on top.
            Area area = label.getLabelArea();
            if (label.isKeyLabel()) {
                ShapePainter.paint(gr, AxisPaintTags.KEY_LABEL, getPaintStyle().getPaintMode(AxisPaintTags.KEY_LABEL), area, style);
                com.mapChartObject(this, AxisPaintTags.KEY_LABEL, area);
                com.mapChartObject(this, AxisTextPaintTags.KEY_LABEL, area);
            } else {
                ShapePainter.paint(gr, AxisPaintTags.LABEL, getPaintStyle().getPaintMode(AxisPaintTags.LABEL), area, style);
                com.mapChartObject(this, AxisPaintTags.LABEL, area);
                com.mapChartObject(this, AxisTextPaintTags.LABEL, area);
            }
            label.paint(gr);
        }
    }

    /**
     * Mirror of drawArrow for the start of the axis: it projects (0, 1), and the base lies +width
     * along x for a horizontal axis and -width along y for a vertical one, so the head points away
     * from the far-end arrow. The result goes to arrowPolygon2.
     */
    protected void drawSecondArrow(AbstractGraphics g) {
        final Projector pj = getProjector();
        Point2D p3 = null;
        Point2D p4 = null;
        Point2D p5 = null;
        final Dimension arrowDimension = arrowSettings.getArrowDimensions();
        switch (this.axisOrientation) {
            case HORIZONTAL:
                p3 = new Point2D(0, 1);
                pj.project(p3, p3);
                p4 = new Point2D(p3.x, mappedValueCoord);
                p5 = new Point2D(p3.x + arrowDimension.width, mappedValueCoord - arrowDimension.height);
                p3 = new Point2D(p3.x + arrowDimension.width, mappedValueCoord + arrowDimension.height);
                break;

            case VERTICAL:
            default:
                p3 = new Point2D(0, 1);
                pj.project(p3, p3);
                if (axisAlign == Alignment.RIGHT) {
                    p4 = new Point2D(mappedValueCoord, p3.y);
                    p5 = new Point2D(mappedValueCoord - arrowDimension.height, p3.y - arrowDimension.width);
                    p3 = new Point2D(mappedValueCoord + arrowDimension.height, p3.y - arrowDimension.width);
                } else {
                    p4 = new Point2D(mappedValueCoord + bounds.width - 1, p3.y);
                    p5 = new Point2D(mappedValueCoord + bounds.width - 1 - arrowDimension.height, p3.y - arrowDimension.width);
                    p3 = new Point2D(mappedValueCoord + bounds.width - 1 + arrowDimension.height, p3.y - arrowDimension.width);
                }
                break;
        }
        Polygon2D polygon = new Polygon2D();
        polygon.addPoint(p4);
        polygon.addPoint(p5);
        polygon.addPoint(p3);
        polygon.close();
        arrowPolygon2 = polygon;
        ShapePainter.paintOutline(g, AxisPaintTags.ARROW, new Line2D(p4, p5), style);
        ShapePainter.paintOutline(g, AxisPaintTags.ARROW, new Line2D(p4, p3), style);
        ShapePainter.paintFill(g, AxisPaintTags.ARROW, PaintMode.FILL_PAINT, polygon, style);
    }

    protected abstract void drawTicksLabels(AbstractGraphics graphics, LinearLabelLayouter layouter);

    protected abstract void drawTitle(AbstractGraphics graphics, LinearLabelLayouter layouter, AxisTitle title);

    /**
     * Draws filled rectangle in XOR mode
     */
    protected void drawZoomRectangle(AbstractGraphics gr, double pos1, double pos2) {
        // Uses the whole chart projector, not the narrowed one from getProjector, so 0..1 spans
        // the full projection area.
        Projector projector = getChart().projector();
        Rectangle2D area = getChart().projector().getProjectionAreaReference();
        // XOR colour falls back from the ZOOM_WHITE_INVERT background to its foreground and then
        // to black. Filling white in XOR mode inverts pixels, so painting the same rectangle twice
        // restores them.
        gr.setXORMode(paintStyle.getBackground(AxisPaintTags.ZOOM_WHITE_INVERT) != null ? paintStyle.getBackground(AxisPaintTags.ZOOM_WHITE_INVERT) : paintStyle
                .getForeground(AxisPaintTags.ZOOM_WHITE_INVERT) != null ? paintStyle.getForeground(AxisPaintTags.ZOOM_WHITE_INVERT) : Color.black);
        gr.setColor(Color.white);
        switch (this.axisOrientation) {
            case HORIZONTAL:
                Point2D p1 = new Point2D();
                // Both ends are snapped to scale marks first, so the rectangle shows the range a
                // release would actually apply. It spans the full height of the area from area.y +
                // 1.
                p1.set(digitizePosition(pos1), 0);
                projector.project(p1, p1);
                double x1 = p1.x;
                p1.set(digitizePosition(pos2), 0);
                projector.project(p1, p1);
                double x2 = p1.x;
                gr.fill(new Rectangle2D(Math.min(x1, x2), area.y + 1, Math.abs(x1 - x2), area.height - 1));
                break;
            case VERTICAL:
                double y1;
                double y2;
                p1 = new Point2D();
                p1.set(0, digitizePosition(pos1));
                projector.project(p1, p1);
                y1 = p1.y;
                p1.set(0, digitizePosition(pos2));
                projector.project(p1, p1);
                y2 = p1.y;
                gr.fill(new Rectangle2D(area.x + 1, Math.min(y1, y2), area.width - 1, Math.abs(y1 - y2)));
                break;
        }
        // Restores normal painting so later drawing on the same graphics is not XORed.
        gr.setPaintMode();
    }

    protected abstract Rectangle2D getActiveArea();

    public Polygon2D getArrowPolygon() {
        return arrowPolygon;
    }

    public ArrowSettings getArrowSettings() {
        return arrowSettings;
    }

    public Alignment getAxisAlign() {
        return this.axisAlign;
    }

    public Alignment getAxisAlignment() {
        return this.axisAlign;
    }

    /**
     * Returns a copy, while setBounds stores the given rectangle itself.
     */
    public Rectangle2D getBounds() {
        return bounds == null ? null : new Rectangle2D(bounds);
    }

    public AxisScale getFinestScale() {
        return finestVisibleScale;
    }

    public LabelSettings getLabelSettings() {
        return labelSettings;
    }

    public Axis getMappedAxis() {
        return mappedAxis;
    }

    public Object getMappedValue() {
        return mappedValue;
    }

    public double getMappedValueCoord() {
        return mappedValueCoord;
    }

    public MetaDataModel getMetaDataModel() {
        return metaModel;
    }

    public Insets getPreferredInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Clones the chart projector and narrows its projection area to the mapper's projection range.
     * Horizontal: x = round(x + w - w*max), width = round(w*(max - min)); with x = 0, w = 400 and
     * range [0, 0.5] that gives x = 200 and width 200. Vertical uses the same formulas on y and
     * height, so with y = 0, h = 300 and [0.5, 1] the area starts at y 0 with height 150.
     */
    public Projector2D getProjector() {
        Projector2D projector = (Projector2D) getChart().projector().clone();
        if (mapper != null) {
            switch (this.axisOrientation) {
                case HORIZONTAL:
                    Rectangle2D projectionArea = projector.getProjectionAreaReference();
                    projectionArea.x = Math.round(projectionArea.x + projectionArea.width - projectionArea.width * mapper.getProjectionRange().getMaximum().doubleValue());
                    projectionArea.width = Math.round(projectionArea.width
                            * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper.getProjectionRange().getMinimum().doubleValue()));
                    projector.setProjectionArea(projectionArea);
                    break;
                case VERTICAL:
                default:
                    projectionArea = projector.getProjectionAreaReference();
                    projectionArea.y = Math.round(projectionArea.y + projectionArea.height - projectionArea.height * mapper.getProjectionRange().getMaximum().doubleValue());
                    projectionArea.height = Math.round(projectionArea.height
                            * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper.getProjectionRange().getMinimum().doubleValue()));
                    projector.setProjectionArea(projectionArea);
                    break;
            }
        }
        return projector;
    }

    /**
     * Tick, arrow and label style requests are answered by the settings objects; any other type
     * goes to the superclass.
     */
    @Override public AbstractStyle<?> getStyle(StyleType styleType) {
        if (styleType == StyleType.TICK) {
            return tickSettings;
        }
        if (styleType == StyleType.ARROW) {
            return arrowSettings;
        }
        if (styleType == StyleType.LABEL) {
            return labelSettings;
        }
        return super.getStyle(styleType);
    }

    /**
     * Total pixel reach of a tick: its length plus its offset from the axis line.
     */
    protected int getTickLength() {
        return tickSettings.getTickLength() + tickSettings.getTickOffset();
    }

    public TickSettings getTickSettings() {
        return tickSettings;
    }

    public abstract AbstractAxisLabel[] getVisibleLabels();

    protected abstract Axis2D[] getZoomableAxes();

    public boolean isScrollable() {
        return isScrollable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isZoomingEnabled() {
        return isZoomingEnabled;
    }

    public abstract void prepare(AbstractGraphics ags);

    public void setAxisAlign(Alignment align) {
        this.axisAlign = align;
    }

    public void setAxisPosition(Axis mappedAxis, Object mappedValue) {
        this.mappedAxis = mappedAxis;
        this.mappedValue = mappedValue;
    }

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public void setMappedValueCoord(double coord) {
        this.mappedValueCoord = coord;
    }

    /**
     * When the chart and container already exist, listeners are added or removed right away;
     * otherwise only the flag is stored and activate registers them later. range must be non-null
     * in either case.
     */
    public void setScrollable(boolean b) {
        this.isScrollable = b;
        if (getChart() != null && getChart().container() != null) {
            if (isScrollable) {
                range.addListener(rangeListener);
                getChart().container().addMouseMotionListener(mouseMotionListener);
                getChart().container().addMouseListener(mouseListener);
            } else {
                getChart().container().removeMouseListener(mouseListener);
                getChart().container().removeMouseMotionListener(mouseMotionListener);
                range.removeListener(rangeListener);
            }
        }
    }

    public void setVisible(boolean b) {
        this.isVisible = b;
    }

    public void setZoomingEnabled(boolean flag) {
        this.isZoomingEnabled = flag;
    }

    /**
     * Handles drags. The point p is a normalized point whose projection marks position 1, so pos =
     * (mouse - proj(0,0)) / (proj(p) - proj(0,0)); with x0 = 50, x1 = 450 and mouse x 250, pos is
     * 0.5.
     */
    class MouseMotionListenerImpl extends MouseMotionAdapter implements Serializable {

        private static final long serialVersionUID = 4665654328435222062L;
        private Point2D p;
        private Orientation orient;

        public MouseMotionListenerImpl(Point2D p, Orientation orientation) {
            this.p = p;
            this.orient = orientation;
        }

        public void mouseDragged(MouseEvent e) {
            final Point p = e.getPoint();
            // Drags are ignored without an accepted press or when the pointer leaves the subclass
            // active area.
            if (mouseClick == null || !getActiveArea().contains(new Point2D(p.x, p.y))) {
                return;
            }
            Projector pj = getProjector();
            Rectangle2D r = pj.getProjectionAreaReference();
            Point2D p2d0 = new Point2D();
            p2d0.set(0, 0);
            pj.project(p2d0, p2d0);
            double x0 = p2d0.x;
            double y0 = p2d0.y;
            p2d0.set(this.p);
            pj.project(p2d0, p2d0);
            double x1 = p2d0.x;
            double y1 = p2d0.y;
            double pos;
            if (orient == Orientation.HORIZONTAL) {
                pos = (p.x - x0) / (x1 - x0);
            } else{
                pos = (p.y - y0) / (y1 - y0);
            }
            // Only the coordinate along the axis is tested against the projection area; the other
            // is pinned to the area's edge so any cross position passes.
            Point2D pClient = new Point2D();
            switch (orient) {
                case HORIZONTAL:
                {
                    pClient.x = p.x;
                    pClient.y = r.y;
                }
                break;
                default:{
                    pClient.x = r.x;
                    pClient.y = p.y;
                }
            }
            if (!r.contains(pClient)) {
                return;
            }
            // Zoom drags only repaint, so the zoom rectangle follows dragTo. Otherwise the minimum
            // moves by (dragTo - pos) * width; for range [0.2, 0.6], dragTo 0.5 and pos 0.55 the
            // minimum becomes 0.2 - 0.02 = 0.18.
            if (isZooming && isMoreZoomAvailable) {
                getChart().repaint();
            } else {
                final double value = dragTo - pos;
                final double delta = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
                range.setMinimum(value * delta + range.getMinimum().doubleValue());
            }
            // dragTo always advances to the current pointer, so the next scroll step is measured
            // from here.
            dragTo = pos;
        }
    }

    /**
     * Handles press, click and release. pressedZoomMask remembers whether the last accepted press
     * held the zoom modifiers, which a later click uses to zoom out.
     */
    class MouseListenerImpl extends MouseAdapter implements Serializable {

        private static final long serialVersionUID = 4757036764602970015L;
        private boolean pressedZoomMask;
        private Point2D p;
        private Orientation orient;

        public MouseListenerImpl(Point2D p, Orientation orientation) {
            this.p = p;
            this.orient = orientation;
        }

        /**
         * Marks every zoomable axis's range as adjusting or not; RangeListener turns that into
         * chart draft mode.
         */
        private void setAxisAdjusting(boolean adj) {
            Axis2D[] axes = getZoomableAxes();
            for (Axis2D a : axes) {
                a.range.setIsAdjusting(adj);
            }
        }

        /**
         * A click with the zoom modifiers zooms out by the current width on each side: [0.2, 0.6]
         * becomes [-0.2, 1.0]. Only zoomable axes whose mapper equals this axis's mapper are
         * changed.
         */
        public void mouseClicked(MouseEvent e) {
            final Point p = e.getPoint();
            if (e.isConsumed() || !getActiveArea().contains(new Point2D(p.x, p.y))) {
                return;
            }
            isZooming = false;
            if (!e.isConsumed() && pressedZoomMask && isZoomingEnabled) {
                final double delta = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
                double newMin = range.getMinimum().doubleValue() - delta;
                double newMax = delta + range.getMaximum().doubleValue();
                Axis2D[] axes = getZoomableAxes();
                for (Axis2D a : axes) {
                    if (getMapper().equals(a.getMapper())) {
                        a.range.setRange(newMin, newMax);
                    }
                }
                isMoreZoomAvailable = true;
            }
        }

        public void mousePressed(MouseEvent e) {
            boolean adj = true;
            final Point p = e.getPoint();
            if (e.isConsumed() || !getActiveArea().contains(new Point2D(p.x, p.y))) {
                return;
            }
            // Zoom modifiers come from the chart style flag for the axis orientation, and the
            // scroll modifiers are shared by both orientations.
            int zoomMask = 0;
            switch (orient) {
                case HORIZONTAL:
                    zoomMask = getChart().getStyle().getFlag(".", "xZoomInModifiers");
                    break;
                case VERTICAL:
                default:
                    zoomMask = getChart().getStyle().getFlag(".", "yZoomInModifiers");
                    break;
            }
            int scrollMask = getChart().getStyle().getFlag(".", "scrollModifiers");
            // Zooming needs every bit of the mask held, so a mask of 0 matches every press.
            isZooming = (e.getModifiersEx() & zoomMask) == zoomMask;
            pressedZoomMask = isZooming;
            // A press is accepted for zoom only when zooming is enabled and the event is
            // unconsumed, and for scroll only when the scroll modifiers are held and the axis is
            // scrollable.
            if ((!isZooming || isZoomingEnabled)
                    && (isZooming || ((e.getModifiersEx() & scrollMask) == scrollMask) && isScrollable)
                    && (!isZooming || !e.isConsumed())) {
                Projector pj = getChart().projector();
                Rectangle2D r = pj.getProjectionAreaReference();
                Point2D p2d0 = new Point2D(0, 0);
                pj.project(p2d0, p2d0);
                final Point2D p2d = new Point2D();
                pj.project(this.p, p2d);
                mouseClick = e.getPoint();
                
                Point2D pClient = new Point2D();
                switch (orient) {
                    case HORIZONTAL:
                    {
                        pClient.x = mouseClick.x;
                        pClient.y = r.y;
                    }
                    break;
                    default:{
                        pClient.x = r.x;
                        pClient.y = mouseClick.y;
                    }
                }
                
                if (!r.contains(pClient)) {
                    return;
                }
                // Both drag ends start at the press position, normalized against the projections
                // of (0, 0) and p just like in the drag handler.
                switch (orient) {
                    case HORIZONTAL:
                        dragTo = dragFrom = (mouseClick.x - p2d0.x) / (p2d.x - p2d0.x);
                        break;
                    case VERTICAL:
                    default:
                        dragTo = dragFrom = (mouseClick.y - p2d0.y) / (p2d.y - p2d0.y);
                }
                // Ranges are flagged adjusting only for scrolling; a zoom press clears the flag.
                setAxisAdjusting(isZooming ? false : adj);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (mouseClick != null) {
                // A zoom drag snaps both ends to scale marks and converts them from positions
                // inside the current range to absolute positions clamped to 0..1. For range [0.2,
                // 0.6] and a drag from 0.25 to 0.75 the new range is [0.3, 0.5], applied to every
                // zoomable axis.
                if (isZooming && isMoreZoomAvailable) {
                    final double dig0 = digitizePosition(dragFrom);
                    final double dig1 = digitizePosition(dragTo);
                    if (!Double.isNaN(dig0) && !Double.isNaN(dig1)) {
                        dragFrom = dig0;
                        dragTo = dig1;
                        double delta = range.getMaximum().doubleValue() - range.getMinimum().doubleValue();
                        final double min = Math.max(0, range.getMinimum().doubleValue() + Math.min(dragFrom, dragTo) * delta);
                        final double max = Math.min(1, range.getMinimum().doubleValue() + delta * Math.max(dragFrom, dragTo));
                        Axis2D[] axes = getZoomableAxes();
                        for (Axis2D a : axes) {
                            AxisMapper mapper = a.getMapper();
                            if (mapper instanceof MathAxisMapper) {
                                NormalizedMathRange visibleRange = (NormalizedMathRange) ((MathAxisMapper) mapper).getVisibleRange();
                                int precisionPlaces = visibleRange.getPrecisionPlaces();
                                // For math mappers, if the locale's number format allows no more
                                // fraction digits than the visible range's precision places, that
                                // axis is left unchanged and further zoom is marked unavailable.
                                boolean flag = NumberFormat.getInstance(getChart().getLocale()).getMaximumFractionDigits() > precisionPlaces;
                                if (!flag) {
                                    isMoreZoomAvailable = false;
                                } else {
                                    a.range.setRange(min, max);
                                    isMoreZoomAvailable = a.range.isMoreZoomAvailable();
                                }
                            } else {
                                a.range.setRange(min, max);
                            }
                        }
                    }
                    e.consume();
                } else {
                    // Scrolls, and zoom attempts once zoom is exhausted, only end the adjusting
                    // state on the ranges.
                    setAxisAdjusting(false);
                }
                // Zoom and press state are reset on every release after an accepted press, so the
                // next drag starts fresh.
                isZooming = false;
                mouseClick = null;
            }
        }
    }

    /**
     * Keeps the chart in draft mode while the range is adjusting, updates isMoreZoomAvailable when
     * the range changes and repaints on shifts during adjustment.
     */
    class RangeListener implements AxisMapperRangeListener, Serializable {

        private static final long serialVersionUID = 4719602252807488651L;

        public void rangeAdjusting(AxisMapperRange range) {
            getChart().setDraftMode(range.isAdjusting());
        }

        public void rangeChanged(AxisMapperRange range) {
            // Reads this axis's own range rather than the argument: further zoom is possible only
            // while max - min exceeds the smallest zoom step.
            isMoreZoomAvailable = Axis2D.this.range.getMaximum().doubleValue() - Axis2D.this.range.getMinimum().doubleValue() > NumberUtil.getSmallestZoomStep();
        }

        public void rangeShifted(AxisMapperRange range) {
            // Shifts repaint only during an adjusting scroll.
            if (range.isAdjusting()) {
                getChart().repaint();
            }
        }
    }

}
