/*
 * Holds at most one Bluetooth RFCOMM connection to a printer chosen through BtActivity.pickDevice,
 * and writes the bill saved in preferences to it. The socket field is the state the buttons share:
 * Search replaces it, Send needs it to be non-null, and Close and onDestroy release it. Send
 * therefore works only after a Search whose connect succeeded. Each send puts the bill text
 * between a reset sequence and a feed-and-cut sequence.
 */
package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The "Shenzhen" printer: a Bluetooth ESC/POS printer. Search picks a paired printer and connects to it,
 * Send prints the bill that PrintUtil left in the "billdate" preference, Close ends the connection.
 */
public class PrintDemo extends Activity {
	/**
	 * Serial Port Profile service UUID, used to open the RFCOMM socket to the chosen device.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Non-null only after a connect that did not throw; a failed connect and closeSocket both set
	 * it back to null.
	 */
	private BluetoothSocket socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		Button btnSend = (Button) findViewById(R.id.btnSend);
		Button btnClose = (Button) findViewById(R.id.btnClose);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BtActivity.pickDevice(PrintDemo.this, R.layout.device_list, new BtActivity.OnDeviceChosen() {
					public void chosen(String address) {
						// Drops any earlier connection first, so a second Search never leaves two
						// sockets open.
						closeSocket();
						try {
							socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
									.createRfcommSocketToServiceRecord(SPP_UUID);
							socket.connect();
							Toast.makeText(PrintDemo.this, "Printer connected.", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							closeSocket();
							Toast.makeText(PrintDemo.this, "Printer connection failed.", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (socket == null) {
					Toast.makeText(PrintDemo.this, "Search and connect a printer first.", Toast.LENGTH_LONG).show();
					return;
				}
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PrintDemo.this);
				// The "\n\r" prefix goes through the same newline rewrite as the bill, so the
				// printout starts with one line break in the chosen style. For example, "A\n\rB"
				// becomes "\nA\nB" with preference 0, "\rA\rB" with 1, and stays "\n\rA\n\rB" with
				// 2.
				String data = "\n\r" + sharedPrefs.getString("billdate", "");
				int linepos = sharedPrefs.getInt(Apputil.NEWLINE_PREF, 0);
				if (linepos == 1) {
					data = data.replace("\n\r", "\r");
				} else if (linepos != 2) {
					data = data.replace("\n\r", "\n");
				}
				try {
					OutputStream out = socket.getOutputStream();
					out.write(new byte[] { 0x1B, 0x40 });
					out.write(data.getBytes());
					// feed and cut
					out.write(new byte[] { 0x1D, 0x56, 0x42, 0x0A });
					out.flush();
					Toast.makeText(PrintDemo.this, "Printed.", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					Toast.makeText(PrintDemo.this, "Print failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSocket();
				// Releases the connection before leaving, so the printer is free for the next
				// connection.
				finish();
			}
		});
	}

	/**
	 * Does nothing when no socket is held; an error from close is ignored, and the field is
	 * cleared in any case.
	 */
	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeSocket();
	}
}
