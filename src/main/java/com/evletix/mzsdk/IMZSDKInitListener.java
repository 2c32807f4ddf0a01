/*
 * Receives MZSDK's init outcome; init reports code -1 here when a plugin can't be created.
 */
package com.evletix.mzsdk;

public interface IMZSDKInitListener {
	void onInitSuccess(InitResult result);

	void onInitFail(int code, String msg);
}
