/*
 * Lists the bar drawing strategies a bar series can choose from, and getStrategy turns a constant
 * into a newly built strategy object. BarSeries.setStrategy calls it twice, once to store the
 * strategy and once to read its default shape.
 */
package lt.selmera.chart.chart2D.series;

public enum BarStrategies {

    BAR_STRATEGY,
    ERROR_BAR_STRATEGY,
    EVENT_STRATEGY,
    FLOATING_BAR_STRATEGY,
    WATERFALL_STRATEGY,
    PERCENTAGE_AREA_BAR_STRATEGY,
    SPC_BAR_STRATEGY,
    VS_BAR_STRATEGY,
    VS_BAR_OVERLAPPING_STRATEGY,
    LINEPLOT_STRATEGY;

    /**
     * Builds a fresh instance on every call, so two series given the same constant do not share
     * strategy state.
     */
    public AbstractBarStrategy getStrategy() {
        AbstractBarStrategy strategy = null;

        switch (this) {
            case BAR_STRATEGY:
                strategy = new BarStrategy();
                break;

            case ERROR_BAR_STRATEGY:
                strategy = new ErrorBarStrategy();
                break;

            case EVENT_STRATEGY:
                strategy = new EventStrategy();
                break;

            case FLOATING_BAR_STRATEGY:
                strategy = new FloatingBarStrategy();
                break;

            case WATERFALL_STRATEGY:
                strategy = new WaterfallBarStrategy();
                break;

            case PERCENTAGE_AREA_BAR_STRATEGY:
                strategy = new PercentageAreaBarStrategy<>();
                break;

            case SPC_BAR_STRATEGY:
                strategy = new SPCBarStrategy();
                break;

            case VS_BAR_STRATEGY:
                // Both versus constants use VersusBarStrategy and differ only in the flag, which
                // is true just for VS_BAR_OVERLAPPING_STRATEGY.
                strategy = new VersusBarStrategy(false);
                break;
            case VS_BAR_OVERLAPPING_STRATEGY:
                strategy = new VersusBarStrategy(true);
                break;

            case LINEPLOT_STRATEGY:
                strategy = new LinePlotStrategy();
                break;

            // Every constant has its own case, so this branch runs only for a constant added
            // without one, and it then falls back to plain BarStrategy.
            default:
                strategy = new BarStrategy();
                break;
        }

        return strategy;
    }
}
