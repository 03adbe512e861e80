package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

/**
 * Stock strategy drawing the high-low range of a quote; the legend
 * ({@link lt.selmera.chart.legend.symbols.LegendStockSymbol}) draws its
 * symbol by the strategy's kind.
 */
public class QuoteHLStrategy implements Serializable {

	private static final long serialVersionUID = 3519046925474372641L;

}
