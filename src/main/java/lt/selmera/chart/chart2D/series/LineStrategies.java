package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Projector2D;

/**
 * A factory to the strategies employed by the LineSeries implementations.
 * 
 */
public enum LineStrategies {

    /**
     * Represents the scatter chart persona
     */
    SCATTER_STRATEGY,

    /**
     * Represents the line persona
     */
    DIRECT_LINE_STRATEGY,

    /**
     * Represents the stepped line persona
     */
    STEPPED_LINE_STRATEGY,

    /**
     * Represents the spline persona
     */
    SPLINE_STRATEGY,

    /**
     * Represents the null spline persona
     */
    NULL_SPLINE_STRATEGY,

    /**
     * Represents the percentage area persona
     */
    PERCENTAGE_AREA_LINE_STRATEGY,

    /**
     * Represents the sales metric bar persona
     */
    SALES_METRIC_BAR_STRATEGY;

    /**
     * Returns the persona for the respective key
     * 
     * @return AbstractLineStrategy
     */
    public AbstractLineStrategy<Projector2D> getStrategy() {
	// Every call creates a new instance, so series never share a strategy object. Each constant
	// has a case, so the trailing return is reached only by a constant added without one.
	switch (this) {
	case DIRECT_LINE_STRATEGY:
	    return new LineStrategy<Projector2D>();
	case STEPPED_LINE_STRATEGY:
	    return new SteppedLineStrategy<Projector2D>();
	case SPLINE_STRATEGY:
	    return new SplineStrategy<Projector2D>();
	case SCATTER_STRATEGY:
	    return new ScatterStrategy<Projector2D>();
	case PERCENTAGE_AREA_LINE_STRATEGY:
	    return new PercentageAreaLineStrategy<Projector2D>();
	case NULL_SPLINE_STRATEGY:
	    return new NullSplineStrategy<Projector2D>();
	case SALES_METRIC_BAR_STRATEGY:
	    return new SalesMetricBarStrategy<Projector2D>();
	}

	// Return the default implementation
	return new LineStrategy<>();
    }

}
