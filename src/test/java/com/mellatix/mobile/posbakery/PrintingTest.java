package com.mellatix.mobile.posbakery;

import static com.mellatix.mobile.posbakery.DemoUser.click;
import static com.mellatix.mobile.posbakery.DemoUser.quickKey;
import static com.mellatix.mobile.posbakery.DemoUser.text;
import static com.mellatix.mobile.posbakery.DemoUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.mellatix.mobile.posbakery.model.PrintSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Printing a receipt by each print method that the printer settings offer. The receipt goes to the print
 * folder (DaoService.writeFile); MyDirObserver takes it from there to the method's printer (PrintUtil.doPrint).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

	/** The demo header, wrapped at the 2 inch paper's 32 columns. */
	private static final String DEMO = "Mobile POS Software - DEMO VERSI\n\rON";

	@Before
	public void freshApp() throws Exception {
		DemoUser.freshApp();
	}

	@Test
	public void eachPrintMethodTakesTheReceiptToItsPrinter() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		String[] methods = { "ESC/POS - Epson", "Drop To Directory", "Cloud Print", "Shenzhen", "HPRT Wifi", "HPRT USB",
				"HPRT Bluetooth" };
		// Each pass saves one method and sells one Bun, so pass i prints invoice i+1: the ESC/POS
		// pass expects "Invoice #: 1" and the HPRT Wifi pass, index 4, "Invoice #: 5".
		for (int i = 0; i < methods.length; i++) {
			SetupPrinter setup = DemoUser.start(SetupPrinter.class, DemoUser.menu(sell, R.id.btnProducts, "Printer Settings"));
			Spinner method = (Spinner) setup.findViewById(R.id.spinprintmethod);
			// The spinner must list exactly these methods in this order, since setSelection(i)
			// relies on it.
			assertEquals(methods.length, method.getCount());
			assertEquals(methods[i], method.getItemAtPosition(i));
			// Points the network methods at the local Printer.
			type(setup, R.id.edtprintipadd, "127.0.0.1");
			method.setSelection(i);
			click(setup, R.id.btnprintersettingsave);
			assertEquals(methods[i], DaoService.dbHelper.queryById(1L, PrintSettings.class).getPrintMethod());
			// Saving starts the sale screen again; the pass continues on that new instance.
			sell = DemoUser.start(SellActivity.class, shadowOf(setup).getNextStartedActivity());

			click(sell, R.id.btnnextpage);
			quickKey(sell, "Bun");
			click(sell, R.id.btnsellpay);
			click(ShadowDialog.getLatestDialog(), R.id.billbtnprint);
			File receipt = DemoUser.printFile("Invoice" + (i + 1) + " ");
			String printed = DemoUser.read(receipt);
			assertTrue(printed.startsWith(DEMO));
			Intent started = printFileClosed(sell, receipt);

			switch (methods[i]) {
			case "ESC/POS - Epson":
				// The Printer must listen before Open connects; try-with-resources frees port 9100
				// for later passes.
				try (Printer printer = new Printer()) {
					Activity epson = DemoUser.start(SampleCodeforEpsonComActivity.class, started);
					click(epson, R.id.buttonOpen);
					// Open and Print each finish on a worker thread, so their status is read only
					// after it reaches the main thread.
					DemoUser.awaitMainThread();
					assertEquals("Open: 127.0.0.1", text(epson, R.id.textView2));
					click(epson, R.id.buttonPrintString);
					DemoUser.awaitMainThread();
					assertEquals("Printed.", text(epson, R.id.textView2));
					// Closing the socket ends the Printer's stream, which lets received() return
					// without waiting out its join.
					click(epson, R.id.buttonClose);
					String got = printer.received();
					// Expected: ESC and "@", then the "\n" left from the activity's leading "\n\r"
					// under the default newline setting, then the header with its break turned
					// into "\n".
					assertTrue(got, got.startsWith("\u001b@\n" + DEMO.replace("\n\r", "\n")));
					assertTrue(got, got.contains("\nInvoice #: 1 "));
				}
				break;
			case "Drop To Directory":
				assertNull(started); // the file stays in the folder, MyDirObserver read it and started no printer
				assertEquals(receipt.getName(), DemoUser.field(MyDirObserver.class, "lastFile").get(
						DemoUser.field(DaoService.class, "myDirObserver").get(null)));
				assertTrue(receipt.exists());
				break;
			case "Cloud Print":
				// Cloud Print passes the file as the intent's data, and the cloud screen takes the
				// file name as its title.
				assertEquals(Uri.fromFile(receipt), started.getData());
				Activity cloud = DemoUser.start(GooglePrintActivity.class, started);
				assertEquals(receipt.getName(), cloud.getTitle().toString());
				break;
			case "Shenzhen":
				// For Shenzhen the whole receipt text is expected in the "billdate" preference.
				assertEquals(printed, PreferenceManager.getDefaultSharedPreferences(sell).getString("billdate", ""));
				Activity shenzhen = DemoUser.start(PrintDemo.class, started);
				click(shenzhen, R.id.btnSend);
				assertEquals("Search and connect a printer first.", ShadowToast.getTextOfLatestToast());
				break;
			case "HPRT Wifi":
				try (Printer printer = new Printer()) {
					// Built through a controller so the screen can be paused, stopped and
					// destroyed before the received bytes are read.
					ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class, started).setup();
					assertEquals("\nPrinter connected.", text(wifi.get(), R.id.txtTips));
					click(wifi.get(), R.id.btn_print);
					wifi.pause().stop().destroy();
					String got = printer.received();
					assertTrue(got, got.contains("\n" + DEMO.replace("\n\r", "\n")));
					assertTrue(got, got.contains("\nInvoice #: 5 "));
				}
				break;
			case "HPRT USB":
				Activity usb = DemoUser.start(UsbActivity.class, started);
				assertEquals("\nPlease connect a USB printer.", text(usb, R.id.txtTips));
				break;
			case "HPRT Bluetooth":
				DemoUser.start(BtActivity.class, started);
				assertEquals("Bluetooth is not available or not on.", ShadowToast.getTextOfLatestToast());
				break;
			default:
				throw new AssertionError(methods[i]);
			}
		}
	}

	@Test
	public void noSdCardNoPrintFileAndAPrinterThatIsOffIsReported() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		PrintSettings ps = DaoService.dbHelper.queryById(1L, PrintSettings.class);
		ps.setPrinterIpAdress("127.0.0.1");
		DaoService.dbHelper.update(ps, PrintSettings.class);

		// From here on the SD card is gone, so the bill's print button writes no file and no
		// folder observer is set up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(sell, R.id.btnnextpage);
		quickKey(sell, "Bun");
		click(sell, R.id.btnsellpay);
		click(ShadowDialog.getLatestDialog(), R.id.billbtnprint);
		assertFalse(DemoUser.printFolder().exists());
		assertNull(DemoUser.field(DaoService.class, "myDirObserver").get(null));

		// the ESC/POS printer is off: it can't be opened, nor printed to
		Intent print = new Intent(sell, SampleCodeforEpsonComActivity.class).putExtra("print", "Bun");
		Activity epson = DemoUser.start(SampleCodeforEpsonComActivity.class, print);
		// Print before any Open answers at once on the main thread, so no wait is needed.
		click(epson, R.id.buttonPrintString);
		assertEquals("Open the printer first.", text(epson, R.id.textView2));
		click(epson, R.id.buttonOpen);
		DemoUser.awaitMainThread();
		assertTrue(text(epson, R.id.textView2).startsWith("Cannot connect to the printer at 127.0.0.1: "));
	}

	@Test
	public void aReceiptAfterAnOrderGoesToThePrintMethodSavedLast() throws Exception {
		SellActivity sell = DemoUser.useDemo();
		SetupPrinter setup = DemoUser.start(SetupPrinter.class, DemoUser.menu(sell, R.id.btnProducts, "Printer Settings"));
		type(setup, R.id.edtprintipadd, "127.0.0.1");
		// Only the address is typed; the method stays at the spinner's first entry.
		click(setup, R.id.btnprintersettingsave); // ESC/POS - Epson
		sell = DemoUser.start(SellActivity.class, shadowOf(setup).getNextStartedActivity());
		click(sell, R.id.btnnextpage);
		quickKey(sell, "Bun");
		click(sell, R.id.btnselltakeorder);
		click(ShadowDialog.getLatestDialog(), R.id.btntakeordrsave);
		click(ShadowDialog.getLatestDialog(), R.id.btntakeordrprint);
		// An order's print file is named with "Order" and its own count, kept apart from the
		// invoices.
		Intent started = printFileClosed(sell, DemoUser.printFile("Order1 "));
		assertEquals(SampleCodeforEpsonComActivity.class.getName(), started.getComponent().getClassName());

		setup = DemoUser.start(SetupPrinter.class, DemoUser.menu(sell, R.id.btnProducts, "Printer Settings"));
		((Spinner) setup.findViewById(R.id.spinprintmethod)).setSelection(2);
		click(setup, R.id.btnprintersettingsave); // Cloud Print
		sell = DemoUser.start(SellActivity.class, shadowOf(setup).getNextStartedActivity());
		click(sell, R.id.btnnextpage);
		quickKey(sell, "Bun");
		click(sell, R.id.btnsellpay);
		click(ShadowDialog.getLatestDialog(), R.id.billbtnprint);
		// The first invoice is numbered 1 although an order was printed before it.
		File receipt = DemoUser.printFile("Invoice1 ");
		started = printFileClosed(sell, receipt);
		assertEquals(GooglePrintActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Uri.fromFile(receipt), started.getData());
	}

	/**
	 * The print file was closed: Android's FileObserver then reports CLOSE_WRITE to MyDirObserver. Robolectric's
	 * FileObserver reports only creation, change and deletion, so the test reports the close as Android does.
	 * Returns the printer's screen that PrintUtil.doPrint starts, or null once the observer's reader is done.
	 */
	private static Intent printFileClosed(Activity sell, File printFile) throws Exception {
		MyDirObserver observer = (MyDirObserver) DemoUser.field(DaoService.class, "myDirObserver").get(null);
		// Delivers the close as Android would, with the file name relative to the watched folder.
		observer.onEvent(FileObserver.CLOSE_WRITE, printFile.getName());
		// Polls up to 200 times at 50 ms, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			boolean reading = false;
			// Any live thread whose class is nested in MyDirObserver counts as its reader still at
			// work.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				reading |= t.getClass().getName().startsWith(MyDirObserver.class.getName() + "$");
			}
			// Runs the main thread's queued work, so a screen started from the reader's result is
			// recorded.
			ShadowLooper.idleMainLooper();
			Intent started = shadowOf(sell).getNextStartedActivity();
			// reading was sampled before the idle, so a reader that ends just before the idle
			// still has its start collected rather than a null returned early.
			if (started != null || !reading) {
				return started;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("MyDirObserver still reads " + printFile);
	}

	/** The network printer at the port that the app's printer screens use (9100) on 127.0.0.1: keeps what it gets. */
	private static final class Printer implements AutoCloseable {
		private final ServerSocket server = new ServerSocket();
		private final ByteArrayOutputStream got = new ByteArrayOutputStream();
		private final Thread reader;

		Printer() throws Exception {
			// Lets each pass bind the fixed port 9100 again while the previous pass's connections
			// may still hold it.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 9100));
			reader = new Thread() {
				@Override
				public void run() {
					// Accepts one client only; any accept or read failure, closing the server
					// included, ends the thread quietly.
					try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
						byte[] buf = new byte[1024];
						int n;
						while ((n = in.read(buf)) != -1) {
							// The reader appends while received() may copy, so both sides lock
							// got.
							synchronized (got) {
								got.write(buf, 0, n);
							}
						}
					} catch (Exception e) {
						// closed
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		}

		String received() throws Exception {
			// Waits up to five seconds for the client to end its stream, then returns whatever has
			// arrived.
			reader.join(5000);
			synchronized (got) {
				// ISO-8859-1 maps each byte to one char, so control bytes such as 0x1B come
				// through unchanged.
				return new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
			}
		}

		@Override
		public void close() throws Exception {
			// Closing the server also makes an accept that is still waiting throw, which ends the
			// reader.
			server.close();
		}
	}
}
