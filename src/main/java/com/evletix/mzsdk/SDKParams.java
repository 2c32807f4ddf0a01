/*
 * Lookups over the merged settings. Missing keys read as empty strings or zero, never as null.
 */
package com.evletix.mzsdk;

import java.util.Map;
import java.util.Properties;

/**
 * MZSDK's settings: assets/mzsdk_config.properties, with the entries of init's map on top.
 */
public class SDKParams {
	private final Properties params;

	public SDKParams(Properties params, Map<String, String> extra) {
		// Keeps the caller's Properties object, so the putAll below also changes that object.
		this.params = params;
		if (extra != null)
			params.putAll(extra);
	}

	public String getString(String key) {
		// Trims, so " 42 " reads as "42", and a value of only spaces reads as empty.
		return params.getProperty(key, "").trim();
	}

	public int getInt(String key) {
		String value = getString(key);
		// Example: "" gives 0, "7" gives 7, and "7a" throws NumberFormatException.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
