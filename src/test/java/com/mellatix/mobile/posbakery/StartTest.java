/*
 * Checks how the app starts under Robolectric. The test resolves the activity that the manifest
 * declares for the launcher through the package manager, starts it with the launcher intent and
 * presses its Use Demo button. Robolectric records the intent for the next screen instead of
 * starting it. The test therefore builds the sale screen from that intent and checks its category
 * spinner and quick key grid.
 */
package com.mellatix.mobile.posbakery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher from the manifest, "Use Demo", the sale screen with its category quick keys. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherUseDemoOpensSaleScreenWithQuickKeys() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		// Class.forName loads the activity named in the manifest, and this unchecked cast is why
		// the method suppresses that warning.
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		assertEquals(VerifyScreen.class, launcherClass);

		Activity verify = Robolectric.buildActivity(launcherClass, launch).setup().get();
		verify.findViewById(R.id.btnLogindemo).performClick();
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertEquals(SellActivity.class.getName(), next.getComponent().getClassName());
		// Use Demo also finishes the verify screen.
		assertTrue(verify.isFinishing());

		SellActivity sell = Robolectric.buildActivity(SellActivity.class, next).setup().get();
		Spinner categories = (Spinner) sell.findViewById(R.id.spinsellcategory);
		GridView quickKeys = (GridView) sell.findViewById(R.id.gridViewQuickKeys);
		assertEquals("Cakes", categories.getSelectedItem());
		// The selected first category, Cakes, has two quick keys, and the first of them is Black
		// Forest.
		assertEquals(2, quickKeys.getAdapter().getCount());
		View key = quickKeys.getAdapter().getView(0, null, quickKeys);
		assertEquals("Black Forest", ((TextView) key.findViewById(R.id.txtTitle)).getText().toString());
	}
}
