/*
 * Login screen with two paths that share one worker method. A normal login checks the fields and
 * sends account and password. A quick login first calls register with no credentials and, on
 * success, logs in with the username and password that the server returned. request builds the
 * JSON body from those values plus WancmsSDKAppService's gameId, appId and device info.
 * onLoginResult runs on the UI thread, closes the screen, and on success stores the user in
 * WancmsSDKAppService's static fields and starts that service before calling the static
 * loginListener.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ApiResult;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.UserInfo;
import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面: account and password, and with isShowQuikLogin a quick login that registers a new
 * account first. The result goes to loginListener, then the screen closes.
 */
public class LoginActivity extends Activity implements OnClickListener {
	/**
	 * Static and set from outside before the screen starts; null means results go unreported.
	 */
	public static OnLoginListener loginListener;

	private EditText accountInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button quickLoginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "wancms_activity_login"));
		accountInput = (EditText) findViewById(MResource.getIdByName(this, "id", "et_account"));
		passwordInput = (EditText) findViewById(MResource.getIdByName(this, "id", "et_password"));
		loginButton = (Button) findViewById(MResource.getIdByName(this, "id", "btn_submit"));
		quickLoginButton = (Button) findViewById(MResource.getIdByName(this, "id", "btn_quick_login"));
		// The extra's key must be spelled exactly isShowQuikLogin; any other key leaves the button
		// hidden.
		boolean showQuickLogin = getIntent().getBooleanExtra("isShowQuikLogin", false);
		quickLoginButton.setVisibility(showQuickLogin ? View.VISIBLE : View.GONE);
		loginButton.setOnClickListener(this);
		quickLoginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == loginButton.getId()) {
			// Trimmed, so input made only of spaces counts as empty and shows the toast.
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			login(account, password, false);
		} else if (v.getId() == quickLoginButton.getId()) {
			// Credentials are null here; the quick path takes them from the register answer.
			login(null, null, true);
		}
	}

	private void login(final String account, final String password, final boolean quick) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient client = ApiClient.getInstance(LoginActivity.this);
				// register runs only on the quick path; the normal path starts with null, so it
				// goes straight to login.
				ApiResult result = quick ? client.register(request(null, null).toString()) : null;
				// Three cases. A null result (the normal path, or register giving no answer) logs
				// in with account and password, which are null on the quick path. A successful
				// registration logs in with the credentials it returned. A failed registration
				// skips login, and its own result is reported.
				if (result == null)
					result = client.login(request(account, password).toString());
				else if (result.isSuccess())
					result = client.login(request(result.username, result.password).toString());
				// Copied into a final local because result is reassigned above, and the inner
				// Runnable can capture only effectively final variables.
				final ApiResult answer = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoginResult(answer);
					}
				});
			}
		}).start();
	}

	/**
	 * Example: request("u", "p") gives z=u and b=p, c and x from gameId and appId, and d and e
	 * when deviceInfo exists. org.json's put with a null value removes the key, so the quick
	 * register request carries no z or b.
	 */
	private JSONObject request(String account, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put("z", account);
			json.put("b", password);
			json.put("c", WancmsSDKAppService.gameId);
			json.put("x", WancmsSDKAppService.appId);
			if (WancmsSDKAppService.deviceInfo != null) {
				json.put("d", WancmsSDKAppService.deviceInfo.deviceId);
				json.put("e", WancmsSDKAppService.deviceInfo.systemInfo);
			}
		} catch (JSONException e) {
			// A failed put still returns the partly filled object.
			e.printStackTrace();
		}
		return json;
	}

	private void onLoginResult(ApiResult result) {
		// finish comes first, so the screen closes on both outcomes before any callback runs.
		finish();
		if (result.isSuccess()) {
			Logger.msg("登录成功:" + result.username);
			UserInfo user = new UserInfo();
			user.id = result.id;
			user.username = result.username;
			// Stored before the service starts, so anything that reads these statics afterwards,
			// ChargeActivity included, sees this user.
			WancmsSDKAppService.userInfo = user;
			WancmsSDKAppService.userName = result.username;
			WancmsSDKAppService.loggedIn = true;
			Intent intent = new Intent(this, WancmsSDKAppService.class);
			// The login reaches the service through this extra, whose key and value are both
			// login_success.
			intent.putExtra("login_success", "login_success");
			startService(intent);
			LogincallBack callBack = new LogincallBack();
			callBack.username = result.username;
			callBack.logintime = result.logintime;
			callBack.sign = result.sign;
			if (loginListener != null)
				loginListener.loginSuccess(callBack);
		} else if (loginListener != null) {
			// Failure, including a failed quick registration, reports the server's code and
			// message.
			loginListener.loginError(new LoginErrorMsg(result.code, result.msg));
		}
	}
}
