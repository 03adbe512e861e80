package com.mellatix.mobile.posbakery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.db.DatabaseHelper;
import com.mellatix.mobile.posbakery.model.PrintSettings;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A user's steps from the sale screen through the Products menu, for the tests of jobs 10 to 12. */
final class ProductMenuSteps {

	/**
	 * Only static steps; no instances.
	 */
	private ProductMenuSteps() {
	}

	/** The app keeps its database helper, DAO, print folder observer and cart in statics: each test starts fresh. */
	static void freshApp() throws Exception {
		DemoUser.freshApp();
		// the default printer and scale are at 192.168.x.x: nothing may reach them, so they point here first
		DatabaseHelper db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		PrintSettings printer = db.queryById(1L, PrintSettings.class);
		printer.setPrinterIpAdress("127.0.0.1");
		db.update(printer, PrintSettings.class);
		WeightscaleSettings scale = db.queryById(1L, WeightscaleSettings.class);
		scale.setWeightip("127.0.0.1");
		db.update(scale, WeightscaleSettings.class);
	}

	static DatabaseHelper db() {
		return DaoService.dbHelper;
	}

	static SellActivity sell() {
		// A new sale screen each call, so it shows the products as the database holds them now.
		return Robolectric.buildActivity(SellActivity.class).setup().get();
	}

	/** Presses the Products menu button and the popup's row, and opens the screen that starts. */
	static <T extends Activity> T open(Activity from, String row, Class<T> screen) {
		from.findViewById(R.id.btnProducts).performClick();
		// The menu's rows live in the popup's view, not in the activity.
		ListView rows = (ListView) MainMenuPopupList.popUpView.findViewById(R.id.expandableListView);
		ListAdapter adapter = rows.getAdapter();
		// Every row with this text is clicked. If no row matches, nothing starts and the
		// isFinishing check below fails.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (row.equals(adapter.getItem(i))) {
				rows.performItemClick(adapter.getView(i, null, rows), i, i);
			}
		}
		// The menu finishes the screen it was opened from once it starts the next one.
		assertTrue(from.isFinishing());
		return next(from, screen);
	}

	/** The screen that the activity started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the screen's views and lists are filled.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static void select(Activity a, int id, String item) {
		Spinner s = (Spinner) a.findViewById(id);
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
			}
		}
		// Lets the spinner's posted selection callback run. The check fails if the item is not in
		// the spinner.
		ShadowLooper.idleMainLooper();
		assertEquals(item, s.getSelectedItem());
	}

	static String textOf(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the latest alert dialog, then runs what the press posted.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The quick keys' titles of a category on the sale screen. */
	static List<String> quickKeys(SellActivity sell, String category) {
		select(sell, R.id.spinsellcategory, category);
		GridView keys = (GridView) sell.findViewById(R.id.gridViewQuickKeys);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < keys.getAdapter().getCount(); i++) {
			names.add(textOf(keys.getAdapter().getView(i, null, keys), R.id.txtTitle));
		}
		return names;
	}

	/** Sells one of a category's items (one that is neither weighed nor priced by hand) and pays: the receipt. */
	static Dialog sellOne(SellActivity sell, String category, String item) {
		List<String> names = quickKeys(sell, category);
		GridView keys = (GridView) sell.findViewById(R.id.gridViewQuickKeys);
		// The click goes to the key's linlaymainqk layout. An item missing from the category gives
		// index -1 and fails here.
		keys.getAdapter().getView(names.indexOf(item), null, keys).findViewById(R.id.linlaymainqk).performClick();
		sell.findViewById(R.id.btnsellpay).performClick();
		return ShadowDialog.getLatestDialog();
	}
}
