/*
 * Robolectric tests ring up sales on the demo sale screen using quick keys, quantity dialogs, item
 * and bill discounts, and the customer fields. They check the on-screen totals, the saved Sale and
 * SaleProduct rows, the invoice counter in shared preferences and the printed receipt. Each test
 * starts from DemoUser.freshApp, and the assertions expect invoice numbers and record ids to begin
 * at 1. After a sale is paid, the static cart list SellActivity.sbsidlist must be empty. Refusals
 * are checked through the latest toast or alert text.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.answer;
import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.quickKey;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;

import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Selling from the sale screen: quick keys, quantity, discounts, customer, pay, receipt. */
@RunWith(RobolectricTestRunner.class)
public class SellingTest {

	@Before
	public void freshApp() throws Exception {
		DemoUser.freshApp();
	}

	@Test
	public void sellTwoProductsWithDiscountsAndCustomerThenPayAndPrint() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		PrintSettings ps = DaoService.dbHelper.queryById(1L, PrintSettings.class);
		ps.setPrinterIpAdress("127.0.0.1");
		DaoService.dbHelper.update(ps, PrintSettings.class);

		quickKey(sell, "Pineapple Cake"); // Cakes: asks the quantity
		answer("2");
		click(sell, R.id.btnnextpage); // Breads
		quickKey(sell, "Bun");
		quickKey(sell, "Bun");
		ListView cart = (ListView) sell.findViewById(R.id.lvprdcurrentsell);
		// Two Bun presses merge into one cart line, so the cart holds two lines, with Bun's
		// quantity at 2.0.
		assertEquals(2, cart.getAdapter().getCount());
		View bun = cart.getAdapter().getView(1, null, cart);
		assertEquals("2.0", text(bun, R.id.textslsqty));

		click(bun, R.id.linlayeditqty); // Bun's quantity 2 -> 5
		answer("5");
		View cake = cart.getAdapter().getView(0, null, cart);
		click(cake, R.id.buttonslsdiscbtn); // Rs. 50 off the cakes
		Dialog itemDisc = ShadowDialog.getLatestDialog();
		((RadioButton) itemDisc.findViewById(R.id.radiodiscamount)).setChecked(true);
		type(itemDisc, R.id.editTextdisc, "50");
		click(itemDisc, R.id.btnok);
		click(sell, R.id.btnselldiscount); // 10 % off the bill
		Dialog billDisc = ShadowDialog.getLatestDialog();
		type(billDisc, R.id.editTextdisc, "10");
		click(billDisc, R.id.btnok);
		type(sell, R.id.edtsalecustname, "Asha");
		type(sell, R.id.edtsalecustmobile, "9876543210");
		// 750 + 50 = 800, tax 5 % of 750 = 37.50, less 10 % of 837.50 = 83.75: 753.75 rounds to 754
		assertEquals("800.00", text(sell, R.id.txtsubtotal));
		assertEquals("37.50", text(sell, R.id.txttax));
		assertEquals("83.75", text(sell, R.id.txtdiscount));
		assertEquals("754.00", text(sell, R.id.txttotal));

