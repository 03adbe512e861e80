package lt.selmera.chart.chart2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.breakline.ChartBreakLine;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.exception.InvalidParameterException;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * 2D Chart
 */
public class Chart2D extends MultiSeriesChartBase<ChartPaintTags, Projector2D> {

    private static final long serialVersionUID = 3981980190493695157L;

    /**
     * True until dispose runs.
     */
    private boolean _dirty = true;

    private ChartBreakLine breakLine = null;

    /**
     * Maps each x mapper to the two group keys used by bar series split at a break.
     */
    private Hashtable<AxisMapper, AxisMapper[]> barKeys = new Hashtable<AxisMapper, AxisMapper[]>();

    protected final Projector projector;

    private Axis2DXManager bottomXAxisManager;
    /** Layout information */
    private double marginAfterBottomAxis;

    private double marginAfterLeftAxis;

    private double marginAfterRightAxis;

    private double marginAfterTopAxis;

    private double minBottomAxisHeight;

    private double minLeftAxisWidth;

    private double minRightAxisWidth;

    private double minTopAxisHeight;

    private Axis2DYManager leftYAxisManager;
    /** axis margin stacking properties */

    private float yAxisStackMargin = 0.0f;

    private float xAxisStackMargin = 0.0f;

    private Axis2DYManager rightYAxisManager;

    private Axis2DXManager topXAxisManager;

    /**
     * Create new Chart2D with the SimpleProjector2D
     * 
     * @see SimpleProjector2D
     */
    public Chart2D() {
        this(new SimpleProjector2D());
    }

    /**
     * Create Chart2D with user defined projector.
     * 
     * @param projector User defined projector
     * @see Projector2D
     * @see SimpleProjector2D
     */
    public Chart2D(Projector2D projector) {
        super();
        style.setTag("chart2D");
        this.projector = projector;
    }

    /**
     * Methods will use Proportion array and calculate Proportion array that
     * describes grouped Axis area in the Chart It is needed to wrap array that
     * will contain only 0-1 values AND where last value is
     * "1.000" (last number is equals to 1.000)
     */
    private double[] calculateProportions(ArrayList<?> axisArray, double proportion[]) {
        // Turns per-axis shares into cumulative end positions. Null tells the caller to split the
        // length equally; it is returned when there are no proportions, no axes, a wrong count, or
        // a full list that does not sum to 1.
        double result[] = null;

        if (proportion == null || axisArray.isEmpty()) {
            return result;
        }

        double sum = 0.0;
        for (double value : proportion) {
            sum = sum + value;
        }

        // Only two counts are accepted: one value per axis, or one fewer. Any other count returns
        // null.
        if (proportion.length >= axisArray.size() - 1 && proportion.length <= axisArray.size()) {
            // valid number of Array elements

            if (proportion.length == axisArray.size()) {
                // last element value have to be 1.000

                if (Math.abs(1.0 - sum) > 1.0E-10) {
                    // A full list whose sum differs from 1 by more than 1e-10 is rejected with
                    // null.
                    return result;
                }
                result = new double[proportion.length];
                System.arraycopy(proportion, 0, result, 0, result.length);
            } else if (proportion.length == axisArray.size() - 1) {
                result = new double[axisArray.size()];
                System.arraycopy(proportion, 0, result, 0, result.length - 1);
                // The omitted last share is whatever remains of 1. For example, {0.3, 0.5} for
                // three axes gives a last share of 0.2.
                result[result.length - 1] = 1.0 - sum;
            }

            if (result != null) {
                // The prefix sum makes result[j-1]..result[j] the span of axis j. For example,
                // {0.3, 0.5, 0.2} becomes {0.3, 0.8, 1.0}.
                for (int i = 1; i < result.length; i++) {
                    result[i] = result[i - 1] + result[i];
                }
            }
        }

        return result;
    }

    /**
     * Replaces a bar series with two copies that share its data and meta models and differ only in
     * y mapper, one for each side of the break.
     */
    private void cloneBarSeries(BarSeries series, MathAxisMapper mapper1, MathAxisMapper mapper2) {

        ArrayDataModel dataModel = series.getDataModel().castToArray();
        MetaDataModel metaDataModel = series.getMetaDataModel();

        // One key pair is created per x mapper, so every bar series sharing that x mapper groups
        // with the others in the same half. The x mapper itself keys the first half and a fresh
        // LabelAxisMapper keys the second, keeping the two halves' bars in separate groups.
        if (barKeys.get(series.getXMapper()) == null) {
            AxisMapper keys[] = { series.getXMapper(), new LabelAxisMapper() };
            barKeys.put(series.getXMapper(), keys);
        }

        BarSeries t1 = new BarSeries(dataModel, metaDataModel, series.getXMapper(), mapper1) {

            private static final long serialVersionUID = -1373224040248646919L;

            public AxisMapper getGroupKey() {
                AxisMapper keys[] = barKeys.get(this.getXMapper());
                return keys[0];
            }
        };
        t1.copy(series);

        BarSeries t2 = new BarSeries(dataModel, metaDataModel, series.getXMapper(), mapper2) {

            private static final long serialVersionUID = -7255586107246411128L;

            public AxisMapper getGroupKey() {
                AxisMapper keys[] = barKeys.get(this.getXMapper());
                return keys[1];
            }
        };
        t2.copy(series);

        this.addObject(t1);
        this.addObject(t2);

    }

    /**
     * Same split as for bar series, but line series need no group keys.
     */
    private void cloneLineSeries(LineSeries series, MathAxisMapper mapper1, MathAxisMapper mapper2) {

        ArrayDataModel dataModel = series.getDataModel().castToArray();
        MetaDataModel metaDataModel = series.getMetaDataModel();

        LineSeries t1 = new LineSeries(dataModel, metaDataModel, series.getXMapper(), mapper1);
        t1.copy(series);

        LineSeries t2 = new LineSeries(dataModel, metaDataModel, series.getXMapper(), mapper2);
        t2.copy(series);

        this.addObject(t1);
        this.addObject(t2);

    }

    private static int getTickHeight(Axis axis, AbstractGraphics gfx) {
        // Half the height of the taller of the label and key-label fonts.
        Font keyFont = axis.getTextStyle().getFont(AxisTextPaintTags.KEY_LABEL);
        Font labelFont = axis.getTextStyle().getFont(AxisTextPaintTags.LABEL);
        return gfx.getFontMetrics(labelFont).getHeight() > gfx.getFontMetrics(keyFont).getHeight() ? gfx.getFontMetrics(
        		labelFont).getHeight() / 2 : gfx.getFontMetrics(keyFont).getHeight() / 2;

    }

