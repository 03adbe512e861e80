/*
 * Prints the text passed in the "print" extra on a network receipt printer through the HPRT SDK.
 * onCreate rewrites the text's line endings from a saved preference, closes any open port and
 * opens a WiFi port to the IP address in print settings record 1, reporting the result in txtTips.
 * The print button then sends the optional company logo, the text and a paper cut between
 * PublicAction's before and after hooks, and onDestroy closes the port again.
 */
package com.mellatix.mobile.posbakery;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatix.mobile.posbakery.model.PrintSettings;

public class WifiActivity extends Activity {
	private Context thisCon;
	private PublicAction PAct;
	private Button btn_print;
	private TextView txtTips;
	/**
	 * Only the null checks before PortClose read this field; the printer calls themselves go
	 * through the helper's static methods.
	 */
	private static HPRTPrinterHelper HPRTPrinterw = new HPRTPrinterHelper();
	
	private String strPort="9100";
	private String data="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_main);
		/**To get Context*/
		thisCon = this;  
		btn_print = (Button) findViewById(R.id.btn_print);
		txtTips = (TextView) findViewById(R.id.txtTips);
		txtTips.setText("");
		PAct = new PublicAction(thisCon);
		try
		{
			Intent iin = getIntent();
			Bundle b = iin.getExtras();
			if (b != null) {
				String j = (String) b.get("print");
				// The text gets a leading "\n\r", rewritten with the rest: with NEWLINE_PREF 1,
				// "A\n\rB" becomes "\rA\rB", 2 leaves pairs unchanged, and 0 or any other value
				// turns each pair into "\n". Only the exact "\n\r" sequence changes, so lone "\n"
				// characters pass through.
				data="\n\r"+j;
				SharedPreferences sharedPrefs =PreferenceManager
						.getDefaultSharedPreferences(thisCon);
				int linepos = sharedPrefs.getInt(Apputil.NEWLINE_PREF, 0);
				if (linepos == 0) {
					data = data.replace("\n\r", "\n");
				} else if (linepos == 1) {
					data = data.replace("\n\r", "\r");
				} else if (linepos == 2) {
					data = data.replace("\n\r", "\n\r");
				} else {
					data = data.replace("\n\r", "\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		
		try
		{
			if(HPRTPrinterw!=null)
			{
				// Closes any port left open before a new connection is attempted.
				HPRTPrinterHelper.PortClose();
				
			}
			PrintSettings ps = DaoService.dbHelper.queryById(
					1L, PrintSettings.class);
			String printerIPAddress = ps.getPrinterIpAdress();
			System.out.println("printerIPAddress============"+printerIPAddress);
			HPRTPrinterw = new HPRTPrinterHelper(thisCon,"TP801"); 
			// The address string has the form WiFi,<ip>,<port>; any non-zero return from PortOpen
			// is shown as a connection error.
			if(HPRTPrinterHelper.PortOpen("WiFi,"+
					printerIPAddress+","+strPort)!=0)
			{
				txtTips.setText(txtTips.getText().toString() + "\n" + 
						thisCon.getString(R.string.activity_main_connecterr));
			}
			else
			{
				txtTips.setText(txtTips.getText().toString() + "\n" + 
						thisCon.getString(R.string.activity_main_connected));
			}
		}		
		catch(Exception e)
		{
			e.printStackTrace();
			txtTips.setText(txtTips.getText().toString() + "\n" + 
					e.getMessage());
		}
		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					PAct.LanguageEncode();
					PAct.BeforePrintAction();
					try{
						SharedPreferences sharedPrefs =PreferenceManager.getDefaultSharedPreferences(thisCon);
						String comlogo=sharedPrefs.getString(Apputil.COMPANYLOGO_PREF,"");
						// A logo value of five characters or fewer counts as unset; logo errors
						// are swallowed so the text still prints.
						if(comlogo.length()>5)
						{
							HPRTPrinterHelper.PrintImage(comlogo,(byte)0,(byte)0);
						}
						}catch(Exception e)
						{
							
						}
					HPRTPrinterHelper.PrintText(data, 0, 0, 0);
					// A failed cut only shows a toast, so Initialize and AfterPrintAction still
					// run; an earlier failure skips them and appears in txtTips.
					try
					{
						HPRTPrinterHelper.CutPaper(66, 10);
					}catch(Exception e)
					{
						e.printStackTrace();
						Toast.makeText(thisCon,"cut==" + e.getMessage(), Toast.LENGTH_SHORT).show();
						
					}
					HPRTPrinterHelper.Initialize();
					PAct.AfterPrintAction();
				} catch (Exception e) {
					e.printStackTrace();
					txtTips.setText(txtTips.getText().toString() + "\n" + 
							e.getMessage());
				}

			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			if(HPRTPrinterw!=null)
			{
				HPRTPrinterHelper.PortClose();
			}
		}catch(Exception e)
		{
			Log.e("HPRTSDKSample", "Activity_Main --> onClickClose " + e.getMessage());    
		}

	}
	
	public void onBackPressed() {
	    finish();
	}
}
