/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8, waiting at most ten
 * seconds to connect and ten to read. On Android it has to run off the main thread.
 */
package com.example.zqkcs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/** Sends a GET to url and returns the body as text; throws when the server does not answer 200. */
	public static String getRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// The finally block disconnects on every path, including the thrown non-200 error.
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