    /**
     * Prepare Chart field to Draw with 2 or more axis ...
     */
    private void prepareChartAxes(AbstractGraphics gfx, Rectangle2D sBounds, Insets sIns, Rectangle2D sPlot) {

        // Each manager must run layout before its preferred size and insets are read below. The
        // axis band overlaps the plot by one pixel, hence the "- 1".
        int sumBottomOffset = 0;
        if (bottomXAxisManager != null) {
            bottomXAxisManager.layout(gfx);

            // The minimum height is a fraction of the chart height. For example, bounds 400 high
            // with a minimum of 0.1 gives 40. If the preferred height is 25, the plot shrinks by
            // 39 and the 15-pixel shortfall is added to the axis band later.
            int height = (int) (minBottomAxisHeight * sBounds.height);

            int sum;
            if (bottomXAxisManager.getPreferredHeight() >= height) {
                sum = bottomXAxisManager.getPreferredHeight() - 1;
            } else {
                sum = height - 1;
                sumBottomOffset = height - bottomXAxisManager.getPreferredHeight();
            }
            sPlot.height -= sum;

            Insets insets = bottomXAxisManager.getPreferredInsets();
            sIns.left = Math.max(sIns.left, insets.left);
            sIns.right = Math.max(sIns.right, insets.right);
        }

        int sumTopOffset = 0;
        if (topXAxisManager != null) {
            topXAxisManager.layout(gfx);

            int height = (int) (minTopAxisHeight * sBounds.height);

            int sum;
            if (topXAxisManager.getPreferredHeight() >= height) {
                sum = topXAxisManager.getPreferredHeight() - 1;
            } else {
                sum = height - 1;
                sumTopOffset = height - topXAxisManager.getPreferredHeight();
            }

            sPlot.y += sum;
            sPlot.height -= sum;

            Insets ins = topXAxisManager.getPreferredInsets();
            sIns.left = Math.max(sIns.left, ins.left);
            sIns.right = Math.max(sIns.right, ins.right);
        }

        if (rightYAxisManager != null) {
            rightYAxisManager.layout(gfx);

            // Y axes get no shortfall offset; the wider of the preferred and minimum width is
            // simply taken from the plot.
            double width = Math.max(rightYAxisManager.getPreferredWidth(), sBounds.width * minRightAxisWidth);
            double sum = width - 1;
            sPlot.width -= sum;

            Insets ins = rightYAxisManager.getPreferredInsets();
            sIns.top = Math.max(sIns.top, ins.top);
            sIns.bottom = Math.max(sIns.bottom, ins.bottom);
        }

        if (leftYAxisManager != null) {
            leftYAxisManager.layout(gfx);

            double width = Math.max(leftYAxisManager.getPreferredWidth(), sBounds.width * minLeftAxisWidth);
            double sum = width - 1;
            sPlot.x += sum;
            sPlot.width -= sum;

            Insets ins = leftYAxisManager.getPreferredInsets();
            sIns.top = Math.max(sIns.top, ins.top);
            sIns.bottom = Math.max(sIns.bottom, ins.bottom);
        }

        // Each inset becomes the larger of the space the axes on that side consumed and the inset
        // that the perpendicular axes asked for. The plot is then rebuilt from these insets so
        // that it honours both.
        sIns.top = (int) Math.max(sPlot.y - sBounds.y, sIns.top);
        sIns.left = (int) Math.max(sPlot.x - sBounds.x, sIns.left);
        sIns.right = (int) Math.max(sBounds.x + sBounds.width - sPlot.x - sPlot.width, sIns.right);
        sIns.bottom = (int) Math.max(sBounds.y + sBounds.height - sPlot.y - sPlot.height, sIns.bottom);

        sPlot.x = sBounds.x + sIns.left;
        sPlot.y = sBounds.y + sIns.top;
        sPlot.width = sBounds.width - sIns.left - sIns.right;
        sPlot.height = sBounds.height - sIns.top - sIns.bottom;

        // getGruopSize counts one plus the extra stacked axes per side, not the number of groups.
        int groupCount = 0;

        if (rightYAxisManager != null) {
            groupCount += rightYAxisManager.getGruopSize();
        }
        if (leftYAxisManager != null) {
            groupCount += leftYAxisManager.getGruopSize();
        }

        // The plot height is trimmed to a multiple of groupCount, and the remainder goes to an x
        // axis band so the total space is unchanged. For example, height 301 with a count of 2
        // moves 1 pixel.
        if (groupCount > 1) {
            double height = sPlot.height % groupCount;

            sPlot.height -= height;
            if (bottomXAxisManager != null) {
                bottomXAxisManager.addHeight((int) height, false);
            } else if (topXAxisManager != null) {
                topXAxisManager.addHeight((int) height, true);
            }
        }

        // The minimum-height shortfall is added only now, after the plot is final. addHeight does
        // nothing if that side has no laid-out group.
        if (bottomXAxisManager != null) {
            bottomXAxisManager.addHeight(sumBottomOffset, false);
        }

        if (topXAxisManager != null) {
            topXAxisManager.addHeight(sumTopOffset, true);
        }

        // The projector area must be final before the managers' setBounds run, because mapping a
        // value to a screen position clones this projector.
        projector.setProjectionArea(sPlot);
        projector.prepare();

    }

    @Deprecated
    public void addBottomXAxis(Axis2DX axis) {
        addXAxis(axis, Alignment.BOTTOM);
    }

    @Deprecated
    public void addLeftYAxis(Axis2DY axis) {
        addYAxis(axis, Alignment.LEFT);
    }
    
    @Deprecated
    public void addRightYAxis(Axis2DY axis) {
        addYAxis(axis, Alignment.RIGHT);
    }

    @Deprecated
    public void addTopXAxis(Axis2DX axis) {
        addXAxis(axis, Alignment.TOP);
    }

    /**
     * Add x-axis to the Chart2D.
     * 
     * @param axis Axis to be added to the chart
     * @param align Alignment defines position relative to the chart. In case of
     *            X axis it can be TOP or BOTTOM
     */
    public void addXAxis(Axis2DX axis, Alignment align) {

        // Every alignment except TOP goes to the bottom manager. The manager is created on first
        // use.
        axis.setAxisAlign(align);

        if (align == Alignment.TOP) {
            if (topXAxisManager == null) {
                topXAxisManager = new Axis2DXManager();
            }
            topXAxisManager.registerAxis(axis);
        } else {
            if (bottomXAxisManager == null) {
                bottomXAxisManager = new Axis2DXManager();
            }
            bottomXAxisManager.registerAxis(axis);
        }
        addObject(axis);

        this.invalidate();
    }

    /**
     * Add y axis to the Chart2D at allowed positions. In case of Y axis it can
     * be LEFT or RIGHT;
     * 
     * @param axis Axis2DY to be added to the chart
     * @param align Alignment relative to the chart of the axis
     */
    public void addYAxis(Axis2DY axis, Alignment align) {

        // Every alignment except RIGHT goes to the left manager.
        axis.setAxisAlign(align);

        if (align == Alignment.RIGHT) {
            if (rightYAxisManager == null) {
                rightYAxisManager = new Axis2DYManager();
            }
            rightYAxisManager.registerAxis(axis);
        } else {
            if (leftYAxisManager == null) {
                leftYAxisManager = new Axis2DYManager();
            }
            leftYAxisManager.registerAxis(axis);
        }

        addObject(axis);

        this.invalidate();
    }

    /**
     * Call before nullify object
     */
    public void dispose() {

        // Each manager is cleaned and dropped. Clearing _dirty afterwards keeps finalize from
        // disposing twice.
        if (bottomXAxisManager != null) {
            bottomXAxisManager.cleanup();
            bottomXAxisManager = null;
        }
        if (topXAxisManager != null) {
            topXAxisManager.cleanup();
            topXAxisManager = null;
        }
        if (leftYAxisManager != null) {
            leftYAxisManager.cleanup();
            leftYAxisManager = null;
        }
        if (rightYAxisManager != null) {
            rightYAxisManager.cleanup();
            rightYAxisManager = null;
        }

        super.dispose();

        _dirty = false;
    }

    /**
     * Disposes the chart if it was not disposed yet
     */
    protected void finalize() throws Throwable {
        // Disposes only if dispose was never called.
        if (_dirty) {
            dispose();
        }
        super.finalize();
    }

    /**
     * Get BreakLine that was set to the chart
     * 
     * @return ChartBreakLine or null
     */
    public ChartBreakLine getBreakLine() {
        return breakLine;
    }

    /**
     * Get axis margin at defined position
     * 
     * @param align Alignment to define the margin (LEFT, RIGHT, TOP, BOTTOM)
     * @return double Marting between Axis and Chart area
     */
    public double getChartAreaMargin(Alignment align) {

        // Alignments other than the four sides give 0.
        return (align == Alignment.RIGHT ? marginAfterRightAxis : (align == Alignment.LEFT ? marginAfterLeftAxis
                : (align == Alignment.TOP ? marginAfterTopAxis : (align == Alignment.BOTTOM ? marginAfterBottomAxis : 0))));
    }

