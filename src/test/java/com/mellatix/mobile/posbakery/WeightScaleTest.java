package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.answer;
import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.quickKey;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The weight scale: a weighed item's quick key takes the scale's reading once it repeats the configured count. */
@RunWith(RobolectricTestRunner.class)
public class WeightScaleTest {

	@Before
	public void freshApp() throws Exception {
		DemoUser.freshApp();
	}

	@Test
	public void weighedItemTakesTheRepeatedReading() throws Exception {
		// The scale sends 900 first, then 1250 four times, so a reading repeated three times
		// follows the change.
		try (ServerSocket scale = scale("900", "1250", "1250", "1250", "1250")) {
			SellActivity sell = DemoUser.useDemo();
			SetupWeightScale setup = DemoUser.start(SetupWeightScale.class,
					DemoUser.menu(sell, R.id.btnProducts, "Weight Scale Settings"));
			type(setup, R.id.edtipadd, "127.0.0.1");
			// The port is the one the system gave to the scale's socket.
			type(setup, R.id.edtport, "" + scale.getLocalPort());
			type(setup, R.id.edtreading, "3");
			click(setup, R.id.btnsave);
			assertEquals("Weight Scale Settings Successful Saved.", ShadowToast.getTextOfLatestToast());
			// Builds the screen started after save so the sale can go on.
			sell = DemoUser.start(SellActivity.class, shadowOf(setup).getNextStartedActivity());

			quickKey(sell, "Black Forest"); // weighed: 1250 g read 3 times more after it changed from 900
			StockBeanSellItemDetail item = SellActivity.sbsidlist.get(0);
			assertEquals("Black Forest", item.getSbItemshortName());
			// The 1250 reading becomes a quantity of 1.25, and at a price of 450 the line totals
			// 562.50.
			assertEquals(1.25, item.getSbItemQty(), 0);
			assertEquals(562.5, item.getSbItemTotalPrice(), 0.001);
			assertEquals("562.50", text(sell, R.id.txtsubtotal));
			// The tax of 28.12 is 5 percent of 562.50 shown to two places. The total of 591.00 is
			// 562.50 plus 28.125, which is 590.625, shown as a whole amount.
			assertEquals("28.12", text(sell, R.id.txttax));
			assertEquals("591.00", text(sell, R.id.txttotal));
		}
	}

	@Test
	public void aScaleThatDoesNotAnswerOrReadsZeroLetsTheWeightBeTyped() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		// The settings are changed in the database row directly, without the settings screen.
		WeightscaleSettings saved = DaoService.dbHelper.queryById(1L, WeightscaleSettings.class);

		// no scale listens: the weight is asked for
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The socket is closed at once, so the port was just free and nothing listens on it.
		closed.close();
		saved.setWeightip("127.0.0.1");
		saved.setWeightport("" + closed.getLocalPort());
		DaoService.dbHelper.update(saved, WeightscaleSettings.class);
		quickKey(sell, "Black Forest");
		// With no reading, the typed answer 2 becomes the quantity.
		answer("2");
		assertEquals(2.0, SellActivity.sbsidlist.get(0).getSbItemQty(), 0);

		// the scale reads 0: told so, and the weight is asked for
		try (ServerSocket scale = scale("0", "0", "0", "0", "0", "0")) {
			saved.setWeightport("" + scale.getLocalPort());
			DaoService.dbHelper.update(saved, WeightscaleSettings.class);
			quickKey(sell, "Black Forest");
			// A zero reading gives this toast, followed by the same prompt.
			assertEquals("Weight getting 0 so please enter manualy.", ShadowToast.getTextOfLatestToast());
			answer("0.5");
			assertEquals(0.5, SellActivity.sbsidlist.get(0).getSbItemQty(), 0);
			// Selling the same product a second time leaves one cart line, now with a quantity of
			// 0.5.
			assertEquals(1, SellActivity.sbsidlist.size());
		}
	}

	/** A scale on 127.0.0.1: to whoever connects it sends the readings, a line each, and stays open. */
	private static ServerSocket scale(final String... readings) throws Exception {
		// Port 0 lets the system pick a free port, and binding to loopback with a backlog of 1
		// limits it to local test clients.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// Serves clients one after another for as long as the socket is open.
					while (true) {
						Socket client = server.accept();
						OutputStream out = client.getOutputStream();
						for (String r : readings) {
							// Each reading is sent as an ASCII line ended by a carriage return and
							// a line feed.
							out.write((r + "\r\n").getBytes(StandardCharsets.US_ASCII));
						}
						// The client socket is never closed, so the app reads from a connection
						// that stays open.
						out.flush();
					}
				} catch (Exception e) {
					// closed
				}
			}
		};
		// As a daemon, this thread never keeps the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		// Closing the returned socket, as try-with-resources does, makes accept throw and ends the
		// thread.
		return server;
	}
}
