/*
 * Blocking HTTP POST helper that turns every failure into a null return.
 */
package com.evletix.mzsdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MZHttpUtils {
	private static final String TAG = "MZHttpUtils";

	/**
	 * Posts the body as UTF-8 text; returns the answer, or null when the server can't be reached
	 * or answers with an error status.
	 */
	public static String httpPost(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds for connecting and ten for each read wait; the call blocks, so it must
			// stay off the main thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Must be set before getOutputStream, which otherwise throws.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream output = connection.getOutputStream();
			output.write(body.getBytes("UTF-8"));
			output.close();
			// Any status other than 200, even another 2xx such as 204, gives null without the body
			// being read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// Reads 1 KB chunks until read returns -1, then decodes the whole body as UTF-8 at
			// once, so multi-byte characters split across chunks stay intact.
			byte[] buf = new byte[1024];
			int len;
			while ((len = input.read(buf)) != -1)
				answer.write(buf, 0, len);
			input.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "post " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (connection != null)
				connection.disconnect();
		}
	}
}
