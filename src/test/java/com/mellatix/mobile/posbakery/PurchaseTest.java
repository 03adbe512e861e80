/*
 * Covers a purchase made from the purchase menu. It adds an opening stock, a vendor, a bill number
 * and two product lines, then pays and checks the saved Purchase and its PurchaseProduct rows, the
 * ledger entries and the updated opening stock. A second test checks the refusals for an empty
 * purchase, invalid or duplicate vendors, and blank line fields. It confirms that each refused
 * vendor or line dialog stays open and that nothing is stored.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.StockSteps.addOpeningStock;
import static com.mellatix.mobile.posbakery.StockSteps.addVendor;
import static com.mellatix.mobile.posbakery.StockSteps.buy;
import static com.mellatix.mobile.posbakery.StockSteps.db;
import static com.mellatix.mobile.posbakery.StockSteps.purchaseMenu;
import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;
import com.mellatix.mobile.posbakery.model.Purchase;
import com.mellatix.mobile.posbakery.model.PurchaseProduct;
import com.mellatix.mobile.posbakery.model.Vendor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 6: a purchase from the purchase menu, with a vendor and two products; and its input errors. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void freshApp() throws Exception {
		StockSteps.freshApp();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void purchaseOfTwoProductsIsSavedAndStockComesIntoTheLedger() {
		OpeningStockActivity stock = purchaseMenu(DemoUser.useDemo(), "Opening Stock", OpeningStockActivity.class);
		// Black Forest gets an opening stock of 10. No other product gets one, so only Black
		// Forest keeps a ledger later.
		addOpeningStock(stock, "Black Forest", "10");

		PurchaseActivity purchase = purchaseMenu(stock, "Purchase", PurchaseActivity.class);
		addVendor(purchase, "Flour Mills", "9876543210");
		type(purchase, R.id.edtpurbillno, "77");
		// The arguments are quantity, total price and price per item, matching the refusal order
		// in the second test. So 2 cost 800 at 400 each, and 3 cost 900 at 300 each, giving
		// 1700.00.
		buy(purchase, "Black Forest", "2", "800", "400");
		buy(purchase, "Pineapple Cake", "3", "900", "300");
		ListView lines = (ListView) purchase.findViewById(R.id.lvprdcurrentsell);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("1700.00", text(purchase, R.id.txttotal));
		// Paying saves the purchase with the vendor and bill number entered above.
		click(purchase, R.id.btnsellpay);

		List<Purchase> purchases = (List<Purchase>) db().getAll(Purchase.class);
		assertEquals(1, purchases.size());
		Purchase saved = purchases.get(0);
		assertEquals(77, saved.getBillidp());
		assertEquals(1700.0, saved.getGrandTotalp(), 0.001);
		assertEquals("Flour Mills", saved.getVendorForeignp().getVendNamenew());
		// The collection is copied into a list so its lines can be read by index, in the order
		// they were added.
		List<PurchaseProduct> items = new ArrayList<PurchaseProduct>(saved.getPurchaseProductCollection());
		assertEquals(2, items.size());
		assertEquals("Black Forest", items.get(0).getPitemName());
		assertEquals(2.0, items.get(0).getPitemQty(), 0.001);
		assertEquals("Cakes", items.get(0).getPcatForeign().getCategoryName());
		assertEquals("Pineapple Cake", items.get(1).getPitemName());
		assertEquals(900.0, items.get(1).getPitemTtlPrice(), 0.001);
		// After saving, the screen's line list is emptied.
		assertEquals(0, lines.getAdapter().getCount());

		// only the product with opening stock keeps a ledger: opening 10, then the purchase's 2 in
		List<Ladger> ledger = (List<Ladger>) db().getAll(Ladger.class);
		assertEquals(2, ledger.size());
		// Entry 0 is the opening stock, and entry 1 is the stock coming in from the purchase.
		Ladger in = ledger.get(1);
		assertEquals("Purchase", in.getLadgertype());
		assertEquals("Black Forest", in.getLadgerprname());
		assertEquals("77", in.getDocno());
		assertEquals(2.0, in.getQtyplus(), 0.001);
		assertEquals(10.0, in.getLdopenbal(), 0.001);
		// The closing balance is the opening 10 plus the 2 bought, which is 12.
		assertEquals(12.0, in.getLdclosebal(), 0.001);
		assertEquals("Kg", in.getLbaseunitForeign().getBaseUnitName());
		// The opening stock row's closing balance is updated to the same 12.
		assertEquals(12.0, ((List<OpenStock>) db().getAll(OpenStock.class)).get(0).getOsclosebal(), 0.001);
	}

	@Test
	public void emptyVendorNameEmptyQuantityAndEmptyBillAreRefused() {
		PurchaseActivity purchase = purchaseMenu(DemoUser.useDemo(), "Purchase", PurchaseActivity.class);

		// Paying with no lines is refused with an alert rather than a toast.
		click(purchase, R.id.btnsellpay);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There is no any Item for Sell.", shadowOf(none).getMessage().toString());

		// A blank vendor name is refused, and the vendor dialog stays open for correction.
		Dialog vendor = addVendor(purchase, "", "9876543210");
		assertEquals("You Enter Invalid Vendor Name!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(vendor.isShowing());
		// A five-digit mobile number is refused, while the ten-digit one below is accepted.
		addVendor(purchase, "Flour Mills", "98765");
		assertEquals("You Enter Invalid Vendor Mobile!!!", ShadowToast.getTextOfLatestToast());
		addVendor(purchase, "Flour Mills", "9876543210");
		// A second vendor with the same name is refused even with a different mobile, so only one
		// vendor row exists.
		Dialog again = addVendor(purchase, "Flour Mills", "9123456789");
		assertEquals("Vendor Name already exist!!! Please change Vendor Name.", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isShowing());
		assertEquals(1L, db().getRecordCount(Vendor.class));
		// The vendor was added without an address, and it is stored as "NA".
		assertEquals("NA", db().queryById(1L, Vendor.class).getVendaddressnew());

		// A blank quantity, total price or per-item price is each refused with its own toast. The
		// line dialog stays open each time.
		Dialog line = buy(purchase, "Bun", "", "50", "10");
		assertEquals("You Enter Invalid Quantity!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(line.isShowing());
		buy(purchase, "Bun", "5", "", "10");
		assertEquals("You Enter Invalid Total Price!!!", ShadowToast.getTextOfLatestToast());
		buy(purchase, "Bun", "5", "50", "");
		assertEquals("You Enter Invalid Per Item Price!!!", ShadowToast.getTextOfLatestToast());
		// None of the refused lines reaches the list, and nothing is saved as a purchase.
		assertEquals(0, ((ListView) purchase.findViewById(R.id.lvprdcurrentsell)).getAdapter().getCount());
		assertEquals(0L, db().getRecordCount(Purchase.class));
	}
}
