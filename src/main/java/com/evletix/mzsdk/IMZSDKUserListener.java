/*
 * Callbacks for account events. MZSDK calls onLoginSuccess from a background thread, and its data
 * is null when the post to the auth server fails, so implementations must post to the main thread
 * themselves before touching views.
 */
package com.evletix.mzsdk;

import com.evletix.mzsdk.verify.MZToken;

public interface IMZSDKUserListener {
	void onLoginFail(int code, String msg);

	/** data: the auth server's answer to the channel's login token. */
	void onLoginSuccess(String data);

	void onLogout();

	void onSwitchAccount();

	void onSwitchAccount(String data);

	@Deprecated
	void onAuthResult(MZToken token);

	void onQueryAntiAddiction(int flag);

	void onRealNameRegister(boolean registered);
}
