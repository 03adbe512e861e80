/*
 * Prints a receipt on an HPRT printer over Bluetooth. onCreate turns the "print" extra into the
 * text to print, with its line breaks set by the newline preference. It then closes any open port
 * and shows the picker of paired devices, and the address picked opens the port. The print button
 * later sends the optional company logo and the text through that port, cuts the paper and resets
 * the printer. The port stays open until onDestroy closes it, so printing needs a device picked
 * and opened first.
 */
package com.mellatix.mobile.posbakery;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** HPRT printing over Bluetooth: the user picks a paired printer, then prints the "print" extra. */
public class BtActivity extends Activity {
	private Context thisCon;
	private PublicAction PAct;
	private TextView txtTips;
	/**
	 * Stays empty when no "print" extra arrives, so printing then sends only the logo, if there is
	 * one.
	 */
	private String data = "";

	/** What to do with the Bluetooth address of the printer that the user picked. */
	interface OnDeviceChosen {
		void chosen(String address);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_main);
		thisCon = this;
		Button btn_print = (Button) findViewById(R.id.btn_print);
		txtTips = (TextView) findViewById(R.id.txtTips);
		txtTips.setText("");
		PAct = new PublicAction(thisCon);

		String j = getIntent().getStringExtra("print");
		if (j != null) {
			// The leading "\n\r" is added before the swap below, so it takes the same line break
			// as the rest of the text.
			data = "\n\r" + j;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(thisCon);
			// Preference 1 gives "\r" and 2 keeps "\n\r" as it is. 0 (the default) or any other
			// value gives "\n", so "A\n\rB" with the default becomes "\nA\nB".
			int linepos = sharedPrefs.getInt(Apputil.NEWLINE_PREF, 0);
			if (linepos == 1) {
				data = data.replace("\n\r", "\r");
			} else if (linepos != 2) {
				data = data.replace("\n\r", "\n");
			}
		}

		// Drops a connection left from an earlier print before another device is opened.
		HPRTPrinterHelper.PortClose();
		pickDevice(this, R.layout.activity_devicelist, new OnDeviceChosen() {
			public void chosen(String address) {
				// PortOpen returns 0 when the connection is made. Each result is added as a new
				// line of txtTips, after the earlier ones.
				if (HPRTPrinterHelper.PortOpen("Bluetooth," + address) != 0) {
					txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connecterr));
				} else {
					txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connected));
				}
			}
		});

		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					PAct.LanguageEncode();
					PAct.BeforePrintAction();
					try {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(thisCon);
						String comlogo = sharedPrefs.getString(Apputil.COMPANYLOGO_PREF, "");
						// A logo path of five characters or fewer counts as no logo. A failure to
						// print the image is swallowed, so the text still prints.
						if (comlogo.length() > 5) {
							HPRTPrinterHelper.PrintImage(comlogo, (byte) 0, (byte) 0);
						}
					} catch (Exception e) {
					}
					// The order is text, then cut, then Initialize to reset the printer before
					// AfterPrintAction. Any exception stops the rest of the steps, and its message
					// is added to txtTips.
					HPRTPrinterHelper.PrintText(data, 0, 0, 0);
					HPRTPrinterHelper.CutPaper(66, 10);
					HPRTPrinterHelper.Initialize();
					PAct.AfterPrintAction();
				} catch (Exception e) {
					e.printStackTrace();
					txtTips.setText(txtTips.getText().toString() + "\n" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Shows the paired Bluetooth devices in a dialog of the layout (its title_paired_devices and paired_devices,
	 * rows of device_name) and hands the picked one's address on.
	 */
	static void pickDevice(final Activity activity, int layout, final OnDeviceChosen onChosen) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, or with Bluetooth off, only a toast shows and onChosen is never called.
		if (adapter == null || !adapter.isEnabled()) {
			Toast.makeText(activity, "Bluetooth is not available or not on.", Toast.LENGTH_LONG).show();
			return;
		}
		final List<String> addresses = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		// addresses and names are filled in the same order, so a row's position in the list is its
		// index in addresses.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			addresses.add(device.getAddress());
			names.add(device.getName() + "\n" + device.getAddress());
		}
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("Select a printer");
		dialog.setContentView(layout);
		TextView title_paired_devices = (TextView) dialog.findViewById(R.id.title_paired_devices);
		ListView paired_devices = (ListView) dialog.findViewById(R.id.paired_devices);
		// With no paired devices the dialog still shows, with an empty list and this hint in the
		// title view.
		if (names.isEmpty()) {
			title_paired_devices.setText("No paired devices. Pair the printer in the Bluetooth settings first.");
		}
		paired_devices.setAdapter(new ArrayAdapter<String>(activity, R.layout.device_name, names));
		paired_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the callback runs, so it is gone while the port
				// opens.
				dialog.dismiss();
				onChosen.chosen(addresses.get(position));
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HPRTPrinterHelper.PortClose();
	}

	public void onBackPressed() {
		finish();
	}
}
