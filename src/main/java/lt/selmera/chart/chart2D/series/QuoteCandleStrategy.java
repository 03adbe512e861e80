package lt.selmera.chart.chart2D.series;

/**
 * Stock strategy drawing a quote as a candle.
 */
public class QuoteCandleStrategy extends QuoteOHLCStrategy {

	private static final long serialVersionUID = -1370892716462931307L;

}
