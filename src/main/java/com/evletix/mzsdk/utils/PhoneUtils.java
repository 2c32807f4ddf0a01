/*
 * Keeps one random id per install in private preferences.
 */
package com.evletix.mzsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * makeZmUid: one id for this device, made on first use and kept in the app's preferences.
 */
public class PhoneUtils {
	private final Context context;

	public PhoneUtils(Context context) {
		// The application context, so keeping it doesn't hold on to the activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so two callers on first use can't each store a different id.
	 */
	public synchronized String makeZmUid() {
		SharedPreferences prefs = context.getSharedPreferences("mzsdk", Context.MODE_PRIVATE);
		String uid = prefs.getString("zmuid", null);
		if (uid == null) {
			// 32 hex characters: a random UUID with its four dashes removed.
			uid = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is stored before the method returns.
			prefs.edit().putString("zmuid", uid).commit();
		}
		return uid;
	}
}
