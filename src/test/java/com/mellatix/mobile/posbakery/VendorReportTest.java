/*
 * Adds two vendors through the purchase screen's add-vendor dialog, the first without an address.
 * It then opens the vendor list from the purchase menu and compares every cell of both rows.
 * StockSteps.freshApp runs before the test, and the expected ids 1 and 2 assume the vendors are
 * numbered from there in the order they were added.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static com.mellatix.mobile.posbakery.StockSteps.addVendor;
import static com.mellatix.mobile.posbakery.StockSteps.purchaseMenu;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: vendors added on the purchase screen, in the vendor list. */
@RunWith(RobolectricTestRunner.class)
public class VendorReportTest {

	@Before
	public void freshApp() throws Exception {
		StockSteps.freshApp();
	}

	@Test
	public void vendorsAddedOnThePurchaseScreenAreListed() {
		PurchaseActivity purchase = purchaseMenu(DemoUser.useDemo(), "Purchase", PurchaseActivity.class);
		addVendor(purchase, "Flour Mills", "9876543210");
		click(purchase, R.id.btnaddvendor);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.txtvendorname, "Dairy Farm");
		type(d, R.id.txtvendormobile, "9123456789");
		type(d, R.id.txtvendoraddress, "Main Road");
		click(d, R.id.btnvendorsave);
		// Both vendors reach the purchase screen's vendor spinner before the list is opened.
		assertEquals(2, ((Spinner) purchase.findViewById(R.id.spinvendor)).getCount());

		// purchaseMenu also asserts that the purchase screen finished.
		VendorReport report = purchaseMenu(purchase, "Vendor List", VendorReport.class);
		ListView rows = (ListView) report.findViewById(R.id.lvsbcvendor);
		assertEquals(2, rows.getAdapter().getCount());
		// id, name, mobile, address ("NA" when left empty)
		String[][] expected = { { "1", "Flour Mills", "9876543210", "NA" }, { "2", "Dairy Farm", "9123456789", "Main Road" } };
		// These are the view ids of the id, name, mobile and address columns, in the order of each
		// expected row.
		int[] columns = { R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444 };
		for (int i = 0; i < expected.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			for (int c = 0; c < columns.length; c++) {
				// The message names the row and column of any mismatch.
				assertEquals("row " + i + " column " + c, expected[i][c], text(row, columns[c]));
			}
		}
	}
}