    /**
     * Get min axis width at defined position
     * 
     * @param align Alignment to define the margin (LEFT, RIGHT, TOP, BOTTOM)
     * @return double Minimal axis width (value is in percentage)
     */
    public double getMinAxisWidth(Alignment align) {

        // For TOP and BOTTOM this is the minimum height.
        return (align == Alignment.RIGHT ? minRightAxisWidth : (align == Alignment.LEFT ? minLeftAxisWidth
                : (align == Alignment.TOP ? minTopAxisHeight : (align == Alignment.BOTTOM ? minBottomAxisHeight : 0))));
    }
    
    public Projector2D getProjector() {
        // The constructors accept only a Projector2D, so this cast holds.
        return (Projector2D) projector;
    }

    /**
     * Get axis margin for stacking for X axis. The value is percentage and
     * represent amount of width that allocated after X axis relative to the axis
     * width.
     * 
     * @see Chart2D#setStackedXAxisMargin(float)
     * @return float The value is between 0 and 1
     */
    public float getStackedXAxisMargin() {
        return this.xAxisStackMargin;
    }

    /**
     * Get axis margin for stacking. The value is percentage and represent
     * amount of width that allocated after Y axis relative to the axis width.
     * 
     * @see Chart2D#setStackedYAxisMargin(float)
     * @return float The value is between 0 and 1
     */
    public float getStackedYAxisMargin() {
        return this.yAxisStackMargin;
    }

    /**
     * Get array of X axes that are added to the chart
     * 
     * @return Axis2D[] Array of all axes
     */
    public Axis2D[] getXAxes() {

        // Bottom axes come first, then top axes.
        int topsize = topXAxisManager == null ? 0 : topXAxisManager.axis2DX.size();
        int bottomSize = bottomXAxisManager == null ? 0 : bottomXAxisManager.axis2DX.size();

        Axis2D[] axes = new Axis2D[bottomSize + topsize];

        for (int i = 0; i < bottomSize; i++) {
            axes[i] = (Axis2D) bottomXAxisManager.axis2DX.get(i);
        }
        for (int i = bottomSize; i < bottomSize + topsize; i++) {
            axes[i] = (Axis2D) topXAxisManager.axis2DX.get(i - bottomSize);
        }

        return axes;
    }

    /**
     * Return array of Y axes that are added to the chart
     * 
     * @return Axis2D[] Array of all axes
     */
    public Axis2D[] getYAxes() {

        // Left axes come first, then right axes.
        int leftsize = leftYAxisManager == null ? 0 : leftYAxisManager.axis2DY.size();
        int rightSize = rightYAxisManager == null ? 0 : rightYAxisManager.axis2DY.size();

        Axis2D[] axes = new Axis2D[leftsize + rightSize];

        for (int i = 0; i < leftsize; i++) {
            axes[i] = (Axis2D) leftYAxisManager.axis2DY.get(i);
        }
        for (int i = leftsize; i < leftsize + rightSize; i++) {
            axes[i] = (Axis2D) rightYAxisManager.axis2DY.get(i - leftsize);
        }
        return axes;
    }

    /**
     * Calculate layout for chart
     */
    protected void layout(AbstractGraphics gfx) {

        // The plot starts as the full bounds and is shrunk by prepareChartAxes before the axes are
        // placed. The flag is true for the top and right sides.
        Rectangle2D bounds = getBounds();

        Insets sInsets = new Insets(0, 0, 0, 0);
        Rectangle2D sPlot = new Rectangle2D(bounds);

        this.prepareChartAxes(gfx, bounds, sInsets, sPlot);

        // bottom
        if (bottomXAxisManager != null) {
            bottomXAxisManager.setBounds(gfx, sPlot, bounds, false);
        }

        // top
        if (topXAxisManager != null) {
            topXAxisManager.setBounds(gfx, sPlot, bounds, true);
        }

        // right
        if (rightYAxisManager != null) {
            rightYAxisManager.setBounds(gfx, sPlot, bounds, true);
        }

        // left
        if (leftYAxisManager != null) {
            leftYAxisManager.setBounds(gfx, sPlot, bounds, false);
        }

        layoutObjects(gfx);
    }

    /**
     * Paint the chart within a graphics scene
     */
    protected void paintChart(AbstractGraphics gfx) {

        gfx.startScene(this);

        super.paintChart(gfx);

        gfx.endScene(this);
    }

    /**
     * Get projector
     * 
     * @return Projector2D User defined projector
     */
    @Deprecated
    public Projector2D projector() {
        return getProjector();
    }

    @Deprecated
    public void removeBottomXAxis(Axis axis) {
        removeXAxis((Axis2DX) axis, Alignment.BOTTOM);
    }

    @Deprecated
    public void removeLeftYAxis(Axis axis) {
        removeYAxis((Axis2DY) axis, Alignment.LEFT);
    }

    @Deprecated
    public void removeRightYAxis(Axis axis) {
        removeYAxis((Axis2DY) axis, Alignment.RIGHT);
    }

    @Deprecated
    public void removeTopXAxis(Axis axis) {
        removeXAxis((Axis2DX) axis, Alignment.TOP);
    }

    /**
     * Remove x-axis to the Chart2D.
     * 
     * @param axis Axis to be removed
     * @param align Alignment defines position relative to the chart. In case of
     *            X axis it can be TOP or BOTTOM
     */
    public void removeXAxis(Axis2DX axis, Alignment align) {

        // The axis leaves only the layout of that side; it stays among the chart objects unless
        // removeObject is called.
        if (align == Alignment.TOP) {
            if (topXAxisManager != null) {
                topXAxisManager.unregisterAxis(axis);
            }
        } else {
            if (bottomXAxisManager != null) {
                bottomXAxisManager.unregisterAxis(axis);
            }
        }

        this.invalidate();

    }

    /**
     * Remove y axis from the Chart2D at allowed positions. In case of Y axis it
     * can be LEFT or RIGHT;
     * 
     * @param axis Axis to be removed
     * @param align Alignment relative to the chart of the axis
     */
    public void removeYAxis(Axis2DY axis, Alignment align) {

        if (align == Alignment.RIGHT) {
            if (rightYAxisManager != null) {
                rightYAxisManager.unregisterAxis(axis);
            }
        } else {
            if (leftYAxisManager != null) {
                leftYAxisManager.unregisterAxis(axis);
            }
        }
        this.invalidate();
    }

    /**
     * Set X axis to the Chart2D as a BOTTOM axis
     * 
     * @param axis Axis to be set to the chart
     */
    @Deprecated
    public void setBottomXAxis(Axis2DX axis) {
        setXAxis(axis, Alignment.BOTTOM);
    }

