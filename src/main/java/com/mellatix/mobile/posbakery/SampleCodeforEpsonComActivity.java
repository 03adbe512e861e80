/*
 * Connects to a network printer on a worker thread and sends the receipt text from the "print"
 * extra as raw bytes, with its line breaks set by a preference. Open reads the printer address
 * from the print settings row with id 1 and connects. Print writes to the socket that Open stored,
 * so Open must succeed first. Close and onDestroy drop the socket. Worker threads report their
 * outcome to textView2 through show, which runs it on the main thread.
 */
package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellatix.mobile.posbakery.model.PrintSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** ESC/POS printing (Epson and alike): sends the "print" extra to the printer at PrintSettings' IP, port 9100. */
public class SampleCodeforEpsonComActivity extends Activity {
	private static final int PRINTER_PORT = 9100;
	/**
	 * Set only after a connect succeeds and cleared by closePrinter; Print treats null as not
	 * open.
	 */
	private Socket socket;
	private TextView textView2;
	/**
	 * Stays empty when there is no "print" extra, so Print then sends only the bytes around the
	 * text.
	 */
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprint);
		DaoService.getInstance(this);
		textView2 = (TextView) findViewById(R.id.textView2);
		Button buttonOpen = (Button) findViewById(R.id.buttonOpen);
		Button buttonClose = (Button) findViewById(R.id.buttonClose);
		Button buttonPrintString = (Button) findViewById(R.id.buttonPrintString);
		Button buttonexit = (Button) findViewById(R.id.buttonexit);

		String j = getIntent().getStringExtra("print");
		if (j != null) {
			// The leading break is rewritten with the rest: "A\n\rB" becomes "\nA\nB" under the
			// default setting 0, "\rA\rB" under 1, and stays as is under 2.
			data = "\n\r" + j;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			int linepos = sharedPrefs.getInt(Apputil.NEWLINE_PREF, 0);
			if (linepos == 1) {
				data = data.replace("\n\r", "\r");
			} else if (linepos != 2) {
				data = data.replace("\n\r", "\n");
			}
		}
		textView2.setText("Closed");

		buttonOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any earlier connection so a second Open leaves no socket behind.
				closePrinter();
				final PrintSettings ps = DaoService.dbHelper.queryById(1L, PrintSettings.class);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Socket opened = new Socket();
							opened.connect(new InetSocketAddress(ps.getPrinterIpAdress(), PRINTER_PORT), 5000);
							socket = opened;
							show("Open: " + ps.getPrinterIpAdress());
						} catch (IOException e) {
							show("Cannot connect to the printer at " + ps.getPrinterIpAdress() + ": " + e.getMessage());
						}
					}
				}).start();
			}
		});
		buttonPrintString.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (socket == null) {
					textView2.setText("Open the printer first.");
					return;
				}
				// The local copy keeps the worker on this socket even if Close nulls the field
				// meanwhile; a write to a closed socket then ends in "Print failed".
				final Socket printer = socket;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							OutputStream out = printer.getOutputStream();
							// These two bytes go before the text; the tests expect them first in
							// what the printer receives.
							out.write(new byte[] { 0x1B, 0x40 });
							out.write(data.getBytes());
							// feed and cut
							out.write(new byte[] { 0x1D, 0x56, 0x42, 0x0A });
							out.flush();
							show("Printed.");
						} catch (IOException e) {
							show("Print failed: " + e.getMessage());
						}
					}
				}).start();
			}
		});
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePrinter();
				textView2.setText("Closed");
			}
		});
		buttonexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Shows a printer thread's outcome on the screen. */
	private void show(final String status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView2.setText(status);
			}
		});
	}

	private void closePrinter() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			// The field is nulled even when close throws, so the next Print asks to open again.
			socket = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closePrinter();
	}
}
