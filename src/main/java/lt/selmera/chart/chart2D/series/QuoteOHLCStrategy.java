package lt.selmera.chart.chart2D.series;

/**
 * Stock strategy drawing the open, the high-low range and the close of a
 * quote.
 */
public class QuoteOHLCStrategy extends QuoteHLCStrategy {

	private static final long serialVersionUID = 8022467316790345582L;

}
