/*
 * Looks in the host app's package; a missing name gives 0, and findViewById(0) returns null.
 */
package com.melsara.sdk.util;

import android.content.Context;

/**
 * Looks a resource id up by its type and name, so the SDK works without its own R class.
 */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
