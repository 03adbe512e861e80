/*
 * Checks that a purchase saved through StockSteps.stockAndPurchase appears in the Purchase Report,
 * and that the report's detail dialog lists that purchase's line. The report row is checked for
 * today's date, bill number 77, grand total and vendor. The detail dialog's title and its single
 * item row are then compared column by column with the expected values.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.StockSteps.purchaseMenu;
import static com.mellatix.mobile.posbakery.StockSteps.stockAndPurchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 9: the purchase report lists the saved purchase, and its details. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReportTest {

	@Before
	public void freshApp() throws Exception {
		StockSteps.freshApp();
	}

	@Test
	public void savedPurchaseIsListedWithItsDetails() {
		PurchaseActivity purchase = stockAndPurchase(DemoUser.useDemo(), "Bun", "100", "50", "250", "5");
		PurchaseReport report = purchaseMenu(purchase, "Purchase Report", PurchaseReport.class);
		ListView rows = (ListView) report.findViewById(R.id.lvsbcvendor);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		// The first column starts with today's date in dd/MM/yyyy form. Only the start is
		// compared, so anything after the date is ignored.
		assertTrue(text(row, R.id.textView111).startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
		assertEquals("77", text(row, R.id.textView222));
		// The grand total is shown unformatted, as a plain double: "250.0".
		assertEquals("250.0", text(row, R.id.textView333));
		assertEquals("Flour Mills", text(row, R.id.textView444));

		// The row's btnprevprd button opens the details dialog for that purchase.
		click(row, R.id.btnprevprd);
		Dialog details = ShadowDialog.getLatestDialog();
		// Only the end of the title is checked: bill number, vendor and grand total. Its start
		// holds the date.
		assertTrue(text(details, R.id.textpurchasetitle).endsWith(" - 77 - Flour Mills\nGrand Total = 250.0"));
		ListView items = (ListView) details.findViewById(R.id.lvsbcpurdetail);
		assertEquals(1, items.getAdapter().getCount());
		View item = items.getAdapter().getView(0, null, items);
		// id, name, category, quantity, unit, price, total
		String[] expected = { "4", "Bun", "Breads", "50.0", "Qty", "5.0", "250.0" };
		int[] columns = { R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444, R.id.textView555,
				R.id.textView666, R.id.textView777 };
		for (int c = 0; c < columns.length; c++) {
			// The message names the index of the column that differs, for example "column 3" for
			// the quantity.
			assertEquals("column " + c, expected[c], text(item, columns[c]));
		}
	}
}
