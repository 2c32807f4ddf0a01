/*
 * Static bridge between the hosting xzxy activity and MZSDK. initMZSDK stores the activity and
 * registers init, user, share and pay listeners, so that SDK callbacks are routed back to
 * mainActivity (login success or failure, logout, pay success). Login takes one of two paths. When
 * the channel supports login, it runs MZUser login on the main thread. Otherwise it posts a Base64
 * JSON payload to AUTH_URL on a background thread. Both paths end in parseAuthResult, which builds
 * userJson and calls either onLoginSuccess or onLoginFailed. initMZSDK must run first, because the
 * callbacks and helpers dereference mainActivity.
 */
package com.zm.h5rt;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.moant.jsbridge.xzxy;
import com.evletix.mzsdk.IMZSDKInitListener;
import com.evletix.mzsdk.IMZSDKPayListener;
import com.evletix.mzsdk.IMZSDKShareListener;
import com.evletix.mzsdk.IMZSDKUserListener;
import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PayResult;
import com.evletix.mzsdk.ShareParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.plugin.MZPay;
import com.evletix.mzsdk.plugin.MZUser;
import com.evletix.mzsdk.utils.Base64;
import com.evletix.mzsdk.utils.MZHttpUtils;
import com.evletix.mzsdk.verify.MZToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZmSdkWrapper {

	/**
	 * Resolved once at class load from the MZSDK.AUTH_HOST_PROPERTY system property, falling back
	 * to the built-in default host, with the auth path appended.
	 */
	public static final String AUTH_URL = System.getProperty(MZSDK.AUTH_HOST_PROPERTY, "https://auth.example") + "/authserver/auth";
	/**
	 * Set only by initMZSDK; it is null until then, so any callback or helper that reaches it
	 * earlier would throw.
	 */
	public static xzxy mainActivity;

	// LOG TAG
	public static String TAG = "h5rt";

	// zm user result
	private static JSONObject userJson = null;
	private static int loginOrInit = -1;
	private static	Object lockobj = new Object();
	
	/**
	 * When non-null, the direct-auth login path reads its "nick" and "head" fields into the
	 * request payload.
	 */
	private static JSONObject userInfo = null;
	
	private static Map<String, String> channelDataMap = null;
	
	// Builds the login request json and returns it Base64-encoded:
	// { "app": { "appid", "sdkid", "appkey", "zmuid" },
	//   "sdk": { "channlesdkver", "uid", "name", "avatar" } }
	private static String encodeLoginResult() {
		// Sends an empty name and avatar.
		return encodeLoginResult(MZSDK.getInstance().getPhoneUtils().makeZmUid(), "", "");
	}
	
	private static String encodeLoginResult(String uid, String nick, String head) {
		int sdkChannel = MZSDK.getInstance().getSDKChannel();
		int appID = MZSDK.getInstance().getAppID();
		String appKey = MZSDK.getInstance().getAppKey();
		// This one value fills both app.zmuid and sdk.uid in the payload.
		String zmUid = MZSDK.getInstance().getPhoneUtils().makeZmUid();

		JSONObject app;
		JSONObject sdk;
		JSONObject params;

		String payload = "";
		try {
			params = new JSONObject();
			app = new JSONObject();
			app.put("appid", appID);
			app.put("sdkid", sdkChannel);
			app.put("appkey", appKey);
			app.put("zmuid", zmUid);

			params.put("app", app);

			sdk = new JSONObject();
			sdk.put("channlesdkver", MZSDK.getInstance().getSDKVersionCode());
			sdk.put("uid", zmUid);
			sdk.put("name", nick);
			sdk.put("avatar", head);

			params.put("sdk", sdk);
			payload = params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If building the JSON throws, payload stays empty and is still encoded and returned.
		return Base64.encode(payload.getBytes());
	}

	/**
	 * Precondition: the activity must be an xzxy, otherwise the cast throws ClassCastException.
	 * The listeners are registered before init and onCreate run.
	 */
	public static void initMZSDK(final Activity activity) {
		mainActivity = (xzxy) activity;
		MZSDK.getInstance().setSDKInitListener(new IMZSDKInitListener() {

			@Override
			public void onInitSuccess(InitResult result) {
				Log.i(TAG, "init succ...");
			}

			@Override
			public void onInitFail(int code, String msg) {
				Log.e(TAG, "init fail... msg_:" + msg + " code_:" + code);

				// The thread that delivers the callback is not known here, and a Toast must be
				// shown on the UI thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e(TAG, "游戏初始化失败");
						Toast.makeText(activity, "游戏异常 请退出重试", Toast.LENGTH_SHORT).show();
					}

				});

			}
		});

		MZSDK.getInstance().setSDKUserListener(new IMZSDKUserListener() {

			@Override
			public void onLoginFail(int code, String msg) {
				Log.d(TAG, "login fail...");
			}

			@Override
			public void onLoginSuccess(String data) {
				Log.d("mzsdk", "onLoginSuccess data:" + data);
				// parseAuthResult returns false for empty input, a status other than "0", missing
				// userdata or uid, or malformed JSON; each of these ends in loginFail.
				if (!parseAuthResult(data)) {
					Log.d("mzsdk", "auth fail");
					loginFail();
				}
			}

			@Override
			public void onLogout() {
				Log.d(TAG, "账号注销回调");
				mainActivity.onLogout();
			}

			@Override
			public void onSwitchAccount() {
				onSwitchAccount(null);
			}

			@Override
			public void onSwitchAccount(String data) {
				// Switching account is handled the same way as logout, with or without data.
				mainActivity.onLogout();
			}

			@Override
			@Deprecated
			public void onAuthResult(MZToken mzToken) {
				Log.d(TAG, "账号认证回调");
			}

			@Override
			public void onQueryAntiAddiction(int flag) {
				Log.d(TAG, "防沉迷返回:" + flag);
			}

			@Override
			public void onRealNameRegister(boolean registered) {
				Log.d(TAG, "实名认证返回 :" + registered);
			}

		});

		MZSDK.getInstance().setSDKShareListener(new IMZSDKShareListener() {

			@Override
			public void onShareResult(boolean success, ShareParams shareParams) {

			}

		});
		MZSDK.getInstance().setSDKPayListener(new IMZSDKPayListener() {

			@Override
			public void onPaySuccess(PayResult result) {
				Log.d("zmsdktest", "onPaySuccess:" + result.getProductID() + " " + result.getProductName() + " "
						+ result.getExtension());

				// paySuccess is posted to the UI thread, as the failure Toast is.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mainActivity.paySuccess();
					}

				});
			}

			@Override
			public void onPayFail(int code, String msg) {
				Log.d("zmsdktest", "onPayFail msg_:" + msg + " code_:" + code);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					}

				});

			}

		});

		// init runs before onCreate, using channelDataMap as the channel data.
		MZSDK.getInstance().init(activity, channelDataMap);
		MZSDK.getInstance().onCreate();
	
	}

	private static void loginFail() {
		Log.e(TAG, "login fail...");
		mainActivity.onLoginFailed();
	}

	public static void loginSuccCallback(JSONObject jobj) {
		mainActivity.onLoginSuccess(jobj);
	}
	
	/**
	 * The back key goes to the channel exit when the channel supports "exit", otherwise to
	 * sysExit; the method returns true for every key code.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (MZUser.getInstance().isSupport("exit")) {
				MZUser.getInstance().exit();
			} else {
				mainActivity.sysExit();
			}
		}
		return true;
		
	}

	/**
	 * Example: {"status":"0","userdata":{"uid":"42"}} gives userJson
	 * {"userdata":{"uid":"42","name":"42"},"common":{"sdkindx":"<channel>"}}, then calls
	 * loginSuccCallback and returns true.
	 */
	private static boolean parseAuthResult(String result) {
		boolean parsed = false;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				if ("0".equals(status)) {
					if (json.has("userdata")) {
						JSONObject userdata = json.getJSONObject("userdata");
						
						if(userdata != null && !userdata.isNull("uid")) {
							userJson = new JSONObject();
							userJson.put("userdata", userdata);

							// A missing name is filled from uid, so the activity always receives a
							// name.
							if(!userdata.has("name")) {
								String uid = userdata.getString("uid");
								userJson.getJSONObject("userdata").put("name", uid);
								Log.d(TAG, "Lack of username, use uid instead.");
							}

							// When no "common" object is present, one is built with the channel
							// number stored as a string under "sdkindx".
							if (!json.isNull("common")){
								JSONObject common = json.getJSONObject("common");
								userJson.put("common", common);
								Log.d(TAG, "basePkt with channel sdk, use commondata=" + common.toString());
							} else {
								JSONObject common = new JSONObject();
								common.put("sdkindx", MZSDK.getInstance().getSDKChannel() + "");
								userJson.put("common", common);
								Log.d(TAG, "basePkt without channel sdk, force sdkindex=0");
							}
							// A present but empty uid still calls loginFail here. The method
							// returns true afterwards, so callers do not call loginFail a second
							// time.
							if (TextUtils.isEmpty(userdata.optString("uid",""))) {
								loginFail();
							} else {
								loginSuccCallback(userJson);
							}
							parsed = true;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parsed;
	}

	/**
	 * init and pay are always reported as supported, share and reportRoleStatus depend on the
	 * channel's MZUser capabilities, and any other name is unsupported.
	 */
	public static boolean zmsdk_isSupportMethod(String method){
		boolean supported = false;
		if ("init".equals(method)) {
			supported = true;
		}else if ("pay".equals(method)) {
			supported = true;
		}else if ("share".equals(method)) {
			supported = MZUser.getInstance().isSupport("share");
		}else if ("reportRoleStatus".equals(method)) {
			supported = MZUser.getInstance().isSupport("report") || MZUser.getInstance().isSupport("submitExtraData");
		}else{
			supported = false;
		}

		return supported;
	}
	
	/**
	 * The login result arrives asynchronously on either path: through the user listener's
	 * onLoginSuccess, or directly through parseAuthResult.
	 */
	public static void zmsdk_login() {
		Log.e(TAG, "call MZSDK login");
		if (!MZUser.getInstance().isSupport("login")) {
			Log.w(TAG, "login no support!!! ");
			
			// No channel login: authenticate directly against the auth server
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result;
					// If "nick" or "head" is absent, the exception is logged and the missing value
					// stays empty; if only "head" is absent, nick keeps its value.
					if(userInfo != null){
						String nick = "";
						String head = "";
						try {
							nick = userInfo.getString("nick");
							head = userInfo.getString("head");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// httpPost runs on this worker thread because Android forbids network
						// calls on the main thread.
						result = MZHttpUtils.httpPost(AUTH_URL, encodeLoginResult(MZSDK.getInstance().getPhoneUtils().makeZmUid(), nick, head));
					}
					else {
						result = MZHttpUtils.httpPost(AUTH_URL, encodeLoginResult());
					}
					
					// A null or empty response makes parseAuthResult return false, which leads to
					// loginFail.
					if (!parseAuthResult(result)) {
						loginFail();
							
					}
				}
			}).start();
			
		} else {
			// The channel login is dispatched to the main thread through MZSDK.
			MZSDK.getInstance().runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					Log.w(TAG, "login start");
					MZUser.getInstance().login();
				}
			});
		}
	}

	/**
	 * The outcome is delivered to the pay listener registered in initMZSDK.
	 */
	public static void zmsdk_pay(PayParams payParams) {
		MZPay.getInstance().pay(payParams);
	}

	/**
	 * The data is logged before it is forwarded to the channel.
	 */
	public static void zmsdk_submitExtraData(UserExtraData data){
		Log.d(TAG, data.toString());
		MZUser.getInstance().submitExtraData(data);
	}

}
