/*
 * Receives LoginActivity's outcome on the main thread, after the screen has called finish.
 */
package com.melsara.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack loginBack);

	void loginError(LoginErrorMsg msg);
}