    /**
     * Set break line the the Chart2D
     * 
     * @param breakl2d Break line to be added to the chart
     * @throws InvalidParameterException
     */
    public void setBreakLine(ChartBreakLine breakl2d) throws InvalidParameterException {
        // The break line is stored before any check runs, so it remains set even when a check
        // below throws. Axis2DYManager.layout reads its proportion and margin whenever it is
        // non-null.
        breakLine = breakl2d;

        if (breakLine != null && breakl2d.isWithinAxisRange()) {

            breakLine.setChart(this);

            Grid grid = null;
            List<AbstractChartSeries> series = new ArrayList<AbstractChartSeries>();

            // If several grids are present, the last one found is the one split. Any series other
            // than a bar or line series rejects the whole break line.
            for (ChartObject objects : this.getObjects()) {
                grid = objects instanceof Grid ? (Grid) objects : grid;

                if (objects instanceof AbstractChartSeries) {
                    if (!(objects instanceof BarSeries || objects instanceof LineSeries)) {
                        throw new InvalidParameterException("ChartBreakLine supported only for BarSeries and LineSeries");
                    }
                    series.add((AbstractChartSeries) objects);
                }

            }

            if (grid == null) {
                throw new InvalidParameterException("Grid must be added to chart before creating ChartBreakLine");
            }

            if (series.isEmpty()) {
                throw new InvalidParameterException("BarSeries must be added to chart before creating ChartBreakLine");
            }

            Axis2D axys2d[] = this.getYAxes();
            // Exactly one y axis may exist across both sides, and it must be the break line's own
            // axis.
            if (axys2d == null || axys2d.length != 1) {
                throw new InvalidParameterException("One y axis must be added before creating ChartBreakLine");
            }

            Axis2DY axis2dy = breakLine.getAxis();

            boolean equals = false;
            if (axys2d != null) {
                for (Axis2D axis2d : axys2d) {
                    if (axis2dy.equals(axis2d)) {
                        equals = true;
                        break;
                    }
                }
            }

            if (!equals) {
                throw new InvalidParameterException("Breakline axis is not setted to chart");
            }

            Alignment align = axis2dy.getAxisAlign();

            // Splitting needs numeric bounds, which are read from the MathAxisMapper range.
            if (!(axis2dy.getMapper() instanceof MathAxisMapper)) {
                throw new InvalidParameterException("Only MathAxisMapper is supported");
            }

            // The original grid, series and axis are removed before the split copies are added, so
            // the original and the copies are never drawn together.
            this.removeObject(grid);
            int len = series.size();
            for (int i = 0; i < len; i++) {
                this.removeObject(series.get(i));
            }
            this.removeObject(axis2dy);
            this.removeYAxis(axis2dy, align);

            MathAxisMapper mapper = (MathAxisMapper) axis2dy.getMapper();

            // The original numeric range is split around the break. For example, range 0..1000
            // with a break from 100 to 900 gives mapper1 0..100 and mapper2 900..1000.
            MathAxisMapper mapper1 = new MathAxisMapper(mapper.getRange().getMinimum().doubleValue(), breakLine.getFrom());
            MathAxisMapper mapper2 = new MathAxisMapper(breakLine.getTo(), mapper.getRange().getMaximum().doubleValue());

            LabelAxisMapper labelMapper = new LabelAxisMapper();

            Axis2DY axis2dyAbove = new Axis2DY(mapper1);
            axis2dyAbove.copy(axis2dy);

            Axis2DY axis2dyBelow = new Axis2DY(mapper2);
            axis2dyBelow.copy(axis2dy);

            Axis2DY axis2dyTitle = null;
            if (axis2dy.getTitle() != null) {
                axis2dyTitle = new Axis2DY(labelMapper);
                axis2dyTitle.setTitle(axis2dy.getTitle());
                axis2dyTitle.getTextStyle().setColor(AxisTextPaintTags.TITLE, axis2dy.getTextStyle().getColor(AxisTextPaintTags.TITLE));
                axis2dyTitle.getTextStyle().setFont(AxisTextPaintTags.TITLE, axis2dy.getTextStyle().getFont(AxisTextPaintTags.TITLE));
                axis2dyTitle.getPaintStyle().setBackground(AxisPaintTags.TITLE,
                		axis2dy.getPaintStyle().getBackground(AxisPaintTags.TITLE));
                axis2dyTitle.getPaintStyle().setForeground(AxisPaintTags.TITLE,
                		axis2dy.getPaintStyle().getForeground(AxisPaintTags.TITLE));

                axis2dyTitle.getPaintStyle().setForeground(null);
                axis2dyTitle.getPaintStyle().setBackground(axis2dy.getPaintStyle().getBackground());

                axis2dyTitle.getLabelSettings().setLabelOffset(0);
                axis2dyTitle.getTickSettings().setTickLayout(TickLayout.INVISIBLE);
            }

            Grid gridAbove = new Grid(grid.getXMapper(), mapper1);
            Grid gridBelow = new Grid(grid.getXMapper(), mapper2);

            this.addYAxis(axis2dyAbove, align);
            this.addYAxis(axis2dyBelow, align);

            if (axis2dyTitle != null) {
                this.addYAxis(axis2dyTitle, align);
            }

            this.addObject(gridAbove);
            this.addObject(gridBelow);

            // Grid settings are copied from the original only after both grids have been added to
            // the chart.
            gridBelow.copy(grid);
            gridAbove.copy(grid);

            for (int i = 0; i < len; i++) {
                AbstractChartSeries chartSeries = series.get(i);
                if (chartSeries instanceof BarSeries) {
                    cloneBarSeries((BarSeries) chartSeries, mapper1, mapper2);
                } else if (chartSeries instanceof LineSeries) {
                    cloneLineSeries((LineSeries) chartSeries, mapper1, mapper2);
                }
            }

            // Stacking the upper-range axis onto the lower-range one makes axis2dyBelow the group
            // head, so the group is [axis2dyBelow, axis2dyAbove]. The head takes the upper
            // projection range and mapper2 (values from the break end up to the maximum). The
            // title axis stays in its own group.
            axis2dyBelow.setStackAxis2DY(axis2dyAbove);

            this.addObject(breakLine);

        }

    }

    /**
     * Set axis margin at defined position. Percentage value has to be in range
     * 0 .. 1.
     * 
     * @param margin Marting between axis and chart area
     * @param align Alignment to define the margin (LEFT, RIGHT, TOP, BOTTOM)
     */
    public void setChartAreaMargin(double margin, Alignment align) {

        // Clamped to 0..1. Alignments other than the four sides are ignored.
        margin = Math.max(Math.min(margin, 1.0), 0.0);

        if (align == Alignment.RIGHT) {
            marginAfterRightAxis = margin;
        } else if (align == Alignment.LEFT) {
            marginAfterLeftAxis = margin;
        } else if (align == Alignment.TOP) {
            marginAfterTopAxis = margin;
        } else if (align == Alignment.BOTTOM) {
            marginAfterBottomAxis = margin;
        }
    }

    /**
     * Set Y axis to the Chart2D as a LEFT axis.
     * 
     * @param axis Axis to be set nd left
     */
    @Deprecated
    public void setLeftYAxis(Axis2DY axis) {
        setYAxis(axis, Alignment.LEFT);
    }

    /**
     * Set min axis width at defined position. Percentage value has to be in
     * range 0 .. 1 and is relative to the chart size.
     * 
     * @param width Minimal width of the axis
     * @param align Alignment to define the min axis width (LEFT, RIGHT, TOP,
     *            BOTTOM)
     */
    public void setMinAxisWidth(double width, Alignment align) {

        // Clamped to 0..1. For TOP and BOTTOM this sets the minimum height.
        width = Math.max(Math.min(width, 1.0), 0.0);

        if (align == Alignment.RIGHT) {
            minRightAxisWidth = width;
        } else if (align == Alignment.LEFT) {
            minLeftAxisWidth = width;
        } else if (align == Alignment.TOP) {
            minTopAxisHeight = width;
        } else if (align == Alignment.BOTTOM) {
            minBottomAxisHeight = width;
        }
    }

    /**
     * Set Y axis to the Chart2D as a Right axis.
     * 
     * @param axis Y axis to be placed at right side
     */
    @Deprecated
    public void setRightYAxis(Axis2DY axis) {
        setYAxis(axis, Alignment.RIGHT);
    }

    /**
     * Set axis row position of BottomXAxis. Values has to be between 0 and 1,
     * which represent the position. Number of values has to be equal number of X
     * axis in group or one less. If one less then last axis proportion will be
     * calculated from the rest
     * 
     * @param proportion double[]
     * @throws IllegalArgumentException
     */
    @Deprecated
    public void setStackedBottomXAxisProportion(double[] proportion) throws IllegalArgumentException {
        // An axis must already have been added on this side, because addXAxis creates the manager.
        bottomXAxisManager.setStackedXAxisProportion(proportion);
    }

