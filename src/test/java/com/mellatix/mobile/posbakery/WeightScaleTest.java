package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.answer;
import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.quickKey;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.mellatix.mobile.posbakery.model.Product;
import com.mellatix.mobile.posbakery.model.WeightscaleSettings;

import android.content.Intent;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The weight scale: a weighed item's quick key takes the scale's reading once it repeats the configured count.
 * The scale is read off the main thread: each test's scale holds its readings until the sale screen is free again.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightScaleTest {

	@Before
	public void freshApp() throws Exception {
		DemoUser.freshApp();
	}

	@Test
	public void weighedItemTakesTheRepeatedReading() throws Exception {
		Semaphore weighing = new Semaphore(0);
		try (ServerSocket scale = scale(weighing, "900", "1250", "1250", "1250", "1250")) {
			SellActivity sell = DemoUser.useDemo();
			SetupWeightScale setup = DemoUser.start(SetupWeightScale.class,
					DemoUser.menu(sell, R.id.btnProducts, "Weight Scale Settings"));
			type(setup, R.id.edtipadd, "127.0.0.1");
			type(setup, R.id.edtport, "" + scale.getLocalPort());
			type(setup, R.id.edtreading, "3");
			click(setup, R.id.btnsave);
			assertEquals("Weight Scale Settings Successful Saved.", ShadowToast.getTextOfLatestToast());
			sell = DemoUser.start(SellActivity.class, shadowOf(setup).getNextStartedActivity());

			quickKey(sell, "Black Forest"); // weighed: 1250 g read 3 times more after it changed from 900
			weigh(weighing);
			StockBeanSellItemDetail item = SellActivity.sbsidlist.get(0);
			assertEquals("Black Forest", item.getSbItemshortName());
			assertEquals(1.25, item.getSbItemQty(), 0);
			assertEquals(562.5, item.getSbItemTotalPrice(), 0.001);
			assertEquals("562.50", text(sell, R.id.txtsubtotal));
			assertEquals("28.12", text(sell, R.id.txttax));
			assertEquals("591.00", text(sell, R.id.txttotal));
		}
	}

	@Test
	public void aScaleThatDoesNotAnswerOrReadsZeroLetsTheWeightBeTyped() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		WeightscaleSettings saved = DaoService.dbHelper.queryById(1L, WeightscaleSettings.class);

		// no scale listens: the weight is asked for
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		saved.setWeightip("127.0.0.1");
		saved.setWeightport("" + closed.getLocalPort());
		DaoService.dbHelper.update(saved, WeightscaleSettings.class);
		quickKey(sell, "Black Forest");
		DemoUser.awaitMainThread();
		answer("2");
		assertEquals(2.0, SellActivity.sbsidlist.get(0).getSbItemQty(), 0);

		// the scale reads 0: told so, and the weight is asked for
		Semaphore weighing = new Semaphore(0);
		try (ServerSocket scale = scale(weighing, "0", "0", "0", "0", "0", "0")) {
			saved.setWeightport("" + scale.getLocalPort());
			DaoService.dbHelper.update(saved, WeightscaleSettings.class);
			quickKey(sell, "Black Forest");
			weigh(weighing);
			assertEquals("Weight getting 0 so please enter manualy.", ShadowToast.getTextOfLatestToast());
			answer("0.5");
			assertEquals(0.5, SellActivity.sbsidlist.get(0).getSbItemQty(), 0);
			assertEquals(1, SellActivity.sbsidlist.size());
		}
	}

	@Test
	public void pricedItemsAndItemsEnteredByIdAreWeighedToo() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		Semaphore weighing = new Semaphore(0);
		try (ServerSocket scale = scale(weighing, "1250", "1250")) {
			WeightscaleSettings saved = DaoService.dbHelper.queryById(1L, WeightscaleSettings.class);
			saved.setWeightip("127.0.0.1");
			saved.setWeightport("" + scale.getLocalPort());
			saved.setReadingcount(1);
			DaoService.dbHelper.update(saved, WeightscaleSettings.class);
			for (long id = 2; id <= 3; id++) { // Pineapple Cake, White Bread: weighed, their price typed
				Product p = DaoService.dbHelper.queryById(id, Product.class);
				p.setPrdPriceEdit("yes");
				p.setWeightAuto("1");
				DaoService.dbHelper.update(p, Product.class);
			}
			sell = DemoUser.start(SellActivity.class, new Intent(sell, SellActivity.class));

			type(sell, R.id.edtsaleproductid, "2"); // Pineapple Cake: its price, then the scale
			click(sell, R.id.btnprdidenter);
			answer("500");
			weigh(weighing);
			type(sell, R.id.edtsaleproductid, "1"); // Black Forest: the scale only
			click(sell, R.id.btnprdidenter);
			weigh(weighing);
			click(sell, R.id.btnnextpage);
			quickKey(sell, "White Bread");
			answer("40");
			weigh(weighing);
			double[] totals = { 625, 562.5, 50 };
			for (int i = 0; i < totals.length; i++) {
				assertEquals(1.25, SellActivity.sbsidlist.get(i).getSbItemQty(), 0);
				assertEquals(totals[i], SellActivity.sbsidlist.get(i).getSbItemTotalPrice(), 0.001);
			}
		}
	}

	/** The held scale sends the rest of its readings, and the sale screen shows what it read. */
	private static void weigh(Semaphore weighing) throws InterruptedException {
		weighing.release();
		DemoUser.awaitMainThread();
	}

	/**
	 * A scale on 127.0.0.1: to whoever connects it sends the first reading, then, once weighing is released,
	 * the others, a line each, and stays open.
	 */
	private static ServerSocket scale(final Semaphore weighing, final String... readings) throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Socket client = server.accept();
						OutputStream out = client.getOutputStream();
						for (int i = 0; i < readings.length; i++) {
							if (i == 1) {
								out.flush();
								weighing.acquire();
							}
							out.write((readings[i] + "\r\n").getBytes(StandardCharsets.US_ASCII));
						}
						out.flush();
					}
				} catch (Exception e) {
					// closed
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return server;
	}
}