		click(sell, R.id.btnsellpay);
		// Pay saves invoice 1 and stores 1 as the last invoice number in the default shared
		// preferences.
		assertEquals("Invoice # 1 - Successfully Saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(sell).getInt(Apputil.PREF_INVOICE_NO, 0));
		Sale sale = DaoService.dbHelper.queryById(1L, Sale.class);
		assertEquals(1, sale.getBillid());
		assertEquals(800.0, sale.getSubTotal(), 0.001);
		assertEquals(37.5, sale.getTaxTotal(), 0.001);
		assertEquals(83.75, sale.getDiscountTotal(), 0.001);
		assertEquals(754.0, sale.getGrandTotal(), 0.001);
		assertEquals("Asha", sale.getCustName());
		Iterator<SaleProduct> items = sale.getSaleProductCollection().iterator();
		SaleProduct p1 = items.next();
		SaleProduct p2 = items.next();
		assertFalse(items.hasNext());
		// The unit price is stored after the item discount: cake 2 x 400 = 800, less 50 = 750, so
		// 375 each; tax 37.5 is 5 % of 750.
		assertEquals("Pineapple Cake 2.0 x 375.0 = 750.0 + 37.5 (Cakes)", line(p1));
		// Breads carry no tax, so Bun's tax is 0.0.
		assertEquals("Bun 5.0 x 10.0 = 50.0 + 0.0 (Breads)", line(p2));
		List<?> customers = DaoService.dbHelper.getAll(Customer.class);
		assertEquals(1, customers.size());
		assertEquals("9876543210", ((Customer) customers.get(0)).getCustMobilenew());
		// Paying clears the static cart, the list, the totals and the customer name.
		assertTrue(SellActivity.sbsidlist.isEmpty());
		assertEquals(0, cart.getAdapter().getCount());
		assertEquals("0.00", text(sell, R.id.txttotal));
		assertEquals("", text(sell, R.id.edtsalecustname));

		// The receipt opened by Pay is the latest dialog and shows the rounded grand total.
		Dialog receipt = ShadowDialog.getLatestDialog();
		assertEquals("754.00", text(receipt, R.id.billtotal));
		click(receipt, R.id.billbtnprint);
		String printed = DemoUser.read(DemoUser.printFile("Invoice1 "));
		// The receipt wraps at 32 columns: the demo header breaks after "VERSI", its 32nd
		// character, and lines end in \n\r.
		assertTrue(printed, printed.startsWith("Mobile POS Software - DEMO VERSI\n\rON")); // 32 columns a line
		// The demo header appears, and the store name does not.
		assertFalse(printed, printed.contains("Sample Bakery Store"));
		assertTrue(printed, printed.contains("Invoice #: 1"));
		assertTrue(printed, printed.contains("Asha  9876543210"));
		// An item's name is padded to 32 columns, then quantity, price and total each fill a
		// 10-wide column on the next line.
		assertTrue(printed, printed.contains("Pineapple Cake                  \n\r       2.0    375.00    750.00"));
		assertTrue(printed, printed.contains("Bun                             \n\r       5.0     10.00     50.00"));
		assertTrue(printed, printed.contains("      Sub Total          800.00"));
		assertTrue(printed, printed.contains("      Discount            83.75"));
		assertTrue(printed, printed.contains("      Total              754.00"));
	}

