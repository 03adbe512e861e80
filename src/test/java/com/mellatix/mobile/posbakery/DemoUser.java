package com.mellatix.mobile.posbakery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.db.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user does: "Use Demo" on the launcher's VerifyScreen, the sale screen's quick keys,
 * the menu buttons' popup rows, the app's dialogs; and reads what the app printed to its print folder.
 */
final class DemoUser {

	private DemoUser() {
	}

	/**
	 * A fresh app for each test: the app's singletons (database helper, DaoService and its print folder
	 * observer) and the sale screen's static cart outlive a test in the same JVM. The SD card is mounted.
	 */
	static void freshApp() throws Exception {
		MyDirObserver observer = (MyDirObserver) field(DaoService.class, "myDirObserver").get(null);
		if (observer != null) {
			observer.stopWatching();
		}
		field(DaoService.class, "myDirObserver").set(null, null);
		field(DaoService.class, "daoService").set(null, null);
		field(DatabaseHelper.class, "helper").set(null, null);
		SellActivity.sbsidlist.clear();
		SellActivity.sbtot = new StockBeanTotal();
		SellActivity.counter = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Launcher's VerifyScreen, "Use Demo", the sale screen. */
	static SellActivity useDemo() {
		VerifyScreen verify = Robolectric.buildActivity(VerifyScreen.class).setup().get();
		verify.findViewById(R.id.btnLogindemo).performClick();
		return start(SellActivity.class, shadowOf(verify).getNextStartedActivity());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** A menu button of the title bar (R.id.btnSell ...), then a row of its popup; returns the screen it starts. */
	static Intent menu(Activity from, int button, String row) {
		from.findViewById(button).performClick();
		ListView rows = (ListView) MainMenuPopupList.popUpView.findViewById(R.id.expandableListView);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			if (row.equals(((TextView) v.findViewById(R.id.group_title)).getText().toString())) {
				rows.performItemClick(v, i, i);
				ShadowLooper.idleMainLooper();
				return shadowOf(from).getNextStartedActivity();
			}
		}
		throw new AssertionError("no menu row " + row);
	}

	/** Presses the quick key of the product shown on the grid. */
	static void quickKey(SellActivity sell, String product) {
		GridView grid = (GridView) sell.findViewById(R.id.gridViewQuickKeys);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View key = grid.getAdapter().getView(i, null, grid);
			if (product.equals(((TextView) key.findViewById(R.id.txtTitle)).getText().toString())) {
				key.findViewById(R.id.linlaymainqk).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no quick key " + product);
	}

	/** Types into the latest input dialog (an AlertDialog around an EditText) and presses its positive button. */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a thread of the app's hands its outcome to the main thread, and lets the main thread run it. */
	static void awaitMainThread() throws InterruptedException {
		for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static void click(View root, int id) {
		click(root.findViewById(id));
	}

	static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** The print folder (DaoService.writeFile). */
	static File printFolder() {
		return new File(Environment.getExternalStorageDirectory(), "BakeryMobilePOS/Print");
	}

	/** The print file whose name starts with the prefix ("Invoice1 ", "Order2 "). */
	static File printFile(String prefix) {
		File[] files = printFolder().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(prefix)) {
					return f;
				}
			}
		}
		throw new AssertionError("no print file " + prefix);
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
