package com.mellatix.mobile.posbakery;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * "Cloud Print": a plain stand-in for Google Cloud Print, which is not rebuilt here. It takes what
 * PrintUtil gives the service (the print file's Uri and its "title") and shows the document in
 * print_dialog's web view under that title; it sends nothing anywhere.
 */
public class GooglePrintActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_dialog);
		setTitle(getIntent().getStringExtra("title"));
		WebView webview = (WebView) findViewById(R.id.webview);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			webview.loadDataWithBaseURL(null, out.toString("UTF-8"), "text/plain", "UTF-8", null);
		} catch (IOException e) {
			webview.loadDataWithBaseURL(null, "Cannot read the document: " + e.getMessage(), "text/plain", "UTF-8", null);
		}
	}
}
