/*
 * Login callback that the demo activity hands to the login screen: on error it toasts the error
 * message, and on success it toasts the sign, login time and user name, then asks the SDK manager
 * to show the floating button, which appears only if the service's loggedIn flag is already set.
 */
package com.melsara.sdk;

import android.widget.Toast;

import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;

class LoginResultListener implements OnLoginListener {

	final WancmsSDKActivity activity;

	LoginResultListener(WancmsSDKActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loginError(LoginErrorMsg msg) {
		Toast.makeText(activity.getApplication(), msg.msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void loginSuccess(LogincallBack loginBack) {


		Toast.makeText(activity.getApplication(), "sign:" + loginBack.sign + " logintime:" + loginBack.logintime + " username:" + loginBack.username, Toast.LENGTH_LONG).show();

        //登录成功后，显示悬浮窗操作
		activity.sdkManager.showFloatView();

	}

}
