package lt.selmera.chart.chart3D.series;

/**
 * This Enum class used to choose and get needed <code>AbstractVector3DStrategy</code> instance.
 */
public enum Vector3DStrategies {
    /**
     * This variable points to <code>Vector3DStrategy</code> class.
     */
    VECTOR_STRATEGY;

    /**
     * This method is used to get needed strategy instance.
     * @return a new instance of the selected strategy.
     */
    public AbstractVector3DStrategy<?> getStrategy() {
        AbstractVector3DStrategy<?> strategy;
        // Each call builds a new instance, so series never share one strategy object or its
        // min/max state.
        switch (this) {
            case VECTOR_STRATEGY:
                strategy = new Vector3DStrategy();
                break;
            // This is reached by no constant while VECTOR_STRATEGY is the only one.
            default:
                strategy = new Vector3DStrategy();
        }
        return strategy;
    }
}
