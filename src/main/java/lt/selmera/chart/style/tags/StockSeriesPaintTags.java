/*
 * Stock series paint tags. Up and down cases are kept apart for both stock bars and candles, next
 * to default, focus, label and shadow.
 */
package lt.selmera.chart.style.tags;

public enum StockSeriesPaintTags implements AbstractPaintTags {

	DEFAULT("."),
	UP_STOCK("up_stock"),
	DOWN_STOCK("down_stock"),
	UP_CANDLE("up_candle"),
	DOWN_CANDLE("down_candle"),
	FOCUS("focus"),
	LABEL("label"),
	SHADOW("shadow");
	
	private final String tag;
	
	private StockSeriesPaintTags(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}

}