    /**
     * Set axis column widths of LeftYAxis. Values has to be between 0 and 1,
     * which represent the width. Number of values has to be equal number of Y
     * axis in group or one less. If one less then last axis proportion will be
     * calculated from the rest
     * 
     * @param proportion double[]
     * @throws IllegalArgumentException
     */
    @Deprecated
    public void setStackedLeftYAxisProportion(double[] proportion) throws IllegalArgumentException {
        setStackedYAxisProportion(proportion, Alignment.LEFT);
    }

    /**
     * Set axis column widths of RightYAxis. Values has to be between 0 and 1,
     * which represent the width. Number of values has to be equal number of Y
     * axis in group or one less. If one less then last axis proportion will be
     * calculated from the rest
     * 
     * @param proportion double[]
     * @throws IllegalArgumentException
     */
    @Deprecated
    public void setStackedRightYAxisProportion(double[] proportion) throws IllegalArgumentException {
        setStackedYAxisProportion(proportion, Alignment.RIGHT);
    }

    /**
     * Set axis row position of TopXAxis. Values has to be between 0 and 1,
     * which represent the position. Number of values has to be equal number of X
     * axis in group or one less. If one less then last axis proportion will be
     * calculated from the rest
     * 
     * @param proportion double[]
     * @throws IllegalArgumentException
     */
    @Deprecated
    public void setStackedTopXAxisProportion(double[] proportion) throws IllegalArgumentException {
        topXAxisManager.setStackedXAxisProportion(proportion);
    }

    /**
     * Set axis margin for stacking for X axis. The value is percentage and
     * represent amount of width that will be allocated after X axis relative to
     * the axis width.
     * <p>
     * If value is greater than 1.0, then marginValue = 1.0 If value is lower
     * than 0.0, then marginValue = 0.0
     * </p>
     * 
     * @param marginValue float
     */
    public void setStackedXAxisMargin(float marginValue) {

        // Clamped to 0..1.
        if (marginValue < 0.0f) {
            marginValue = 0.0f;
        } else if (marginValue > 1.0f) {
            marginValue = 1.0f;
        }
        this.xAxisStackMargin = marginValue;
    }

    /**
     * Set axis proportion of X-axis at defined position / Values has to be
     * between 0 and 1/ Number of values has to be equal number of X axis in
     * group or one less. If one less then one proportion (row height) will be
     * calculated from the rest
     * 
     * @param proportion double[]
     * @param align Alignment
     * @throws IllegalArgumentException
     */
    public void setStackedXAxisProportion(double[] proportion, Alignment align) throws IllegalArgumentException {
        if (align == Alignment.TOP) {
            topXAxisManager.setStackedXAxisProportion(proportion);
        } else {
            bottomXAxisManager.setStackedXAxisProportion(proportion);
        }
    }

    /**
     * Set axis margin for stacking. The value is percentage and represent
     * amount of space that will be allocated between stacked Y axes.
     * <p>
     * If value is greater than 1.0, then marginValue = 1.0
     * </p>
     * <p>
     * If value is lower than 0.0, then marginValue = 0.0
     * </p>
     * 
     * @param marginValue float
     */
    public void setStackedYAxisMargin(float marginValue) {

        // Clamped to 0..1.
        marginValue = marginValue > 1.0f ? 1.0f : marginValue;
        marginValue = marginValue < 0.0f ? 0.0f : marginValue;
        this.yAxisStackMargin = marginValue;
    }

    /**
     * Set axis width proportion of Y axis at defined position / Values has to be
     * between 0 and 1/ Number of values has to be equal number of Y axis in
     * group or one less. If one less then one proportion (column width) will be
     * calculated from the rest
     * 
     * @param proportion double[]
     * @param align Alignment
     * @throws IllegalArgumentException
     */
    public void setStackedYAxisProportion(double[] proportion, Alignment align) throws IllegalArgumentException {

        if (align == Alignment.RIGHT) {
            rightYAxisManager.setStackedYAxisProportion(proportion);
        } else {
            leftYAxisManager.setStackedYAxisProportion(proportion);
        }
    }

    /**
     * Set X axis to the Chart2D as a TOP axis
     * 
     * @param axis Axis to be set as top axis
     */
    @Deprecated
    public void setTopXAxis(Axis2DX axis) {
        setXAxis(axis, Alignment.TOP);
    }

    /**
     * Set X axis to the Chart2D as a BOTTOM axis
     * 
     * @param axis Axis to be set as bottom axis
     */
    public void setXAxis(Axis2DX axis) {
        setXAxis(axis, Alignment.BOTTOM);
    }

    /**
     * Set X axis to the Chart2D
     * 
     * @param axis Axis to be added to the chart
     * @param align Alignment defines position relative to the chart. In case of
     *            X axis it can be TOP or BOTTOM
     */
    public void setXAxis(Axis2DX axis, Alignment align) {
        // The whole manager for that side is dropped, so earlier axes there are no longer laid
        // out, though they stay among the chart objects.
        if (align == Alignment.TOP) {
            topXAxisManager = null;
        } else {
            bottomXAxisManager = null;
        }
        addXAxis(axis, align);
    }

    /**
     * Set Y axis to the Chart2D as a LEFT axis
     * 
     * @param axis Axis to be added to the chart
     */
    public void setYAxis(Axis2DY axis) {
        setYAxis(axis, Alignment.LEFT);
    }

    /**
     * Set Y axis to the Chart2D at defined position
     * 
     * @param axis Axis to be added to the chart
     * @param align Alignment position relative to the chart. In case of Y axis
     *            it can be LEFT or RIGHT
     */
    public void setYAxis(Axis2DY axis, Alignment align) {
        if (align == Alignment.RIGHT) {
            rightYAxisManager = null;
        } else {
            leftYAxisManager = null;
        }
        addYAxis(axis, align);
    }

    private class Axis2DXManager implements Serializable {

        private static final long serialVersionUID = 8206879789567055248L;

        private ArrayList<Axis2DX> axis2DX = new ArrayList<Axis2DX>();

        private Hashtable<ArrayList<Axis2DX>, Double> heights = new Hashtable<ArrayList<Axis2DX>, Double>();

        private ArrayList<ArrayList<Axis2DX>> groups;

        private double[] stackedXAxisProportion;

        private Insets preferredInsets;

        private int preferredHeight;

        /**
         * Create grouped axis array using information from stackedAxis
         */
        private void groupAxis() {

            // find heads of groups
            ArrayList<Axis2DX> groupHeads = new ArrayList<Axis2DX>();

            // A group head is an axis that no other registered axis stacks onto. Each group then
            // follows getStackAxis2DX from its head.
            for (int i = 0; i < axis2DX.size(); i++) {
                boolean groupHead = true;
                for (int j = 0; j < axis2DX.size(); j++) {
                    if (i == j) {
                        continue;
                    }
                    Axis2DX stackParent = axis2DX.get(j).getStackAxis2DX();
                    if (stackParent == null) {
                        continue;
                    }
                    if (stackParent.equals(axis2DX.get(i))) {
                        groupHead = false;
                        break;
                    }
                }
                if (groupHead) {
                    groupHeads.add(axis2DX.get(i));
                }
            }

            int groupSize = groupHeads.size();
            groups = new ArrayList<ArrayList<Axis2DX>>(groupSize);

            for (int i = 0; i < groupSize; i++) {
                Axis2DX axis = groupHeads.get(i);
                ArrayList<Axis2DX> groupAxis = new ArrayList<Axis2DX>();
                while (axis != null) {

                    // skip stacked axes that were removed from the chart
                    if (axis.getStackAxis2DX() != null && axis.getStackAxis2DX().getChart() == null) {
                        axis.setStackAxis2DX(axis.getStackAxis2DX().getStackAxis2DX());
                        continue;
                    }

                    groupAxis.add(axis);

                    axis = axis.getStackAxis2DX();
                }
                groups.add(groupAxis);
            }
        }

