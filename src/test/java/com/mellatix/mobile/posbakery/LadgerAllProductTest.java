/*
 * Checks the all-products ledger report for one day after a product gets opening stock, a purchase
 * and a one-unit sale. It also checks that the report refuses a malformed date and a day that has
 * no entries. Each test starts from the fresh app that StockSteps builds.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static com.mellatix.mobile.posbakery.StockSteps.purchaseMenu;
import static com.mellatix.mobile.posbakery.StockSteps.quickKey;
import static com.mellatix.mobile.posbakery.StockSteps.stockAndPurchase;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the ledger of all products for a day, after opening stock, a purchase and a sale. */
@RunWith(RobolectricTestRunner.class)
public class LadgerAllProductTest {

	@Before
	public void freshApp() throws Exception {
		StockSteps.freshApp();
	}

	@Test
	public void purchaseAndSaleShowAsTheProductsInOutAndBalance() throws Exception {
		SellActivity start = DemoUser.useDemo();
		// the sale prints or weighs nothing, but the devices stay off the 192.168.x.x defaults all the same
		PrintSettings ps = StockSteps.db().queryById(1L, PrintSettings.class);
		ps.setPrinterIpAdress("127.0.0.1");
		StockSteps.db().update(ps, PrintSettings.class);
		// The weighing scale is pointed at the loopback address in the same way as the printer.
		WeightscaleSettings ws = StockSteps.db().queryById(1L, WeightscaleSettings.class);
		ws.setWeightip("127.0.0.1");
		StockSteps.db().update(ws, WeightscaleSettings.class);

		// Gives White Bread an opening stock of 20 and a purchase of 5, which the report shows in
		// its opening and purchase columns; the helper returns the purchase screen, whose menu
		// leads back to the sale screen.
		PurchaseActivity purchase = stockAndPurchase(start, "White Bread", "20", "5", "150", "30");
		SellActivity sale = DemoUser.start(SellActivity.class, DemoUser.menu(purchase, R.id.btnSell, "Current Sell"));
		// One press of the quick key puts one unit in the cart, which is the 1.0 in the sale
		// column.
		click(quickKey(sale, "White Bread"), R.id.linlaymainqk);
		click(sale, R.id.btnsellpay);
		assertEquals("Invoice # 1 - Successfully Saved.", ShadowToast.getTextOfLatestToast());

		LadgerAllProductReport report = purchaseMenu(sale, "Ladger Report", LadgerAllProductReport.class);
		click(report, R.id.btnladrefreshdate); // today's date is filled in
		ListView rows = (ListView) report.findViewById(R.id.lvsbcladger);
		// Only White Bread has entries, so the day gives a single row.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// id, name, opening, adjust +, adjust -, wastage, purchase, sale, opening balance, closing balance
		String[] expected = { "3", "White Bread", "20.0", "0.0", "0.0", "0.0", "5.0", "1.0", "0.0", "24.0" };
		// The closing balance of 24.0 is the opening 20 plus the purchase of 5 minus the sale of
		// 1, with no adjustments or wastage.
		int[] columns = { R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444, R.id.textView555,
				R.id.textView666, R.id.textView777, R.id.textView888, R.id.textView999, R.id.textView1010 };
		for (int c = 0; c < columns.length; c++) {
			assertEquals("column " + c, expected[c], text(row, columns[c]));
		}
	}

	@Test
	public void badDateOrDayWithoutEntriesIsRefused() {
		LadgerAllProductReport report = purchaseMenu(DemoUser.useDemo(), "Ladger Report", LadgerAllProductReport.class);
		// A date whose day and month do not have two digits is refused.
		type(report, R.id.edtladgerprddate, "1/1/2020");
		click(report, R.id.btnladrefreshdate);
		assertEquals("Invalid Date.", ShadowToast.getTextOfLatestToast());
		// A well-formed date with no ledger entries is refused as well, and the list stays empty.
		type(report, R.id.edtladgerprddate, "01/01/2000");
		click(report, R.id.btnladrefreshdate);
		assertEquals("Data not available for this Date.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) report.findViewById(R.id.lvsbcladger)).getAdapter().getCount());
	}
}
