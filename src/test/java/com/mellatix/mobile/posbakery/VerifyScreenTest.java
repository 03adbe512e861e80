/*
 * Starts the licence verification screen, presses its OK button with different field values and
 * reads the toast each time. An invalid name, mobile number or email is refused. A valid request
 * goes to a LicenceServer started on the port taken from Apputil.Varified_Url1. The test waits for
 * the reply dialog, then checks that the licence preference was never set.
 */
package com.mellatix.mobile.posbakery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;

import licence.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Licence verification: bad fields are refused, a good request meets the licence server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class VerifyScreenTest {

	@Test
	public void badFieldsAreRefusedAndTheLicenceServerRefuses() throws Exception {
		VerifyScreen verify = Robolectric.buildActivity(VerifyScreen.class).setup().get();

		// Each case breaks one field: a one-letter name, a five-digit mobile number, and an email
		// without @.
		assertEquals("Invalid Name.", request(verify, "A", "9876543210", "asha@example.com"));
		assertEquals("Invalid Mobile No.", request(verify, "Asha", "98765", "asha@example.com"));
		assertEquals("Invalid Email Id.", request(verify, "Asha", "9876543210", "asha.example.com"));

		// The URL's angle-bracket placeholders are replaced so that it parses; it is used only to
		// read its port.
		int port = new URL(Apputil.Varified_Url1.replaceAll("<\\w+>", "x")).getPort();
		HttpServer server = LicenceServer.start(port);
		try {
			request(verify, "Asha", "9876543210", "asha@example.com");
			TextView txtinfo = null;
			// Polls up to 200 times at 50 ms, about 10 seconds. Each pass idles the main looper so
			// that work posted from the request's thread runs, and the loop stops once a dialog
			// with txtinfo appears.
			for (int i = 0; i < 200 && txtinfo == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				Dialog dialog = ShadowDialog.getLatestDialog();
				txtinfo = dialog == null ? null : (TextView) dialog.findViewById(R.id.txtinfo);
			}
			assertEquals("Verification sent successfully. After approving by Admin your Application will verify."
					+ " Till you can use Demo Mode.", txtinfo.getText().toString());
		} finally {
			// Stopped in finally, so a failed wait does not leave the port bound.
			server.stop(0);
		}
		// The refusal leaves the licence flag false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(verify).getBoolean(Apputil.PREF_LICENCE1, false));
	}

	/**
	 * The name, mobile number and email go into the fields with ids txtUserId, txtPassword and
	 * txtUrl. The latest toast is returned, which is an older one if this press showed none.
	 */
	private String request(VerifyScreen verify, String name, String mobile, String email) {
		((EditText) verify.findViewById(R.id.txtUserId)).setText(name);
		((EditText) verify.findViewById(R.id.txtPassword)).setText(mobile);
		((EditText) verify.findViewById(R.id.txtUrl)).setText(email);
		verify.findViewById(R.id.btnLoginOK).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
