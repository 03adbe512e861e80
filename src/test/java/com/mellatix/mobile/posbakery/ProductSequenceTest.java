/*
 * Checks that moving a product on the Product Sequence screen reorders the quick keys on both the
 * sale and the purchase screens. Each test starts from StockSteps.freshApp and the demo sale
 * screen, then opens the sequence screen from the purchase menu. The order helper turns the
 * sequence list into "seq name" text, and select clicks a row so that the up and down buttons act
 * on it. The test first checks that the ends of the list cannot move further, then moves the
 * second row up and reopens the sale and purchase screens to see the new order.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.StockSteps.keys;
import static com.mellatix.mobile.posbakery.StockSteps.purchaseMenu;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the product sequence orders the quick keys of the sale and purchase screens. */
@RunWith(RobolectricTestRunner.class)
public class ProductSequenceTest {

	@Before
	public void freshApp() throws Exception {
		StockSteps.freshApp();
	}

	/** The sequence list as "seq name" lines. */
	private static String order(AdjustProductSequence screen) {
		// Rows are built through the adapter with no view to reuse, so each row's text shows the
		// adapter's current data.
		ListView rows = (ListView) screen.findViewById(R.id.lvprddisplistsequence);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			android.view.View row = rows.getAdapter().getView(i, null, rows);
			// A separator goes only before rows after the first, so the text reads, for example,
			// "1 Black Forest, 2 Pineapple Cake".
			s.append(i > 0 ? ", " : "").append(text(row, R.id.textprddispiddseq)).append(' ')
					.append(text(row, R.id.textprddispshortname));
		}
		return s.toString();
	}

	private static void select(AdjustProductSequence screen, int position) {
		ListView rows = (ListView) screen.findViewById(R.id.lvprddisplistsequence);
		// Selection is made by clicking the row's own listrowsequence view, not by an item click
		// on the ListView.
		click(rows.getAdapter().getView(position, null, rows), R.id.listrowsequence);
	}

	@Test
	public void productMovedUpLeadsTheSaleAndPurchaseQuickKeys() {
		SellActivity sale = DemoUser.useDemo();
		assertEquals("Black Forest, Pineapple Cake", keys(sale));
		AdjustProductSequence seq = purchaseMenu(sale, "Product Sequence", AdjustProductSequence.class);
		assertEquals("1 Black Forest, 2 Pineapple Cake, 3 White Bread, 4 Bun", order(seq));

		click(seq, R.id.btnupprdseq); // the first row is selected: it stays first
		select(seq, 3);
		click(seq, R.id.btndownprdseq); // the last row stays last
		assertEquals("1 Black Forest, 2 Pineapple Cake, 3 White Bread, 4 Bun", order(seq));
		// Row 1 is Pineapple Cake with sequence 2. Moving it up swaps it with row 0, while the
		// numbers 1 to 4 stay in place and the names trade places.
		select(seq, 1);
		click(seq, R.id.btnupprdseq);
		assertEquals("1 Pineapple Cake, 2 Black Forest, 3 White Bread, 4 Bun", order(seq));

		// A new sale screen is started from the main menu's "Current Sell", so its quick keys are
		// read again in the saved order.
		SellActivity saleAgain = DemoUser.start(SellActivity.class, DemoUser.menu(seq, R.id.btnSell, "Current Sell"));
		assertEquals("Pineapple Cake, Black Forest", keys(saleAgain));
		PurchaseActivity purchase = purchaseMenu(saleAgain, "Purchase", PurchaseActivity.class);
		// The purchase screen's keys follow the same sequence as the sale screen's.
		assertEquals("Pineapple Cake, Black Forest", keys(purchase));
	}
}
