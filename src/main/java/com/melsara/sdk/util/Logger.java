/*
 * Info-level logging under one fixed tag, so all of the SDK's messages can be filtered together.
 */
package com.melsara.sdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "wancms";

	public static void msg(String msg) {
		Log.i(TAG, msg);
	}
}
