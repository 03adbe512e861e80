package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.mellatix.mobile.posbakery.db.DatabaseHelper;
import com.mellatix.mobile.posbakery.model.Product;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user's steps on the screens of the purchase menu (DemoUser has the app-wide ones). */
final class StockSteps {

	private StockSteps() {
	}

	/** DemoUser's fresh app, and an empty purchase cart (a static of PurchaseActivity). */
	static void freshApp() throws Exception {
		DemoUser.freshApp();
		// The purchase cart is a static list, so it would keep items from an earlier test unless
		// cleared.
		PurchaseActivity.sbsidlistpp.clear();
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
	}

	/** A row of the purchase menu's popup; returns the screen it opens, the one before finishing. */
	static <T extends Activity> T purchaseMenu(Activity from, String row, Class<T> screen) {
		// Going through the purchase menu finishes the screen it started from.
		T next = DemoUser.start(screen, DemoUser.menu(from, R.id.btnPurchase, row));
		assertTrue(from.isFinishing());
		return next;
	}

	static void addOpeningStock(OpeningStockActivity stock, String product, String qty) {
		click(stock, R.id.txtaddstockopening);
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner products = (Spinner) d.findViewById(R.id.spinstockproduct);
		// With no match the spinner keeps its selection; with duplicates the last match wins.
		for (int i = 0; i < products.getCount(); i++) {
			if (product.equals(((Product) products.getItemAtPosition(i)).getPrdShortName())) {
				products.setSelection(i);
			}
		}
		type(d, R.id.edtstockproductquantity, qty);
		click(d, R.id.btnstockprdadd);
	}

	/** The row of the opening stock list for this product. */
	static View stockRow(OpeningStockActivity stock, String product) {
		ListView list = (ListView) stock.findViewById(R.id.lvstockopening);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// On the opening stock list, textView222 holds the product name.
			if (product.equals(text(row, R.id.textView222))) {
				return row;
			}
		}
		throw new AssertionError("no stock row for " + product);
	}

	static Dialog addVendor(PurchaseActivity purchase, String name, String mobile) {
		click(purchase, R.id.btnaddvendor);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.txtvendorname, name);
		type(d, R.id.txtvendormobile, mobile);
		click(d, R.id.btnvendorsave);
		return d;
	}

	/** The quick keys' names on the grid of the sale or purchase screen. */
	static String keys(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.gridViewQuickKeys);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.append(i > 0 ? ", " : "").append(text(grid.getAdapter().getView(i, null, grid), R.id.txtTitle));
		}
		return names.toString();
	}

	/** Presses the category's next-page button until this product's quick key shows; returns the key. */
	static View quickKey(Activity screen, String product) {
		GridView grid = (GridView) screen.findViewById(R.id.gridViewQuickKeys);
		Spinner categories = (Spinner) screen.findViewById(R.id.spinsellcategory);
		// Gives up after one page per category. The next-page button is still pressed after the
		// last miss.
		for (int page = 0; page < categories.getCount(); page++) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View key = grid.getAdapter().getView(i, null, grid);
				if (product.equals(text(key, R.id.txtTitle))) {
					return key;
				}
			}
			click(screen, R.id.btnnextpage);
		}
		throw new AssertionError("no quick key for " + product);
	}

	/** Presses a product's quick key on the purchase screen and fills its dialog. */
	static Dialog buy(PurchaseActivity purchase, String product, String qty, String total, String perItem) {
		// The key's inner layout takes the press.
		click(quickKey(purchase, product), R.id.linlaymainqk);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.txtproductttlqty, qty);
		type(d, R.id.txtproductttlprice, total);
		type(d, R.id.txtproductperprice, perItem);
		click(d, R.id.btnpurchaseok);
		return d;
	}

	/** From the sale screen: a product's opening stock, a vendor, and a saved purchase; returns the purchase screen. */
	static PurchaseActivity stockAndPurchase(Activity sale, String product, String opening, String qty, String total,
			String perItem) {
		OpeningStockActivity stock = purchaseMenu(sale, "Opening Stock", OpeningStockActivity.class);
		addOpeningStock(stock, product, opening);
		PurchaseActivity purchase = purchaseMenu(stock, "Purchase", PurchaseActivity.class);
		addVendor(purchase, "Flour Mills", "9876543210");
		type(purchase, R.id.edtpurbillno, "77");
		buy(purchase, product, qty, total, perItem);
		// On the purchase screen, btnsellpay saves the purchase.
		click(purchase, R.id.btnsellpay);
		return purchase;
	}
}
