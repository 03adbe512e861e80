package lt.selmera.chart.chart2D.breakline;

/**
 * Holds break line strategies
 */
public enum BreakLineStrategies
{
    /**
     * Simple rectangle strategy
     */
    SIMPLE,
    /**
     * Sine wave strategy
     */
    SINUSOID,
    /**
     * Jagged break line strategy
     */
    JAGGED;

    /**
     * @return returns breakline strategy for this 'enum'
     */
    public AbstractBreakLineStrategy getStrategy()
    {
        AbstractBreakLineStrategy strategy;
        
        switch (this)
        {
        case JAGGED:
            strategy = new JaggedBreakLineStrategy();
            break;
        case SINUSOID:
            strategy = new SinusoidBreakLineStrategy();
            break;
        // Unknown values fall through to SIMPLE. Every call returns a new instance, so break lines
        // never share a strategy object.
        default:
        case SIMPLE:
            strategy = new SimpleBreakLineStrategy();
            break;
        }

        return strategy;
    }
}
