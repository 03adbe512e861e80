package lt.selmera.chart.util;

import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;

/**
 * Opens URLs in the browser of the device.
 */
public final class BrowserLauncher {

	private BrowserLauncher() {
	}

	/**
	 * Opens the URL with an {@link Intent#ACTION_VIEW} intent, started from the context of the chart.
	 * 
	 * @param url the URL; nothing is opened for {@code null}
	 * @param parent the component of the chart
	 */
	public static void open(URL url, Component parent) {
		if (url == null) {
			return;
		}
		Context context = ImageIO.getContext();
		if (context == null) {
			throw new IllegalArgumentException("Current activity is not set.");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