        /**
         * Map X axis value to a y axis coordinate
         */
        private double mapXAxisToYValue(Axis xAxis, Axis yAxis, Object value, Rectangle2D sPlot, AbstractGraphics gfx) {

            AxisMapper mapper = yAxis.getMapper();
            Point2D result = new Point2D();

            if (mapper != null) {

                // The mapped value is clamped to 0..1 so the position stays within the axis's
                // band.
                double v = mapper.map(value);

                if (v > 1) {
                    v = 1;
                } else if (v < 0) {
                    v = 0;
                }

                // A clone is used so that narrowing its area does not change the chart's own
                // projector.
                Projector projector = (Projector) Chart2D.this.projector.clone();
                Rectangle2D projectionArea = projector.getProjectionAreaReference();
                // The area is narrowed to the y mapper's projection range. For example, area y=50
                // and height 400 with a range of 0.5..1.0 gives y=50 and height 200.
                projectionArea.y = (int) (projectionArea.y + projectionArea.height - projectionArea.height
                        * mapper.getProjectionRange().getMaximum().doubleValue());
                projectionArea.height = (int) (projectionArea.height * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper
                        .getProjectionRange().getMinimum().doubleValue()));

                projector.setProjectionArea(projectionArea);

                new PlaneMapper2D().map(0, v, result);

                projector.project(result, result);
            }
            return result.y;
        }

        /**
         * Set stacked X-Axis Bounds {y,height} for gruop band
         */
        private void setBoundsForGroup(ArrayList<Axis2DX> band, Rectangle2D sBand, AbstractGraphics gfx, Rectangle2D sPlot,
                Rectangle2D sBounds) {

            int groupLen = band.size();

            for (int i = 0; i < groupLen; i++) {

                Axis2DX curAxis = band.get(i);

                // An axis tied to a value on a y axis is placed at that value's screen y;
                // top-aligned axes sit above the line. Otherwise the band keeps the stacked
                // position given by setBounds.
                if (curAxis.getMappedValue() != null) {
                    // map axis to the line and get start point and height

                    Axis2DY mappedOn = (Axis2DY) curAxis.getMappedAxis();
                    mappedOn.prepare(gfx);

                    double y = mapXAxisToYValue(curAxis, mappedOn, curAxis.getMappedValue(), sPlot, gfx);

                    double height = curAxis.getHeight();
                    if (curAxis.getAxisAlign() == Alignment.TOP) {
                        y -= height;
                    }
                    sBand.y = y;
                    sBand.height = height;
                }

                // height is set. Now set width
                if (groupLen == 1) {
                    sBand.x = sBounds.x;
                    sBand.width = sBounds.width;
                } else {
                    updateBoundForGroupedAxis(curAxis, i != 0 ? band.get(i - 1) : null, (i == groupLen - 1), sBand, gfx, sPlot,
                            sBounds);
                }

                /** set value to screen coordinates **/
                curAxis.setMappedValueCoord(sBand.y);
                // The bounds are copied because sBand is reused for every axis of the group.
                curAxis.setBounds(new Rectangle2D(sBand));
            } // end of group loop
        }

        private void updateBoundForGroupedAxis(Axis2DX axis, Axis prev, boolean isLast, Rectangle2D sBand, AbstractGraphics gfx,
                Rectangle2D sPlot, Rectangle2D sAxis) {

            // Horizontal extents come from the mapper range flipped as 1 - value. The first axis
            // starts at the chart's left edge, and the last one runs to the right edge. A middle
            // axis starts at the later of its own corner and the previous axis's end, so
            // neighbours never overlap. Positions are floored to whole pixels.
            AxisMapperRange mapperRange2 = axis.getMapper().getProjectionRange();

            if (prev == null) {

                sBand.x = sAxis.x;

                // For example, plot x=100 and width 400 with a range minimum of 0.6 ends the band
                // at 100 + 400 * 0.4 = 260.
                sBand.width = Math.floor(sPlot.x + sPlot.width * (1.0 - mapperRange2.getMinimum().doubleValue()) - (sBand.x));

            } else {
                AxisMapperRange mapperRange1 = prev.getMapper().getProjectionRange();

                double nextCornerX = sPlot.x + sPlot.width * (1.0 - mapperRange2.getMaximum().doubleValue());
                double prevCornerX = sPlot.x + sPlot.width * (1.0 - mapperRange1.getMinimum().doubleValue());

                sBand.x = Math.floor(Math.max(nextCornerX, prevCornerX));

                // set width
                if ((isLast == true)) {
                    sBand.width = sAxis.x + sAxis.width - sBand.x;
                } else {
                    // set width
                    sBand.width = Math.floor(sPlot.x + sPlot.width * (1.0 - mapperRange2.getMinimum().doubleValue()) - (sBand.x));
                }
            }

        }

        /**
         * Only one group is grown: the first key the hashtable enumerates, which may be any of the
         * groups. The added pixels go to the top or bottom inset to match the side.
         */
        protected void addHeight(int height, boolean top) {

            if (heights.isEmpty()) {
                return;
            }

            ArrayList<Axis2DX> gr = heights.keys().nextElement();

            Double h = heights.get(gr);
            if (h != null) {
                heights.put(gr, h + height);
                preferredHeight += height;

                if (top) {
                    preferredInsets.top += height;
                } else {
                    preferredInsets.bottom += height;
                }

            }
        }

        /**
         * Mapper spacing is reset to its defaults before the axes are forgotten.
         */
        protected void cleanup() {

            if (axis2DX != null) {
                int iMax = axis2DX.size();
                for (int i = 0; i < iMax; i++) {
                    Axis2DX curAxis = axis2DX.get(i);
                    if (curAxis.getMapper() != null) {
                        curAxis.getMapper().setDefaultSeriesSpacing();
                        curAxis.getMapper().setDefaultBarSpacing();
                    }
                }
                axis2DX.clear();
            }

            if (groups != null) {
                groups.clear();
            }
            if (heights != null) {
                heights.clear();
            }
            preferredInsets = null;
        }

        protected void finalize() throws Throwable {
            cleanup();
            super.finalize();
        }

        protected int getPreferredHeight() {
            return preferredHeight;
        }

        protected Insets getPreferredInsets() {
            return preferredInsets;
        }

        /**
         * Calculate needed height
         */
        protected void layout(AbstractGraphics gfx) {

            // Groups are rebuilt on every pass so that added, removed or restacked axes take
            // effect. The heights are cleared with them, because they are keyed by the group
            // lists.
            heights.clear();

            groupAxis();

            preferredHeight = 0;
            preferredInsets = new Insets(0, 0, 0, 0);

            Insets insets;
            int sizeG = groups.size();
            for (int i = 0; i < sizeG; i++) {

                ArrayList<Axis2DX> group = groups.get(i);

                double proportion[] = calculateProportions(group, this.stackedXAxisProportion);

                double height = 1.0;
                double delta = 0.0;

                // Along an x axis the left and right chart margins bound the usable length; the y
                // manager uses the top and bottom margins instead.
                double marginStart = marginAfterLeftAxis;
                double marginEnd = marginAfterRightAxis;
                double length = 1.0 - marginStart - marginEnd;

                // With n axes, each gets (length - stack margin) / n and each of the n - 1 gaps
                // gets margin / (n - 1). For example, length 1, margin 0.1 and three axes give
                // ranges 0.7..1.0, 0.35..0.65 and 0..0.3.
                if (group.size() > 1) {
                    // each axis takes an equal share of the length left after the stack margin
                    height = (length - xAxisStackMargin) / group.size();
                    // margin between each axis is equal, but total should equal
                    // xAxisStackMargin
                    delta = (double) xAxisStackMargin / (group.size() - 1);
                }

                double groupHeight = 0.0;

                for (int j = 0; j < group.size(); j++) {
                    Axis2DX axis2D = group.get(j);
                    axis2D.prepare(gfx);

                    if (proportion == null) { // equal axis

                        axis2D.getMapper().setProjectionRange(
                                marginEnd + (length - (j * (delta + height) + height)), marginEnd + (length - (j * (delta + height))));
                    } else {

                        // With cumulative proportions, axis j spans proportion[j] -
                        // proportion[j-1] of the length.
                        double start = (j > 0 ? proportion[j - 1] : 0);
                        axis2D.getMapper().setProjectionRange(
                                marginEnd + (length - j * delta - (proportion[j] - delta)),
                                marginEnd + (length - (start - delta + j * delta)));
                    }

                    // Invisible axes still receive a range but add nothing to the insets or the
                    // band height.
                    if (axis2D.isVisible()) {
                        insets = axis2D.getPreferredInsets();

                        preferredInsets.left = Math.max(preferredInsets.left, insets.left);
                        preferredInsets.right = Math.max(preferredInsets.right, insets.right);
                        groupHeight = Math.max(groupHeight, axis2D.getHeight());
                    }
                }

                // A group is as tall as its tallest visible axis, and groups stack, so their
                // heights add. The += on an int drops the fraction.
                preferredHeight += groupHeight;
                heights.put(group, groupHeight);

            }

        }