	@Test
	public void emptyCartCannotBePaidNorDiscounted() throws Exception {
		SellActivity sell = DemoUser.useDemo();

		click(sell, R.id.btnsellpay);
		// Pay on an empty cart only raises an alert: no sale is saved and the invoice counter
		// stays 0, so no number is used up.
		assertEquals("There is no any Item for Sell.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, DaoService.dbHelper.getRecordCount(Sale.class));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(sell).getInt(Apputil.PREF_INVOICE_NO, 0));

		click(sell, R.id.btnselldiscount);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can not get discount!!!"));

		// an item's quantity can't become 0, nor a bill's percent discount pass 100
		click(sell, R.id.btnnextpage);
		quickKey(sell, "Bun");
		ListView cart = (ListView) sell.findViewById(R.id.lvprdcurrentsell);
		click(cart.getAdapter().getView(0, null, cart), R.id.linlayeditqty);
		// A quantity of 0 is refused, and the Bun line keeps quantity 1.0.
		answer("0");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Qantity can not be 0."));
		assertEquals(1.0, SellActivity.sbsidlist.get(0).getSbItemQty(), 0);
		click(sell, R.id.btnselldiscount);
		Dialog billDisc = ShadowDialog.getLatestDialog();
		// 150 % is refused, and a lone "." fails as a number with its own toast; the same dialog
		// takes both tries.
		type(billDisc, R.id.editTextdisc, "150");
		click(billDisc, R.id.btnok);
		assertEquals("Discount can not be > 100 %.", ShadowToast.getTextOfLatestToast());
		type(billDisc, R.id.editTextdisc, ".");
		click(billDisc, R.id.btnok);
		assertEquals("You Enter Invalid Formate!!!", ShadowToast.getTextOfLatestToast());
		// nor an item's discount be no number, or an amount over the item's total
		click(cart.getAdapter().getView(0, null, cart), R.id.buttonslsdiscbtn);
		Dialog itemDisc = ShadowDialog.getLatestDialog();
		type(itemDisc, R.id.editTextdisc, ".");
		click(itemDisc, R.id.btnok);
		assertEquals("You Enter Invalid Formate!!!", ShadowToast.getTextOfLatestToast());
		((RadioButton) itemDisc.findViewById(R.id.radiodiscamount)).setChecked(true);
		// With the amount radio checked, 20 exceeds Bun's 10 line total and is refused, so the
		// total stays 10.00.
		type(itemDisc, R.id.editTextdisc, "20");
		click(itemDisc, R.id.btnok);
		assertEquals("Discount can not be > total price.", ShadowToast.getTextOfLatestToast());
		assertEquals("10.00", text(sell, R.id.txttotal));

		// the Clear button empties the cart
		click(sell, R.id.btnsellclear);
		// The main looper is run so the clear finishes before the cart is read.
		ShadowLooper.idleMainLooper();
		assertTrue(SellActivity.sbsidlist.isEmpty());
		assertEquals("0.00", text(sell, R.id.txttotal));
	}

	@Test
	public void aKnownCustomerIsPickedFromTheListAndKeptOnce() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		click(sell, R.id.btnnextpage);
		quickKey(sell, "Bun");
		type(sell, R.id.edtsalecustname, "Asha");
		type(sell, R.id.edtsalecustmobile, "9876543210");
		click(sell, R.id.btnsellpay);

		// A new sale screen is opened from the Sell menu's Current Sell row for the second sale.
		sell = DemoUser.start(SellActivity.class, DemoUser.menu(sell, R.id.btnSell, "Current Sell"));
		click(sell, R.id.btnnextpage);
		quickKey(sell, "White Bread");
		// The lower-case "ash" still finds Asha, saved by the first sale, and the suggestion list
		// shows once the looper runs.
		type(sell, R.id.edtsalecustname, "ash");
		ShadowLooper.idleMainLooper();
		ListView known = (ListView) sell.findViewById(R.id.lvcustomer);
		assertEquals(View.VISIBLE, known.getVisibility());
		assertEquals(1, known.getAdapter().getCount());
		// Picking the suggestion fills in the mobile and hides the list.
		click(known.getAdapter().getView(0, null, known), R.id.spinnerTarget);
		assertEquals("9876543210", text(sell, R.id.edtsalecustmobile));
		assertEquals(View.GONE, known.getVisibility());
		click(sell, R.id.btnsellpay);

		Sale second = DaoService.dbHelper.queryById(2L, Sale.class);
		// White Bread alone gives the grand total of 40.0.
		assertEquals("Asha 9876543210 40.0", second.getCustName() + " " + second.getCustMobile() + " " + second.getGrandTotal());
		// The same name and mobile keep a single Customer record over both sales.
		assertEquals(1, DaoService.dbHelper.getRecordCount(Customer.class));
	}

	/**
	 * Builds one line per sale item from its name, quantity, unit price, line total, tax and
	 * category, so a whole item is checked in one comparison.
	 */
	private static String line(SaleProduct p) {
		return p.getItemName() + " " + p.getItemQty() + " x " + p.getItemPrice() + " = " + p.getItemTtlPrice() + " + "
				+ p.getItemTaxTtl() + " (" + p.getCatForeign().getCategoryName() + ")";
	}
}
