/*
 * Chart object that marks a break on a Y axis between the values from and to, and draws it as a
 * band between two projected positions using a pluggable strategy. The band's y values come from
 * setBreakPosition, which must be called before draw; until then both are 0. draw projects them,
 * builds a rectangle and hands it with this object's style to the strategy. Margin and proportion
 * are only stored and returned here.
 */
package lt.selmera.chart.chart2D.breakline;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.exception.InvalidParameterException;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.ChartPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * ChartBreakLine class
 */
public class ChartBreakLine extends AbstractChartObject<ChartPaintTags>
{
	private static final long serialVersionUID = -442536895195599708L;
	protected Axis2DY axis;
    protected BreakLineStrategy strategy;
    protected double from;
    protected double to;
    protected int margin = 12;
    protected double[] proportion = {0.5, 0.5};
    protected Orientation orientation = Orientation.HORIZONTAL;
    protected double breakBottom;
    protected double breakTop;
	
    /**
     * @param axis to add to
     * @param from
     * @param to
     * @throws lt.selmera.chart.exception.InvalidParameterException if axis does not use MathAxisMapper
     */
    public ChartBreakLine(Axis2DY axis, double from, double to) throws InvalidParameterException
    {
        super();
        // The sinusoid strategy picked here is replaced with SIMPLE at the end of the constructor,
        // so a new break line draws with SimpleBreakLineStrategy.
        strategy = BreakLineStrategies.SINUSOID.getStrategy();
        style.setTag("breakline");
        // set default white paint
        style.setBackground(DefaultPaintTags.DEFAULT.getTag(), Color.WHITE);
        style.setForeground(DefaultPaintTags.DEFAULT.getTag(), Color.WHITE);
        this.axis = axis;
        this.from = from;
        this.to = to;
        
        // An axis without a MathAxisMapper throws here, so no object is returned;
        // isWithinAxisRange depends on this cast holding.
        if (!(axis.getMapper() instanceof MathAxisMapper))
        {
            throw new InvalidParameterException("Only MathAxisMapper is supported");
        }
        
        setStrategy(BreakLineStrategies.SIMPLE);
    }

    /**
     * @see lt.selmera.chart.engine.AbstractChartObject#draw(lt.selmera.chart.engine.AbstractGraphics)
     */
    @Override
    public void draw(AbstractGraphics g)
    {
        // Projection runs through a clone of the chart's projector, not the chart's own instance.
        Projector2D projector = (Projector2D) this.getChart().projector().clone();
        // pos of bottom corner
        Point2D bottomPoint = new Point2D();
        bottomPoint.set(0, breakBottom);
        projector.project(bottomPoint, bottomPoint);
        // pos of top corner
        Point2D topPoint = new Point2D();
        topPoint.set(1, breakTop);
        projector.project(topPoint, topPoint);

        // The rectangle starts 4 px left of the projected bottom point and ends at the top point's
        // x. For example, bottom.x 50 and top.x 450 give x 46 and width 404. Its y and height run
        // from the bottom point to the top point.
        Rectangle2D rect = new Rectangle2D(
                bottomPoint.x - 4, bottomPoint.y,
                topPoint.x - bottomPoint.x + 4, topPoint.y - bottomPoint.y);
        // bottomPoint goes into the strategy's topPoint parameter and topPoint into its
        // bottomPoint parameter.
        strategy.draw(g, orientation, getPaintStyle().getPaintMode(), rect, style, bottomPoint, topPoint);
    }

    //getters
    public Axis2DY getAxis()
    {
        return axis;
    }

    public double getFrom()
    {
        return from;
    }

    public int getMargin()
    {
        return margin;
    }

    public double[] getProportion()
    {
        return proportion;
    }

    @Override
    public int getSortPosition()
    {
        return 6;
    }

    public double getTo()
    {
        return to;
    }

    /**
     * @return whether this breakline is within axes range (and visible)
     */
    public boolean isWithinAxisRange()
    {
        MathAxisMapper mapper = (MathAxisMapper) axis.getMapper();
        // True only when from lies strictly above the range minimum and to lies strictly below the
        // maximum. With range 0..100, from 0 gives false, while from 10 and to 90 give true.
        // Whether from is below to is not checked.
        return !(from <= mapper.getRange().getMinimum() || to >= mapper.getRange().getMaximum());
    }

    /**
     * @param breakBottom zero position bottom border
     * @param breakTop zero position top border
     */
    public void setBreakPosition(double breakBottom, double breakTop)
    {
        this.breakBottom = breakBottom;
        this.breakTop = breakTop;
    }

    /**
     * Sets the margin width
     * @param margin in pixels
     */
    public void setMargin(int margin)
    {
        this.margin = margin;
    }

    /**
     * @param proportion proportion to use
     */
    public void setProportion(double[] proportion)
    {
        // The array is stored as given, and getProportion returns that same array, so later
        // changes to it affect this object.
        this.proportion = proportion;
    }

    /**
     * @param strategy to set
     */
    public void setStrategy(BreakLineStrategies strategy)
    {
        // Each call creates a new strategy instance from the enum.
        this.strategy = strategy.getStrategy();
    }
}