        protected void registerAxis(Axis2DX axis) {
            // An axis already registered is not added twice.
            if (axis2DX.indexOf(axis) == -1) {
                axis2DX.add(axis);
            }
        }

        protected void setBounds(AbstractGraphics gfx, Rectangle2D sPlot, Rectangle2D sBounds, boolean top) {

            // Relies on layout having filled groups and heights. Group 0 is placed outermost on
            // both the top and bottom sides. The 1.0 offsets overlap the plot by one pixel.
            int sizeG = groups.size();
            double stackHeight = 0.0;

            for (int i = 0; i < sizeG; i++) {
                ArrayList<Axis2DX> group = groups.get(i);
                Double groupHeight = heights.get(group);
                stackHeight += groupHeight.doubleValue();
            }

            int plus = 0;
            for (int i = 0; i < sizeG; i++) {

                ArrayList<Axis2DX> group = groups.get(i);

                Rectangle2D sBand = new Rectangle2D();
                Double groupHeight = heights.get(group);

                sBand.y = top ? (sPlot.y - stackHeight) + plus + 1.0 : (sPlot.y + sPlot.height + stackHeight) - plus
                        - groupHeight.doubleValue() - 1.0;
                sBand.height = groupHeight.doubleValue();

                setBoundsForGroup(group, sBand, gfx, sPlot, sBounds);

                plus += groupHeight.doubleValue();
            }
        }

        protected void setStackedXAxisProportion(double[] proportion) throws IllegalArgumentException {

            // Each value must lie in 0..1. The count is not checked here; a wrong count makes
            // calculateProportions return null, which gives an equal split. The array is kept as
            // given.
            for (double value : proportion) {
                if (value < 0) {
                    throw new IllegalArgumentException("The proportion is less than 0");
                } else if (value > 1) {
                    throw new IllegalArgumentException("The proportion is more than 1");
                }
            }

            this.stackedXAxisProportion = proportion;

        }

