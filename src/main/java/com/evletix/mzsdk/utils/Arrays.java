/*
 * Linear equals search over a String array; a null value returns false, and a null element throws.
 */
package com.evletix.mzsdk.utils;

public class Arrays {
	public static boolean contain(String[] values, String value) {
		for (String item : values) {
			if (item.equals(value))
				return true;
		}
		return false;
	}
}
