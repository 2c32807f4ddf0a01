package com.melsara.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class NetworkImpl {

	public static boolean isNetWorkConneted(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The client follows the JVM's proxy settings (http.proxyHost, http.proxyPort).
	 */
	public static HttpClient getHttpClient(Context context) {
		return HttpClientBuilder.create().useSystemProperties().build();
	}
}
