/*
 * Fetches a URL by a plain GET and returns the whole body as a UTF-8 string, read in 1024-byte
 * chunks. A failure to connect or read is thrown to the caller, and the connection is disconnected
 * either way.
 */
package com.mellatix.mobile.posbakery;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

	/** GET of the url; returns the answer's body. */
	public static String executeHttpGet(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod("GET");
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