        protected void unregisterAxis(Axis2DX axis) {
            axis2DX.remove(axis);
        }
    }

    private class Axis2DYManager implements Serializable {

        private static final long serialVersionUID = -421400465318537057L;

        private ArrayList<Axis2DY> axis2DY = new ArrayList<Axis2DY>();

        private Hashtable<ArrayList<Axis2DY>, Double> widths = new Hashtable<ArrayList<Axis2DY>, Double>();

        private ArrayList<ArrayList<Axis2DY>> groups;

        private double[] stackedYAxisProportion;

        private Insets preferredInsets;

        private int preferredWidth;

        /**
         * Find all group heads, that will allow to define group elements
         */
        private void groupAxis() {

            // find heads of groups
            ArrayList<Axis2DY> groupHeads = new ArrayList<Axis2DY>();

            // Same grouping rule as the x manager.
            for (int i = 0; i < axis2DY.size(); i++) {
                boolean groupHead = true;
                for (int j = 0; j < axis2DY.size(); j++) {
                    if (i == j) {
                        continue;
                    }

                    Axis2DY stackParent = axis2DY.get(j).getStackAxis2DY();
                    if (stackParent == null) {
                        continue;
                    }
                    if (stackParent.equals(axis2DY.get(i))) {
                        groupHead = false;
                        break;
                    }
                }
                if (groupHead) {
                    groupHeads.add(axis2DY.get(i));
                }
            }

            int groupSize = groupHeads.size();
            groups = new ArrayList<ArrayList<Axis2DY>>(groupSize);

            for (int i = 0; i < groupSize; i++) {
                Axis2DY axis = groupHeads.get(i);
                ArrayList<Axis2DY> groupAxis = new ArrayList<Axis2DY>();
                while (axis != null) {

                    // skip stacked axes that were removed from the chart
                    if (axis.getStackAxis2DY() != null && axis.getStackAxis2DY().getChart() == null) {
                        axis.setStackAxis2DY(axis.getStackAxis2DY().getStackAxis2DY());
                        continue;
                    }

                    groupAxis.add(axis);
                    axis = axis.getStackAxis2DY();
                }
                groups.add(groupAxis);
            }
        }

        /**
         * Map Y value of XAxis to Axis to the left
         */
        private double mapYAxisToXValue(Axis xAxis, Axis yAxis, Object value, Rectangle2D sPlot, AbstractGraphics gfx) {

            AxisMapper mapper = xAxis.getMapper();
            Point2D result = new Point2D();

            if (mapper != null) {
                double v = mapper.map(value);

                if (v > 1) {
                    v = 1;
                } else if (v < 0) {
                    v = 0;
                }

                // Same narrowing as mapXAxisToYValue, but horizontal and using the x axis mapper.
                Projector projector = (Projector) Chart2D.this.projector.clone();
                Rectangle2D projectionArea = projector.getProjectionAreaReference();

                projectionArea.x = (int) (projectionArea.x + projectionArea.width - projectionArea.width
                        * mapper.getProjectionRange().getMaximum().doubleValue());
                projectionArea.width = (int) (projectionArea.width * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper
                        .getProjectionRange().getMinimum().doubleValue()));
                projector.setProjectionArea(projectionArea);

                new PlaneMapper2D().map(v, 0, result);

                projector.project(result, result);
            }
            return result.x;
        }

        private void setBoundsForGroup(ArrayList<Axis2DY> band, Rectangle2D sBand, AbstractGraphics gfx, Rectangle2D sPlot,
                Rectangle2D sBounds) {

            int groupLen = band.size();

            for (int i = 0; i < groupLen; i++) {

                Axis2DY curAxis = band.get(i);

                // A left-aligned axis sits to the left of the mapped x position.
                if (curAxis.getMappedValue() != null) {
                    Axis2DX mappedOn = (Axis2DX) curAxis.getMappedAxis();
                    mappedOn.prepare(gfx);

                    double x = mapYAxisToXValue(mappedOn, curAxis, curAxis.getMappedValue(), sPlot, gfx);

                    double width = curAxis.getWidth();

                    if (curAxis.getAxisAlign() == Alignment.LEFT) {
                        x = x - width;
                    }

                    sBand.x = x;
                    sBand.width = width;
                }

                // width is set. Now set height
                if (groupLen == 1) {
                    sBand.y = sBounds.y;
                    sBand.height = sBounds.height;
                } else {
                    updateBoundForGroupedAxis(curAxis, i != 0 ? band.get(i - 1) : null, (i == groupLen - 1), sBand, gfx, sPlot,
                            sBounds);
                }

                curAxis.setMappedValueCoord(sBand.x);
                curAxis.setBounds(new Rectangle2D(sBand));
            }
        }

        private void updateBoundForGroupedAxis(Axis2DY axis, Axis prev, boolean isLast, Rectangle2D sBand, AbstractGraphics gfx,
                Rectangle2D sPlot, Rectangle2D sAxis) {

            // Each band reaches half a label height past its range end so that edge tick labels
            // are not clipped. The next axis's top is raised by its title and tick heights.
            int tickHeight = getTickHeight(axis, gfx);

            AxisMapperRange mapperRange2 = axis.getMapper().getProjectionRange();

            if (prev == null) {

                sBand.y = sAxis.y;

                sBand.height = Math.floor(tickHeight + sPlot.y + sPlot.height * (1.0 - mapperRange2.getMinimum().doubleValue()) - sBand.y);

            } else {
                AxisMapperRange mapperRange1 = prev.getMapper().getProjectionRange();

                int titleHeight = gfx.getFontMetrics(axis.style.getFont("title")).getHeight();
                int prevTickHeight = getTickHeight(prev, gfx);

                double nextMinY = sPlot.y + sPlot.height * (1.0 - mapperRange2.getMaximum().doubleValue()) - titleHeight - tickHeight;
                double prevMaxY = sPlot.y + sPlot.height * (1.0 - mapperRange1.getMinimum().doubleValue()) + prevTickHeight;

                sBand.y = Math.floor(Math.max(nextMinY, prevMaxY));

                // set height
                if ((isLast == true)) {
                    sBand.height = sAxis.y + sAxis.height - sBand.y;
                } else {
                    sBand.height = Math.floor(tickHeight + sPlot.y + sPlot.height * (1.0 - mapperRange2.getMinimum().doubleValue()) - sBand.y);
                }
            }

        }

        protected void cleanup() {

            if (axis2DY != null) {
                int iMax = axis2DY.size();
                for (int i = 0; i < iMax; i++) {
                    Axis2DY curAxis = axis2DY.get(i);
                    if (curAxis.getMapper() != null) {
                        curAxis.getMapper().setDefaultSeriesSpacing();
                        curAxis.getMapper().setDefaultBarSpacing();
                    }
                }
                axis2DY.clear();
            }
            if (groups != null) {
                groups.clear();
            }
            if (widths != null) {
                widths.clear();
            }

            preferredInsets = null;
        }

        protected void finalize() throws Throwable {
            cleanup();
            super.finalize();
        }

        protected int getGruopSize() {

            // Starts at 1 and adds size - 1 per non-empty group. For example, groups of two and
            // one axis give 2.
            int l = 1;
            int sizeG = groups.size();
            for (int i = 0; i < sizeG; i++) {
                ArrayList<Axis2DY> group = groups.get(i);
                l = !group.isEmpty() ? group.size() - 1 + l : l;
            }

            return l;
        }

        protected Insets getPreferredInsets() {
            return preferredInsets;
        }

        protected int getPreferredWidth() {
            return preferredWidth;
        }

        protected void layout(AbstractGraphics gfx) {

            widths.clear();

            groupAxis();

            preferredWidth = 0;
            preferredInsets = new Insets(0, 0, 0, 0);

            Insets insets;
            int sizeG = groups.size();
            for (int i = 0; i < sizeG; i++) {

                ArrayList<Axis2DY> group = groups.get(i);

                double strProportion[];
                float strMargin;

                // A break line overrides the stacked proportions. Its pixel margin becomes a
                // fraction of the chart height: for example, 20 px on a 400 px chart gives 0.05.
                if (breakLine == null) {
                    strProportion = this.stackedYAxisProportion;
                    strMargin = yAxisStackMargin;
                } else {
                    strProportion = breakLine.getProportion();
                    strMargin = (float) breakLine.getMargin() / (float) Chart2D.this.getHeight();
                }

                double proportion[] = calculateProportions(group, strProportion);

                double width = 0.0;
                double max = 0;
                double min = 0;

                double marginStart = marginAfterTopAxis;
                double marginEnd = marginAfterBottomAxis;
                double length = 1.0 - marginStart - marginEnd;
                // each axis takes an equal share of the length left after the stack margin
                double height;
                double delta;
                if (group.size() > 1) {
                    height = (length - strMargin) / group.size();
                    // margin between each axis is equal, but total should equal
                    // strMargin
                    delta = (double) strMargin / (group.size() - 1);
                } else {
                    height = 1.0;
                    delta = 0.0;
                }

                for (int j = 0; j < group.size(); j++) {
                    Axis2DY axis2D = group.get(j);
                    axis2D.prepare(gfx);

                    if (proportion == null) { // equal axis

                        axis2D.getMapper().setProjectionRange(
                                marginEnd + (length - (j * (delta + height) + height)), marginEnd + (length - (j * (delta + height))));
                    } else {

                        double start = (j > 0 ? proportion[j - 1] : 0);
                        axis2D.getMapper().setProjectionRange(
                                marginEnd + (length - j * delta - (proportion[j] - delta)),
                                marginEnd + (length - (start - delta + j * delta)));
                    }

                    // The last two axes of the group mark the break gap: max is where the
                    // next-to-last axis starts and min is where the last axis ends. For example,
                    // with a stack margin of 0.1 and two axes, the first spans 0.55..1.0 and the
                    // second 0..0.45, so max is 0.55 and min is 0.45.
                    if (j + 2 == group.size()) {
                        max = axis2D.getMapper().getProjectionRange().getMinimum().doubleValue();
                    } else if (j + 1 == group.size()) {
                        min = axis2D.getMapper().getProjectionRange().getMaximum().doubleValue();
                    }

                    if (axis2D.isVisible()) {
                        insets = axis2D.getPreferredInsets();

                        preferredInsets.top = Math.max(preferredInsets.top, insets.top);
                        preferredInsets.bottom = Math.max(preferredInsets.bottom, insets.bottom);
                        width = Math.max(width, axis2D.getWidth());
                    }
                }

                // Only a group of exactly two axes reports a break position. The single-axis title
                // group is skipped, and if several two-axis groups exist, the last one processed
                // wins.
                if (breakLine != null && group.size() == 2) {
                    breakLine.setBreakPosition(min, max);
                }

                preferredWidth += width;
                widths.put(group, width);
            }
        }

        protected void registerAxis(Axis2DY axis) {
            if (axis2DY.indexOf(axis) == -1) {
                axis2DY.add(axis);
            }
        }

        protected void setBounds(AbstractGraphics gfx, Rectangle2D sPlot, Rectangle2D sBounds, boolean right) {

            int plus = 0;
            int sizeG = groups.size();

            for (int i = 0; i < sizeG; i++) {

                ArrayList<Axis2DY> group = groups.get(i);

                Rectangle2D sBand = new Rectangle2D();
                Double groupWidth = widths.get(group);

                // Group 0 touches the plot's edge and later groups move outward. This differs from
                // the x manager, where group 0 is outermost.
                sBand.x = right ? sPlot.x + sPlot.width - 1.0 + plus : sPlot.x - plus - groupWidth.doubleValue() + 1.0;
                sBand.width = groupWidth.doubleValue();

                setBoundsForGroup(group, sBand, gfx, sPlot, sBounds);

                plus += groupWidth.doubleValue();
            }
        }

        protected void setStackedYAxisProportion(double[] proportion) throws IllegalArgumentException {

            // Each value must lie in 0..1. The count is not checked here; a wrong count makes
            // calculateProportions return null, which gives an equal split. The array is kept as
            // given.
            for (double value : proportion) {
                if (value < 0) {
                    throw new IllegalArgumentException("The proportion is less than 0");
                } else if (value > 1) {
                    throw new IllegalArgumentException("The proportion is more than 1");
                }
            }

            this.stackedYAxisProportion = proportion;

        }

        protected void unregisterAxis(Axis2DY axis) {
            axis2DY.remove(axis);
        }
    }
}
