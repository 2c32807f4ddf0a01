/*
 * A single process-wide instance links the game to one channel, and init must run first. init
 * stores the activity, builds SDKParams from the assets file and the extra map, and creates the
 * user and pay plugins by reflection, handing them to the MZUser and MZPay singletons. Channel
 * code then reports back through the on* methods, which pass events to the listener that is set
 * and drop them when none is. Login success takes a detour: it goes through an HTTP post to the
 * auth server on a new thread. The getters read sdkParams and context, so they need init to have
 * run.
 */
package com.evletix.mzsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.evletix.mzsdk.plugin.MZPay;
import com.evletix.mzsdk.plugin.MZUser;
import com.evletix.mzsdk.utils.MZHttpUtils;
import com.evletix.mzsdk.utils.PhoneUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

/**
 * The framework between a game and its channel: it reads its settings, creates the channel's
 * user and pay plugins, and hands their results to the game's listeners.
 */
public class MZSDK {
	/** JVM property that holds the auth server's base address. */
	public static final String AUTH_HOST_PROPERTY = "mzsdk.auth.host";
	private static final String TAG = "MZSDK";
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static MZSDK instance;

	/**
	 * Set by init; getContext, getMetaData and runOnMainThread all read it.
	 */
	private Activity context;
	private SDKParams sdkParams;
	private PhoneUtils phoneUtils;
	/**
	 * Starts as the empty adapter so the life-cycle forwards have a target before a plugin sets
	 * its own; setActivityCallback expects a non-null value.
	 */
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
	/**
	 * When a listener is null, events meant for it are dropped, not queued.
	 */
	private IMZSDKInitListener initListener;
	private IMZSDKUserListener userListener;
	private IMZSDKPayListener payListener;
	private IMZSDKShareListener shareListener;

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized MZSDK getInstance() {
		if (instance == null)
			instance = new MZSDK();
		return instance;
	}

	/**
	 * Reads assets/mzsdk_config.properties, puts the map's entries over it, then creates the
	 * plugins named by MZ_USER_PLUGIN and MZ_PAY_PLUGIN. An empty name means no such plugin.
	 */
	public void init(Activity activity, Map<String, String> extra) {
		// Must be stored before newPlugin runs, because newPlugin passes it to each plugin's
		// constructor.
		context = activity;
		phoneUtils = new PhoneUtils(activity);
		Properties config = new Properties();
		// A missing or unreadable file leaves config empty; settings then come only from extra,
		// and absent keys read as empty strings.
		try {
			InputStream input = activity.getAssets().open("mzsdk_config.properties");
			config.load(new InputStreamReader(input, "UTF-8"));
			input.close();
		} catch (IOException e) {
			Log.e(TAG, "no mzsdk_config.properties: " + e);
		}
		// extra's entries override the file's, because SDKParams applies them after load has
		// filled config.
		sdkParams = new SDKParams(config, extra);
		// Both plugins share one try, so a failure on the user plugin means the pay plugin is
		// never created and MZPay keeps the plugin it had. A class that exists but is the wrong
		// type also lands in the catch, as a ClassCastException.
		try {
			MZUser.getInstance().init((MZUserAdapter) newPlugin(sdkParams.getString("MZ_USER_PLUGIN")));
			MZPay.getInstance().init((IPay) newPlugin(sdkParams.getString("MZ_PAY_PLUGIN")));
		} catch (Exception e) {
			Log.e(TAG, "plugin not created", e);
			// initListener must be set before init is called, or this failure reaches no one.
			if (initListener != null)
				initListener.onInitFail(-1, "plugin not created: " + e);
		}
	}

	/**
	 * Example: an empty MZ_PAY_PLUGIN returns null here, and MZPay.pay then reports -1 "pay not
	 * supported". A class needs a public constructor that takes exactly one Activity; otherwise
	 * getConstructor throws NoSuchMethodException, which init catches.
	 */
	private Object newPlugin(String className) throws Exception {
		if (className.isEmpty())
			return null;
		return Class.forName(className).getConstructor(Activity.class).newInstance(context);
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		activityCallback = callback;
	}

	public void setSDKInitListener(IMZSDKInitListener listener) {
		initListener = listener;
	}

	public void setSDKUserListener(IMZSDKUserListener listener) {
		userListener = listener;
	}

	public void setSDKPayListener(IMZSDKPayListener listener) {
		payListener = listener;
	}

	public void setSDKShareListener(IMZSDKShareListener listener) {
		shareListener = listener;
	}

	/**
	 * The host activity must call these four from its own life-cycle methods, because nothing here
	 * registers for them.
	 */
	public void onCreate() {
		activityCallback.onCreate();
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onInitSuccess(InitResult result) {
		if (initListener != null)
			initListener.onInitSuccess(result);
	}

	/**
	 * Posts the channel's login token to the auth server off the main thread and hands its answer
	 * to the user listener.
	 */
	public void onLoginSuccess(final String token) {
		// A new thread for each call, because the post blocks and Android forbids network access
		// on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With AUTH_HOST_PROPERTY unset, the built-in default host is used. The property's
				// value must not end in a slash, because /authserver/auth is appended as it is.
				String authUrl = System.getProperty(AUTH_HOST_PROPERTY, "https://auth.example") + "/authserver/auth";
				// answer is null when the post fails or the server returns a status other than
				// 200, and that null is passed on unchanged.
				String answer = MZHttpUtils.httpPost(authUrl, token);
				// The listener runs on this background thread; runOnMainThread is there for
				// callers that must update views.
				if (userListener != null)
					userListener.onLoginSuccess(answer);
			}
		}).start();
	}

	public void onLoginFail(int code, String msg) {
		if (userListener != null)
			userListener.onLoginFail(code, msg);
	}

	public void onPaySuccess(PayResult result) {
		if (payListener != null)
			payListener.onPaySuccess(result);
	}

	public void onPayFail(int code, String msg) {
		if (payListener != null)
			payListener.onPayFail(code, msg);
	}

	/**
	 * Zero when MZ_CHANNEL is missing or blank; a non-numeric value throws NumberFormatException
	 * from SDKParams.getInt.
	 */
	public int getSDKChannel() {
		return sdkParams.getInt("MZ_CHANNEL");
	}

	public int getAppID() {
		return sdkParams.getInt("MZ_APPID");
	}

	/**
	 * An empty string, never null, when the key is unset.
	 */
	public String getAppKey() {
		return sdkParams.getString("MZ_APPKEY");
	}

	public String getSDKVersionCode() {
		return sdkParams.getString("MZ_SDK_VERSION_CODE");
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public PhoneUtils getPhoneUtils() {
		return phoneUtils;
	}

	public Activity getContext() {
		return context;
	}

	/** The application's manifest meta-data; an empty bundle when it has none. */
	public Bundle getMetaData() {
		try {
			// GET_META_DATA is needed; without it ApplicationInfo.metaData is null.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null)
				return metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no application info: " + e);
		}
		// A fresh empty Bundle on each call, so callers can read keys without a null check.
		return new Bundle();
	}

	public void runOnMainThread(Runnable runnable) {
		// Needs init first; Activity.runOnUiThread runs the task at once when already on the UI
		// thread and otherwise posts it.
		context.runOnUiThread(runnable);
	}
}
