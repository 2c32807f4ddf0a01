/*
 * AsyncTask that uploads one role snapshot. doInBackground calls ApiClient.setRole on a worker
 * thread, and onPostExecute, on the main thread, only logs the JSON it returns. The result is
 * neither checked nor handed to the game.
 */
package com.melsara.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.melsara.sdk.util.ApiClient;
import com.melsara.sdk.util.Logger;

import org.json.JSONObject;

/**
 * Sends the player's role to the server in the background.
 */
class RoleDataTask extends AsyncTask<Void, Void, JSONObject> {
	final WancmsSDKManager manager;
	final Context context;
	final String serverId;
	final String serverName;
	final String roleId;
	final String roleName;
	final String roleLevel;
	final JSONObject extra;

	RoleDataTask(WancmsSDKManager manager, Context context, String serverId, String serverName,
			String roleId, String roleName, String roleLevel, JSONObject extra) {
		this.manager = manager;
		this.context = context;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.extra = extra;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// The argument order differs from the constructor's: role fields come before the server
		// fields here.
		return ApiClient.getInstance(context).setRole(roleId, roleName, roleLevel, serverId, serverName, extra);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// A null result logs as "null" through string concatenation.
		Logger.msg("角色信息上传:" + result);
	}
}
