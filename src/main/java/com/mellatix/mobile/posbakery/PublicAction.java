package com.mellatix.mobile.posbakery;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.content.Context;
import android.widget.Toast;

/** The steps around an HPRT print job that UsbActivity, WifiActivity and BtActivity share. */
public class PublicAction {
	private Context context;

	public PublicAction(Context context) {
		this.context = context;
	}

	/** Sets the charset of the printed text from the device's language: GBK for Chinese, else Latin-1. */
	public String LanguageEncode() {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		HPRTPrinterHelper.LanguageEncode = language.equals("zh") ? "GBK" : "ISO-8859-1";
		return HPRTPrinterHelper.LanguageEncode;
	}

	/** Clears the printer's modes left from an earlier job. */
	public void BeforePrintAction() throws Exception {
		HPRTPrinterHelper.Initialize();
	}

	/** Tells the user that the job went to the printer. */
	public void AfterPrintAction() {
		Toast.makeText(context, "Printed.", Toast.LENGTH_SHORT).show();
	}
}
