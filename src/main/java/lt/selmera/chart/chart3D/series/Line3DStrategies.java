/*
 * Maps each 3D series drawing mode to the strategy object that renders it, with one constant for
 * each strategy class.
 */
package lt.selmera.chart.chart3D.series;

public enum Line3DStrategies {
    SCATTER_STRATEGY,
    DIRECT_LINE_STRATEGY,
    STEPPED_LINE_STRATEGY,
    SPLINE_STRATEGY,
    NULL_SPLINE_STRATEGY,
    NATURAL_CUBIC_SPLINE_STRATEGY,
    NULL_NATURAL_CUBIC_SPLINE_STRATEGY;

    /**
     * Builds a new strategy instance on every call, so two callers never receive the same object
     * from this method.
     */
    public AbstractLine3DStrategy getStrategy() {
        AbstractLine3DStrategy strategy;
        switch (this) {
            case DIRECT_LINE_STRATEGY:
                strategy = new Line3DStrategy();
                break;
            case STEPPED_LINE_STRATEGY:
                strategy = new SteppedLine3DStrategy();
                break;
            case SPLINE_STRATEGY:
                strategy = new Spline3DStrategy();
                break;
            case NULL_SPLINE_STRATEGY:
                strategy = new NullSpline3DStrategy();
                break;
            case NATURAL_CUBIC_SPLINE_STRATEGY:
                strategy = new NaturalCubicSpline3DStrategy();
                break;
            case NULL_NATURAL_CUBIC_SPLINE_STRATEGY:
                strategy = new NullNaturalCubicSpline3DStrategy();
                break;
            case SCATTER_STRATEGY:
                strategy = new Scatter3DStrategy();
                break;
            // Every constant has its own case, so this branch is reached only by a constant
            // without one, which then draws as a direct line.
            default:
                strategy = new Line3DStrategy();
        }
        return strategy;
    }
}
