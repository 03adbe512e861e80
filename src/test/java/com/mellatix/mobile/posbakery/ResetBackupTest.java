/*
 * Robolectric tests press the Reset Data and BackUp/Restore/Fresh buttons as a user would, then
 * check the result through record counts, the latest toast, the Breads quick keys and the backup
 * spinner. Each test opens its screen from a sell screen with open and clicks a button. It then
 * answers the alert that click raised with confirm or the local cancel, so the answer must come
 * after the click. The restore test writes its own backup first, then changes sales, settings and
 * products, so each later check shows which state came back.
 */
package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.ProductMenuSteps.confirm;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.db;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.open;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.quickKeys;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.sell;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.sellOne;
import static com.mellatix.mobile.posbakery.ProductMenuSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Spinner;

import com.mellatix.mobile.posbakery.model.AppSetting;
import com.mellatix.mobile.posbakery.model.Customer;
import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.Sale;
import com.mellatix.mobile.posbakery.model.SaleProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Job 12: Reset Data, and BackUp/Restore/Fresh of the app's database on external storage. */
@RunWith(RobolectricTestRunner.class)
public class ResetBackupTest {

	@Before
	public void freshApp() throws Exception {
		// Runs before each test, so every count, the store name and the bread quick keys start
		// from the same defaults that the backup later captures.
		ProductMenuSteps.freshApp();
	}

	@Test
	public void resetClearsSalesCustomersAndProducts() {
		SellActivity sell = sell();
		// The name and mobile typed before the sale are what make the single Customer record
		// counted below.
		text(sell, R.id.edtsalecustname, "Asha");
		text(sell, R.id.edtsalecustmobile, "5550100");
		sellOne(sell, "Breads", "Bun");
		assertEquals(1L, db().getRecordCount(Sale.class));
		assertEquals(1L, db().getRecordCount(Customer.class));

		Reset reset = open(sell(), "Reset Data", Reset.class);
		reset.findViewById(R.id.btndeletesale).performClick();
		// Cancelling first proves the negative button leaves the sale in place; the second click
		// then confirms.
		cancel();
		assertEquals(1L, db().getRecordCount(Sale.class));
		reset.findViewById(R.id.btndeletesale).performClick();
		confirm();
		assertEquals("Sales Reset Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(0L, db().getRecordCount(Sale.class));
		// The sales reset also clears the SaleProduct lines but leaves the customer, so each
		// button empties only its own tables.
		assertEquals(0L, db().getRecordCount(SaleProduct.class));
		assertEquals(1L, db().getRecordCount(Customer.class));

		reset.findViewById(R.id.btndeletecust).performClick();
		confirm();
		assertEquals(0L, db().getRecordCount(Customer.class));

		reset.findViewById(R.id.btndeleteprd).performClick();
		confirm();
		assertEquals("Products Reset Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(0L, db().getRecordCount(Product.class));
		// A new sell screen is opened, and its Breads page now shows no quick keys.
		assertEquals(List.of(), quickKeys(sell(), "Breads"));
	}

	@Test
	public void restoreBringsBackTheBackupAndFreshStartsFromDefaults() {
		DbBackupRestore backup = open(sell(), "BackUp/Restore/Fresh", DbBackupRestore.class);
		backup.findViewById(R.id.btnbackup).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup saved at:-"));
		Spinner files = (Spinner) backup.findViewById(R.id.spinbrowsefile);
		// Exactly one backup file is listed after one click of the backup button.
		assertEquals(1, files.getCount());
		// The spinner's selected item is a file name under BakeryMobilePOS/BackupFolder on
		// external storage; a non-empty file shows data was written.
		File copy = new File(Environment.getExternalStorageDirectory(), "BakeryMobilePOS/BackupFolder/" + files.getSelectedItem());
		assertTrue(copy.length() > 0);

		// data added after the backup
		sellOne(sell(), "Breads", "Bun");
		// The store name is changed through the app's DaoService, so the restore is shown to bring
		// back settings as well as sales.
		AppSetting store = db().queryById(1L, AppSetting.class);
		store.setStoreName("Sunrise Bakery");
		DaoService.getInstance(backup).executeService("AppSetting", "update", store, null);
		assertEquals(1L, db().getRecordCount(Sale.class));

		backup = open(sell(), "BackUp/Restore/Fresh", DbBackupRestore.class);
		backup.findViewById(R.id.btnrestore).performClick();
		confirm();
		assertEquals("Database Restored Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(0L, db().getRecordCount(Sale.class));
		// After the restore, the sale made since the backup is gone and the store name is back to
		// its default.
		assertEquals("Sample Bakery Store", db().queryById(1L, AppSetting.class).getStoreName());
		assertEquals(List.of("White Bread", "Bun"), quickKeys(sell(), "Breads"));

		sellOne(sell(), "Breads", "Bun");
		// Deleting product 4 leaves three; Fresh's count of four shows it rebuilds the default
		// products rather than keeping the current ones, along with one AppSetting row.
		db().deleteById(4L, Product.class);
		backup = open(sell(), "BackUp/Restore/Fresh", DbBackupRestore.class);
		backup.findViewById(R.id.btnrestorefresh).performClick();
		confirm();
		assertEquals("Fresh Database Ready.", ShadowToast.getTextOfLatestToast());
		assertEquals(0L, db().getRecordCount(Sale.class));
		assertEquals(4L, db().getRecordCount(Product.class));
		assertEquals(1L, db().getRecordCount(AppSetting.class));
		assertEquals(List.of("White Bread", "Bun"), quickKeys(sell(), "Breads"));
	}

	@Test
	public void noBackupToRestoreAndNoCardAreRefused() {
		DbBackupRestore backup = open(sell(), "BackUp/Restore/Fresh", DbBackupRestore.class);
		// No backup exists yet in this test, so the restore is refused with a toast.
		backup.findViewById(R.id.btnrestore).performClick();
		assertEquals("There is no any Backup file to Restore.", ShadowToast.getTextOfLatestToast());
		// The shadow's storage state is set to removed, so the backup is refused and the file
		// spinner stays empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		backup.findViewById(R.id.btnbackup).performClick();
		assertEquals("External Memory card is not available for usage.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((Spinner) backup.findViewById(R.id.spinbrowsefile)).getCount());
	}

	/**
	 * Clicks the negative button of the latest dialog, which must be an AlertDialog, then runs the
	 * main looper so work the click posted finishes before the next assertion.
	 */
	private static void cancel() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
