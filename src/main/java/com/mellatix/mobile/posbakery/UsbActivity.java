/*
 * Finds an attached USB printer, asks the user for permission to use it, opens its port through
 * the HPRT printer helper and prints a receipt text passed in by the calling screen. onCreate
 * prepares that text from the "print" extra, registers the permission receiver and requests
 * permission for each device that exposes a printer-class interface. The receiver then opens the
 * port and reports the result in the tips view. The print button sends a logo, the text and a
 * paper cut through static helper methods, and onDestroy closes the port.
 */
package com.mellatix.mobile.posbakery;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;

public class UsbActivity extends Activity {

	private TextView txtTips = null;
	private Button btn_print = null;
	/**
	 * Action string of the broadcast PendingIntent; the receiver matches on it to recognise the
	 * permission reply.
	 */
	private static final String ACTION_USB_PERMISSION = "com.HPRTSDKSample";
	private UsbManager mUsbManager = null;
	private UsbDevice device = null;
	/**
	 * Being static, it outlives a single activity instance; onCreate and onDestroy test it for
	 * null before closing the port, and the receiver sets it to null when opening fails.
	 */
	private static HPRTPrinterHelper HPRTPrinteru = new HPRTPrinterHelper();
	private PendingIntent mPermissionIntent = null;
	/**
	 * Receipt text to print; it stays empty when the activity is started without extras.
	 */
	private String data = "";
	private PublicAction PAct;
	private Context thisCon;

	private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (ACTION_USB_PERMISSION.equals(action)) {
					synchronized (this) {
						// The device carried by the reply replaces whichever device the
						// enumeration loop in onCreate stored last.
						device = (UsbDevice) intent
								.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						if (intent.getBooleanExtra(
								UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
							// call method to set up device
							if (HPRTPrinterHelper.PortOpen(device) != 0) {
								HPRTPrinteru = null;
								txtTips.setText(txtTips.getText().toString()
										+ "\n"
										+ thisCon
												.getString(R.string.activity_main_connecterr));
							} else
								txtTips.setText(txtTips.getText().toString()
										+ "\n"
										+ thisCon
												.getString(R.string.activity_main_connected));
						}
					}
				}

				// Closes the port when a detach intent carries a device.
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (device != null) {
						HPRTPrinterHelper.PortClose();
					}
				}
			} catch (Exception e) {
				Log.e("HPRTSDKSample", "Activity_Main --> mUsbReceiver "	+ e.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usb_main);
		thisCon = this;
		btn_print = (Button) findViewById(R.id.btn_print);
		txtTips = (TextView) findViewById(R.id.txtTips);
		txtTips.setText("");
		try {
			Intent iin = getIntent();
			Bundle b = iin.getExtras();
			String j;
			if (b != null) {
				j = (String) b.get("print");
				// The "\n\r" prefix is added before the line endings are normalised, so the
				// receipt starts on a fresh line whichever ending is chosen.
				data = "\n\r" + j;
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(thisCon);
				int linepos = sharedPrefs.getInt(Apputil.NEWLINE_PREF, 0);
				// The newline preference picks the line ending: 0 or an unknown value gives "\n",
				// 1 gives "\r", and 2 keeps "\n\r". For example, with 1 the text "\n\rA\n\rB"
				// becomes "\rA\rB".
				if (linepos == 0)
        {
      	  data = data.replace("\n\r", "\n");
        }
        else if (linepos == 1)
        {
      	  data = data.replace("\n\r", "\r");
        }
        else if (linepos == 2)
        {
      	  data = data.replace("\n\r", "\n\r");
        }
        else
        {
      	  data = data.replace("\n\r", "\n");
        }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		PAct = new PublicAction(thisCon);
		mPermissionIntent = PendingIntent.getBroadcast(thisCon, 0, new Intent(
				ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		// The receiver is registered before permission is requested below, so it is already in
		// place when the reply broadcast arrives.
		thisCon.registerReceiver(mUsbReceiver, filter);
		try {
			// Closes any port left open by an earlier instance before a fresh helper is created.
			if (HPRTPrinteru != null)
				HPRTPrinterHelper.PortClose();
			HPRTPrinteru = new HPRTPrinterHelper(thisCon, "TP805");
			mUsbManager = (UsbManager) thisCon
					.getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			boolean HavePrinter = false;
			while (deviceIterator.hasNext()) {
				device = deviceIterator.next();
				int count = device.getInterfaceCount();
				for (int i = 0; i < count; i++) {
					// class id of printer is 0x07
					if (device.getInterface(i).getInterfaceClass() == 7)
					{
						HavePrinter = true;
						// Permission is requested once for each printer-class interface found; the
						// answer arrives asynchronously in mUsbReceiver.
						mUsbManager.requestPermission(device, mPermissionIntent);
					}
				}
			}
			if (!HavePrinter) {
				txtTips.setText(txtTips.getText().toString()
						+ "\n"
						+ thisCon
								.getString(R.string.activity_main_connect_usb_printer));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(thisCon, "error==" + e1.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		btn_print.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Print order: encoding and pre-print setup, optional logo, receipt text,
					// paper cut, printer reset, then the post-print action.
					PAct.LanguageEncode();
					PAct.BeforePrintAction();
					try{
					    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(thisCon);
					    String comlogo = sharedPrefs.getString(Apputil.COMPANYLOGO_PREF,"");
					    // A logo is printed only when the preference holds more than five
					    // characters; any failure while printing it is swallowed, so the text
					    // still prints.
					    if(comlogo.length()>5){
					    	HPRTPrinterHelper.PrintImage(comlogo, (byte)0, (byte)0);
					    }
					    }catch (Exception e) {
						}
					HPRTPrinterHelper.PrintText(data, 0, 0, 0);

					// A failed cut is reported in a toast, but the reset and post-print steps
					// still run.
					try {
						HPRTPrinterHelper.CutPaper(0x42, 0x0a);

					} catch (Exception ex) {

						ex.printStackTrace();
						Toast.makeText(thisCon, "cut==" + ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
					HPRTPrinterHelper.Initialize();

					PAct.AfterPrintAction();
				} catch (Exception printError) {
					printError.printStackTrace();
					txtTips.setText(txtTips.getText().toString() + "\n"
							+ printError.getMessage());
				}
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			if (HPRTPrinteru != null)
				HPRTPrinterHelper.PortClose();
		} catch (Exception ex) {
			Log.e("HPRTSDKSample", "Activity_Main --> onClickClose "
					+ ex.getMessage());
		}
	}

	public void onBackPressed() {
		finish();
	}

}
