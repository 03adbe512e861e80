package lt.selmera.chart.engine;

import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Abstract Grid
 *
 *
 */
public abstract class AbstractGrid extends AbstractChartObject<GridPaintTags> {
    private static final long serialVersionUID = -1198230833930045088L;
    /**
     * Created lazily and reused on every draw, so no rectangle is allocated per call.
     */
    private Rectangle2D tempRect;
    protected int xDepth;
    protected int yDepth;
    protected final PlaneMapper mapper;
    protected final AxisMapper xMapper;
    protected final AxisMapper yMapper;

    /**
     * Constructor
     *
     * @param mapper mapper
     * @param xMapper xMapper
     * @param yMapper yMapper
     */
    public AbstractGrid(PlaneMapper mapper, AxisMapper xMapper,
                        AxisMapper yMapper) {
        // Style tag for grids. Depths default to 1.
        style.setTag("grid");
        xDepth = 1;
        yDepth = 1;
        this.mapper = mapper;
        this.xMapper = xMapper;
        this.yMapper = yMapper;
    }
    /**
     * Copy grid properties.
     *
     * @param original AbstractGrid
     */
    public void copy(AbstractGrid original) {
        // Only the style and depths are copied. The mappers are final and keep the values given to
        // the constructor.
        super.copy(original);
        xDepth = original.xDepth;
        yDepth = original.yDepth;
    }

    /**
     * Clips all later drawing to this grid's projection area. No clip is set when there is no
     * projector.
     */
    public void draw(AbstractGraphics g2d) {
        Projector projector = getProjector();
        if (projector != null) {
            if (tempRect == null) tempRect = new Rectangle2D();
            tempRect.setFrame(projector.getProjectionAreaReference());
            g2d.setClip(tempRect);
        }
    }

    /**
     * Template method for drawing a grid
     *
     * @param axis major
     * @param depth depth of the grid
     * @param isMainGrid whether this grid is parallel or perpendicular to major with respect to data part
     * @param g2d graphics object to draw to
     * @param projector simple projector
     * @param modelCross cross point position
     */
    abstract protected void drawGrid(AxisMapper axis, int depth,
                                     boolean isMainGrid,
                                     AbstractGraphics g2d, Projector projector,
                                     GeneralPoint modelCross);

    /**
     * @return background paint mode for grid
     */
    public final PaintMode getPaintMode() {
        // Reads the value stored under "paintMode" by setPaintMode.
        return (PaintMode) style.getProperty("paintMode");

    }

    /**
     * Works on a clone of the chart's projector, so narrowing the area leaves the chart's
     * projector unchanged. A chart must be attached, or getChart() throws. For example, with area
     * y=0, height=400 and a y projection range of 0.25 to 0.75: y = round(400 - 400*0.75) = 100
     * and height = round(400*0.5) = 200.
     */
    public Projector getProjector() {
        Projector p = (Projector) getChart().projector().clone();
        Rectangle2D projectionArea = p.getProjectionAreaReference();
        if (yMapper != null) {
            projectionArea.y = Math.round(projectionArea.y
                    + projectionArea.height
                    - projectionArea.height
                    * yMapper.getProjectionRange().getMaximum().doubleValue());
            projectionArea.height =
                    Math.round(projectionArea.height
                            * (yMapper
                            .getProjectionRange().getMaximum().doubleValue()
                            - yMapper
                            .getProjectionRange().getMinimum().doubleValue()));
        }
        // Uses the same formula as the y branch, applied to the x range and width.
        if (xMapper != null) {
            projectionArea.x = Math.round(projectionArea.x
                    + projectionArea.width
                    - projectionArea.width
                    * xMapper.getProjectionRange().getMaximum().doubleValue());
            projectionArea.width =
                    Math.round(projectionArea.width
                            * (xMapper
                            .getProjectionRange().getMaximum().doubleValue() -
                            xMapper.getProjectionRange().getMinimum().doubleValue()));
        }
        p.setProjectionArea(projectionArea);
        return p;
    }

    /**
     * Grids take sort position 0, the lowest of the constants.
     */
    public int getSortPosition() {
        return GRID_SORT_POSITION;
    }

    /**
     * @return the X depth
     */
    public int getXDepth() {
        return xDepth;
    }

    /**
     * Returns the XAxis mapper object
     *
     * @return the XAxis mapper object or <code>null</code> if not set
     */
    public AxisMapper getXMapper() {
        return xMapper;
    }

    /**
     * @return the Y depth
     */
    public int getYDepth() {
        return yDepth;
    }

    /**
     * Returns the YAxis mapper object
     *
     * @return the YAxis mapper object or <code>null</code> if not set
     */
    public AxisMapper getYMapper() {
        return yMapper;
    }

    /**
     * @param paintMode background paint mode for grid
     */
    public final void setPaintMode(PaintMode paintMode) {
        style.setProperty("paintMode", paintMode);
    }

    /**
     * @param xDepth The X depth to set.
     */
    public void setXGridDepth(int xDepth) {
        this.xDepth = xDepth;
    }

    /**
     * @param yDepth The Y depth to set.
     */
    public void setYGridDepth(int yDepth) {
        this.yDepth = yDepth;
    }

}
