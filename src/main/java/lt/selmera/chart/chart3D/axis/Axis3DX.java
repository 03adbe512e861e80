/*
 * Draws the 3D chart's x axis along the cube edge from (0,0,0) to (1,0,0), and draws only when the
 * chart's projector is a Projector3D. drawAxis projects the edge ends and uses the inherited flip
 * point and perpendicular to pick the tick side. It then fills an AxisLine3D with one tick per
 * scale mark, labels outside draft mode, and the title, and lets DefaultLabelLayouter3D arrange
 * it. If the chart's objects map is real, it registers hit areas, then draws the line. All
 * geometry is in projected coordinates; only the hit areas are shifted by the chart's x and y.
 */
package lt.selmera.chart.chart3D.axis;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Text3D;

public class Axis3DX extends Axis3D {

    private static final long serialVersionUID = 1598655666983720258L;

    public Axis3DX(AxisMapper mapper) {
        super(mapper);
    }

    @Override
    public void draw(AbstractGraphics g) {
        // Labels are skipped in draft mode, but ticks and the title are still built.
        drawAxis(g, !getChart().isDraftMode());
    }

    @Override
    protected void drawAxis(AbstractGraphics g, boolean withLabels) {

        String title = getTitle();
        ChartObjectsMap objectsMap = getChart().container().getChartObjectsMap();
        // A NullChartObjectsMap means no hit regions are wanted, so the registration step further
        // down is skipped.
        boolean mapChartObjects = objectsMap instanceof NullChartObjectsMap == false;

        Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());

        Projector projector = getChart().projector();

        // With any other projector, nothing at all is drawn.
        if (projector instanceof Projector3D) {

            Point3D origin = new Point3D(0, 0, 0);
            // Projection happens in place because each Point3D is both source and target, so from
            // here on origin holds projected coordinates, not cube ones.
            projector.project(origin, origin);

            Point3D terminus = new Point3D(1, 0, 0);
            projector.project(terminus, terminus);

            // Scratch points reused for every mark and overwritten on each pass.
            Point3D mark = new Point3D();
            Point3D tick = new Point3D();

            AxisLine3D axisLine = new AxisLine3D(origin, terminus);
            AxisScale scale = mapper.getScale();

            double tickLength = style.getFlag("tick", "length");

            Point3D flipPoint = findFlipPoint(origin, terminus);
            Point2D perpendicular = findPerpendicular(origin, terminus, flipPoint);
            // The tick offset is the screen perpendicular scaled by the style's tick length; a
            // perpendicular of (0,1) with length 5 gives (0,5).
            Point2D perpendicularTick = new Point2D(perpendicular.x * tickLength, perpendicular.y * tickLength);

            Color tickColor = getPaintStyle().getForeground(AxisPaintTags.TICKS);
            Font labelFont = getTextStyle().getFont(AxisTextPaintTags.LABEL);
            Color labelColor = getTextStyle().getColor(AxisTextPaintTags.LABEL);

            int marksCount = scale.getMarkCount();
            for (int i = 0; i < marksCount; i++) {
                String label = scale.getLabelAt(i, getChart().getLocale());

                // Each mark sits on the cube's x edge at the scale's mapped value, with y and z at
                // 0, and is then projected.
                mark.set(scale.mapMark(i), 0, 0);
                projector.project(mark, mark);

                // The tick end keeps the mark's depth and moves only in screen x and y.
                tick.set(mark.x + perpendicularTick.x, mark.y + perpendicularTick.y, mark.z);

                if (withLabels) {
                    // The mark is copied because it is overwritten on the next pass.
                    Text3D labelText = new Text3D(label, new Point3D(mark));
                    labelText.setFont(labelFont);
                    labelText.setColor(labelColor);
                    axisLine.getLabels().add(labelText);
                }
                Line3D line = new Line3D(mark, tick);
                line.setColor(tickColor);
                axisLine.addTickLine(line);
            }

            if (title != null) {
                Text3D titleText = null;
                // BELOW and every other position anchor the title at the edge midpoint; INLINE
                // anchors it at the far end.
                switch (getTitlePositoin()) {
                    case BELOW: {
                        Point3D ptit = new Point3D(0.5, 0, 0);
                        projector.project(ptit, ptit);
                        titleText = new Text3D(title, ptit);
                        break;
                    }
                    case INLINE: {
                        Point3D ptit = new Point3D(1, 0, 0);
                        projector.project(ptit, ptit);
                        titleText = new Text3D(title, ptit);
                        break;
                    }
                    default: {
                        Point3D ptit = new Point3D(0.5, 0, 0);
                        projector.project(ptit, ptit);
                        titleText = new Text3D(title, ptit);
                        break;
                    }
                }
                titleText.setFont(getTextStyle().getFont(AxisTextPaintTags.TITLE));
                titleText.setColor(getTextStyle().getColor(AxisTextPaintTags.TITLE));
                axisLine.setTitle(titleText);
            }

            DefaultLabelLayouter3D labelLayouter = new DefaultLabelLayouter3D();
            // This runs before hit mapping, so the label and title polygons below are computed
            // from the same Text3D objects after layout has handled them.
            labelLayouter.layout(axisLine, tickLength, perpendicular, getLabelType(), getTitleType(), getTitlePositoin(), flipPoint);

            Graphics2DFallback.strategy.setStroke(g, getPaintStyle().getStroke());
            g.setColor(getPaintStyle().getForeground(AxisPaintTags.AXIS));

            if (mapChartObjects) {
                // The axis hit area is the quadrilateral the tick offset sweeps along the whole
                // edge: origin, terminus, terminus plus offset, origin plus offset, each shifted
                // by the chart's x and y.
                Polygon2D clip = new Polygon2D();
                clip.addPoint(origin.getX() + getChart().getX(), origin.getY() + getChart().getY());
                clip.addPoint(terminus.getX() + getChart().getX(), terminus.getY() + getChart().getY());
                clip.addPoint(terminus.getX() + perpendicularTick.getX() + getChart().getX(), terminus.getY() + perpendicularTick.getY()
                        + getChart().getY());
                clip.addPoint(origin.getX() + perpendicularTick.getX() + getChart().getX(), origin.getY() + perpendicularTick.getY()
                        + getChart().getY());
                clip.close();
                objectsMap.mapChartObject(this, AxisPaintTags.AXIS, clip);

                List<Text3D> labels = axisLine.getLabels();
                // One hit polygon per label; the list is empty when labels were skipped.
                for (int i = 0, n = labels.size(); i < n; i++) {
                    Text3D text = labels.get(i);
                    objectsMap.mapChartObject(this, AxisPaintTags.LABEL, text.compute2DPolygon(g.getGraphics2D(), getChart().getX(),
                            getChart().getY()));
                }
                // A title hit area is added only when a title was set.
                if (axisLine.getTitle() != null) {
                    objectsMap.mapChartObject(this, AxisPaintTags.TITLE, axisLine.getTitle().compute2DPolygon(g.getGraphics2D(),
                            getChart().getX(), getChart().getY()));
                }
            }

            // The stroke and axis colour set on g just above apply to this draw.
            g.draw(axisLine);
        }
    }

    /**
     * The title is already built inside drawAxis, so this override draws nothing.
     */
    @Override
    protected void drawTitle(AbstractGraphics g, int margin) {
    }

    /**
     * Reserves no margin for this axis.
     */
    @Override
    protected int getPreferedMargin(AbstractGraphics g) {
        return 0;
    }

}
