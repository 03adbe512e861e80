/*
 * Drives the demo app through a cake order, from the sale screen to Order History, and checks what
 * each step stores, shows, sends and prints. The first test follows one order end to end: it is
 * taken, saved to the database, shown in its SMS preview, listed, printed to the print folder and
 * saved again through edit. The second test checks what the order dialog refuses and what it falls
 * back to when fields are left empty. Each test starts from the fresh app that the setup method
 * builds, so order, invoice and record numbers start at 1.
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

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.TakeOrder;
import com.mellatix.mobile.posbakery.model.TakeOrderProduct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cake orders: taken on the sale screen, listed and printed in Order History. */
@RunWith(RobolectricTestRunner.class)
public class CakeOrderTest {

	/**
	 * Runs before each test, because the app's static singletons and the sale cart would otherwise
	 * carry one test's state into the next.
	 */
	@Before
	public void freshApp() throws Exception {
		DemoUser.freshApp();
	}

	@Test
	public void takeOrderThenListAndPrintItInOrderHistory() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		// The printer is pointed at the loopback address before anything prints, so the print step
		// later in this test reaches no device on the network.
		PrintSettings ps = DaoService.dbHelper.queryById(1L, PrintSettings.class);
		ps.setPrinterIpAdress("127.0.0.1");
		DaoService.dbHelper.update(ps, PrintSettings.class);
		quickKey(sell, "Pineapple Cake");
		answer("1.5"); // 600 + 5 % tax = 630

		click(sell, R.id.btnselltakeorder);
		Dialog order = ShadowDialog.getLatestDialog();
		// A fresh app gives the first order number 1.
		assertEquals("1", text(order, R.id.txttakeordrnumber));
		((Spinner) order.findViewById(R.id.spintakeordrshape)).setSelection(2);
		// The spinner entry at index 2, selected just above, is saved as the shape Round, as the
		// stored order below shows.
		type(order, R.id.edttakeordrcackname, "Happy Birthday");
		type(order, R.id.edttakeordrcustname, "Ravi");
		type(order, R.id.edttakeordrcustmobile, "9123456780");
		type(order, R.id.edttakeordrdescription, "Less sugar");
		click(order, R.id.edttakeordrdate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 11 is December, as the check of the text field
		// two lines down shows.
		picker.updateDate(2030, 11, 25);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("25/12/2030", text(order, R.id.edttakeordrdate));
		type(order, R.id.edttakeordradvanceamount, "130");
		// The due amount follows the advance: the grand total of 630 minus the advance of 130
		// gives 500.00.
		assertEquals("500.00", text(order, R.id.edttakeordrdueamount));
		click(order, R.id.btntakeordrsave);
		assertEquals("Order # 1 - Successfully Saved.", ShadowToast.getTextOfLatestToast());
		// Saving records the order number in the default shared preferences, and the check below
		// shows that it also empties the sale screen's cart.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(sell).getInt(Apputil.PREF_ORDER_NO, 0));
		assertTrue(SellActivity.sbsidlist.isEmpty());
		TakeOrder saved = DaoService.dbHelper.queryById(1L, TakeOrder.class);
		assertEquals("Round Happy Birthday Ravi 9123456780 Less sugar Pending",
				saved.getToshapeName() + " " + saved.getTocackName() + " " + saved.getTocustName() + " "
						+ saved.getTocustMobile() + " " + saved.getToDescription() + " " + saved.getToorderStatus());
		assertEquals("25/12/2030", new SimpleDateFormat("dd/MM/yyyy").format(saved.getTodeliDate()));
		assertEquals(630.0, saved.getTograndTotal(), 0.001);
		assertEquals(130.0, saved.getToadvanceAmount(), 0.001);
		assertEquals(500.0, saved.getTodueAmount(), 0.001);
		Iterator<TakeOrderProduct> items = saved.getTosaleProductCollection().iterator();
		TakeOrderProduct cake = items.next();
		assertFalse(items.hasNext());
		// The line total of 600.0 is 1.5 times the unit price of 400, and the tax of 30.0 is 5 %
		// of 600; the fields are joined into one string so that one assertion shows them all.
		assertEquals("Pineapple Cake 1.5 600.0 30.0", cake.getToitemName() + " " + cake.getToitemQty() + " "
				+ cake.getToitemTtlPrice() + " " + cake.getToitemTaxTtl());
		// Saving also creates a customer record from the name typed into the order dialog.
		assertEquals("Ravi", ((Customer) DaoService.dbHelper.getAll(Customer.class).get(0)).getCustNamenew());
		click(order, R.id.btntakeordrsms); // the saved order's items, though the sale screen was cleared
		String sms = text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1);
		// The preview lists each item with its quantity and unit price, then the grand total.
		assertTrue(sms, sms.contains("\nPineapple Cake(1.5)(400.0)\nTotal Rs.630.0\n"));
		// Cancel closes the order dialog before Order History is opened from the sale screen's
		// menu.
		click(order, R.id.btntakeordrcancel);

