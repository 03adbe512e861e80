/*
 * Works the Opening Stock screen, which is reached from the purchase menu. Opening stock,
 * adjustments and wastage change the stock shown in a product's row, and each one adds a ledger
 * entry. The first test follows one product through all three and reads its ledger screen. The
 * second checks that empty quantities and a repeated product are refused, and that a debit
 * adjustment lowers the stock.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.StockSteps.addOpeningStock;
import static com.mellatix.mobile.posbakery.StockSteps.db;
import static com.mellatix.mobile.posbakery.StockSteps.purchaseMenu;
import static com.mellatix.mobile.posbakery.StockSteps.stockRow;
import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.mellatix.mobile.posbakery.model.Ladger;
import com.mellatix.mobile.posbakery.model.OpenStock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: opening stock, an adjustment and a wastage, and the product's ledger ("Ladger"). */
@RunWith(RobolectricTestRunner.class)
public class OpeningStockTest {

	@Before
	public void freshApp() throws Exception {
		StockSteps.freshApp();
	}

	/**
	 * Opens the adjustment dialog from the product's row and saves it; the adjustment adds stock
	 * unless the debit button is pressed. The dialog is returned so that a caller can check that a
	 * refused save leaves it open.
	 */
	private static Dialog adjust(OpeningStockActivity stock, String product, String qty, boolean debit) {
		click(stockRow(stock, product), R.id.btnadjust);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.textquantityadj, qty);
		if (debit) {
			click(d, R.id.radioButtondebit);
		}
		click(d, R.id.btnadjustsave);
		return d;
	}

	/**
	 * Opens the wastage dialog from the product's row and saves it; wastage takes stock away. Like
	 * adjust, it returns the dialog.
	 */
	private static Dialog waste(OpeningStockActivity stock, String product, String qty) {
		click(stockRow(stock, product), R.id.btnwastage);
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.txtquantitywstg, qty);
		click(d, R.id.btnwastagesave);
		return d;
	}

	@Test
	public void openingAdjustAndWastageLandInTheProductsLedger() {
		OpeningStockActivity stock = purchaseMenu(DemoUser.useDemo(), "Opening Stock", OpeningStockActivity.class);
		addOpeningStock(stock, "Black Forest", "10");
		assertEquals("Opening Stock added successfully!!!", ShadowToast.getTextOfLatestToast());
		adjust(stock, "Black Forest", "5", false);
		assertEquals("Success Adjust Opening Stock!!!", ShadowToast.getTextOfLatestToast());
		waste(stock, "Black Forest", "3");
		assertEquals("Success Wastage Opening Stock!!!", ShadowToast.getTextOfLatestToast());
		// The stock shown in the row is 10 opening plus 5 adjusted minus 3 wasted, which gives 12.
		assertEquals("12.0", text(stockRow(stock, "Black Forest"), R.id.textView333));

		click(stockRow(stock, "Black Forest"), R.id.btnladger);
		// The ledger button closes the stock screen and starts the ledger screen for the product.
		assertTrue(stock.isFinishing());
		LadgerReportActivity ledger = DemoUser.start(LadgerReportActivity.class, shadowOf(stock).getNextStartedActivity());
		ListView rows = (ListView) ledger.findViewById(R.id.lvsbcladger);
		// There is one ledger row per entry, in the order the entries were made, and each row's
		// opening balance is the previous row's closing balance.
		assertEquals(3, rows.getAdapter().getCount());
		// type, qty in, qty out, unit, opening balance, closing balance
		String[][] expected = {
				{ "Opening", "10.0", "", "Kg", "0.0", "10.0" },
				{ "Adjust", "5.0", "", "Kg", "10.0", "15.0" },
				{ "Wastage", "", "3.0", "Kg", "15.0", "12.0" } };
		int[] columns = { R.id.textView222, R.id.textView444, R.id.textView555, R.id.textView666, R.id.textView777, R.id.textView888 };
		for (int i = 0; i < expected.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			for (int c = 0; c < columns.length; c++) {
				assertEquals("row " + i + " column " + c, expected[i][c], text(row, columns[c]));
			}
		}
	}

	@Test
	public void emptyQuantityRepeatedProductAndDebitAdjustment() {
		OpeningStockActivity stock = purchaseMenu(DemoUser.useDemo(), "Opening Stock", OpeningStockActivity.class);
		addOpeningStock(stock, "Bun", "");
		assertEquals("You Enter Invalid Quantity!!!", ShadowToast.getTextOfLatestToast());
		// The refused entry leaves its dialog open for another try.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0L, db().getRecordCount(OpenStock.class));

		addOpeningStock(stock, "Bun", "40");
		addOpeningStock(stock, "Bun", "5");
		// A product gets only one opening stock record, so the second entry for Bun is refused.
		assertEquals("You already entered Bun in Opening Stock.", ShadowToast.getTextOfLatestToast());
		assertEquals(1L, db().getRecordCount(OpenStock.class));

		Dialog emptyAdjust = adjust(stock, "Bun", "", false);
		assertEquals("You Enter Invalid Quantity!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(emptyAdjust.isShowing());
		Dialog emptyWaste = waste(stock, "Bun", "");
		assertEquals("You Enter Invalid Quantity!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(emptyWaste.isShowing());
		// Only the opening entry for Bun is in the ledger, because the refused adjustment and
		// wastage wrote nothing.
		assertEquals(1L, db().getRecordCount(Ladger.class));

		adjust(stock, "Bun", "4", true);
		// The debit adjustment is the second ledger entry, after the opening one; it takes 4 from
		// 40 and closes at 36.
		Ladger debit = db().queryById(2L, Ladger.class);
		assertEquals(4.0, debit.getQtyminus(), 0.001);
		assertEquals(0.0, debit.getQtyplus(), 0.001);
		assertEquals(36.0, debit.getLdclosebal(), 0.001);
		assertEquals("36.0", text(stockRow(stock, "Bun"), R.id.textView333));
	}
}
