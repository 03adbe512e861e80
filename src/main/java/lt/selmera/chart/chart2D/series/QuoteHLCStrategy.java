package lt.selmera.chart.chart2D.series;

/**
 * Stock strategy drawing the high-low range and the close of a quote.
 */
public class QuoteHLCStrategy extends QuoteHLStrategy {

	private static final long serialVersionUID = -6255305913218036154L;

}