		// Order History is reached through the popup row of the sale button, as a user would reach
		// it.
		OrderInvoice history = DemoUser.start(OrderInvoice.class, DemoUser.menu(sell, R.id.btnSell, "Order History"));
		ListView orders = (ListView) history.findViewById(R.id.lvhistory);
		assertEquals(1, orders.getAdapter().getCount());
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals("1", text(row, R.id.texthistoryreceipt));
		assertEquals("Happy Birthday (Round)", text(row, R.id.texthistorycack));
		assertTrue(text(row, R.id.texthistorydelivery).startsWith("25/12/2030 "));
		// Amounts in the list carry the currency prefix and two decimals.
		assertEquals("Rs.130.00", text(row, R.id.texthistoryadvance));
		assertEquals("Rs.500.00", text(row, R.id.texthistorydue));

		click(row, R.id.btnorderprint);
		Dialog receipt = ShadowDialog.getLatestDialog();
		assertEquals("Order No : 1", text(receipt, R.id.billnumber));
		click(receipt, R.id.billbtnprint);
		// The print file for order 1 is found in the print folder by its name prefix.
		String printed = DemoUser.read(DemoUser.printFile("Order1 "));
		assertTrue(printed, printed.startsWith("Sample Bakery Store"));
		assertTrue(printed, printed.contains("Order No : 1"));
		assertTrue(printed, printed.contains("Order By : Ravi  9123456780"));
		assertTrue(printed, printed.contains("Delivery : Dec 25, 2030 "));
		assertTrue(printed, printed.contains("Cake : Happy Birthday  (Round)"));
		// The item name is padded to 32 columns, and the quantity, unit price and line total
		// follow on the next line; printed lines end in a newline and a carriage return.
		assertTrue(printed, printed.contains("Pineapple Cake                  \n\r       1.5    400.00    600.00"));
		assertTrue(printed, printed.contains("      Total              630.00"));
		// The advance label may be cut short at the column width, so the pattern accepts any word
		// ending and any run of spaces before 130.00.
		assertTrue(printed, printed.matches("(?s).*\n\r      Advance Amoun\\w* +130\\.00\n\r.*"));
		assertTrue(printed, printed.contains("      Due Amount         500.00"));

		click(row, R.id.btnorderedit); // saved again as it is, the advance stays
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog refills the advance from the stored order, so saving it unchanged must
		// leave 130 in the database.
		assertEquals("130.00", text(edit, R.id.edttakeordradvanceamount));
		click(edit, R.id.btntakeordrsave);
		assertEquals("Order # 1 - Successfully Saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(130.0, DaoService.dbHelper.queryById(1L, TakeOrder.class).getToadvanceAmount(), 0.001);
	}

	@Test
	public void orderNeedsItemsAndADueAmountAndTakesTodayWithoutADeliveryDate() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		click(sell, R.id.btnselltakeorder);
		// With an empty cart no order dialog opens, and an alert explains why.
		assertEquals("There is no any Item for Order.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The quick key for White Bread is on the grid's next page.
		click(sell, R.id.btnnextpage);
		quickKey(sell, "White Bread");
		click(sell, R.id.btnselltakeorder);
		Dialog order = ShadowDialog.getLatestDialog();
		// Printing needs a saved order.
		click(order, R.id.btntakeordrprint);
		assertEquals("Please First Save Order.", ShadowToast.getTextOfLatestToast());
		type(order, R.id.edttakeordradvanceamount, "40");
		click(order, R.id.btntakeordrsave);
		// With no advance, the due amount saved below is 40, so an advance of 40 leaves nothing
		// due, and such an order is refused.
		assertEquals("Please enter Due Amount.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DaoService.dbHelper.getRecordCount(TakeOrder.class));
		// The refused save writes no record and uses up no order number, so the next save still
		// gets number 1.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(sell).getInt(Apputil.PREF_ORDER_NO, 0));

		type(order, R.id.edttakeordradvanceamount, "");
		// Clearing the advance makes the whole total due, and clearing the delivery date makes it
		// today.
		type(order, R.id.edttakeordrdate, "");
		click(order, R.id.btntakeordrsave);
		assertEquals("Order # 1 - Successfully Saved.", ShadowToast.getTextOfLatestToast());
		TakeOrder saved = DaoService.dbHelper.queryById(1L, TakeOrder.class);
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals(day.format(new Date()), day.format(saved.getTodeliDate()));
		// When no shape is chosen, the spinner's default None is saved.
		assertEquals("None", saved.getToshapeName());
		assertEquals(40.0, saved.getTodueAmount(), 0.001);
	}
}
