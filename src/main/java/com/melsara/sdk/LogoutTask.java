/*
 * AsyncTask that sends the current user's JSON to the logout endpoint on a background thread, then
 * on the main thread clears the loggedIn flag, removes the floating view and stops the app
 * service.
 */
package com.melsara.sdk;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.Logger;

import org.json.JSONObject;

class LogoutTask extends AsyncTask<Void, Void, Void> {
	final WancmsSDKManager manager;

	LogoutTask(WancmsSDKManager manager) {
		this.manager = manager;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Requires userInfo to be non-null; recycle starts this task only when it is.
		JSONObject request = WancmsSDKAppService.userInfo.toJson();
		ApiClient.getInstance(WancmsSDKManager.appContext).logout(request.toString());
		Logger.msg("用户登出");
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		WancmsSDKAppService.loggedIn = false;
		manager.removeFloatView();
		Intent startIntent = new Intent(WancmsSDKManager.appContext, WancmsSDKAppService.class);
		WancmsSDKManager.appContext.stopService(startIntent);
	}
}
