/*
 * Network helpers: a connectivity check, and a builder for an Apache HttpClient.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class NetworkImpl {

	public static boolean isNetWorkConneted(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Connected means a link is up, not that any server can be reached.
		return info != null && info.isConnected();
	}

	/**
	 * The client follows the JVM's proxy settings (http.proxyHost, http.proxyPort). It speaks
	 * plain http only, as the SDK's addresses do: the platform's own org.apache.http.conn.ssl
	 * classes clash with httpclient's TLS factory.
	 */
	public static HttpClient getHttpClient(Context context) {
		// Each call builds a separate client with its own connection pool, so callers who want
		// connection reuse must keep the returned instance. With only the http scheme registered,
		// a request to an https address fails for lack of a socket factory.
		return HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}
}
