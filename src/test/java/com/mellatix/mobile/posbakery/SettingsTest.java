/*
 * Drives the settings screens as a user would under Robolectric. Each test opens a screen from a
 * menu of the sale screen with ProductMenuSteps.open, types or selects values, and presses save.
 * It then checks the toast, the single stored settings row (id 1) or the default shared
 * preferences. It also follows the saved values onto later screens: the sale receipt dialog, the
 * receipt file written on Print, the product list's prices and the PIN prompt that guards the
 * product edit buttons. Refusal tests check that a rejected save leaves the stored values
 * unchanged and starts no screen.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.ProductMenuSteps.db;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.next;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.open;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.select;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.sell;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.sellOne;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.text;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11: application, printer and weight scale settings, and the PIN that locks the products' edit options. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void freshApp() throws Exception {
		// Each test depends on the starting data this call leaves, such as the store name "Sample
		// Bakery Store", the "2 Inch" paper size and port 20109, which the tests read before
		// changing anything.
		ProductMenuSteps.freshApp();
	}

	@Test
	public void storeDetailsAndCurrencyShowOnTheNextReceipt() {
		ApplicationSetting settings = open(sell(), "Application Settings", ApplicationSetting.class);
		// Reads the starting store name first, so the later assertions show that the save replaced
		// it.
		assertEquals("Sample Bakery Store", ((EditText) settings.findViewById(R.id.edtasstorename)).getText().toString());
		text(settings, R.id.edtasstorename, "Sunrise Bakery");
		text(settings, R.id.edtasphone, "5550123");
		text(settings, R.id.edtasstreet1, "1 Mill Lane");
		// Invoice number 100 is stored, and the next sale's receipt shows 101, so a sale takes the
		// number after the saved one.
		text(settings, R.id.edtinvoiceno, "100");
		// The chosen currency symbol becomes the prefix of prices elsewhere, as the product list
		// check at the end shows with $450.00.
		select(settings, R.id.spinascurrency, "$");
		settings.findViewById(R.id.btnassave).performClick();
		assertEquals("Application Setting Successful Saved.", ShadowToast.getTextOfLatestToast());
		// Application settings live in one row with id 1, read straight from the database to prove
		// the save reached it.
		AppSetting saved = db().queryById(1L, AppSetting.class);
		assertEquals("Sunrise Bakery", saved.getStoreName());
		assertEquals("$", saved.getCurrency());

		// next returns the screen started after the save; selling a Bun from Breads produces the
		// receipt dialog read below.
		Dialog receipt = sellOne(next(settings, SellActivity.class), "Breads", "Bun");
		assertEquals("Sunrise Bakery", shown(receipt, R.id.billstorename));
		// Only the start is compared: the address text puts the new first street before the
		// untouched second street field's text, street2.
		assertTrue(shown(receipt, R.id.billstoreaddress).startsWith("1 Mill Lane street2"));
		assertEquals("Contact No.: 5550123", shown(receipt, R.id.billstorephone));
		assertEquals("Invoice #: 101", shown(receipt, R.id.billnumber));

		// Reopened from a fresh sale screen, the product list shows the first product's price with
		// the new symbol.
		ProductMain products = open(sell(), "Product Settings", ProductMain.class);
		ListView list = (ListView) products.findViewById(R.id.lvprddisplist);
		assertEquals("$450.00", textOf(list.getAdapter().getView(0, null, list), R.id.textprddispprice));
	}

	@Test
	public void blankInvoiceOrOrderNumberIsRefused() {
		// The store name is changed too, so the final check can tell whether any save got through.
		ApplicationSetting settings = open(sell(), "Application Settings", ApplicationSetting.class);
		text(settings, R.id.edtasstorename, "Sunrise Bakery");
		// The refusals are checked in turn: first a blank invoice number, then a blank order
		// number with a valid invoice number.
		text(settings, R.id.edtinvoiceno, "");
		settings.findViewById(R.id.btnassave).performClick();
		assertEquals("Invalid Invoice No.", ShadowToast.getTextOfLatestToast());
		text(settings, R.id.edtinvoiceno, "7");
		text(settings, R.id.edtorderno, "");
		settings.findViewById(R.id.btnassave).performClick();
		assertEquals("Invalid Order No.", ShadowToast.getTextOfLatestToast());
		// Both saves were refused, so the stored row still has the starting name and no screen was
		// started.
		assertEquals("Sample Bakery Store", db().queryById(1L, AppSetting.class).getStoreName());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void printerSettingsAreSavedAndReceiptColumnsFollowPaperSize() throws Exception {
		SetupPrinter printer = open(sell(), "Printer Settings", SetupPrinter.class);
		// These are the starting defaults of the print method and paper size spinners.
		assertEquals("ESC/POS - Epson", ((Spinner) printer.findViewById(R.id.spinprintmethod)).getSelectedItem());
		assertEquals("2 Inch", ((Spinner) printer.findViewById(R.id.spinprintsize)).getSelectedItem());
		text(printer, R.id.edtprintipadd, "localhost");
		// The Other paper size gives 45-column receipt lines, as checked below, against 32 columns
		// for 2 Inch.
		select(printer, R.id.spinprintsize, "Other");
		// The spinner item is the two-character text backslash r, as the Java literal shows, not a
		// carriage return.
		select(printer, R.id.spinnewlinecode, "\\r");
		printer.findViewById(R.id.btnprintersettingsave).performClick();
		assertEquals("PrintSettings Successful Saved.", ShadowToast.getTextOfLatestToast());
		// Printer settings also live in a single row with id 1.
		assertEquals("localhost", db().queryById(1L, PrintSettings.class).getPrinterIpAdress());

		// Leaving through the screen started after save and then reopening shows that both spinner
		// choices were restored from storage.
		SellActivity sell = next(printer, SellActivity.class);
		printer = open(sell, "Printer Settings", SetupPrinter.class);
		assertEquals("Other", ((Spinner) printer.findViewById(R.id.spinprintsize)).getSelectedItem());
		assertEquals("\\r", ((Spinner) printer.findViewById(R.id.spinnewlinecode)).getSelectedItem());
		// Prints a White Bread sale at the Other width, where the title line is padded to 45
		// columns.
		List<String> wide = printedReceipt(sell());
		assertTrue(wide.contains(pad("Receipt / Tax Invoice", 45)));
		// The column header starts with Item padded to 18 columns, and the line two below it
		// starts with White Bread padded to the same 18 columns.
		assertTrue(wide.get(wide.indexOf(pad("Item", 18) + "      Qty     Rate    Value") + 2).startsWith(pad("White Bread", 18)));

		// Switching back to 2 Inch and saving again narrows the next printed receipt to 32
		// columns, where the item name fills a whole padded line.
		select(printer, R.id.spinprintsize, "2 Inch");
		printer.findViewById(R.id.btnprintersettingsave).performClick();
		List<String> narrow = printedReceipt(sell());
		assertTrue(narrow.contains(pad("Receipt / Tax Invoice", 32)));
		assertTrue(narrow.contains(pad("White Bread", 32)));
	}

	@Test
	public void weightScaleSettingsAreSaved() {
		// The starting values are port 20109 and the first reading-format radio button checked.
		SetupWeightScale scale = open(sell(), "Weight Scale Settings", SetupWeightScale.class);
		assertEquals("20109", ((EditText) scale.findViewById(R.id.edtport)).getText().toString());
		assertTrue(((RadioButton) scale.findViewById(R.id.radioButtonServer1)).isChecked());
		text(scale, R.id.edtipadd, "localhost");
		text(scale, R.id.edtport, "4001");
		// A reading count of 3 and a digit of 5 both pass the checks that the refusal test below
		// probes.
		text(scale, R.id.edtreading, "3");
		text(scale, R.id.edtdigit, "5");
		((RadioButton) scale.findViewById(R.id.radioButtonServer3)).setChecked(true);
		// Saves with the third radio button checked.
		scale.findViewById(R.id.btnsave).performClick();
		assertEquals("Weight Scale Settings Successful Saved.", ShadowToast.getTextOfLatestToast());

		// Reopened through the screen started after save, every field shows the stored value.
		scale = open(next(scale, SellActivity.class), "Weight Scale Settings", SetupWeightScale.class);
		assertEquals("localhost", ((EditText) scale.findViewById(R.id.edtipadd)).getText().toString());
		assertEquals("4001", ((EditText) scale.findViewById(R.id.edtport)).getText().toString());
		assertEquals("3", ((EditText) scale.findViewById(R.id.edtreading)).getText().toString());
		assertEquals("5", ((EditText) scale.findViewById(R.id.edtdigit)).getText().toString());
		assertTrue(((RadioButton) scale.findViewById(R.id.radioButtonServer3)).isChecked());
		// The checked third radio button is stored as the number 2, not as its label.
		assertEquals(2, db().queryById(1L, WeightscaleSettings.class).getReadingformat());
	}

	@Test
	public void badWeightScaleSettingsAreRefused() {
		SetupWeightScale scale = open(sell(), "Weight Scale Settings", SetupWeightScale.class);
		// Each row holds an IP address, a port, a reading count, a reading digit and the expected
		// toast. Each case breaks exactly one field and keeps the others valid.
		String[][] cases = {
				{ "1.2.3", "20109", "5", "6", "Invalid IP Address." },
				{ "localhost", "", "5", "6", "Invalid Port." },
				{ "localhost", "4001", "2", "6", "Reading of weight should be more than 2." },
				{ "localhost", "4001", "3", "0", "Invalid Reading Digit." } };
		// All four fields are retyped in every case, so one case's text never carries over to the
		// next.
		for (String[] c : cases) {
			text(scale, R.id.edtipadd, c[0]);
			text(scale, R.id.edtport, c[1]);
			text(scale, R.id.edtreading, c[2]);
			text(scale, R.id.edtdigit, c[3]);
			scale.findViewById(R.id.btnsave).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Every save was refused, so the stored port and reading count keep their starting values,
		// 20109 and 5.
		assertEquals("20109", db().queryById(1L, WeightscaleSettings.class).getWeightport());
		assertEquals(5, db().queryById(1L, WeightscaleSettings.class).getReadingcount());
	}

	@Test
	public void pinIsSetThenChangedAndLocksTheProductsEditOptions() {
		// With no PIN saved yet, the screen hides the new-PIN field, and the value entered becomes
		// the PIN.
		PinSecurity pin = open(sell(), "PIN Security", PinSecurity.class);
		assertEquals(View.GONE, pin.findViewById(R.id.enterpinnew).getVisibility());
		text(pin, R.id.enterpin, "1234");
		pin.findViewById(R.id.openpin).performClick();
		// The PIN is stored as text under apppin in the default shared preferences.
		assertEquals("1234", prefs(pin).getString("apppin", ""));

		pin = open(next(pin, SellActivity.class), "PIN Security", PinSecurity.class);
		// Once a PIN exists, the new-PIN field shows, and changing the PIN needs the current one
		// in the first field.
		assertEquals(View.VISIBLE, pin.findViewById(R.id.enterpinnew).getVisibility());
		text(pin, R.id.enterpin, "1234");
		text(pin, R.id.enterpinnew, "5678");
		pin.findViewById(R.id.openpin).performClick();
		assertEquals("5678", prefs(pin).getString("apppin", ""));

		// the products' edit options ask for the PIN: the old one no longer opens them
		ProductMain main = open(next(pin, SellActivity.class), "Product Settings", ProductMain.class);
		// Change price now asks for the PIN in a dialog instead of starting its screen.
		main.findViewById(R.id.btnchangeprice).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// The replaced PIN is refused with the same toast the PIN screen uses.
		enterPin("1234");
		assertEquals("PIN not match. Please enter correct Old PIN.", ShadowToast.getTextOfLatestToast());
		enterPin("5678");
		// The current PIN lets the price-changing screen start.
		next(main, ProductMainPriceChanging.class);

		main = open(sell(), "Product Settings", ProductMain.class);
		ListView list = (ListView) main.findViewById(R.id.lvprddisplist);
		// The first row's edit and delete buttons and the weight type button each ask for the PIN
		// too, and after the PIN is entered the dialog each one opens is checked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.buttonprddispedit).performClick();
		enterPin("5678");
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog is filled from the first product, Black Forest.
		assertEquals("Black Forest", ((EditText) edit.findViewById(R.id.edtshortname)).getText().toString());
		main.findViewById(R.id.btnchangeweighttype).performClick();
		enterPin("5678");
		// Only the presence of a weight type option shows that the weight type dialog opened.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.radioButtonServer22) != null);
		list.getAdapter().getView(0, null, list).findViewById(R.id.buttonprddispdelete).performClick();
		enterPin("5678");
		// Delete asks for confirmation in an alert titled Delete!!!.
		assertEquals("Delete!!!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void wrongOldPinOrPinNotOfFourDigitsIsRefused() {
		PinSecurity pin = open(sell(), "PIN Security", PinSecurity.class);
		// A two-digit PIN is refused, and the saved flag saveapppin keeps its default, no.
		text(pin, R.id.enterpin, "12");
		pin.findViewById(R.id.openpin).performClick();
		assertEquals("Please Enter 4 Digit PIN.", ShadowToast.getTextOfLatestToast());
		assertEquals("no", prefs(pin).getString("saveapppin", "no"));
		// Sets a valid first PIN, so the cases below reach the change form.
		text(pin, R.id.enterpin, "1234");
		pin.findViewById(R.id.openpin).performClick();

		pin = open(next(pin, SellActivity.class), "PIN Security", PinSecurity.class);
		// Each row holds an old PIN, a new PIN and the expected toast. The rows are a wrong old
		// PIN, a three-digit new PIN, and a blank old PIN, which gets the first-PIN length
		// message.
		String[][] cases = {
				{ "9999", "5678", "PIN not match. Please enter correct Old PIN." },
				{ "1234", "567", "Please Enter 4 Digit New PIN." },
				{ "", "5678", "Please Enter 4 Digit PIN." } };
		for (String[] c : cases) {
			text(pin, R.id.enterpin, c[0]);
			text(pin, R.id.enterpinnew, c[1]);
			pin.findViewById(R.id.openpin).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// All three attempts were refused, so the PIN is unchanged and no screen was started.
		assertEquals("1234", prefs(pin).getString("apppin", ""));
		assertEquals(null, shadowOf(pin).getNextStartedActivity());
	}

	private static SharedPreferences prefs(Activity a) {
		return PreferenceManager.getDefaultSharedPreferences(a);
	}

	/**
	 * Answers the PIN prompt in the latest dialog, which uses the same field and button ids as the
	 * PIN screen.
	 */
	private static void enterPin(String value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.enterpin)).setText(value);
		dialog.findViewById(R.id.openpin).performClick();
	}

	private static String shown(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String pad(String s, int width) {
		// Left-aligns the text and pads it with spaces to the width without cutting longer text;
		// for example, pad("Item", 18) is Item followed by 14 spaces.
		return String.format("%-" + width + "s", s);
	}

	/** Sells a White Bread and presses the receipt's Print: the lines of the receipt written to the print folder. */
	private static List<String> printedReceipt(SellActivity sell) throws Exception {
		Dialog receipt = sellOne(sell, "Breads", "White Bread");
		// Print writes the receipt as a file in the BakeryMobilePOS/Print folder on external
		// storage.
		receipt.findViewById(R.id.billbtnprint).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "BakeryMobilePOS/Print");
		File[] files = folder.listFiles();
		// Sorting by name makes the pick below independent of the file system's listing order.
		Arrays.sort(files);
		// The receipt's "Invoice #: 101" becomes the file name prefix "Invoice101".
		String invoice = shown(receipt, R.id.billnumber).replace("Invoice #: ", "Invoice");
		for (File f : files) {
			// The trailing space stops the prefix Invoice10 from matching the file for Invoice101.
			if (f.getName().startsWith(invoice + " ")) {
				// Lines are split on the two-character sequence of a newline followed by a
				// carriage return, in that order.
				return new ArrayList<String>(Arrays.asList(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n\r")));
			}
		}
		// If no file starts with this invoice's prefix, Print wrote nothing for this sale.
		throw new AssertionError("no receipt printed for " + invoice);
	}
}
